/*
 * Declares an empty interface named Options in the extra subpackage.
 */
package app.common.extra;

public interface Options {
}
