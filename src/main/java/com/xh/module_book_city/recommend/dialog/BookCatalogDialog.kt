/*
 * Lists the given catalog strings in a RecyclerView inside a dialog. The dialog spans the full
 * width, sits at the bottom of the screen and animates in from below. The list is bound once, in
 * initView, and showDialog is the entry point.
 */
package com.xh.module_book_city.recommend.dialog

import android.view.Gravity
import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.xh.module_book_city.LinearManager
import com.xh.module_book_city.R
import com.xh.module_book_city.detail.dialog.CatalogAdapter
import com.xh.module_book_city.init
import com.xh.response.libcommon.base.BaseDialog

class BookCatalogDialog(val bookCatalog:ArrayList<String>?): BaseDialog(){

    private lateinit var recycle_book:RecyclerView
    private var catalogAdapter:CatalogAdapter = CatalogAdapter()
    override fun getLayoutId(): Int = R.layout.book_city_catalog_dialog

    override fun initView(view: View) {
        recycle_book = view.findViewById(R.id.recycle_book)

        recycle_book.init(LinearManager(),catalogAdapter)
        // The adapter receives the caller's list itself, so later changes to that list show up
        // only after the adapter is notified.
        catalogAdapter.setNewInstance(bookCatalog)

    }

    override fun initConfiguration(configuration: Configuration) {
        // The base setup runs first, and the width, gravity and animation below are applied after
        // it.
        super.initConfiguration(configuration)
        configuration.fullWidth()
        configuration.gravity = Gravity.BOTTOM
        configuration.animFromBottom()


    }

    companion object{
        fun showDialog(manager: FragmentManager,bookCatalog:ArrayList<String>?){
            BookCatalogDialog(bookCatalog).show(manager)
        }
    }
}
