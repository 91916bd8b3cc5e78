/*
 * Looks up resources of the running app by name at run time rather than through compiled R
 * constants. The typed getters pass a fixed type such as "id" or "layout" to
 * getResourcesIdentifier, which searches the context's own package, while the reflection helpers
 * load that package's generated R class by its name. getResourceData reads fields through
 * getResourceClass, which caches one instance per nested R class in a static map shared by all
 * callers.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class GarmeVikResourcesManager {

	/**
	 * The context must be an Activity, or the cast throws, and its content view must already be
	 * set for the search to find anything.
	 */
	public static View getViewTypeId(Context context, String name) {
		int intViewId = getViewId(context, name);
		View view = ((Activity) context).findViewById(intViewId);
		return view;
	}

	public static int getViewId(Context context, String name) {
		return getResourcesIdentifier(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return getResourcesIdentifier(context, name, "layout");
	}

	public static int getAnimId(Context context, String name) {
		return getResourcesIdentifier(context, name, "anim");
	}

	public static int getStyleId(Context context, String name) {
		return getResourcesIdentifier(context, name, "style");
	}

	public static int getStringId(Context context, String name) {
		return getResourcesIdentifier(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return getResourcesIdentifier(context, name, "drawable");
	}

	/**
	 * Resources.getIdentifier returns 0 when no resource of that name and type exists, so each
	 * typed getter reports a missing name as 0.
	 */
	static int getResourcesIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getColorId(Context context, String name) {
		return getResourcesIdentifier(context, name, "color");
	}

	public static String getString(Context context, String name) {
		return context.getString(getStringId(context, name));
	}

	/**
	 * The field is static, so the object passed to Field.get is ignored. Any exception, including
	 * the NullPointerException when getResourceClass returns null, is printed and null is
	 * returned.
	 */
	public static Object getResourceData(Context context, String classname, String fieldName) {
		try {
			Class<?> resourceClass = getResourceClass(context, classname).getClass();
			return resourceClass.getField(fieldName).get(resourceClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Only successful lookups are stored, so a classname that was not found is searched again on
	 * every call.
	 */
	private static HashMap<String, Object> resourceClasses = new HashMap<>();

	private static Object getResourceClass(Context context, String classname) {
		if (resourceClasses.containsKey(classname)) {
			return resourceClasses.get(classname);
		}
		try {
			Class<?> rClasses[] = Class.forName(context.getPackageName() + ".R").getClasses();
			for (Class<?> rc : rClasses) {
				int modifiers = rc.getModifiers();
				String fullName = rc.getName();
				// The static nested class named exactly classname, so "style" is not R$styleable.
				if (Modifier.toString(modifiers).contains("static") && fullName.endsWith("$" + classname)) {
					resourceClasses.put(classname, rc.getConstructor().newInstance());
					return resourceClasses.get(classname);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the int[] held by the R$styleable field whose name matches exactly, or null when
	 * none matches or any Throwable occurs.
	 */
	public static int[] getStyleableIntArray(Context context, String name) {
		try {
			Log.d("gggqqqq", "1");
			Field[] fields = Class.forName(context.getPackageName() + ".R$styleable").getFields();

			if (fields != null) {
				for (Field f : fields) {
					if (f.getName().equals(name)) {
						int[] ret = (int[]) f.get(null);
						Log.d("gggqqqq", "ret =" + ret.toString());
						return ret;
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int getStyleableFieldId(Context context, String name, String field) {
		String clsName = context.getPackageName() + ".R";
		int id = 0;
		// For example, name "MyView" and field "textColor" look for the field "MyView_textColor",
		// whose int value is that attribute's index in the styleable array.
		String name_res = name + "_" + field;
		try {
			Class<?>[] cs = Class.forName(clsName).getClasses();
			for (Class<?> c : cs) {
				if (c.getSimpleName().equals("styleable")) {
					for (Field f : c.getFields()) {
						if (f.getName().equals(name_res)) {
							id = f.getInt(null);
							break;
						}
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Stays 0 when no matching field exists or reflection fails.
		return id;
	}

}
