// Stand-in for Fragmentation's DefaultHorizontalAnimator (me.yokeyword.fragmentation, library not
// served): an empty holder; fragments change without animation here.
package me.yokeyword.fragmentation.anim;

/**
 * This class supplies no slide animations, unlike the library class, whose constructor sets
 * horizontal enter, exit and pop animations.
 */
public class DefaultHorizontalAnimator extends FragmentAnimator {
}
