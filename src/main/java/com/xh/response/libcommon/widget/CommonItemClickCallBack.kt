/*
 * Generic listener that receives a clicked row's adapter position and its item.
 */
package com.xh.response.libcommon.widget

/**
 * 列表条目点击回调
 */
interface CommonItemClickCallBack<T> {

    fun onItemClick(position: Int, item: T)
}
