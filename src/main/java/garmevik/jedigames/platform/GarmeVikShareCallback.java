/*
 * Hands a share's outcome back to the caller as one integer code.
 */
package garmevik.jedigames.platform;

public interface GarmeVikShareCallback {
    void callback(int code);
}
