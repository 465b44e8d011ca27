/*
 * Empty class implementing the StartupManager.Tag marker interface, adding no members.
 */
package app.core.startup;

public class TagImpl implements StartupManager.Tag {
}
