/*
 * Generic single-method contract for objects that produce a value of type T.
 */
package by.prideno.skinsystem.shaded.org.apache.commons.lang3.builder;

public interface Builder<T> {

    T build();
}
