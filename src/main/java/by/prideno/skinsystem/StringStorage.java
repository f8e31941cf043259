/*
 * A stored set of strings with add, membership test and remove, as StringToggle uses it.
 */
package by.prideno.skinsystem;

public interface StringStorage {

    void add(String string);

    boolean contains(String string);

    void remove(String string);

}
