/*
 * Keeps the last account and password in private shared preferences. A successful account login
 * and a guest login write them, and the login dialog reads them back to fill its fields.
 */
package garmevik.jedigames.platform;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last account and password used on this device, for the account login dialog.
 */
public class GarmeVikLocalUser {

    private static final String PREFS = "garmevik_local_user";

    /**
     * A second write replaces the stored pair, so only the most recent login is kept.
     */
    public static void writeLocalUser(Context context, String account, String password) {
        prefs(context).edit()
                .putString("account", account)
                .putString("password", password)
                .apply();
    }

    public static String getAccount(Context context) {
        // Returns an empty string when nothing has been stored, which the login dialog shows as an
        // empty field.
        return prefs(context).getString("account", "");
    }

    public static String getPassword(Context context) {
        return prefs(context).getString("password", "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
