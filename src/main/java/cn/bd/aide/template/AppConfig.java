/*
 * Key–value settings store backed by the "appconfig" SharedPreferences file, with a Properties
 * file in the app's private "appconfig" directory as the other backend. Constructing AppConfig
 * fills the static context, preferences and editor, so get and set only reach stored values after
 * that; before it, get returns the default. The fixed mode picks the backend in both get and set.
 * In get, a default of a type other than String or a primitive wrapper falls through to the
 * properties file and comes back as a String.
 */
package cn.bd.aide.template;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class AppConfig {
    /**
     * Fixed to preference, so the switches in get and set take the preference case.
     */
    private static final StorageType mode = StorageType.preference;
    private static Context context;

    /**
     * Every instance overwrites the shared static fields; AppContext creates one in onCreate.
     */
    public AppConfig(Context ctx) {
        AppConfig.context = ctx;
        AppConfig.preferences = AppConfig.context.getSharedPreferences("appconfig", Context.MODE_PRIVATE);
        AppConfig.editor = AppConfig.preferences.edit();
    }

    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    /**
     * The runtime type of def decides which typed getter is used, so a key must be read with a
     * default of the same wrapper type it was written with. Example: get("count", 0) reads through
     * getInt and returns an Integer, while get("count", "0") would call getString on the same key.
     */
    public static Object get(String key, Object def) {
        Object res = def;

        switch (AppConfig.mode) {
            case preference: {
                if (def instanceof String) {
                    res = AppConfig.preferences != null ? AppConfig.preferences.getString(key, String.valueOf(def)) : String.valueOf(def);
                    break;
                } else if (def instanceof Integer) {
                    if (AppConfig.preferences != null)
                        res = Integer.valueOf(AppConfig.preferences.getInt(key, (Integer) def));
                    break;
                } else if (def instanceof Long) {
                    if (AppConfig.preferences != null)
                        res = Long.valueOf(AppConfig.preferences.getLong(key, (Long) def));
                    break;
                } else if (def instanceof Boolean) {
                    if (AppConfig.preferences != null)
                        res = Boolean.valueOf(AppConfig.preferences.getBoolean(key, (Boolean) def));
                    break;
                } else if (def instanceof Float) {
                    if (AppConfig.preferences != null)
                        res = Float.valueOf(AppConfig.preferences.getFloat(key, (Float) def));
                    break;
                }
            }
            // other value types fall through to the properties file

            case file: {
                Properties props = AppConfig.loadProperties();

                if (props != null) {
                    // The property's String is returned as is, not converted back to the type of
                    // def; a missing key gives String.valueOf(def).
                    res = props.getProperty(key, String.valueOf(def));
                }
            }

            break;
        }

        return res;
    }

    /**
     * A missing file or a read error is swallowed, so the result is an empty Properties rather
     * than null.
     */
    public static Properties loadProperties() {
        final Properties properties = new Properties();
        FileInputStream fis = null;

        try {
            File file = AppConfig.context.getDir("appconfig", Context.MODE_PRIVATE);

            fis = new FileInputStream(file.getPath() + File.separator + "appconfig");

            properties.load(fis);
        } catch (Exception e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }

        return properties;
    }

    /**
     * Rewrites the whole file with every property. Errors are printed and not reported to the
     * caller.
     */
    public static void saveProperties(final Properties properties) {
        FileOutputStream fos = null;

        try {
            File file = AppConfig.context.getDir("appconfig", Context.MODE_PRIVATE);

            file = new File(file, "appconfig");
            fos = new FileOutputStream(file);

            properties.store(fos, null);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Writes one value with the typed putter matching the object's runtime type, commits at once
     * and returns the commit result. A value of any other type, or a null editor, writes nothing
     * and returns false.
     */
    private static boolean put(String key, Object object, boolean commit) {
        boolean res = false;

        if (AppConfig.editor != null) {
            if (object instanceof String) {
                AppConfig.editor.putString(key, String.valueOf(object));
                res = AppConfig.editor.commit();
            } else if (object instanceof Integer) {
                AppConfig.editor.putInt(key, Integer.valueOf(String.valueOf(object)));
                res = AppConfig.editor.commit();
            } else if (object instanceof Long) {
                AppConfig.editor.putLong(key, Long.valueOf(String.valueOf(object)));
                res = AppConfig.editor.commit();
            } else if (object instanceof Boolean) {
                AppConfig.editor.putBoolean(key, Boolean.valueOf(String.valueOf(object)));
                res = AppConfig.editor.commit();
            } else if (object instanceof Float) {
                AppConfig.editor.putFloat(key, Float.valueOf(String.valueOf(object)));
                res = AppConfig.editor.commit();
            }
        }

        return res;
    }

    /**
     * In preference mode the result is put's commit result. In file mode it stays true even if
     * saving fails, since saveProperties reports nothing.
     */
    public static boolean set(String key, Object object) {
        boolean res = true;

        switch (AppConfig.mode) {
            case preference: {
                res = AppConfig.put(key, object, true);
            }

            break;

            case file: {
                Properties props = AppConfig.loadProperties();

                if (props != null) {
                    props.setProperty(key, String.valueOf(object));
                    AppConfig.saveProperties(props);
                }
            }

            break;

            default: {
                res = false;
            }

            break;
        }

        return res;
    }
}
