/*
 * Declares an abstract class with no members, so it can only serve as a superclass.
 */
package app.base.records;

public abstract class BaseRecord {
}
