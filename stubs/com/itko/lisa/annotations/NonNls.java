// Stands in for the host test platform's SDK.
package com.itko.lisa.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a string that is not to be translated.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface NonNls {
}
