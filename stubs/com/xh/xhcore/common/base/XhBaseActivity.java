// Stand-in for the maker's xhcore SDK (not served by any registry): the base activity (layout, presenter, then initView).
package com.xh.xhcore.common.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.xh.view.ToastUtil;

public abstract class XhBaseActivity<V, P> extends AppCompatActivity implements IBaseView {
    private P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        presenter = initPresenter();
        initView();
    }

    public abstract P initPresenter();

    public abstract int getLayoutResId();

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
        if (content != null) ToastUtil.showShort(this, content);
    }
}
