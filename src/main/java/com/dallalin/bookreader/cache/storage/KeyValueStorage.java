/*
 * Stores typed values in Android SharedPreferences, keyed by enum constants that implement
 * KeyValueDefs. Each enum class maps to one preference file named from the package name and the
 * enum's simple name, with the user id appended unless its StorageScope is SCOPE_SHARED. Files and
 * each constant's DefaultValue annotation are found by reflection and cached in two maps. Every
 * put and get checks the annotation's defaultType against the accessor's type and throws on a
 * mismatch. Gets fall back to the annotation's default when nothing is stored.
 */
package com.dallalin.bookreader.cache.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class KeyValueStorage {
    private final static String tag = "KeyValueStorage";

    /**
     * Used only to resolve preference files by name.
     */
    private Context context;
    /**
     * Fixed for this instance and appended to per-user file names; another user needs a new
     * instance from open.
     */
    private long userId;

    /**
     * One SharedPreferences per enum class, so all constants of an enum share one file; emptied by
     * clear and filled again on the next access.
     */
    private Map<Class<? extends Enum>, SharedPreferences> preferencesByClass = new HashMap<Class<? extends Enum>, SharedPreferences>();
    /**
     * Caches each constant's annotation; a constant without DefaultValue is stored as null, which
     * reads as a miss, so its reflection lookup repeats on every call.
     */
    private Map<Enum<? extends KeyValueDefs>, KeyValueDefs.DefaultValue> defaultCache = new HashMap<Enum<? extends KeyValueDefs>, KeyValueDefs.DefaultValue>();

    private KeyValueStorage(Context context, long userId) {
        this.context = context;
        this.userId = userId;
    }

    public static KeyValueStorage open(Context context, long userId) {
        return new KeyValueStorage(context, userId);
    }

    /**
     * Drops only the two in-memory caches; the preference files and their stored values stay on
     * disk.
     */
    public void clear() {
        defaultCache.clear();
        preferencesByClass.clear();
    }

    public void putStringSet(Enum<? extends KeyValueDefs> key, Set<String> value) {
        KeyValueDefs.DefaultValue defaultValueInfo = getDefaultValue(key);
        // A key without a DefaultValue annotation is not written at all and raises no error; every
        // put method behaves this way.
        if (defaultValueInfo != null) {
            if (defaultValueInfo.defaultType() != String[].class) {
                throw new RuntimeException("defaultType is " + defaultValueInfo.defaultType().getSimpleName() + ", but need String[].class");
            }
            SharedPreferences p = getPreferences(key);
            SharedPreferences.Editor editor = p.edit();

            editor.putStringSet(key.name(), value);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a following get sees the new set.
            editor.apply();
        }
    }

    public Set<String> getStringSet(Enum<? extends KeyValueDefs> key) {
        SharedPreferences p = getPreferences(key);

        String[] strings = null;

        KeyValueDefs.DefaultValue defaultValueInfo = getDefaultValue(key);
        if (defaultValueInfo != null) {
            // Example: defaultStringSet {"a", "b"} with defaultType String[].class yields a set of
            // a and b when the key was never written; without the annotation the fallback is an
            // empty set.
            strings = defaultValueInfo.defaultStringSet();
            if(defaultValueInfo.defaultType() != String[].class) {
                throw new RuntimeException("defaultType is " + defaultValueInfo.defaultType().getSimpleName() + ", but need String[].class");
            }
        }

        // A new HashSet is built on every call, so callers never share the annotation's array.
        Set<String> defaultValue = new HashSet<String>();
        if (strings != null) {
            defaultValue.addAll(Arrays.asList(strings));
        }

        if (p != null) {
            return p.getStringSet(key.name(), defaultValue);
        }
        return defaultValue;
    }

    public void putString(Enum<? extends KeyValueDefs> key, String value) {
        KeyValueDefs.DefaultValue info = getDefaultValue(key);
        if (info != null) {
            if (info.defaultType() != String.class) {
                throw new RuntimeException("defaultType is " + info.defaultType().getSimpleName() + ", but need String.class");
            }
            SharedPreferences p = getPreferences(key);
            SharedPreferences.Editor editor = p.edit();

            editor.putString(key.name(), value);
            editor.apply();
        }
    }

    public String getString(Enum<? extends KeyValueDefs> key) {
        SharedPreferences p = getPreferences(key);

        // Stays null when the constant has no DefaultValue annotation, so getString can return
        // null.
        String returnValue = null;

        KeyValueDefs.DefaultValue info = getDefaultValue(key);
        if (info != null) {
            returnValue = info.defaultString();
            if (info.defaultType() != String.class) {
                throw new RuntimeException("defaultType is " + info.defaultType().getSimpleName() + ", but need float.class");
            }
        }

        if (p != null) {
            // The stored value wins; the fallback is used only when the file has no entry under
            // key.name().
            return p.getString(key.name(), returnValue);
        }
        return returnValue;
    }

    public void putFloat(Enum<? extends KeyValueDefs> key, float value) {
        KeyValueDefs.DefaultValue info = getDefaultValue(key);
        if (info != null) {
            // Each put checks the declared type before touching the file, so a key declared for
            // one type can't be written as another.
            if (info.defaultType() != float.class) {
                throw new RuntimeException("defaultType is " + info.defaultType().getSimpleName() + ", but need int.class");
            }
            SharedPreferences p = getPreferences(key);
            SharedPreferences.Editor editor = p.edit();

            editor.putFloat(key.name(), value);
            editor.apply();
        }
    }

    public float getFloat(Enum<? extends KeyValueDefs> key) {
        SharedPreferences p = getPreferences(key);

        // The primitive getters fall back to zero or false when the constant has no DefaultValue
        // annotation.
        float returnValue = 0.0f;

        KeyValueDefs.DefaultValue info = getDefaultValue(key);
        if (info != null) {
            returnValue = info.defaultFloat();
            if (info.defaultType() != float.class) {
                throw new RuntimeException("defaultType is " + info.defaultType().getSimpleName() + ", but need float.class");
            }
        }

        if (p != null) {
            return p.getFloat(key.name(), returnValue);
        }
        return returnValue;
    }

    public void putBoolean(Enum<? extends KeyValueDefs> key, boolean value) {
        KeyValueDefs.DefaultValue info = getDefaultValue(key);
        if (info != null) {
            if (info.defaultType() != boolean.class) {
                throw new RuntimeException("defaultType is " + info.defaultType().getSimpleName() + ", but need boolean.class");
            }
            SharedPreferences p = getPreferences(key);
            SharedPreferences.Editor editor = p.edit();
            editor.putBoolean(key.name(), value);
            editor.apply();
        }
    }

    public boolean getBoolean(Enum<? extends KeyValueDefs> key) {
        SharedPreferences p = getPreferences(key);

        boolean returnValue = false;

        KeyValueDefs.DefaultValue info = getDefaultValue(key);
        if (info != null) {
            returnValue = info.defaultBoolean();
            if (info.defaultType() != boolean.class) {
                throw new RuntimeException("defaultType is " + info.defaultType().getSimpleName() + ", but need boolean.class");
            }

        }
        if (p != null) {
            return p.getBoolean(key.name(), returnValue);
        }

        return returnValue;
    }

    public void putLong(Enum<? extends KeyValueDefs> key, long value) {
        KeyValueDefs.DefaultValue info = getDefaultValue(key);
        if (info != null) {
            if (info.defaultType() != long.class) {
                throw new RuntimeException("defaultType is " + info.defaultType().getSimpleName() + ", but need long.class");
            }
            SharedPreferences p = getPreferences(key);
            SharedPreferences.Editor editor = p.edit();
            editor.putLong(key.name(), value);
            editor.apply();
        }
    }

    public long getLong(Enum<? extends KeyValueDefs> key) {
        SharedPreferences p = getPreferences(key);

        long returnValue = 0;

        KeyValueDefs.DefaultValue info = getDefaultValue(key);

        if (info != null) {
            returnValue = info.defaultLong();
            if (info.defaultType() != long.class) {
                throw new RuntimeException("defaultType is " + info.defaultType().getSimpleName() + ", but need long.class");
            }
        }

        if (p != null) {
            return p.getLong(key.name(), returnValue);
        }

        return returnValue;
    }

    public void putInt(Enum<? extends KeyValueDefs> key, int value) {
        KeyValueDefs.DefaultValue info = getDefaultValue(key);
        if (info != null) {
            if (info.defaultType() != int.class) {
                throw new RuntimeException("defaultType is " + info.defaultType().getSimpleName() + ", but need int.class");
            }
            SharedPreferences p = getPreferences(key);
            SharedPreferences.Editor editor = p.edit();

            editor.putInt(key.name(), value);
            editor.apply();
        }
    }

    public int getInt(Enum<? extends KeyValueDefs> key) {
        SharedPreferences p = getPreferences(key);

        int returnValue = 0;

        KeyValueDefs.DefaultValue info = getDefaultValue(key);
        if (info != null) {
            returnValue = info.defaultInt();
            if (info.defaultType() != int.class) {
                throw new RuntimeException("defaultType is " + info.defaultType().getSimpleName() + ", but need int.class");
            }
        }

        if (p != null) {
            return p.getInt(key.name(), returnValue);
        }
        return returnValue;
    }

    /**
     * Resolves a constant's DefaultValue by reflection and caches it; a missing field is rethrown
     * as an unchecked RuntimeException.
     */
    private KeyValueDefs.DefaultValue getDefaultValue(Enum<? extends KeyValueDefs> key) {
        KeyValueDefs.DefaultValue defaultValue = defaultCache.get(key);
        if (defaultValue == null) {
            Class c = key.getClass();
            try {
                // Enum constants are public static fields named like the constant, so name() finds
                // the field that carries the annotation.
                Field field = c.getField(key.name());
                defaultValue = field.getAnnotation(KeyValueDefs.DefaultValue.class);
                defaultCache.put(key, defaultValue);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            }
        }

        return defaultValue;
    }

    /**
     * Returns the cached file for the key's enum class, opening and caching it on first use.
     */
    private SharedPreferences getPreferences(Enum<? extends KeyValueDefs> key) {
        Class c = key.getClass();
        SharedPreferences p = preferencesByClass.get(c);

        if (p == null) {
            // Example: package com.example and enum Settings give com.example_Settings for shared
            // scope, or com.example_Settings_42 for user 42.
            String name = context.getPackageName() + "_" + c.getSimpleName();
            // The enum class must carry StorageScope; without it the annotation is null and the
            // scope check below throws NullPointerException.
            KeyValueDefs.StorageScope annotation = (KeyValueDefs.StorageScope) c
                    .getAnnotation(KeyValueDefs.StorageScope.class);
            // Only SCOPE_SHARED uses the common file; SCOPE_PER_USER, which is the annotation's
            // default, and any other value get a per-user file.
            if (annotation.scope() == KeyValueDefs.SCOPE_SHARED) {
                p = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            } else {
                p = context.getSharedPreferences(name + "_" + userId, Context.MODE_PRIVATE);
            }
            preferencesByClass.put(c, p);
        }
        return p;
    }
}
