/*
 * Declares an empty abstract class that cannot be instantiated itself, only extended by
 * subclasses.
 */
package app.base.records.nested;

public abstract class NestedBase {
}
