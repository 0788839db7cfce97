// Stand-in for Capacitor's Android runtime.
package com.getcapacitor.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Names a plugin: JavaScript reaches it as {@code Capacitor.Plugins[name]}. */
@Retention(RetentionPolicy.RUNTIME)
public @interface CapacitorPlugin {
    String name();
}
