/*
 * Contract for objects that report a reflective java.lang.reflect.Type.
 */
package by.prideno.skinsystem.shaded.org.apache.commons.lang3.reflect;

import java.lang.reflect.Type;

public abstract interface Typed<T> {
	public abstract Type getType();
}
