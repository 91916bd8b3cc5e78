/*
 * A single method through which a result comes back as a code and a message.
 */
package garmevik.jedigames.platform;

public interface GarmeVikPayCallback {
    void callback(int code, String msg);
}
