/*
 * Shows small popups anchored to a view. One lets the user pick a locking type (none, image or
 * video) for a replace-media item. The other offers a single cancel action for a group. Both
 * inflate their content and wire listeners that report the choice with the caller's position and
 * then dismiss. Both dim the activity window to 0.6 alpha and restore it on dismiss, then place
 * the popup using calculatePopWindowPos. The position argument is not read here; it is only handed
 * back to the callback.
 */
package com.lannovo.uisdk.ui.template.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.lannovo.bean.template.LockingType;
import com.lannovo.template.R;
import com.lannovo.uisdk.bean.template.ReplaceMedia;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alvaza.base.lib.utils.CoreUtils;

public class PopHelper {

    /**
     * Picking any option closes the popup and passes the chosen type to the callback along with
     * the unchanged position.
     */
    public static void showPop(Activity activity, final ReplaceMedia replaceMedia, View anchor, final Callback callback, final int position) {

        View content = LayoutInflater.from(activity).inflate(R.layout.lannovo_track_popup_limit, null);
        final PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setClippingEnabled(false);
        RadioButton rbNone = content.findViewById(R.id.rb_none);
        RadioButton rbImg = content.findViewById(R.id.rb_picture);
        RadioButton rbVideo = content.findViewById(R.id.rb_video);

        // The matching button is checked before any listener is attached, so this initial
        // selection does not fire the callback.
        if (replaceMedia.getLockingType() == LockingType.LockingImage) {
            rbImg.setChecked(true);
        } else if (replaceMedia.getLockingType() == LockingType.LockingVideo) {
            rbVideo.setChecked(true);
        } else {
            rbNone.setChecked(true);
        }
        // Checked-change fires both when a button turns on and when it turns off. Only the turn-on
        // case reports and dismisses, while the click is tracked in both cases.
        rbNone.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                window.dismiss();
                callback.setType(LockingType.LockingNone, position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        rbImg.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                window.dismiss();
                callback.setType(LockingType.LockingImage, position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        rbVideo.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                window.dismiss();
                callback.setType(LockingType.LockingVideo, position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });

        window.setAnimationStyle(R.style.lannovo_popup);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        /*设置弹出窗体的背景 */
        final Window windows = activity.getWindow();
        final WindowManager.LayoutParams lp = windows.getAttributes();
        // Dims the whole activity window while the popup is open. The dismiss listener below sets
        // alpha back to 1 on every dismissal path, including touches outside the popup.
        lp.alpha = 0.6f;
        windows.setAttributes(lp);
        window.setOnDismissListener(() -> {
            WindowManager.LayoutParams lp1 = windows.getAttributes();
            lp1.alpha = 1f;
            windows.setAttributes(lp1);
        });

        /*类似于弹出窗体消失，这里是指focusable 不为 true 时，点击窗体外时的响应 */
        window.setOutsideTouchable(true);
        /*设置此参数获得焦点，否则无法点击 */
        window.setFocusable(true);

        // The content view is measured inside calculatePopWindowPos, so its size is known before
        // showing. Example: an origin of (600, 400) with 20dp equal to 60px becomes (620, 340).
        // The x nudge is 20 raw pixels, while the y lift is converted from dp.
        int[] rect = calculatePopWindowPos(anchor, content);
        int dy = CoreUtils.dip2px(activity, 20);
        rect[0] += 20;
        rect[1] -= dy;
        window.showAtLocation(anchor, Gravity.TOP | Gravity.START,
                rect[0], rect[1]);
    }



    public interface Callback {

        void setType(LockingType type, int position);
    }

    /**
     * Same layout, dimming and placement flow as showPop, but with one cancel button that reports
     * cancelGroup(position) before dismissing.
     */
    public static void showGroupPop(Activity activity, View anchor, final GroupCallback callback, final int position) {

        /*PopupWindow浮动下拉框布局 */
        View content = LayoutInflater.from(activity).inflate(R.layout.lannovo_track_popup_group, null);

        final PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setClippingEnabled(false);
        View card = content.findViewById(R.id.btn_cancel);

        card.setOnClickListener(view -> {
            callback.cancelGroup(position);
            window.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        window.setAnimationStyle(R.style.lannovo_popup);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));

		/*设置弹出窗体的背景 */
        final Window windows = activity.getWindow();
        final WindowManager.LayoutParams lp = windows.getAttributes();
        lp.alpha = 0.6f;
        windows.setAttributes(lp);
        window.setOnDismissListener(() -> {
            WindowManager.LayoutParams lp1 = windows.getAttributes();
            lp1.alpha = 1f;
            windows.setAttributes(lp1);
        });

		/*类似于弹出窗体消失，这里是指focusable 不为 true 时，点击窗体外时的响应 */
        window.setOutsideTouchable(true);
		/*设置此参数获得焦点，否则无法点击 */
        window.setFocusable(true);

        int[] rect = calculatePopWindowPos(anchor, content);
        int dy = CoreUtils.dip2px(activity, 20);
        rect[0] += 20;
        rect[1] -= dy;
        window.showAtLocation(anchor, Gravity.TOP | Gravity.START,
                rect[0], rect[1]);
    }

    public interface GroupCallback {

        void cancelGroup(int position);
    }

    /**
     * 计算弹出窗口位置
     *
     * @param anchorView
     * @param contentView
     * @return [0], x; [1], y;
     */
    private static int[] calculatePopWindowPos(View anchorView, View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = CoreUtils.getMetrics().heightPixels;
        final int screenWidth = CoreUtils.getMetrics().widthPixels;
        // measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural wrap-content
        // size regardless of screen limits.
        contentView.measure(0, 0);
        int h = contentView.getMeasuredHeight();
        int w = contentView.getMeasuredWidth();
        // 判断需要向右弹出还是向左弹出
        boolean isNeedShowRight = ((screenWidth - anchorLoc[0]) < w);
        if (isNeedShowRight)
            windowPos[0] = anchorLoc[0] - w;
        else
            windowPos[0] = anchorLoc[0];
        // 判断需要向上弹出还是向下弹出
        boolean isNeedShowUp = ((screenHeight - anchorLoc[1] - anchorHeight) < h);
        if (isNeedShowUp)
            windowPos[1] = anchorLoc[1] - h;
        else
            windowPos[1] = anchorLoc[1];
        return windowPos;
    }

}
