/*
 * Opens the book detail screen for a book. When the network is down, it shows a toast and opens
 * nothing.
 */
package com.xh.module_book_city

import android.content.Context
import android.content.Intent
import android.view.View
import com.xh.module_book_city.detail.BookDetailActivity
import com.xh.module_book_city.dto.BookDto
import com.xh.response.libcommon.extension.toast
import com.xh.response.libcommon.utils.NetworkUtil

class Navigation {

    companion object{

        fun navigationBookDetail(activity:Context,bookDto:BookDto,shareView:View){
            //判断网络状态
            if (NetworkUtil.networkNotConnected()) {
                "网络未连接".toast()
                // Returning here keeps the detail screen from starting while offline.
                return
            }
            val intent = Intent(activity,BookDetailActivity::class.java)
            // Only the book id is passed, under the key "bookId", so the receiving screen must
            // read that same key.
            intent.putExtra("bookId",bookDto.bookId)
            activity.startActivity(intent)
        }
    }
}
