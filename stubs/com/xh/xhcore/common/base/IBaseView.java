// Stand-in for the maker's xhcore SDK (not served by any registry): the view contract of its base screens.
package com.xh.xhcore.common.base;

public interface IBaseView {
    void showProgress(String... args);

    void hideProgress();

    void requestFailed(String... content);

    void showToast(String content);
}
