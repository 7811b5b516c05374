/*
 * Holds one button mapping: its key and scan codes, an optional custom name and optional single,
 * double and long press actions. toJson turns it into a JSONObject for storage, and equals,
 * hashCode and toString all use all seven fields.
 */
package com.quavadex.launcher;

import org.json.JSONException;
import org.json.JSONObject;

public final class MappedButton {
    /**
     * customName and the three actions can be reassigned, so a button already stored in a hashed
     * collection changes its hash when they change.
     */
    public String customName;
    public final String id;
    public final int keyCode;
    public ActionEvent longAction;
    public final int scanCode;
    public ActionEvent singleAction;
    public ActionEvent doubleAction;

    public MappedButton(String id, int keyCode, int scanCode, String customName, ActionEvent actionEvent, ActionEvent actionEvent2, ActionEvent actionEvent3) {
        this.id = id;
        this.keyCode = keyCode;
        this.scanCode = scanCode;
        this.customName = customName;
        this.singleAction = actionEvent;
        this.doubleAction = actionEvent2;
        this.longAction = actionEvent3;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("id", this.id);
        jSONObject.put("keyCode", this.keyCode);
        jSONObject.put("scanCode", this.scanCode);
        jSONObject.put("customName", this.customName);
        ActionEvent actionEvent = this.singleAction;
        // A missing action adds no key at all rather than a JSON null, so an absent key means no
        // action.
        if (actionEvent != null) {
            jSONObject.put("singleAction", actionEvent.toJson());
        }
        ActionEvent actionEvent2 = this.doubleAction;
        if (actionEvent2 != null) {
            jSONObject.put("doubleAction", actionEvent2.toJson());
        }
        ActionEvent actionEvent3 = this.longAction;
        if (actionEvent3 != null) {
            jSONObject.put("longAction", actionEvent3.toJson());
        }
        return jSONObject;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof MappedButton) {
                MappedButton mappedButton = (MappedButton) other;
                // id is compared with equals directly and so must be non-null; the name and
                // actions, which may be null, go through ObjectUtils.equal.
                if (this.id.equals(mappedButton.id) && this.keyCode == mappedButton.keyCode && this.scanCode == mappedButton.scanCode && ObjectUtils.equal(this.customName, mappedButton.customName) && ObjectUtils.equal(this.singleAction, mappedButton.singleAction) && ObjectUtils.equal(this.doubleAction, mappedButton.doubleAction) && ObjectUtils.equal(this.longAction, mappedButton.longAction)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Fields are folded in the same order equals checks them, with 31 as the multiplier at
        // each step.
        int iHashCode = this.id.hashCode();
        int iHashIntCombine = LauncherUtils2.hashIntCombine(this.keyCode, iHashCode * 31, 31);
        int iHashStringCombine = LauncherUtils2.hashStringCombine(LauncherUtils2.hashIntCombine(this.scanCode, iHashIntCombine, 31), 31, this.customName);
        ActionEvent actionEvent = this.singleAction;
        // Each action adds its hash, or 0 when null, before the multiply by 31, so swapping two
        // actions changes the result.
        int iHashCode2 = (iHashStringCombine + (actionEvent == null ? 0 : actionEvent.hashCode())) * 31;
        ActionEvent actionEvent2 = this.doubleAction;
        int iHashCode3 = (iHashCode2 + (actionEvent2 == null ? 0 : actionEvent2.hashCode())) * 31;
        ActionEvent actionEvent3 = this.longAction;
        return iHashCode3 + (actionEvent3 != null ? actionEvent3.hashCode() : 0);
    }

    @Override
    public String toString() {
        String str = this.id;
        int i = this.keyCode;
        int i2 = this.scanCode;
        String str2 = this.customName;
        ActionEvent actionEvent = this.singleAction;
        ActionEvent actionEvent2 = this.doubleAction;
        ActionEvent actionEvent3 = this.longAction;
        return "MappedButton(id=" + str + ", keyCode=" + i + ", scanCode=" + i2 + ", customName=" + str2 + ", singleAction=" + actionEvent + ", doubleAction=" + actionEvent2 + ", longAction=" + actionEvent3 + ")";
    }
}
