/*
 * Receives a request's response text on success, or an error message.
 */
package garmevik.jedigames.platform;

import org.json.JSONException;

public interface GarmeVikRequestCallback {
    void onSuccess(String response) throws JSONException;

    void onError(String msg);
}
