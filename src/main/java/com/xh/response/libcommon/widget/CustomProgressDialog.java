/*
 * A ProgressDialog with its own layout: a tip text and an image that spins while the dialog is
 * shown. The constructors only store the tip, the drawable and an optional size. The views are
 * inflated in onCreate, which the first show() triggers. The rotation animation is a static field
 * shared by all instances: show() creates it when it is missing, and dismiss() cancels it and
 * resets it to null.
 */
package com.xh.response.libcommon.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.response.libcommon.R;

/**
 * Description : 自定义加载控件
 */
public class CustomProgressDialog extends ProgressDialog {

    public static final int DELAY_MILLIS = 4 * 1000;
    public static final String LOADING_TEXT = "提交中...";
    public static final String LOADING_EXCEPT_TEXT = "请稍后，本次等待\n时间最长约35s";
    private static int UNSETSIZE;
    private static final String TAG = "Loading";
    private Context mContext = null;
    private TextView mLoadingTv;
    private ImageView mImageView;
    /**
     * Because the field is static, dismissing any one dialog cancels the animation that other open
     * dialogs are using.
     */
    public static Animation mAnimation = null;
    private int mResid;
    private String mLoadingTip;
    private int width = 0;
    private int height = 0;
    private Handler loadHandler;
    private Runnable loadRunnable;

    /**
     * This constructor keeps loadingTip as given, even when it is null or empty.
     */
    public CustomProgressDialog(Context context, String loadingTip, int drawResID) {
        super(context);
        this.mContext = context;
        this.mLoadingTip = loadingTip;
        this.mResid = drawResID;
        setCanceledOnTouchOutside(false);
    }

    public CustomProgressDialog(Context context, String loadingTip, int themeResId, int drawResID) {
        super(context, themeResId);
        this.mContext = context;
        // A null or empty tip becomes "加载中...".
        this.mLoadingTip = TextUtils.isEmpty(loadingTip) ? "加载中..." : loadingTip;
        this.mResid = drawResID;
        width = 0;
        height = 0;
        setCanceledOnTouchOutside(false);
    }

    public CustomProgressDialog(Context context, String loadingTip, int themeResId, int drawResID, int width, int height) {
        super(context, themeResId);
        this.mContext = context;
        // Only the exact empty string is replaced here; null is kept as it is.
        this.mLoadingTip = "".equals(loadingTip) ? "加载中..." : loadingTip;
        this.mResid = drawResID;
        this.width = width;
        this.height = height;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData writes to the views it looks up.
        initView();
        initData();
        setCanceledOnTouchOutside(false);
    }

    private void initData() {
        mImageView.setBackgroundResource(mResid);
        mLoadingTv.setText(mLoadingTip);
    }

    /**
     * Needs the dialog to have been shown once, because mLoadingTv is only assigned in initView.
     */
    public void setContent(String content) {
        mLoadingTv.setText(content);
    }

    private void initView() {
        setContentView(R.layout.libcommon_layout_progress_loading_dialog);
        mLoadingTv = findViewById(R.id.loadingTv);
        mImageView = findViewById(R.id.loadingIv);
    }

    @Override
    public void show() {
        // The first call runs onCreate, so mImageView exists by the next statement.
        super.show();
        if (mAnimation == null) {
            // RELATIVE_TO_SELF with 0.5, 0.5 pivots on the image's own centre. The image makes one full
            // turn per second, and INFINITE repeats it without end.
            mAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            mAnimation.setDuration(1000L);
            mAnimation.setRepeatCount(Animation.INFINITE);
            mAnimation.setInterpolator(new LinearInterpolator());
        }
        // Every shown dialog's image gets the shared animation, also when another dialog made it.
        mImageView.startAnimation(mAnimation);
        if (mAnimation != null) {
            mAnimation.start();
        }
    }

    @Override
    public void dismiss() {
        if (mAnimation != null) {
            // A dialog never shown has no image view yet.
            if (mImageView != null) mImageView.clearAnimation();
            mAnimation.cancel();
            // Resetting to null makes the next show() build a fresh animation.
            mAnimation = null;
        }
        if (loadHandler != null) {
            if (loadRunnable != null) {
                // Removes any pending runnable so it cannot run after the dialog is gone.
                loadHandler.removeCallbacks(loadRunnable);
            }
            loadHandler = null;
        }
        super.dismiss();
    }

    /**
     * 是否可以取消
     *
     * @param canCancel
     */
    public void canCancel(boolean canCancel) {
        // Sets back-key cancel and outside-touch cancel together. Call this after the first show,
        // because onCreate turns outside-touch cancel off again.
        setCancelable(canCancel);
        setCanceledOnTouchOutside(canCancel);
    }
}
