package garmevik.jedigames.platform;

import android.content.Context;

/**
 * The dialogs' name for GarmeVikResourcesManager's lookup: a resource id by type and name.
 */
public class GarmeVikRESFinder {

    public static int getId(Context context, String type, String name) {
        return GarmeVikResourcesManager.getResourcesIdentifier(context, name, type);
    }
}
