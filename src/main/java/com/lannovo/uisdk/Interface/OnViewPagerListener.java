package com.lannovo.uisdk.Interface;

/**
 * Page events of a paging list (one item fills the screen).
 */
public interface OnViewPagerListener {
    /**
     * The page left the screen; isNext when the list moved on to the next page.
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * The page settled on screen; isBottom when it is the last one.
     */
    void onPageSelected(int position, boolean isBottom);
}
