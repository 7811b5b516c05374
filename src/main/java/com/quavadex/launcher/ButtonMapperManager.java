/*
 * Keeps a process-wide list of remote-button mappings and turns raw key events into single, double
 * or long-press actions. handleKeyEvent first checks whether a capture session is waiting for the
 * next key. Otherwise it resolves the event with findMapping and runs a small timer-based state
 * machine on the main looper, using the static pending tasks, last-tap key and time, and the
 * tapConsumed flag, all shared across calls. loadMappings and saveMappings move the list to and
 * from a JSON string in shared preferences, while keyLabel and describeKeyEvent build display text
 * for a key. Every member is static, so all callers share one set of mappings and one gesture
 * state.
 */
package com.quavadex.launcher;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declared abstract and holds only static members, so it is used without creating instances.
 */
public abstract class ButtonMapperManager {
    /**
     * Shared list of MappedButton entries in priority order: lookups return the first match, so
     * with duplicates the earlier entry wins. findMapping, loadMappings and saveMappings lock on
     * this list itself, and handleKeyEvent reads it only through findMapping.
     */
    public static final ArrayList mappings = new ArrayList();
    /**
     * Every tap, double and hold task is posted here, so actions run on the main thread and
     * removeCallbacks can cancel a pending one by identity.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    /**
     * True while a capture session waits for the next key. handleKeyEvent clears it, together with
     * both listeners, when a key is captured or capture is cancelled.
     */
    public static boolean capturing = false;
    public static KeyCaptureListener captureListener;
    public static MenuActionTask captureCancelListener;
    
    // History of taps for double press
    public static String lastTapKey = null;
    /**
     * Wall-clock time of the tap that opened the current double-tap window, or 0 when no window is
     * open. It is compared against 300 ms.
     */
    public static long lastTapTime = 0;
    /**
     * Delayed single-tap task for a mapping that also has a double action. It is cancelled if the
     * second tap arrives in time, run early if another mapped key goes down, and otherwise runs
     * after 300 ms.
     */
    public static WallpaperUpdateTask pendingTap = null;
    /**
     * Long-press task posted 500 ms after a fresh key-down. The matching key-up removes it, so it
     * only runs if the key stays down that long.
     */
    public static WallpaperUpdateTask pendingHold = null;
    /**
     * Reset on each fresh key-down. If it is true when the key-up arrives, the release is
     * swallowed without running a tap or double action.
     */
    public static boolean tapConsumed = false;

    /**
     * Returns the first mapping whose scan code matches, falling back to the first whose key code
     * matches. A zero scanCode skips the first pass and a zero keyCode skips the second, so an
     * event with both zero never matches. Example: with entries {key 23, scan 0} and {key 23, scan
     * 28}, the event (23, 28) returns the second entry because scan codes are checked first, while
     * (23, 99) returns the first.
     */
    public static MappedButton findMapping(int keyCode, int scanCode) {
        ArrayList arrayList = mappings;
        // Holding the list lock keeps loadMappings from clearing the list while it is being
        // iterated.
        synchronized (arrayList) {
            if (arrayList.isEmpty()) {
                return null;
            }
            MappedButton mappedButtonFirstOrNull = null;
            if (scanCode != 0) {
                Iterable iterable = arrayList;
                Iterator it = iterable.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Object next = it.next();
                    if (((MappedButton) next).scanCode == scanCode) {
                        mappedButtonFirstOrNull = (MappedButton) next;
                        break;
                    }
                }
                if (mappedButtonFirstOrNull != null) {
                    return mappedButtonFirstOrNull;
                }
            }
            if (keyCode == 0) {
                return null;
            }
            Iterable iterable2 = mappings;
            Iterator it2 = iterable2.iterator();
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                Object next2 = it2.next();
                if (((MappedButton) next2).keyCode == keyCode) {
                    mappedButtonFirstOrNull = (MappedButton) next2;
                    break;
                }
            }
            if (mappedButtonFirstOrNull != null) {
                return mappedButtonFirstOrNull;
            }
            return null;
        }
    }

    /**
     * Maps a key code to a display name, trying the fixed cases first. Any other non-zero key code
     * gets a name derived from its platform constant name, and a zero key code falls back to the
     * scan code and then to a generic label. Example: (0, 58) gives "Key D58" and (0, 0) gives
     * "Custom Key".
     */
    public static String keyLabel(int keyCode, int scanCode) {
        switch (keyCode) {
            case 3:
                return "Home";
            case 4:
                return "Back";
            case 82:
                return "Menu";
            case 165:
                return "Info";
            case 172:
                return "Guide";
            case 174:
                return "Bookmark";
            case 178:
                return "TV Input / Source";
            default:
                switch (keyCode) {
                    case 96:
                        return "Button A";
                    case 97:
                        return "Button B";
                    case 99:
                        return "Button X";
                    case 100:
                        return "Button Y";
                    default:
                        switch (keyCode) {
                            case 7:
                                return "Key 0";
                            case 8:
                                return "Key 1";
                            case 9:
                                return "Key 2";
                            case 10:
                                return "Key 3";
                            case 11:
                                return "Key 4";
                            case 12:
                                return "Key 5";
                            case 13:
                                return "Key 6";
                            case 14:
                                return "Key 7";
                            case 15:
                                return "Key 8";
                            case 16:
                                return "Key 9";
                            case 17:
                                return "Star (*)";
                            case 18:
                                return "Pound (#)";
                            case 19:
                                return "D-Pad Up";
                            case 20:
                                return "D-Pad Down";
                            case 21:
                                return "D-Pad Left";
                            case 22:
                                return "D-Pad Right";
                            case 23:
                                return "OK / Center";
                            case 24:
                                return "Volume Up";
                            case 25:
                                return "Volume Down";
                            default:
                                switch (keyCode) {
                                    case 164:
                                        return "Mute";
                                    case 166:
                                        return "Channel Up";
                                    case 167:
                                        return "Channel Down";
                                    default:
                                        switch (keyCode) {
                                            case 66:
                                                return "Enter";
                                            default:
                                                switch (keyCode) {
                                                    case 84:
                                                        return "Search";
                                                    case 85:
                                                        return "Play / Pause";
                                                    case 86:
                                                        return "Stop";
                                                    case 87:
                                                        return "Next Track";
                                                    case 88:
                                                        return "Previous Track";
                                                    case 89:
                                                        return "Rewind";
                                                    case 90:
                                                        return "Fast Forward";
                                                    default:
                                                        switch (keyCode) {
                                                            case 126:
                                                                return "Play";
                                                            case 127:
                                                                return "Pause";
                                                            default:
                                                                switch (keyCode) {
                                                                    case 176:
                                                                        return "Settings";
                                                                    case 175:
                                                                        return "Captions";
                                                                    default:
                                                                        switch (keyCode) {
                                                                            case 188:
                                                                                return "Button 1";
                                                                            case 189:
                                                                                return "Button 2";
                                                                            case 190:
                                                                                return "Button 3";
                                                                            case 191:
                                                                                return "Button 4";
                                                                            case 192:
                                                                                return "Button 5";
                                                                            case 193:
                                                                                return "Button 6";
                                                                            case 194:
                                                                                return "Button 7";
                                                                            case 195:
                                                                                return "Button 8";
                                                                            case 196:
                                                                                return "Button 9";
                                                                            case 197:
                                                                                return "Button 10";
                                                                            case 198:
                                                                                return "Button 11";
                                                                            case 199:
                                                                                return "Button 12";
                                                                            case 200:
                                                                                return "Button 13";
                                                                            case 201:
                                                                                return "Button 14";
                                                                            case 202:
                                                                                return "Button 15";
                                                                            case 203:
                                                                                return "Button 16";
                                                                            default:
                                                                                switch (keyCode) {
                                                                                    case 183:
                                                                                        return "Red Button";
                                                                                    case 184:
                                                                                        return "Green Button";
                                                                                    case 185:
                                                                                        return "Yellow Button";
                                                                                    case 186:
                                                                                        return "Blue Button";
                                                                                    case 187:
                                                                                        return "App Switcher";
                                                                                    default:
                                                                                        // Reached only when no fixed case matched; each
                                                                                        // nested switch just continues the case list through
                                                                                        // its default branch.
                                                                                        if (keyCode != 0) {
                                                                                            // Derive a readable label from the KEYCODE_ constant name
                                                                                            String keyCodeToString = KeyEvent.keyCodeToString(keyCode);
                                                                                            String prefix = StringUtils.removePrefix(keyCodeToString, "KEYCODE_");
                                                                                            String replace = StringMatcher.replaceChar(prefix, '_', ' ');
                                                                                            // Locale.ROOT keeps the case change independent of
                                                                                            // the device language, so an "I" is never lowercased
                                                                                            // to the dotless form used under a Turkish locale.
                                                                                            Locale locale = Locale.ROOT;
                                                                                            String lowerCase = replace.toLowerCase(locale);
                                                                                            // The guard avoids charAt(0) on an empty string.
                                                                                            // Otherwise only the first character is uppercased,
                                                                                            // so "media record" becomes "Media record".
                                                                                            if (lowerCase.length() > 0) {
                                                                                                String strValueOf = String.valueOf(lowerCase.charAt(0));
                                                                                                String strValueOf2 = strValueOf.toUpperCase(locale);
                                                                                                lowerCase = strValueOf2 + lowerCase.substring(1);
                                                                                            }
                                                                                            return lowerCase;
                                                                                        }
                                                                                        // Reached only when keyCode is 0, so the scan code
                                                                                        // is the only identifier left to show.
                                                                                        if (scanCode != 0) {
                                                                                            return "Key D" + scanCode;
                                                                                        }
                                                                                        return "Custom Key";
                                                                                }
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }
        }
    }

    /**
     * Builds debug text from the platform constant name and both raw codes, for example (0, 58)
     * gives "KEYCODE_UNKNOWN (KeyCode: 0, ScanCode: 58)". A zero key code uses a fixed name
     * instead of calling keyCodeToString.
     */
    public static String describeKeyEvent(int keyCode, int scanCode) {
        StringBuilder sb = new StringBuilder();
        String keyCodeToString = keyCode != 0 ? KeyEvent.keyCodeToString(keyCode) : "KEYCODE_UNKNOWN";
        sb.append(keyCodeToString);
        sb.append(" (KeyCode: ");
        sb.append(keyCode);
        sb.append(", ScanCode: ");
        sb.append(scanCode);
        sb.append(')');
        return sb.toString();
    }

    /**
     * Returns true when the event is consumed. In capture mode every event is consumed. Otherwise
     * only events for a mapping with at least one action are handled: key-down arms timers, and
     * key-up chooses between a single action, a double action and nothing. Actions are posted to
     * mainHandler rather than run inline, except a pending tap flushed by another key's down.
     */
    public static boolean handleKeyEvent(ContextWrapper contextWrapper, KeyEvent keyEvent) {
        if (capturing) {
            // While capturing, the next key press is reported to the listener; Back/Escape cancels
            if (keyEvent.getKeyCode() != 4 && keyEvent.getKeyCode() != 111) {
                // Only a down event (action 0) ends capture. Up events of other keys, and the Back
                // or Escape down, are still swallowed by the return true below.
                if (keyEvent.getAction() == 0) {
                    // The listener is copied and the state cleared before the callback, so a
                    // listener that starts a new capture does not have its session wiped out
                    // afterwards.
                    KeyCaptureListener keyCaptureListener2 = captureListener;
                    capturing = false;
                    captureListener = null;
                    captureCancelListener = null;
                    if (keyCaptureListener2 != null) {
                        keyCaptureListener2.onKeyCaptured(keyEvent.getKeyCode(), keyEvent.getScanCode());
                        return true;
                    }
                }
            } else if (keyEvent.getAction() == 1) {
                capturing = false;
                captureListener = null;
                MenuActionTask menuActionTask2 = captureCancelListener;
                captureCancelListener = null;
                if (menuActionTask2 != null) {
                    menuActionTask2.execute();
                    return true;
                }
            }
            return true;
        } else {
            MappedButton mappingFindMapping = findMapping(keyEvent.getKeyCode(), keyEvent.getScanCode());
            // Returning false leaves unmapped keys, and mappings whose three actions are all null,
            // unconsumed for the caller.
            if (mappingFindMapping == null || (mappingFindMapping.singleAction == null && mappingFindMapping.doubleAction == null && mappingFindMapping.longAction == null)) {
                return false;
            }
            int action3 = keyEvent.getAction();
            if (action3 == 0) {
                // Auto-repeat downs (repeat count above 0) are consumed without touching any
                // state, so holding a key does not restart the 500 ms hold timer.
                if (keyEvent.getRepeatCount() == 0) {
                    tapConsumed = false;
                    // If a different mapped key goes down while a single tap is pending, that tap
                    // runs at once instead of waiting out its 300 ms behind the new key's actions.
                    // The double-tap window is then closed.
                    if (pendingTap != null && !java.util.Objects.equals(lastTapKey, mappingFindMapping.id)) {
                        WallpaperUpdateTask caller2 = pendingTap;
                        if (caller2 != null) {
                            mainHandler.removeCallbacks(caller2);
                            caller2.run();
                        }
                        pendingTap = null;
                        lastTapTime = 0L;
                        lastTapKey = null;
                    }
                    // Any older hold task is cancelled first, so at most one hold timer is
                    // pending.
                    if (mappingFindMapping.longAction != null) {
                        if (pendingHold != null) {
                            mainHandler.removeCallbacks(pendingHold);
                        }
                        WallpaperUpdateTask pendingHoldLambda = new WallpaperUpdateTask(contextWrapper, mappingFindMapping);
                        pendingHold = pendingHoldLambda;
                        mainHandler.postDelayed(pendingHoldLambda, 500L);
                    }
                }
                return true;
            }
            // Events other than down and up are not consumed.
            if (keyEvent.getAction() != 1) {
                return false;
            }
            // Releasing before 500 ms cancels the hold. If the hold has already run, removing it
            // does nothing.
            if (pendingHold != null) {
                mainHandler.removeCallbacks(pendingHold);
                pendingHold = null;
            }
            // If the press was marked consumed between down and up, the release triggers nothing
            // further.
            if (tapConsumed) {
                tapConsumed = false;
                return true;
            }
            long jCurrentTimeMillis = System.currentTimeMillis();
            if (mappingFindMapping.doubleAction != null) {
                // Example: a first release at 1000 ms stores lastTapTime 1000 and schedules the
                // single tap for 1300. A second release of the same mapping at 1200 sees 200 <
                // 300, cancels that tap and posts the double action instead, while a release at
                // 1350 fails the check and opens a new window.
                if (java.util.Objects.equals(lastTapKey, mappingFindMapping.id) && jCurrentTimeMillis - lastTapTime < 300) {
                    if (pendingTap != null) {
                        mainHandler.removeCallbacks(pendingTap);
                    }
                    pendingTap = null;
                    lastTapTime = 0L;
                    lastTapKey = null;
                    // The double action is posted rather than run, so it executes after this key
                    // event has returned.
                    BackgroundTask backgroundTask = new BackgroundTask(mappingFindMapping.doubleAction, contextWrapper, 2);
                    mainHandler.post(backgroundTask);
                    return true;
                }
                // First tap of a possible pair: record it and defer the single action for 300 ms,
                // replacing any tap still pending from before.
                lastTapTime = jCurrentTimeMillis;
                lastTapKey = mappingFindMapping.id;
                if (pendingTap != null) {
                    mainHandler.removeCallbacks(pendingTap);
                }
                pendingTap = new WallpaperUpdateTask(mappingFindMapping, contextWrapper);
                mainHandler.postDelayed(pendingTap, 300L);
                return true;
            }
            // A mapping with only a long action does nothing on release, but the release is still
            // consumed.
            if (mappingFindMapping.singleAction == null) {
                return true;
            }
            // Without a double action there is no window to wait for, so the single action is
            // posted as soon as the key is released.
            BackgroundTask backgroundTask2 = new BackgroundTask(mappingFindMapping.singleAction, contextWrapper, 2);
            mainHandler.post(backgroundTask2);
            return true;
        }
    }

    /**
     * Replaces the in-memory list with the entries stored as a JSON array in shared preferences.
     * The list is cleared first, so with no saved value it ends up empty, and if parsing fails
     * part way the entries read before the error stay loaded. Entries for which parseButtonMapping
     * returns null are skipped.
     */
    public static void loadMappings(ContextWrapper contextWrapper) {
        ArrayList arrayList = mappings;
        synchronized (arrayList) {
            arrayList.clear();
            // Mode 0 is the private mode. saveMappings uses the same preferences file and key.
            SharedPreferences prefs = contextWrapper.getSharedPreferences("streamer_prefs", 0);
            String string = prefs.getString("button_mappings_v1", null);
            if (string == null) {
                return;
            }
            try {
                JSONArray jSONArray = new JSONArray(string);
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    MappedButton mappedButtonParseButtonMapping = FeedbackParser.parseButtonMapping(jSONObject);
                    if (mappedButtonParseButtonMapping != null) {
                        mappings.add(mappedButtonParseButtonMapping);
                    }
                }
            } catch (Exception e) {
                Log.e("ButtonMapperManager", "Error loading button mappings", e);
            }
        }
    }

    /**
     * Serializes every mapping with toJson, in list order, and overwrites the stored string.
     * apply() writes to disk asynchronously, so this returns before the save completes. An empty
     * list is saved as an empty JSON array rather than removing the key.
     */
    public static void saveMappings(Context context) {
        ArrayList arrayList = mappings;
        synchronized (arrayList) {
            try {
                JSONArray jSONArray = new JSONArray();
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    jSONArray.put(((MappedButton) it.next()).toJson());
                }
                SharedPreferences prefs = context.getSharedPreferences("streamer_prefs", 0);
                prefs.edit().putString("button_mappings_v1", jSONArray.toString()).apply();
            } catch (Exception e) {
                // Errors are logged and not rethrown, so a failed save leaves the previously
                // stored value in place.
                Log.e("ButtonMapperManager", "Error saving button mappings", e);
            }
        }
    }
}
