/*
 * Common supertype for the abstract ad handler, context and lifecycle classes in this package.
 */
package app.ad.base;

public class AdBase {
  public void process(int n) {
    throw null;
  }
}
