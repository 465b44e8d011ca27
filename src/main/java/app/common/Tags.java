/*
 * Declares an empty interface named Tags with no methods or constants.
 */
package app.common;

public interface Tags {
}
