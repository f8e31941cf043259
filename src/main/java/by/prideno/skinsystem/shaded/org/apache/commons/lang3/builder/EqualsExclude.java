/*
 * Marker annotation allowed only on fields and kept at runtime, so reflective code can detect it
 * on a field.
 */
package by.prideno.skinsystem.shaded.org.apache.commons.lang3.builder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface EqualsExclude {

}
