/*
 * Static helpers that convert between 1-based integer codes and the text names of feedback types,
 * action types and verification statuses, plus small string, hashing, logging, view-styling and
 * executor-shutdown utilities. The name-to-code and code-to-name methods are inverses:
 * feedbackTypeFromName("DISLIKE") gives 2, and feedbackTypeValue(2) gives "DISLIKE" back. Apart
 * from the constant IDS table read by copyIdPrefix, the methods share no state and need no call
 * order.
 */
package com.quavadex.launcher;

import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public abstract class FilterModeKt {
    /**
     * Holds the ids 1 to 14 in order; copyIdPrefix returns copies of its leading entries rather
     * than the table itself.
     */
    public static final int[] IDS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};

    /** The FeedbackType name stored for a 1-based feedback type (the inverse of feedbackTypeFromName). */
    public static String feedbackTypeValue(int type) {
        // Codes outside 1 to 5, such as 0 or 6, throw with the bad number in the message.
        switch (type) {
            case 1:
                return "LIKE";
            case 2:
                return "DISLIKE";
            case 3:
                return "NOT_INTERESTED";
            case 4:
                return "DISMISS";
            case 5:
                return "SELECT";
            default:
                throw new IllegalArgumentException("Unknown feedback type " + type);
        }
    }

    // Maps a FeedbackType name to its 1-based ordinal; 0 if unknown.
    public static int feedbackTypeFromName(String str) {
        // Matching is exact and case-sensitive, so "like" does not map to 1; null fails before any
        // comparison.
        if (str == null) {
            throw new NullPointerException("Name is null");
        }
        if (str.equals("LIKE")) {
            return 1;
        }
        if (str.equals("DISLIKE")) {
            return 2;
        }
        if (str.equals("NOT_INTERESTED")) {
            return 3;
        }
        if (str.equals("DISMISS")) {
            return 4;
        }
        if (str.equals("SELECT")) {
            return 5;
        }
        Logger2.throwIllegalArgument("No enum constant com.quavadex.launcher.taste.FeedbackType.".concat(str));
        return 0;
    }

    public static int[] copyIdPrefix(int i) {
        // For example copyIdPrefix(3) returns {1, 2, 3}; a negative length fails at this
        // allocation, and a length above 14 fails in arraycopy.
        int[] iArr = new int[i];
        System.arraycopy(IDS, 0, iArr, 0, i);
        return iArr;
    }

    public static int hashIntCombine(int i, int i2, int i3) {
        // One accumulation step of a field-by-field hash: Integer.hashCode(i) is i itself, so (5,
        // 7, 31) gives (5 + 7) * 31 = 372, and overflow wraps silently.
        return (Integer.hashCode(i) + i2) * i3;
    }

    public static int hashStringCombine(int i, int i2, String str) {
        // Throws NullPointerException when str is null.
        return (str.hashCode() + i) * i2;
    }

    public static int hashBooleanCombine(int i, int i2, boolean z) {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so (0, 31, true) yields 1231 *
        // 31 = 38161.
        return (Boolean.hashCode(z) + i) * i2;
    }

    public static int styleDrawable(GradientDrawable gradientDrawable, float f, int i, MainActivity mainActivity, int i2) {
        // Only radius and fill colour are set here; the returned value is i2 converted from dp to
        // pixels and is not applied to the drawable.
        gradientDrawable.setCornerRadius(f);
        gradientDrawable.setColor(i);
        return mainActivity.dpToPx(i2);
    }

    public static GradientDrawable setPaddingAndCreateDrawable(LinearLayout linearLayout, int i, int i2, int i3, int i4) {
        linearLayout.setPadding(i, i2, i3, i4);
        return new GradientDrawable();
    }

    public static String concatIntBetweenStrings(int i, String str, String str2) {
        // Puts the number between the strings: (5, "a", "b") gives "a5b".
        return new StringBuilder(str).append(i).append(str2).toString();
    }

    public static String concatStringInt(String str, int i) {
        return new StringBuilder(str).append(i).toString();
    }

    public static String concatTwoStrings(String str, String str2) {
        return str + str2;
    }

    public static String concatThreeStrings(String str, String str2, String str3) {
        return str + str2 + str3;
    }

    public static String toLowerCaseWithLocale(Locale locale, String str, Locale locale2) {
        // These getClass calls only force a NullPointerException when locale or the result is
        // null; the lowering itself uses locale2.
        locale.getClass();
        String lowerCase = str.toLowerCase(locale2);
        lowerCase.getClass();
        return lowerCase;
    }

    public static void validateFiveInts(int i, int i2, int i3, int i4, int i5) {
        // Each result is discarded, so this method has effect only through the calls themselves.
        Util3.intToStringMaxRadix(i);
        Util3.intToStringMaxRadix(i2);
        Util3.intToStringMaxRadix(i3);
        Util3.intToStringMaxRadix(i4);
        Util3.intToStringMaxRadix(i5);
    }

    public static void logIntWithTag(int i, String str, String str2) {
        // The third argument is the tag and the message is str followed by i.
        LogHelper.log(str2, new StringBuilder(str).append(i).toString());
    }

    public static void putTwoEntries(int i, HashMap map, String str, int i2, String str2) {
        // Value i goes under key str and i2 under str2; if the keys are equal the second put
        // replaces the first.
        map.put(str, i);
        map.put(str2, i2);
    }

    public static void putBooleanPreference(SharedPreferences sharedPreferences, String str, boolean z) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // no write failure reaches the caller.
        sharedPreferences.edit().putBoolean(str, z).apply();
    }

    public static void showToastResource(MainActivity mainActivity, int i, MainActivity mainActivity2, int i2) {
        // The text is resolved through the first activity but the toast is shown on the second; i2
        // is passed as the toast duration.
        Toast.makeText(mainActivity2, mainActivity.getString(i), i2).show();
    }

    // Closes an AutoCloseable, or shuts down an executor and waits for it to terminate.
    public static void closeResource(CloseableSource source) throws Exception {
        // Closing takes precedence, so a source that is both closeable and an executor is closed,
        // not shut down.
        if (source instanceof AutoCloseable) {
            source.close();
            return;
        }
        if (!((Object) source instanceof ExecutorService)) {
            throw new IllegalArgumentException();
        }
        ExecutorService executorService = (ExecutorService) (Object) source;
        // The shared common pool is never shut down, since other code may still be running on it.
        if (executorService == ForkJoinPool.commonPool()) {
            return;
        }
        boolean zIsTerminated = executorService.isTerminated();
        if (zIsTerminated) {
            return;
        }
        executorService.shutdown();
        boolean z = false;
        // Waits in one-day slices until termination; the first interrupt switches to shutdownNow,
        // and later interrupts just continue the wait.
        while (!zIsTerminated) {
            try {
                zIsTerminated = executorService.awaitTermination(1L, TimeUnit.DAYS);
            } catch (InterruptedException unused) {
                if (!z) {
                    executorService.shutdownNow();
                    z = true;
                }
            }
        }
        // Restores the interrupt swallowed above so the caller can still see it.
        if (z) {
            Thread.currentThread().interrupt();
        }
    }

    public static void releaseIfNotNull(Object obj) {
        // Only the null check uses obj; it is not passed to Releaser.release.
        if (obj == null) {
            return;
        }
        Releaser.release();
    }

    public static void logWarning(String str, String str2, String str3) {
        Log.w(str3, new StringBuilder(str).append(str2).toString());
    }

    public static void appendAllParts(StringBuilder sb, int i, String str, int i2, String str2) {
        // Appends in argument order, so (3, " of ", 10, " items") adds "3 of 10 items".
        sb.append(i);
        sb.append(str);
        sb.append(i2);
        sb.append(str2);
    }

    /**
     * Tally slot for an IMDb verification status: 1 passed -> 0, 2 low rating -> 1, 3 low votes -> 2,
     * 4 unrated -> 3; anything else (unverified, unavailable) -> 4.
     */
    public static int bucketIndex(int status) {
        // Codes 5 to 7 from describeStatus, and 0 or negative values, all land in slot 4, so
        // results stay within 0 to 4.
        return status >= 1 && status <= 4 ? status - 1 : 4;
    }

    public static String concatWithBuilder(String str, String str2) {
        return new StringBuilder(str).append(str2).toString();
    }

    public static String concatThreeWithBuilder(String str, String str2, String str3) {
        return new StringBuilder(str).append(str2).append(str3).toString();
    }

    public static void logConcatenatedWithTag(String str, String str2, String str3) {
        LogHelper.log(str3, new StringBuilder(str).append(str2).toString());
    }

    public static String feedbackTypeToString(int i) {
        // Same mapping as feedbackTypeValue, but a code outside 1 to 5 throws NullPointerException
        // instead of IllegalArgumentException.
        if (i != 1) {
            if (i != 2) {
                if (i == 3) {
                    return "NOT_INTERESTED";
                }
                if (i != 4) {
                    if (i == 5) {
                        return "SELECT";
                    }
                    throw null;
                }
                return "DISMISS";
            }
            return "DISLIKE";
        }
        return "LIKE";
    }

    public static int toZeroBased(int i) {
        // Zero is rejected with NullPointerException; other values shift down by one, so 3 becomes
        // 2 and -1 becomes -2.
        if (i == 0) {
            throw null;
        }
        return i - 1;
    }

    public static String describeStatus(int i) {
        // Codes 1 to 4 match the slots counted by bucketIndex; an unknown code returns the text
        // "null", not a null reference.
        switch (i) {
            case 1:
                return "VERIFIED";
            case 2:
                return "REJECTED_LOW_RATING";
            case 3:
                return "REJECTED_LOW_VOTES";
            case 4:
                return "REJECTED_UNRATED";
            case 5:
                return "UNAVAILABLE_NO_VALID_CACHE";
            case 6:
                return "PROVIDER_ERROR";
            case 7:
                return "INVALID_PROVIDER_RESPONSE";
            default:
                return "null";
        }
    }

    // Maps an ActionType name to its 1-based ordinal; 0 if unknown.
    public static int actionTypeFromName(String str) {
        // As in feedbackTypeFromName, names must match exactly, so "MEDIA" gives 4 while "media"
        // does not match.
        if (str == null) {
            throw new NullPointerException("Name is null");
        }
        if (str.equals("NONE")) {
            return 1;
        }
        if (str.equals("APP")) {
            return 2;
        }
        if (str.equals("SYSTEM")) {
            return 3;
        }
        if (str.equals("MEDIA")) {
            return 4;
        }
        if (str.equals("STREAMER")) {
            return 5;
        }
        Logger2.throwIllegalArgument("No enum constant com.quavadex.launcher.ActionType.".concat(str));
        return 0;
    }
}
