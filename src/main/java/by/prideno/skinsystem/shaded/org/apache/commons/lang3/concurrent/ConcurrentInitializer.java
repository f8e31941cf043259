/*
 * Contract for objects that supply a T on demand and may fail with a ConcurrentException.
 */
package by.prideno.skinsystem.shaded.org.apache.commons.lang3.concurrent;

public abstract interface ConcurrentInitializer<T> {
	public abstract T get() throws ConcurrentException;
}
