// Stand-in for Fragmentation's SupportActivity (me.yokeyword.fragmentation, library not served):
// a FragmentActivity that loads a root fragment into a container and finds fragments by class.
// BACK asks the top fragment of that container first, then pops the back stack, then finishes.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends FragmentActivity {
    // Container of the root fragment; fragments started from it are pushed on the same one.
    private int mContainerId;

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        mContainerId = containerId;
        getSupportFragmentManager().beginTransaction()
                .add(containerId, toFragment)
                .commitAllowingStateLoss();
    }

    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportFragment.findIn(getSupportFragmentManager(), fragmentClass);
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        // Nothing in this stub applies the returned animator to fragment changes, unlike
        // Fragmentation, which animates its transactions with it and whose own default is vertical
        // rather than horizontal.
        return new DefaultHorizontalAnimator();
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        fm.executePendingTransactions();
        // The last fragment added to the root container is the one on top.
        Fragment top = mContainerId == 0 ? null : fm.findFragmentById(mContainerId);
        if (top instanceof SupportFragment && ((SupportFragment) top).onBackPressedSupport())
            return;
        if (fm.getBackStackEntryCount() > 0)
            fm.popBackStack();
        else
            finish();
    }
}
