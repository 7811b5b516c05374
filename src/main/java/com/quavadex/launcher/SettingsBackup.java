package com.quavadex.launcher;

import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher settings backup file: every home preference with its type, and the way back.
 */
public final class SettingsBackup {
    private SettingsBackup() {
    }

    /**
     * The settings backup: {"app": "streamer_launcher", "version": 1, "createdAt": ms, "settings":
     * every stored preference (string sets as arrays), "types": each preference's type (string,
     * boolean, int, long, float or set) so a restore can put it back the same way}.
     */
    public static JSONObject buildBackup(MainActivity activity) throws JSONException {
        JSONObject settings = new JSONObject();
        JSONObject types = new JSONObject();
        for (Map.Entry<String, ?> entry : activity.getPreferences().getAll().entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (value instanceof Set) {
                settings.put(key, new JSONArray((Set<?>) value));
                types.put(key, "set");
            } else if (value instanceof Boolean) {
                settings.put(key, value);
                types.put(key, "boolean");
            } else if (value instanceof Integer) {
                settings.put(key, value);
                types.put(key, "int");
            } else if (value instanceof Long) {
                settings.put(key, value);
                types.put(key, "long");
            } else if (value instanceof Float) {
                settings.put(key, ((Float) value).doubleValue());
                types.put(key, "float");
            } else if (value != null) {
                settings.put(key, value.toString());
                types.put(key, "string");
            }
        }
        JSONObject backup = new JSONObject();
        backup.put("app", "streamer_launcher");
        backup.put("version", 1);
        backup.put("createdAt", System.currentTimeMillis());
        backup.put("settings", settings);
        backup.put("types", types);
        return backup;
    }

    /**
     * Puts back a backup made by buildBackup: every stored preference is replaced by the backup's
     * settings, each restored with its recorded type (a value without a type is kept as a
     * string), then the screens are reloaded. False when the object has no settings.
     */
    public static boolean restoreBackup(MainActivity activity, JSONObject backup) throws JSONException {
        JSONObject settings = backup.optJSONObject("settings");
        if (settings == null) {
            return false;
        }
        JSONObject types = backup.optJSONObject("types");
        SharedPreferences.Editor editor = activity.getPreferences().edit().clear();
        Iterator<String> keys = settings.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String type = types != null ? types.optString(key, "string") : "string";
            switch (type) {
                case "set": {
                    JSONArray array = settings.getJSONArray(key);
                    LinkedHashSet<String> set = new LinkedHashSet<>();
                    for (int i = 0; i < array.length(); i++) {
                        set.add(array.getString(i));
                    }
                    editor.putStringSet(key, set);
                    break;
                }
                case "boolean":
                    editor.putBoolean(key, settings.getBoolean(key));
                    break;
                case "int":
                    editor.putInt(key, settings.getInt(key));
                    break;
                case "long":
                    editor.putLong(key, settings.getLong(key));
                    break;
                case "float":
                    editor.putFloat(key, (float) settings.getDouble(key));
                    break;
                default:
                    editor.putString(key, settings.getString(key));
                    break;
            }
        }
        boolean saved = editor.commit();
        // The running screens read the restored settings at once.
        activity.reloadSettings();
        return saved;
    }
}
