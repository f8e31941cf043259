/*
 * Contract for a container whose value of type T can be read and replaced.
 */
package by.prideno.skinsystem.shaded.org.apache.commons.lang3.mutable;

public abstract interface Mutable<T> {
	public abstract T getValue();

	public abstract void setValue(T value);
}
