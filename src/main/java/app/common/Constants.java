/*
 * Declares an empty interface in the common package with no members.
 */
package app.common;

public interface Constants {
}
