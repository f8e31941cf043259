/*
 * Contract for types that compare themselves with another T and report the outcome as a
 * DiffResult.
 */
package by.prideno.skinsystem.shaded.org.apache.commons.lang3.builder;

public interface Diffable<T> {

    DiffResult diff(T obj);
}
