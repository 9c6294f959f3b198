/*
 * Reflection binder: for each field carrying ViewBind, finds the view with the annotation's id
 * under a root view, optionally sets a TextView's text, and stores the view in the field.
 */
package com.cybezo.ext.annotations;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * 把 {@link ViewBind} 标记的字段绑定到布局中的 View
 */
public class ViewBinder {

    public static void bind(Activity activity) {
        bind(activity, activity.getWindow().getDecorView());
    }

    public static void bind(Object target, View root) {
        // Walks up the class hierarchy so inherited fields bind too, stopping at Object or at the
        // first class in an android package.
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            if (type.getName().startsWith("android.")) {
                break;
            }
            for (Field field : type.getDeclaredFields()) {
                ViewBind bind = field.getAnnotation(ViewBind.class);
                if (bind == null) {
                    continue;
                }
                // A missing id yields null, which is then stored in the field.
                View view = root.findViewById(bind.id());
                // A text value of -1 means no text is set.
                if (bind.text() != -1 && view instanceof TextView) {
                    ((TextView) view).setText(bind.text());
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
