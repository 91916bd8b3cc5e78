/*
 * Returns the player's answer to the exit dialog: 0 to exit, 1 to cancel.
 */
package garmevik.jedigames.platform;

public interface GarmeVikExitCallback {
    void onExit(int code, String msg);
}
