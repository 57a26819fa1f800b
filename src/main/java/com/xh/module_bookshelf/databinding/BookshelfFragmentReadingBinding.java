/*
 * View holder for the bookshelf reading page: the constructor looks up each view once by id in the
 * given root and keeps it in a public final field. findViewById returns null for an id that the
 * root's tree lacks, so a field can be null when this class wraps a different layout.
 */
package com.xh.module_bookshelf.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.xh.module_bookshelf.R;

/** Binding of layout bookshelf_fragment_reading (written by hand: no data-binding compiler here). */
public class BookshelfFragmentReadingBinding extends ViewDataBinding {
    public final TextView tvTotalTime;
    public final TextView tvCompleteBook;
    public final TextView tvCompletePlan;
    public final LinearLayout llReadState;
    public final TextView tvReading;
    public final TextView tvToRead;
    public final TextView tvReadComplete;
    public final TextView tvReadOnce;

    public BookshelfFragmentReadingBinding(View root) {
        super(root);
        tvTotalTime = root.findViewById(R.id.tvTotalTime);
        tvCompleteBook = root.findViewById(R.id.tvCompleteBook);
        tvCompletePlan = root.findViewById(R.id.tvCompletePlan);
        // This is the only LinearLayout; the other fields here are TextViews.
        llReadState = root.findViewById(R.id.llReadState);
        tvReading = root.findViewById(R.id.tvReading);
        tvToRead = root.findViewById(R.id.tvToRead);
        tvReadComplete = root.findViewById(R.id.tvReadComplete);
        tvReadOnce = root.findViewById(R.id.tvReadOnce);
    }
}
