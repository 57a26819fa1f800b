// Stands in for the androidx data-binding runtime, which no package registry serves.
package androidx.databinding;

import android.view.View;

/** Base of the binding classes: holds the root view of the bound layout. */
public abstract class ViewDataBinding {
    private final View mRoot;

    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }
}
