/*
 * Empty interface with no methods, usable only as a type marker.
 */
package app.sdk.bridge;

public interface Hook {
}
