// Stand-in for the maker's xhcore SDK (not served by any registry): the base fragment (inflates layoutId() once into mRootView, then getBundleData and initView).
package com.xh.xhcore.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.xh.view.ToastUtil;

public abstract class XhBaseFragment<V, P> extends Fragment implements IBaseView {
    protected View mRootView;
    private P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = initPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(layoutId(), container, false);
            getBundleData();
            initView();
        } else if (mRootView.getParent() instanceof ViewGroup) {
            // The view is kept across view re-creation, so initView runs once per fragment.
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    public abstract P initPresenter();

    public abstract int layoutId();

    public abstract void getBundleData();

    public abstract void initView();

    @Override
    public void showProgress(String... args) {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void requestFailed(String... content) {
    }

    @Override
    public void showToast(String content) {
        if (content != null && getContext() != null) ToastUtil.showShort(getContext(), content);
    }
}
