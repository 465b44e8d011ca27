/*
 * Declares an empty interface named Flags with no methods or constants.
 */
package app.common;

public interface Flags {
}
