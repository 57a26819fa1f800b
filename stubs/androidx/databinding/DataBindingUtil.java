// Stands in for the androidx data-binding runtime, which no package registry serves.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Without the data-binding compiler there is no generated mapper: a binding layout's root carries
 * android:tag="the binding class's full name" (a class with a public (View) constructor). Once
 * bound, the root's tag holds the binding object itself, as the old data-binding runtime did.
 */
public class DataBindingUtil {
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
                                                        ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root) {
        Object tag = root.getTag();
        if (tag instanceof ViewDataBinding) return (T) tag;
        if (!(tag instanceof String)) throw new IllegalArgumentException("View is not a binding layout");
        try {
            T binding = (T) Class.forName((String) tag).getConstructor(View.class).newInstance(root);
            root.setTag(binding);
            return binding;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No binding class " + tag, e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(View view) {
        Object tag = view.getTag();
        return tag instanceof ViewDataBinding ? (T) tag : null;
    }
}
