// Stand-in for Fragmentation's FragmentAnimator (me.yokeyword.fragmentation, library not served):
// an empty holder; fragments change without animation here.
package me.yokeyword.fragmentation.anim;

/**
 * This class keeps no enter, exit, popEnter or popExit animation ids, unlike the library class,
 * which holds all four.
 */
public class FragmentAnimator {
}
