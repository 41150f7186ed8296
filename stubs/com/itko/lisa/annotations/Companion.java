// Stands in for the host test platform's SDK.
package com.itko.lisa.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares a companion to the host; read at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Companion {
    String nameKey();
    String descriptionKey();
    String moduleKey();
    String controller();
    String editor();
    String category();
}
