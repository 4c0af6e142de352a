package com.obtelor.android.project.czjy.activity;

import android.view.KeyEvent;

/**
 * Fragment keyDown event listener
 */
public interface FragmentKeyDown {
    /**
     * Implemented by fragments that take key-down events passed on by their activity.
     */
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
