/*
 * Tells the game whether every permission it asked for is granted.
 */
package garmevik.jedigames.platform;

public interface GarmeVikAuthorizeCallback {
    void authorize(boolean result);
}
