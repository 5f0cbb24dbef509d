/*
 * Drives page-by-page loading for a RecyclerView backed by a BasePageAdapter. An attached scroll
 * listener records the last visible adapter position on each scroll. When scrolling stops within
 * two items of the end, it advances mCurrentPage and asks the Callback for that page. No request
 * is made when the last page is reached or another request is still pending. isDataLoading blocks
 * further requests until onRequstCompleted is called, so callers must call it after each queryData
 * finishes or paging stops. setPage seeds both counters.
 */
package com.lannovo.uisdk.ui.template.helper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lannovo.uisdk.ui.template.adapter.BasePageAdapter;

public class PageDataHandler {
    public static final int PAGE_ONE = 1;
    private BasePageAdapter mBasePageAdapter;
    /**
     * Pages count from PAGE_ONE; when mCurrentPage equals mLastPage, no more pages remain.
     */
    private int mCurrentPage = PAGE_ONE;
    private int mLastPage = PAGE_ONE;
    /**
     * Set just before queryData and cleared only by onRequstCompleted. setPage does not reset it.
     */
    private boolean isDataLoading = false;
    private Callback mCallback;


    public PageDataHandler(BasePageAdapter basePageAdapter, Callback callback) {
        this.mBasePageAdapter = basePageAdapter;
        mCallback = callback;
    }

    /**
     * Only the page counters change; a pending-request flag stays as it was.
     */
    public void setPage(int currentPage, int lastPage) {
        mCurrentPage = currentPage;
        mLastPage = lastPage;
    }

    public void onRequstCompleted() {
        isDataLoading = false;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getLastPage() {
        return mLastPage;
    }

    public void addOnScrollListener(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(mOnScrollListener);
        }
    }

    public void removeOnScrollListener(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(mOnScrollListener);
        }
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        private int[] lastPositions;
        // Stays 0 until the first onScrolled, so an idle event before any scroll compares position
        // 0 with the item count.
        int lastVisibleItem;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // With 20 items, a last visible position of 18 gives 20 >= 20 and triggers
                // loading; 17 does not.
                if ((lastVisibleItem + 2) >= mBasePageAdapter.getItemCount()) {
                    //接近底部时加载下一页
                    if (mLastPage > mCurrentPage && !isDataLoading) {
                        // Incremented before the request, so the callback receives the new page
                        // and getCurrentPage already reports it.
                        mCurrentPage++;
                        isDataLoading = true;
                        mCallback.queryData(mCurrentPage);
                    }
                }
                // Reported on every idle event, whether or not a request was sent. With 20 items,
                // this is true from position 18 on.
                mCallback.isLastItem(lastVisibleItem >= mBasePageAdapter.getItemCount() - 2);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager and takes this branch. Other layout
            // managers leave lastVisibleItem unchanged.
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                lastVisibleItem = linearManager.findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                if (lastPositions == null) {
                    // Allocated once at the first scroll, sized to the span count, and reused
                    // afterwards.
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                // A staggered grid reports one last position per span; the largest is the furthest
                // item. For example, {7, 9, 8} gives 9.
                lastVisibleItem = findMax(lastPositions);
            }
        }

    };

    /**
     * Expects a non-empty array; element 0 seeds the maximum.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    public interface Callback {
        void queryData(int page);

        void isLastItem(boolean isLast);
    }


    public BasePageAdapter.FootLoading getLoading() {
        // LOADING while mLastPage is above mCurrentPage; otherwise LOADING_NO.
        return mLastPage > mCurrentPage ? BasePageAdapter.FootLoading.LOADING : BasePageAdapter.FootLoading.LOADING_NO;
    }
}
