// Stand-in for MagicIndicator (net.lucode.hackware, not on Maven Central): the line under the selected tab.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    void onPageSelected(int position, List<View> titles);
}
