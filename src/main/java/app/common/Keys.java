/*
 * Declares an empty interface named Keys with no methods or constants.
 */
package app.common;

public interface Keys {
}
