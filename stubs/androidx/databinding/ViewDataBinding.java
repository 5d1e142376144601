/*
 * Stand-in for androidx.databinding.ViewDataBinding from the data binding runtime, which no
 * registry here serves. It only holds the inflated root view.
 */
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
