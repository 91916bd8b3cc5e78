/*
 * Writes a debug line to Android's log under one fixed tag, only while isDebug is true.
 */
package garmevik.jedigames.platform;

import android.util.Log;

public class GarmeVikPlatformLogger {

    static boolean isDebug = false;

    public static void doLogger(String msg) {
        if (isDebug) {
            Log.d("GarmeVik", msg);
        }
    }
}
