/*
 * Single-method predicate that decides whether a class name matches.
 */
package by.prideno.skinsystem.shaded.org.apache.commons.io.serialization;

public interface ClassNameMatcher {
	boolean matches(String className);
}
