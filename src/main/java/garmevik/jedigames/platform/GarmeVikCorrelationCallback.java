/*
 * Returns the outcome of binding a third-party account: a code and a message.
 */
package garmevik.jedigames.platform;

public interface GarmeVikCorrelationCallback {
    void result(int code, String msg);
}
