// Stand-in for MultiStateView (no registry serves it): a FrameLayout that shows the child tagged (android:tag) "content", "loading", "error" or "empty" for its state and hides the others.
package com.kennyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Locale;

public class MultiStateView extends FrameLayout {
    public enum ViewState { CONTENT, LOADING, ERROR, EMPTY }

    private ViewState viewState = ViewState.CONTENT;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setViewState(viewState);
    }

    public ViewState getViewState() {
        return viewState;
    }

    public void setViewState(ViewState viewState) {
        this.viewState = viewState;
        for (ViewState state : ViewState.values()) {
            View view = getView(state);
            if (view != null) view.setVisibility(state == viewState ? View.VISIBLE : View.GONE);
        }
    }

    /** The child for the state: tagged with its lower-case name; for CONTENT an untagged child also serves. */
    public View getView(ViewState state) {
        String tag = state.name().toLowerCase(Locale.ROOT);
        View untagged = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (tag.equals(child.getTag())) return child;
            if (child.getTag() == null && untagged == null) untagged = child;
        }
        return state == ViewState.CONTENT ? untagged : null;
    }
}
