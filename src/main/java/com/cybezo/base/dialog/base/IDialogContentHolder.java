/*
 * Base for custom dialog content: a subclass creates its view once, and that view is filled each
 * time the dialog binds a builder.
 */
package com.cybezo.base.dialog.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class IDialogContentHolder {
    public View view;

    /**
     * createView runs inside this constructor, before the subclass's field initialisers, so it
     * must not rely on subclass fields.
     */
    public IDialogContentHolder(Context context) {
        view = createView(context);
    }

    public IDialogContentHolder addAttachStateListener(View.OnAttachStateChangeListener onAttachStateChangeListener) {
        view.addOnAttachStateChangeListener(onAttachStateChangeListener);
        return this;
    }

    abstract public View createView(Context context);

    abstract public void bindView(ViewGroup rootView, DialogBuilder info);


}
