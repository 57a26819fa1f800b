/*
 * An image view the user moves by long-pressing and then dragging it inside its parent. The long
 * click sets isDrag and stops the parent from intercepting touches. The touch listener then moves
 * the view by each finger delta, clamped to the parent size recorded at ACTION_DOWN. On ACTION_UP
 * it lets the parent intercept again and slides the view to the parent's right edge. Events are
 * consumed only while a drag is in progress, so ordinary touches still reach the view's own click
 * and long-click handling.
 */
package com.xh.response.libcommon.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Description : 可拖动控件
 */

public class DragFloatActionButton extends AppCompatImageView {

    /**
     * The last raw finger position, updated after each move so that every delta counts from the
     * previous event.
     */
    private int lastX;
    private int lastY;

    /**
     * The parent's size, recorded at each ACTION_DOWN; it stays 0 while the view has no parent.
     */
    private int parentWidth;
    private int parentHeight;
    /**
     * Set by the long click and cleared on ACTION_UP; it decides whether the listener consumes
     * events.
     */
    private boolean isDrag;

    public DragFloatActionButton(Context context) {
        this(context, null);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindDrag();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bindDrag() {
        setOnTouchListener((v, event) -> {

            // 获取手指相对屏幕的坐标
            final int rawX = (int) event.getRawX();
            final int rawY = (int) event.getRawY();

            // The mask strips the pointer-index bits, so multi-touch actions still match these
            // cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    lastX = rawX;
                    lastY = rawY;

                    if (DragFloatActionButton.this.getParent() != null) {
                        ViewGroup parent = (ViewGroup) DragFloatActionButton.this.getParent();
                        DragFloatActionButton.this.parentHeight = parent.getHeight();
                        DragFloatActionButton.this.parentWidth = parent.getWidth();
                    }
                    break;
                // 手指松开
                case MotionEvent.ACTION_UP:
                    // 判断是否在拖动,如果在拖动就去掉这个事件
                    if (DragFloatActionButton.this.isDrag) {
                        // 重新允许父View拦截触摸事件
                        DragFloatActionButton.this.getParent().requestDisallowInterceptTouchEvent(false);
                        // Cleared before the listener returns, so this final UP returns false and
                        // passes on to the view's own handling.
                        this.isDrag = false;

                        onStop(rawX, DragFloatActionButton.this.parentWidth);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 判断是否在拖动
                    if (DragFloatActionButton.this.isDrag) {//更新按钮位置
                        // Example: last raw x 400 and now 415 gives dx=15, so a view at x=100
                        // moves to 115.
                        final int dx = rawX - this.lastX;
                        final int dy = rawY - this.lastY;

                        // 需要拖动到的位置
                        float needTransferX = DragFloatActionButton.this.getX() + dx;
                        float needTransferY = DragFloatActionButton.this.getY() + dy;

                        // 如果超出了右边界 如果超出了左边界
                        if (needTransferX < 0) {
                            needTransferX = 0;
                        } else if (needTransferX > this.parentWidth - DragFloatActionButton.this.getWidth()) {
                            // Example: a parent 1080 wide and a view 120 wide cap x at 960, which
                            // keeps the right edge inside the parent.
                            needTransferX = this.parentWidth - DragFloatActionButton.this.getWidth();
                        }

                        // 如果超出了上边界 如果超出了下边界
                        if (needTransferY < 0) {
                            needTransferY = 0;
                        } else if (needTransferY + DragFloatActionButton.this.getHeight() > this.parentHeight) {
                            // This pins the bottom edge to the parent's bottom, in the same way x
                            // is capped.
                            needTransferY = this.parentHeight - DragFloatActionButton.this.getHeight();
                        }
                        // 向X、Y轴移动到指定位置
                        onDrag(needTransferX, needTransferY);

                        // Updated even when clamping held the view still, so the next delta counts
                        // from the finger rather than from the view.
                        this.lastX = rawX;
                        this.lastY = rawY;
                    }
                    break;

                default:
                    break;

            }
            // True only during a drag, which keeps the parent and the view's own handlers from
            // getting drag events.
            return this.isDrag;
        });

        setOnLongClickListener(v -> {
            DragFloatActionButton.this.startDrag();
            // Returning true marks the long click as handled.
            return true;
        });
    }

    private void startDrag() {
        this.isDrag = true;
        // 通知父View不要拦截触摸事件
        this.getParent().requestDisallowInterceptTouchEvent(true);
        onStartDrag();
    }

    /**
     * 开始拖动
     */
    private void onStartDrag() {
    }

    /**
     * 拖动位置更新
     */
    private void onDrag(float x, float y) {
        // setX and setY change the translation relative to the laid-out position, so the parent's
        // layout is unchanged.
        setX(x);
        setY(y);
    }

    /**
     * 停止拖动，贴靠到右侧边缘
     */
    private void onStop(final int lastX, final int parentWidth) {
        // Moves by the distance to the right edge. Example: parent 1080 wide, view 120 wide at
        // x=300 gives xBy(660), ending at x=960.
        animate().setInterpolator(new DecelerateInterpolator()).setDuration(500).xBy(parentWidth - getWidth() - getX()).start();
    }

    /**
     * 是否是不需要拖动意图
     *
     * @return
     */
    private boolean isNotDrag() {
        // True when no drag is in progress and the view rests against the parent's left or right
        // edge.
        return (!this.isDrag && (getX() == 0 || getX() == this.parentWidth - getWidth()));
    }


    /**
     * 移动到父容器右侧边缘
     */
    private void moveHide(int screenWidth) {
        // The same slide to the right edge as onStop, using the parent width from the last
        // ACTION_DOWN.
        animate()
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(500)
                .xBy(this.parentWidth - getWidth() - getX())
                .start();
    }
}
