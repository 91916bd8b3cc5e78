/*
 * Returns a login result to the game: a code, the user and the server's fields.
 */
package garmevik.jedigames.platform;

import java.util.Map;

public interface GarmeVikCallback {
    void callback(int code, GarmeVikUserInfo info, Map<String, Object> params);
}
