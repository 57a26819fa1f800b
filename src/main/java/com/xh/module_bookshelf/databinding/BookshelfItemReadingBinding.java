/*
 * View holder for one book row of the reading list: the constructor finds each view by id in the
 * row's root and stores it in a public final field. A field is null when the root holds no view
 * with that id, because findViewById then returns null.
 */
package com.xh.module_bookshelf.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.xh.module_bookshelf.R;

/** Binding of layout bookshelf_item_reading (written by hand: no data-binding compiler here). */
public class BookshelfItemReadingBinding extends ViewDataBinding {
    public final ImageView ivImage;
    public final TextView tvBookName;
    public final TextView tvAuthorName;
    public final TextView tvRestTime;
    public final TextView tvReading;
    public final TextView tvReadComplete;
    public final TextView tvRemove;

    public BookshelfItemReadingBinding(View root) {
        super(root);
        ivImage = root.findViewById(R.id.ivImage);
        tvBookName = root.findViewById(R.id.tvBookName);
        tvAuthorName = root.findViewById(R.id.tvAuthorName);
        tvRestTime = root.findViewById(R.id.tvRestTime);
        tvReading = root.findViewById(R.id.tvReading);
        tvReadComplete = root.findViewById(R.id.tvReadComplete);
        tvRemove = root.findViewById(R.id.tvRemove);
    }
}
