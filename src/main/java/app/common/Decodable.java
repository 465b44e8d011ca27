/*
 * Declares an empty interface named Decodable with no methods or constants.
 */
package app.common;

public interface Decodable {
}
