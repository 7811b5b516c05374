/*
 * Holds the settings and refresh status of one catalog: its identity, display title, an integer
 * provider code, media type, enabled flag, sort position, optional source URL and watched filter,
 * plus the last refresh time and error. toJson and toString turn the provider codes 1, 2 and 3
 * into the names BUILTIN, MDBLIST and SIMKL. equals and hashCode cover all ten fields. The fields
 * order, filterWatched, lastRefresh and lastError can be changed after construction, so changing
 * them changes equality and the hash.
 */
package com.quavadex.launcher;

import org.json.JSONObject;

public final class CatalogConfig
{
    public final String id;
    public final String title;
    /**
     * Provider code; toJson accepts only 1, 2 or 3.
     */
    public final int provider;
    public final MediaType contentType;
    public final boolean enabled;
    public int order;
    public final String sourceUrl;
    /**
     * Null means no watched filter is set, and toJson then leaves the key out.
     */
    public Boolean filterWatched;
    /**
     * Written to JSON even when zero; the short constructor starts it at 0.
     */
    public long lastRefresh;
    public String lastError;

    /**
     * Starts with no watched filter, lastRefresh 0 and no error. Only bit 0x40 of defaults is
     * tested: defaults 0x41 gives a null sourceUrl, while 0x01 keeps the given one.
     */
    public CatalogConfig(String id, String title, int provider, MediaType contentType, boolean enabled, int order,
            final String sourceUrl, int defaults)
    {
        // Bit 0x40 of defaults leaves sourceUrl unset.
        this(id, title, provider, contentType, enabled, order, (defaults & 0x40) != 0 ? null : sourceUrl, null, 0L, null);
    }

    public final JSONObject toJson() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", this.id);
            obj.put("title", this.title);
            String providerStr;
            switch (this.provider)
            {
                case 1:
                    providerStr = "BUILTIN";
                    break;
                case 2:
                    providerStr = "MDBLIST";
                    break;
                case 3:
                    providerStr = "SIMKL";
                    break;
                // Any other provider code throws a NullPointerException here, which the catch
                // passes on unchanged through rethrow.
                default:
                    throw null;
            }
            obj.put("provider", providerStr);
            obj.put("contentType", this.contentType.name());
            obj.put("enabled", this.enabled);
            obj.put("order", this.order);
            // Null optional fields are left out of the object rather than written as JSON null.
            final String value1 = this.sourceUrl;
            if (value1 != null)
            {
                obj.put("sourceUrl", value1);
            }
            final Boolean value2 = this.filterWatched;
            if (value2 != null)
            {
                obj.put("filterWatched", value2.booleanValue());
            }
            obj.put("lastRefresh", this.lastRefresh);
            final String value3 = this.lastError;
            if (value3 != null)
            {
                obj.put("lastError", value3);
            }
            return obj;
        }
        catch (Throwable thrown) {
            // Whatever the puts throw, checked or not, leaves the method unchanged, so toJson
            // declares no checked exception.
            throw rethrow(thrown);
        }
    }

    @Override
    public final boolean equals(final Object o) {
        if (this != o) {
            if (o instanceof CatalogConfig) {
                final CatalogConfig catalogConfig = (CatalogConfig)o;
                // The strings and the Boolean are compared null-safely through ObjectUtils, the
                // enum by identity and the primitives by value.
                if (!ObjectUtils.areEqual(id, catalogConfig.id) || !ObjectUtils.areEqual(title, catalogConfig.title) || provider != catalogConfig.provider || contentType != catalogConfig.contentType || enabled != catalogConfig.enabled || order != catalogConfig.order || !ObjectUtils.areEqual(sourceUrl, catalogConfig.sourceUrl) || !ObjectUtils.areEqual(filterWatched, catalogConfig.filterWatched) || lastRefresh != catalogConfig.lastRefresh || !ObjectUtils.areEqual(lastError, catalogConfig.lastError)) {
                    return false;
                }
            }
            else {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // id and contentType are dereferenced, so both must be non-null here. Each step multiplies
        // the running value by 31 before the next field is added, and null optional fields add 0.
        final int hashStringCombine = LauncherUtils2.hashStringCombine(id.hashCode() * 31, 31, title);
        final int n2 = (LauncherUtils2.ordinalOf(this.provider) + hashStringCombine) * 31;
        final int hashBooleanCombine = LauncherUtils2.hashBooleanCombine((contentType.hashCode() + n2) * 31, 31, enabled);
        final int n = LauncherUtils2.hashIntCombine(this.order, hashBooleanCombine, 31);
        final String sourceUrl = this.sourceUrl;
        int hashCode;
        if (sourceUrl == null) {
            hashCode = 0;
        }
        else {
            hashCode = sourceUrl.hashCode();
        }
        final int n3 = (n + hashCode) * 31;
        int hashCode2;
        final Boolean filterWatched = this.filterWatched;
        if (filterWatched == null) {
            hashCode2 = 0;
        }
        else {
            hashCode2 = filterWatched.hashCode();
        }
        final int n4 = (n3 + hashCode2) * 31;
        final int n5 = (Long.hashCode(lastRefresh) + n4) * 31;
        final String lastError = this.lastError;
        int hashCode3;
        if (lastError == null) {
            hashCode3 = 0;
        }
        else {
            hashCode3 = lastError.hashCode();
        }
        return n5 + hashCode3;
    }

    @Override
    public final String toString() {
        final int provider = this.provider;
        String s;
        // Unknown codes print as "null" rather than throwing, unlike toJson.
        if (provider != 1) {
            if (provider != 2) {
                if (provider != 3) {
                    s = "null";
                }
                else {
                    s = "SIMKL";
                }
            }
            else {
                s = "MDBLIST";
            }
        }
        else {
            s = "BUILTIN";
        }
        final StringBuilder b = MessageBuilder.newBuilder("CatalogConfig(id=", id, ", title=", title, ", provider=");
        b.append(s);
        b.append(", contentType=");
        b.append(contentType);
        b.append(", enabled=");
        b.append(enabled);
        b.append(", order=");
        b.append(order);
        b.append(", sourceUrl=");
        b.append(sourceUrl);
        b.append(", filterWatched=");
        b.append(filterWatched);
        b.append(", lastRefresh=");
        b.append(lastRefresh);
        b.append(", lastError=");
        b.append(lastError);
        b.append(")");
        return b.toString();
    }

    /**
     * Assigns every field as given, with no checks; the short constructor delegates here.
     */
    public CatalogConfig(String id, final String title, final int provider, final MediaType contentType, final boolean enabled, final int order, final String sourceUrl, final Boolean filterWatched, final long lastRefresh, final String lastError) {
        this.id = id;
        this.title = title;
        this.provider = provider;
        this.contentType = contentType;
        this.enabled = enabled;
        this.order = order;
        this.sourceUrl = sourceUrl;
        this.filterWatched = filterWatched;
        this.lastRefresh = lastRefresh;
        this.lastError = lastError;
    }

    // Rethrows checked exceptions without wrapping them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
