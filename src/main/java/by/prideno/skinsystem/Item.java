package by.prideno.skinsystem;

/**
 * One component of a ComparableVersion: 0 for a number, 1 for a qualifier, 2 for a sub-list.
 */
interface Item
{
    int getType();

    /**
     * True when the item equals a missing component, such as 0 or the release qualifier.
     */
    boolean isNull();

    /**
     * A null argument stands for a missing component.
     */
    int compareTo(Item item);
}
