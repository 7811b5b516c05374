package com.quavadex.launcher;

import org.json.JSONObject;

/**
 * What a remapped remote button does on a single, double or long press. kind says what to do
 * (for example 2 launches the app whose package is key; 3, 4 and 5 are choices of the other
 * action lists), key is the chosen package or action id and label is its display name.
 */
public final class ActionEvent {
    public final int kind;
    public final String key;
    public final String label;

    public ActionEvent(int kind, String key, String label) {
        this.kind = kind;
        this.key = key;
        this.label = label;
    }

    public final JSONObject toJson() throws org.json.JSONException {
        JSONObject json = new JSONObject();
        json.put("kind", kind);
        json.put("key", key);
        json.put("label", label);
        return json;
    }

    /** The action stored by toJson, or null when the object holds none. */
    public static ActionEvent fromJson(JSONObject json) {
        if (json == null || !json.has("kind")) {
            return null;
        }
        return new ActionEvent(json.optInt("kind"), json.optString("key", null), json.optString("label", null));
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ActionEvent)) {
            return false;
        }
        ActionEvent other = (ActionEvent) o;
        return kind == other.kind && java.util.Objects.equals(key, other.key)
                && java.util.Objects.equals(label, other.label);
    }

    @Override
    public final int hashCode() {
        return (kind * 31 + (key == null ? 0 : key.hashCode())) * 31 + (label == null ? 0 : label.hashCode());
    }

    @Override
    public final String toString() {
        return "ActionEvent(kind=" + kind + ", key=" + key + ", label=" + label + ')';
    }
}
