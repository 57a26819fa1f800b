/*
 * Positions bubble popups next to an anchor view using screen coordinates. calculatePopWindowPos
 * and isShowUp apply the same rule: the popup goes above the anchor when the space below it is
 * less than the popup's measured height. autoAdjustArrowPos takes that boolean, shows the matching
 * arrow and centres it on the anchor. setUpAdjustArrowPos is a separate variant that places a
 * single arrow in a FrameLayout after the content has been laid out. Anchors must already be laid
 * out, because their sizes and positions read as zero before that.
 */
package com.xh.response.libcommon.utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.xh.xhcore.common.util.XHScreenUtil;

/**
 * Description : 气泡窗口工具
 */

public class PopupWindowUtil {
    /*
     * 调整气泡位置
     * @param upArrow
     * @param anchorView
     * @param contentView
     */
    public static void setUpAdjustArrowPos(final View upArrow, final View anchorView, final View contentView) {
        //得到view的宽
        final int width = anchorView.getWidth();
        // The anchor's position is read now; only the content's position waits for the posted
        // runnable.
        final int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        // Posting defers the work until the content view has been laid out and has a real screen
        // position.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                int[] contentLocation = new int[2];
                contentView.getLocationOnScreen(contentLocation);
                //layoutParams.leftMargin，是指为TextView整个布局的左边距：
                // (view的X坐标 - textView的整个布局左X坐标) + (view.width  / 3) - (upView.width  / 2)
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) upArrow.getLayoutParams();
                // Example: anchor at x=300 and 90 wide, content at x=100, arrow 20 wide gives
                // 200+30-10=220, which centres the arrow one third of the way along the anchor.
                layoutParams.leftMargin = (location[0] - contentLocation[0]) + (width / 3) - upArrow.getWidth() / 2;
                upArrow.setLayoutParams(layoutParams);
            }

        });
    }

    /**
     * 计算PopWindow的位置
     *
     * @param anchorView
     * @return
     */
    public static int[] calculatePopWindowPos(final View anchorView, final View popupView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = XHScreenUtil.getScreenHeight();
        final int screenWidth = XHScreenUtil.getScreenWidth();
        // Measuring without limits gives the popup its natural size even before it is shown.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 计算contentView的高宽
        final int windowHeight = popupView.getMeasuredHeight();
        final int windowWidth = popupView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        if (isNeedShowUp) {
            // Both branches use the same x, which puts the popup's right edge on the screen's
            // right edge.
            windowPos[0] = screenWidth - windowWidth;
            // The popup's bottom meets the anchor's top, so this goes negative when the popup is
            // taller than the space above.
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }

    /**
     * 是否是向上弹出方式
     *
     * @param anchorView
     * @param popupView
     * @return
     */
    public static boolean isShowUp(final View anchorView, final View popupView) {
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高
        final int screenHeight = XHScreenUtil.getScreenHeight();
        // This is the same test as calculatePopWindowPos, so both give the same direction for the
        // same views and screen.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 计算contentView的高
        final int windowHeight = popupView.getMeasuredHeight();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        return isNeedShowUp;
    }

    /**
     * 自动调整气泡位置 upView和downView 只显示其一
     *
     * @param parentView  气泡最外层的父容器
     * @param anchorView  锚点View，PopWindow的尖角位置
     * @param upView      上方尖角View
     * @param downView    下方尖角View
     * @param isShowUp    true: 隐藏upView 显示downView false: 显示upView 隐藏downView
     */
    public static void autoAdjustArrowPos(final View parentView,
                                          final View anchorView,
                                          final View upView,
                                          final View downView,
                                          final boolean isShowUp) {
        final int[] location = new int[2];
        // 获取气泡PopWindow父容器在屏幕中的左上角的X坐标位置
        parentView.getLocationOnScreen(location);
        // The x is copied out because the next call overwrites the shared location array.
        final int parentLeftX = location[0];
        // 获取锚点View在屏幕中的左上角X坐标位置
        anchorView.getLocationOnScreen(location);
        final int anchorViewX = location[0];
        // 获取气泡尖角View相对于PopWindow父容器的左边距值
        final int leftMargin = (anchorViewX - parentLeftX) + (anchorView.getWidth() / 2) - (upView.getWidth() / 2);
        // 切换尖角的显示
        upView.setVisibility(isShowUp ? View.INVISIBLE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden arrow's space, so the bubble's layout is the
        // same in both directions.
        downView.setVisibility(isShowUp ? View.VISIBLE : View.INVISIBLE);
        // Both arrows get the same margin, so whichever one is visible lines up. Example: parent
        // at x=50, anchor at x=250 and 80 wide, arrow 20 wide gives 200+40-10=230.
        RelativeLayout.LayoutParams paramsUp = (RelativeLayout.LayoutParams) upView.getLayoutParams();
        paramsUp.leftMargin = leftMargin;
        upView.setLayoutParams(paramsUp);
        RelativeLayout.LayoutParams paramsDown = (RelativeLayout.LayoutParams) downView.getLayoutParams();
        paramsDown.leftMargin = leftMargin;
        downView.setLayoutParams(paramsDown);
    }
}
