/*
 * Acts as a hub for book city events: callers register a listener for one event type, and the
 * matching on* call passes the event to every listener in that type's list, in the order they were
 * added. Each event type has its own ArrayList, so a listener only hears events of its own kind.
 * Add, remove and dispatch all work on the same lists, and a callback that adds or removes
 * listeners during dispatch changes an ArrayList inside forEach, which throws
 * ConcurrentModificationException.
 */
package com.xh.module_book_city.service

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.xh.common_service.bookcity.IBookCityProvider
import com.xh.common_service.bookcity.IJoinShelfListener
import com.xh.common_service.bookcity.IReadStatusChangeListener
import com.xh.common_service.bookcity.IUpLoadSuccessListener
import com.xh.common_service.bookcity.IViewReadingListener

class BookCityService : IBookCityProvider {
    /*
    详情阅读监听
     */
    private val listeners = arrayListOf<IViewReadingListener>()
    /**
     * Each event keeps its own list. A listener stays until it is removed, and adding the same one
     * twice makes it fire twice.
     */
    private val joinShelfListener = arrayListOf<IJoinShelfListener>()
    private val readStatusChangeListener = arrayListOf<IReadStatusChangeListener>()
    private val uploadSuccessListener = arrayListOf<IUpLoadSuccessListener>()

    override fun init(context: Context?) {
        super.init(context)
    }

    override fun addViewReadingListener(listener: IViewReadingListener) {
        listeners.add(listener)
    }

    override fun removeViewReadingListener(listener: IViewReadingListener) {
        // ArrayList.remove matches by equals and drops only the first match, so a listener added
        // twice needs two removes to go silent.
        listeners.remove(listener)
    }

    /**
     * Hands bookId and bookUrl unchanged to each registered listener; with none registered the
     * call does nothing.
     */
    override fun onViewReading(bookId: String, bookUrl: String) {
        listeners.forEach {
            it.onViewReading(bookId, bookUrl)
        }
    }

    override fun addJoinShelfListener(listener: IJoinShelfListener) {
        joinShelfListener.add(listener)
    }

    override fun removeJoinShelfListener(listener: IJoinShelfListener) {
        joinShelfListener.remove(listener)
    }

    /**
     * No data is passed; each listener's onJoinSuccess is simply called in turn.
     */
    override fun onJoinShelf() {
        joinShelfListener.forEach {
            it.onJoinSuccess()
        }
    }

    override fun addReadStatusChangeListener(listener: IReadStatusChangeListener) {
        readStatusChangeListener.add(listener)
    }

    override fun removeReadStatusChangeListener(listener: IReadStatusChangeListener) {
        readStatusChangeListener.remove(listener)
    }

    override fun onReadStatusChange() {
        readStatusChangeListener.forEach {
            it.onReadStatusChange()
        }
    }

    override fun addUploadSuccessListener(listener: IUpLoadSuccessListener) {
        uploadSuccessListener.add(listener)
    }

    override fun onUploadSuccess() {
        uploadSuccessListener.forEach {
            it.onUploadSuccess()
        }
    }

    override fun showStageDialog(manager: FragmentManager) {
    }
}
