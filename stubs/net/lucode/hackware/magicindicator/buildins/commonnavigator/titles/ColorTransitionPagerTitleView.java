// Stand-in for MagicIndicator (net.lucode.hackware, not on Maven Central): a centred tab title drawn in the selected or the normal colour (no colour blending while scrolling).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ColorTransitionPagerTitleView extends TextView implements IPagerTitleView {
    protected int mSelectedColor;
    protected int mNormalColor;

    public ColorTransitionPagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public int getSelectedColor() { return mSelectedColor; }

    public void setSelectedColor(int color) { mSelectedColor = color; }

    public int getNormalColor() { return mNormalColor; }

    public void setNormalColor(int color) { mNormalColor = color; }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }
}
