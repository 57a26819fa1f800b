package com.xh.common_service.bookcity

import android.content.Context

import androidx.fragment.app.FragmentManager

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Each on* method pairs with an add*Listener whose listener interface declares the matching
 * callback; a screen takes its listeners off with remove*Listener when it is destroyed.
 */
interface IBookCityProvider:IProvider {

    /**
     * Default no-op init, so implementations need not override it.
     */
    override fun init(context: Context?) {}

    /**
     * 查看阶段说明
     */
    fun showStageDialog(manager: FragmentManager)

    /**
     * 加入成功
     */
    fun onJoinShelf()

    fun addJoinShelfListener(listener: IJoinShelfListener)

    fun removeJoinShelfListener(listener: IJoinShelfListener)

    /**
     * 上传成功
     */
    fun onUploadSuccess()

    /**
     * 读取绘本成功
     */
    fun onViewReading(bookId: String, bookUrl: String)

    fun addViewReadingListener(listener: IViewReadingListener)

    fun removeViewReadingListener(listener: IViewReadingListener)

    fun addUploadSuccessListener(listener: IUpLoadSuccessListener)

    /**
     * 读取状态变更
     */
    fun onReadStatusChange()
    fun addReadStatusChangeListener(listener: IReadStatusChangeListener)

    fun removeReadStatusChangeListener(listener: IReadStatusChangeListener)

}
