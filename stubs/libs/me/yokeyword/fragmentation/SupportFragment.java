// Stand-in for Fragmentation's SupportFragment (me.yokeyword.fragmentation, library not served):
// a support Fragment that loads, shows and hides child fragments, starts a fragment on top of
// itself (BACK or pop() returns), and calls onSupportVisible()/onSupportInvisible() each time it
// becomes visible to the user or stops being so: resumed, not hidden, its pager page selected
// (user visible hint) and its parent visible.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Only part of the library class is imitated here. There is no startForResult and no
 * onLazyInitView, and no fragment change is animated, so fragments appear and leave at once.
 * Nothing here ever calls onFragmentResult.
 */
public class SupportFragment extends Fragment {
    private boolean mResumed;
    private boolean mSupportVisible;

    /**
     * Adds all fragments as children in containerId and shows only the one at showPosition.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            ft.add(containerId, toFragments[i]);
            if (i != showPosition)
                ft.hide(toFragments[i]);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows the child showFragment and hides its visible siblings.
     */
    public void showHideFragment(SupportFragment showFragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction().show(showFragment);
        for (Fragment f : fragmentsOf(fm))
            if (f != showFragment && f.isAdded() && !f.isHidden())
                ft.hide(f);
        ft.commitAllowingStateLoss();
    }

    /**
     * Pushes toFragment on this fragment's container, hiding this one; BACK or pop() returns.
     */
    public void start(SupportFragment toFragment) {
        // This adds toFragment and hides this one with no enter or exit animation. The library
        // animates the change with the fragment's FragmentAnimator.
        getFragmentManager().beginTransaction()
                .add(getId(), toFragment)
                .hide(this)
                .addToBackStack(toFragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /**
     * Pops this fragment's back stack. Safe from any thread: it runs on the main looper.
     */
    public void pop() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FragmentManager fm = getFragmentManager();
                if (fm != null)
                    fm.popBackStack();
            }
        });
    }

    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return findIn(getChildFragmentManager(), fragmentClass);
    }

    /**
     * Hides the soft keyboard. Safe from any thread.
     */
    public void hideSoftInput() {
        final Activity activity = getActivity();
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        });
    }

    /**
     * This is never called in this stub, which has no startForResult. In the library it receives
     * the result that a fragment started for a result sets before it pops.
     */
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /**
     * Returns true when the fragment consumed BACK.
     */
    public boolean onBackPressedSupport() {
        return false;
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        updateSupportVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
        updateSupportVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateSupportVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateSupportVisible();
    }

    private void updateSupportVisible() {
        Fragment parent = getParentFragment();
        boolean visible = mResumed && !isHidden() && getUserVisibleHint()
                && (!(parent instanceof SupportFragment) || ((SupportFragment) parent).mSupportVisible);
        if (visible == mSupportVisible)
            return;
        mSupportVisible = visible;
        if (visible)
            onSupportVisible();
        else
            onSupportInvisible();
        // Children follow their parent.
        if (isAdded())
            for (Fragment child : fragmentsOf(getChildFragmentManager()))
                if (child instanceof SupportFragment)
                    ((SupportFragment) child).updateSupportVisible();
    }

    // A copy of the manager's fragments without the empty slots it may hold.
    private static List<Fragment> fragmentsOf(FragmentManager fm) {
        List<Fragment> result = new ArrayList<>();
        List<Fragment> list = fm.getFragments();
        if (list != null)
            for (Fragment f : list)
                if (f != null)
                    result.add(f);
        return result;
    }

    static <T extends SupportFragment> T findIn(FragmentManager fm, Class<T> fragmentClass) {
        for (Fragment f : fragmentsOf(fm))
            if (fragmentClass.isInstance(f))
                return fragmentClass.cast(f);
        return null;
    }
}
