/*
 * One UnaryFunction whose mode, fixed at construction, selects among unrelated mappings: catalog
 * id predicates, an accessibility-node test, string trim, blank and capitalisation helpers, TV
 * input sort keys, catalog row fingerprint strings, genre names, smoothstep fade curves, and an
 * integer increment as the default. Each call casts its argument to the type its mode expects, so
 * passing the wrong type throws ClassCastException. Several modes repeat others exactly: 0 and 1,
 * 4 and 19, 5 and 20, 11 to 13, 14 and 15.
 */
package com.quavadex.launcher;

import kotlin.Unit;
import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TypeNodeFilter implements UnaryFunction {
    public final int mode;

    public TypeNodeFilter(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object t) {
        switch (this.mode) {
            case 0:
                // Modes 0 and 1 test for the same catalog id; mode 2 leaves the decision to
                // ForYouCatalog.isForYouCatalog.
                return ObjectUtils.areEqual(((CatalogConfig) t).id, "simkl_for_you") ? Boolean.TRUE : Boolean.FALSE;

            case 1:
                return ObjectUtils.areEqual(((CatalogConfig) t).id, "simkl_for_you") ? Boolean.TRUE : Boolean.FALSE;

            case 2: {
                CatalogConfig config = (CatalogConfig) t;
                ConcurrentHashMap cache = ForYouCatalog.cache;
                return ForYouCatalog.isForYouCatalog(config.id);
            }

            case 3: {
                AccessibilityNodeInfo node = (AccessibilityNodeInfo) t;
                HomeOverride companion = HomeOverride.instance;
                CharSequence contentDescription = node.getContentDescription();
                // A missing content description becomes an empty string, so the label checks
                // simply fail.
                String s = "";
                if (contentDescription != null) {
                    String desc = contentDescription.toString();
                    if (desc != null) {
                        s = desc;
                    }
                }
                Rect bounds = new Rect();
                node.getBoundsInScreen(bounds);
                // Like/dislike buttons are recognised by label and by their on-screen size and position.
                boolean heightInRange = bounds.height() >= 60 && bounds.height() < 101;
                // Both upper bounds are exclusive: a node 80 px tall with its top at 820 passes,
                // while one whose top is at 871 fails.
                boolean topInRange = bounds.top >= 800 && bounds.top < 871;

                // Matching ignores case, so "Like" also matches "dislike" and any label containing
                // "like".
                return ((StringUtils.contains(s, "Like", true) || StringUtils.contains(s, "thumb", true) || StringUtils.contains(s, "dislike", true)) && heightInRange && topInRange) ? Boolean.TRUE : Boolean.FALSE;
            }

            case 4: {
                String s2 = (String) t;
                // Trims the string and returns it as a String; mode 5 below is true only for a
                // non-blank string.
                return StringUtils.trim(s2).toString();
            }

            case 5:
                return Boolean.valueOf(!StringUtils.isBlank((String) t));

            case 6: {
                TvInputItem input = (TvInputItem) t;
                boolean firstDpad = MainActivity.firstDpadAccepted;
                // HDMI inputs map to 0 and others to 1, so ascending order puts HDMI inputs first.
                return input.isHdmi ? 0 : 1;
            }
            case 7: {
                TvInputItem input2 = (TvInputItem) t;
                boolean firstDpad = MainActivity.firstDpadAccepted;
                return input2.portNumber;
            }
            case 8: {
                TvInputItem input3 = (TvInputItem) t;
                boolean firstDpad = MainActivity.firstDpadAccepted;
                return input3.displayName;
            }
            case 9: {
                CatalogRowData catalogRow = (CatalogRowData) t;
                boolean firstDpad = MainActivity.firstDpadAccepted;
                CatalogConfig config = (CatalogConfig) catalogRow.first;
                List items = (List) catalogRow.second;
                StringBuilder sb = new StringBuilder();
                // The key joins id, order and item count with colons, e.g. "trending:2:3", then
                // appendAndBuild adds the first item's id; mode 9 passes an empty string when
                // there is no item or id.
                sb.append(config.id);
                sb.append(":");
                sb.append(config.order);
                sb.append(":");
                sb.append(items.size());
                CatalogItem mediaItem = (CatalogItem) CollectionUtils.firstOrNull(items);
                String str = "";
                if (mediaItem != null) {
                    str = mediaItem.getId();
                    if (str == null) {
                        str = "";
                    }
                }
                return MessageBuilder.appendAndBuild(sb, ":", str);
            }
            case 10: {
                AppLaunchInfo app = (AppLaunchInfo) t;
                boolean firstDpad = MainActivity.firstDpadAccepted;
                // Joins five fields with slashes; string concatenation writes any null field as
                // the text null.
                return app.source + "/" + app.packageName + "/" + app.className + "/" + app.label + "/" + app.iconUri;
            }
            case 11: {
                CatalogRowData catalogRow2 = (CatalogRowData) t;
                boolean firstDpad = MainActivity.firstDpadAccepted;
                CatalogConfig config2 = (CatalogConfig) catalogRow2.first;
                List items2 = (List) catalogRow2.second;
                StringBuilder sb2 = new StringBuilder();
                sb2.append(config2.id);
                sb2.append(":");
                sb2.append(config2.order);
                sb2.append(":");
                sb2.append(items2.size());
                CatalogItem mediaItem2 = (CatalogItem) CollectionUtils.firstOrNull(items2);
                // Unlike mode 9, a missing first item passes null rather than an empty string.
                return MessageBuilder.appendAndBuild(sb2, ":", mediaItem2 != null ? mediaItem2.getId() : null);
            }
            case 12: {
                CatalogRowData catalogRow3 = (CatalogRowData) t;
                boolean firstDpad = MainActivity.firstDpadAccepted;
                CatalogConfig config3 = (CatalogConfig) catalogRow3.first;
                List items3 = (List) catalogRow3.second;
                StringBuilder sb3 = new StringBuilder();
                sb3.append(config3.id);
                sb3.append(":");
                sb3.append(config3.order);
                sb3.append(":");
                sb3.append(items3.size());
                CatalogItem mediaItem3 = (CatalogItem) CollectionUtils.firstOrNull(items3);
                return MessageBuilder.appendAndBuild(sb3, ":", mediaItem3 != null ? mediaItem3.getId() : null);
            }
            case 13: {
                CatalogRowData catalogRow4 = (CatalogRowData) t;
                boolean firstDpad = MainActivity.firstDpadAccepted;
                CatalogConfig config4 = (CatalogConfig) catalogRow4.first;
                List items4 = (List) catalogRow4.second;
                StringBuilder sb4 = new StringBuilder();
                sb4.append(config4.id);
                sb4.append(":");
                sb4.append(config4.order);
                sb4.append(":");
                sb4.append(items4.size());
                CatalogItem mediaItem4 = (CatalogItem) CollectionUtils.firstOrNull(items4);
                return MessageBuilder.appendAndBuild(sb4, ":", mediaItem4 != null ? mediaItem4.getId() : null);
            }
            case 14: {
                GenrePreference stat = (GenrePreference) t;
                boolean firstDpad = MainActivity.firstDpadAccepted;
                // Modes 14 and 15 both reduce a genre preference to its name.
                return stat.name;
            }
            case 15: {
                GenrePreference stat2 = (GenrePreference) t;
                boolean firstDpad = MainActivity.firstDpadAccepted;
                return stat2.name;
            }
            case 16: {
                Map.Entry entry = (Map.Entry) t;
                boolean firstDpad = MainActivity.firstDpadAccepted;
                String key = (String) entry.getKey();
                Locale locale = Locale.ROOT;
                // Locale.ROOT keeps the result independent of the device locale, so "i" becomes
                // "I" even under a Turkish locale.
                String upperCase = key.toUpperCase(locale);
                return upperCase;
            }
            case 17: {
                // Capitalises the first character, using title case where upper case expands.
                String str2 = (String) t;
                // Empty strings and those not starting with a lower-case letter come back
                // unchanged.
                if (str2.length() <= 0 || !Character.isLowerCase(str2.charAt(0))) {
                    return str2;
                }
                StringBuilder sb5 = new StringBuilder();
                char firstChar = str2.charAt(0);
                Locale locale2 = Locale.ROOT;
                String string = String.valueOf(firstChar);
                String upperCase2 = string.toUpperCase(locale2);
                // When upper case yields several characters, as "ß" gives "SS", the first is kept
                // and the rest lowered, giving "Ss"; code point 329 is exempt and keeps its full
                // upper-case form.
                if (upperCase2.length() > 1) {
                    if (firstChar != 329) {
                        char headChar = upperCase2.charAt(0);
                        String tail = upperCase2.substring(1);
                        String lowerCase = tail.toLowerCase(locale2);
                        upperCase2 = headChar + lowerCase;
                    }
                } else {
                    // A single character uses title case, which differs from upper case for
                    // digraph letters.
                    upperCase2 = String.valueOf(Character.toTitleCase(firstChar));
                }
                sb5.append((Object) upperCase2);
                String rest = str2.substring(1);
                sb5.append(rest);
                return sb5.toString();
            }
            case 18:
                ((Integer) t).getClass();
                return Unit.INSTANCE;
            case 19: {
                String s3 = (String) t;
                return StringUtils.trim(s3).toString();
            }
            case 20: {
                String str3 = (String) t;
                return Boolean.valueOf(!StringUtils.isBlank(str3));
            }
            case 21: {
                float progress = ((Float) t).floatValue();
                // Smoothstep fade with c = clamp((p - 0.25) / 0.45) and s = c²(3 - 2c): the output
                // falls from 0.85 at p ≤ 0.25 to 0 at p ≥ 0.70; p = 0.475 gives c = 0.5, s = 0.5
                // and 0.425.
                float clamped = MathUtils.clamp((progress - 0.25f) / 0.45f, 0.0f, 1.0f);
                return Float.valueOf((1.0f - ((clamped * clamped) * (3.0f - (2.0f * clamped)))) * 0.85f);
            }
            case 22: {
                float progress = ((Float) t).floatValue();
                // Same falling curve, starting at 0.65 until p = 0.15 and reaching 0 from p =
                // 0.60.
                float clamped = MathUtils.clamp((progress - 0.15f) / 0.45f, 0.0f, 1.0f);
                return Float.valueOf((1.0f - ((clamped * clamped) * (3.0f - (2.0f * clamped)))) * 0.65f);
            }

            case 23: {
                float progress = ((Float) t).floatValue();
                // Rising variant: 0 up to p = 0.42, reaching 0.98 at p ≥ 0.88 (0.42 + 0.46).
                float clamped = MathUtils.clamp((progress - 0.42f) / 0.46f, 0.0f, 1.0f);
                return Float.valueOf((clamped * clamped * (3.0f - (2.0f * clamped))) * 0.98f);
            }
            case 24: {
                float progress = ((Float) t).floatValue();
                // Falls from 0.45 at p = 0 to 0 at p ≥ 0.22; p = 0.11 gives c = 0.5 and 0.225.
                float clamped = MathUtils.clamp(progress / 0.22f, 0.0f, 1.0f);
                return Float.valueOf((1.0f - ((clamped * clamped) * (3.0f - (2.0f * clamped)))) * 0.45f);
            }
            default:
                // Any other mode, negatives included, adds one to an Integer; a null or
                // non-Integer argument throws.
                return Integer.valueOf(((Integer) t).intValue() + 1);
        }
    }
}
