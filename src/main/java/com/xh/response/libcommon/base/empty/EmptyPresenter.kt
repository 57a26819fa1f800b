package com.xh.response.libcommon.base.empty

/**
 * 无逻辑的 Presenter，LibBaseActivity/LibBaseFragment 使用 ViewModel 处理业务
 */
class EmptyPresenter
