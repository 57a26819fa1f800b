package com.xh.response.libcommon.base.empty

import com.xh.xhcore.common.base.IBaseView

/**
 * 无额外方法的 View，供 LibBaseActivity/LibBaseFragment 作为泛型参数
 */
interface EmptyView : IBaseView
