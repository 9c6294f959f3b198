/*
 * Marks a field with a view id and an optional string resource id, kept at runtime so reflection
 * can read them; text defaults to -1 when it is omitted.
 */
package com.cybezo.ext.annotations;

import android.support.annotation.IdRes;
import android.support.annotation.StringRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * View 的 绑定，标记在字段上
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface ViewBind {
    @IdRes int id();
    @StringRes int text() default -1;
}
