// Stand-in for GrowingIO's com.growingio.android.sdk.instrumentation.Instrumented (vds-android-agent, not served
// by any registry): the marker its build plugin puts on the methods it instruments. Carries no behaviour.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface Instrumented {
}
