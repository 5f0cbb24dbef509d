// Stand-in for MagicIndicator (net.lucode.hackware, not on Maven Central): a scrollable row of the adapter's titles with the indicator under them; it marks the selected title. No scroll animation.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter mAdapter;
    private final LinearLayout mTitles;
    private IPagerIndicator mIndicator;
    private int mSelected = 0;

    public CommonNavigator(Context context) {
        super(context);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        mTitles = new LinearLayout(context);
        mTitles.setGravity(Gravity.CENTER_VERTICAL);
        scroll.addView(mTitles, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        if (getParent() != null) {
            onAttachToMagicIndicator();
        }
    }

    public int getLeftPadding() {
        return mTitles.getPaddingLeft();
    }

    public void setLeftPadding(int padding) {
        mTitles.setPadding(padding, 0, mTitles.getPaddingRight(), 0);
    }

    public int getRightPadding() {
        return mTitles.getPaddingRight();
    }

    public void setRightPadding(int padding) {
        mTitles.setPadding(mTitles.getPaddingLeft(), 0, padding, 0);
    }

    @Override
    public void onAttachToMagicIndicator() {
        mTitles.removeAllViews();
        if (mIndicator instanceof View) {
            removeView((View) mIndicator);
        }
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            IPagerTitleView title = mAdapter.getTitleView(getContext(), i);
            if (title instanceof View) {
                mTitles.addView((View) title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(mSelected);
    }

    /**
     * Does nothing here. The library's CommonNavigator moves the indicator and blends the title
     * colours while the pager scrolls, so in this stub titles and line change only through
     * onPageSelected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mSelected = position;
        int count = mTitles.getChildCount();
        List<View> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View child = mTitles.getChildAt(i);
            titles.add(child);
            if (child instanceof IPagerTitleView) {
                if (i == position) {
                    ((IPagerTitleView) child).onSelected(i, count);
                } else {
                    ((IPagerTitleView) child).onDeselected(i, count);
                }
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position, titles);
        }
    }
}
