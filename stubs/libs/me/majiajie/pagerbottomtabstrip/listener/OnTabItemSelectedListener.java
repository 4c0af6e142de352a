// Stand-in for PagerBottomTabStrip's OnTabItemSelectedListener (library not served): told when a tab is selected.
package me.majiajie.pagerbottomtabstrip.listener;

public interface OnTabItemSelectedListener {
    /** Another tab was selected: index is the new one, old the previous one. */
    void onSelected(int index, int old);

    /** The selected tab was selected again. */
    void onRepeat(int index);
}
