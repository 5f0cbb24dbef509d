// Stand-in for MagicIndicator (net.lucode.hackware, not on Maven Central): a tab title told when it is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
