/*
 * Empty marker interface with no members.
 */
package ads.install;

public interface Marker {

}
