/*
 * Holds one watched title with its ids, metadata, the user's rating, a status code from 1 to 5 and
 * timestamps, and turns it into JSON, text or an identity key. The second constructor and copy
 * both take bit masks: in the constructor a set bit drops a field to null, while in copy a set bit
 * keeps the original's value. equals and hashCode cover all fourteen fields, so entries that
 * differ only in updatedAt are not equal. toJson and toString map the status code to the same five
 * names but treat an unknown code differently.
 */
package com.quavadex.launcher;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WatchEntry {
    /**
     * Optional ids; key() prefers imdbId, then tmdbId.
     */
    public final Integer simklId;
    public final Integer tmdbId;
    public final String imdbId;
    public final String title;
    public final Integer year;
    public final MediaType contentType;
    public final String originalLanguage;
    public final String productionCountry;
    public final List genres;
    public final Integer personalRating;
    /**
     * 1 COMPLETED, 2 WATCHING, 3 PLANTOWATCH, 4 HOLD, 5 DROPPED, as toJson and toString map it.
     */
    public final int status;
    /**
     * Nullable timestamps, written to JSON as longs only when present.
     */
    public final Long lastWatchedAt;
    public final Long ratedAt;
    public final Long updatedAt;

    public WatchEntry(Integer simklId, Integer tmdbId, String imdbId, String title,
                      Integer year, MediaType contentType, String originalLanguage,
                      String productionCountry, List genres, Integer personalRating,
                      int status, Long lastWatchedAt, Long ratedAt, Long updatedAt) {
        this.simklId = simklId;
        this.tmdbId = tmdbId;
        this.imdbId = imdbId;
        this.title = title;
        this.year = year;
        this.contentType = contentType;
        this.originalLanguage = originalLanguage;
        this.productionCountry = productionCountry;
        this.genres = genres;
        this.personalRating = personalRating;
        this.status = status;
        this.lastWatchedAt = lastWatchedAt;
        this.ratedAt = ratedAt;
        this.updatedAt = updatedAt;
    }

    // Set mask bits null out originalLanguage (0x40), productionCountry (0x80) and ratedAt (0x1000)
    public WatchEntry(Integer simklId, Integer tmdbId, String imdbId, String title,
                      Integer year, MediaType contentType, String originalLanguage,
                      String productionCountry, List genres, Integer personalRating,
                      int status, Long lastWatchedAt, Long ratedAt, int mask) {
        // updatedAt is always null on this path, and mask bits other than these three are ignored.
        // For example, mask 0x1040 nulls originalLanguage and ratedAt and keeps productionCountry.
        this(simklId, tmdbId, imdbId, title, year, contentType,
                ((mask & 0x40) != 0) ? null : originalLanguage,
                ((mask & 0x80) != 0) ? null : productionCountry,
                genres, personalRating, status, lastWatchedAt,
                ((mask & 0x1000) != 0) ? null : ratedAt, null);
    }

    /**
     * Builds a new entry from orig: a set mask bit keeps orig's value and a clear bit takes the
     * argument. The bits are 0x10 year, 0x40 originalLanguage, 0x200 personalRating, 0x400 status,
     * 0x800 lastWatchedAt and 0x1000 ratedAt. genres always comes from the argument; ids, title,
     * contentType, productionCountry and updatedAt always come from orig. For example, mask 0x410
     * keeps year and status and takes the rest.
     */
    public static WatchEntry copy(WatchEntry orig, Integer year, String originalLanguage,
                                   List genres, Integer personalRating,
                                   int status, Long lastWatchedAt, Long ratedAt, int mask) {
        return new WatchEntry(
                orig.simklId,
                orig.tmdbId,
                orig.imdbId,
                orig.title,
                ((mask & 0x10) != 0) ? orig.year : year,
                orig.contentType,
                ((mask & 0x40) != 0) ? orig.originalLanguage : originalLanguage,
                orig.productionCountry,
                genres,
                ((mask & 0x200) != 0) ? orig.personalRating : personalRating,
                ((mask & 0x400) != 0) ? orig.status : status,
                ((mask & 0x800) != 0) ? orig.lastWatchedAt : lastWatchedAt,
                ((mask & 0x1000) != 0) ? orig.ratedAt : ratedAt,
                orig.updatedAt
        );
    }

    /**
     * Null optional fields are left out as missing keys; title, contentType, genres and status are
     * always written.
     */
    public final JSONObject toJson() {
        try {
            JSONObject obj = new JSONObject();
            if (this.simklId != null) {
                obj.put("simklId", this.simklId.intValue());
            }
            if (this.tmdbId != null) {
                obj.put("tmdbId", this.tmdbId.intValue());
            }
            if (this.imdbId != null) {
                obj.put("imdbId", this.imdbId);
            }
            obj.put("title", this.title);
            if (this.year != null) {
                obj.put("year", this.year.intValue());
            }
            // contentType is written as its enum constant name, and a null contentType throws
            // here.
            obj.put("contentType", this.contentType.name());
            if (this.originalLanguage != null) {
                obj.put("originalLanguage", this.originalLanguage);
            }
            if (this.productionCountry != null) {
                obj.put("productionCountry", this.productionCountry);
            }
            // genres is wrapped in a JSONArray built from the list.
            obj.put("genres", new JSONArray(this.genres));
            if (this.personalRating != null) {
                obj.put("personalRating", this.personalRating.intValue());
            }
            String statusStr;
            switch (this.status) {
                case 1:
                    statusStr = "COMPLETED";
                    break;
                case 2:
                    statusStr = "WATCHING";
                    break;
                case 3:
                    statusStr = "PLANTOWATCH";
                    break;
                case 4:
                    statusStr = "HOLD";
                    break;
                case 5:
                    statusStr = "DROPPED";
                    break;
                default:
                    // A status outside 1 to 5 throws NullPointerException, which the catch
                    // rethrows through sneakyThrow. For example, status 3 writes "PLANTOWATCH".
                    throw null;
            }
            obj.put("status", statusStr);
            if (this.lastWatchedAt != null) {
                obj.put("lastWatchedAt", this.lastWatchedAt.longValue());
            }
            if (this.ratedAt != null) {
                obj.put("ratedAt", this.ratedAt.longValue());
            }
            if (this.updatedAt != null) {
                obj.put("updatedAt", this.updatedAt.longValue());
            }
            return obj;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WatchEntry)) return false;
        WatchEntry that = (WatchEntry) other;
        // Every field takes part; contentType is compared by reference, as an enum allows, and
        // status as an int.
        return zw.c(this.simklId, that.simklId)
                && zw.c(this.tmdbId, that.tmdbId)
                && zw.c(this.imdbId, that.imdbId)
                && zw.c(this.title, that.title)
                && zw.c(this.year, that.year)
                && this.contentType == that.contentType
                && zw.c(this.originalLanguage, that.originalLanguage)
                && zw.c(this.productionCountry, that.productionCountry)
                && zw.c(this.genres, that.genres)
                && zw.c(this.personalRating, that.personalRating)
                && this.status == that.status
                && zw.c(this.lastWatchedAt, that.lastWatchedAt)
                && zw.c(this.ratedAt, that.ratedAt)
                && zw.c(this.updatedAt, that.updatedAt);
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier chain over the same fields equals compares, in declaration order, with
        // null fields adding 0. title goes through FilterModeKt.hashStringCombine and status
        // through FilterModeKt.toZeroBased. updatedAt is added last, without the final multiply.
        int sIdHash = (this.simklId == null ? 0 : this.simklId.hashCode()) * 31;
        int tIdHash = (sIdHash + (this.tmdbId == null ? 0 : this.tmdbId.hashCode())) * 31;
        int imdbHash = (tIdHash + (this.imdbId == null ? 0 : this.imdbId.hashCode())) * 31;
        int titleHash = FilterModeKt.hashStringCombine(imdbHash, 31, this.title);
        int yearHash = (titleHash + (this.year == null ? 0 : this.year.hashCode())) * 31;
        int typeHash = (this.contentType.hashCode() + yearHash) * 31;
        int langHash = (typeHash + (this.originalLanguage == null ? 0 : this.originalLanguage.hashCode())) * 31;
        int countryHash = (langHash + (this.productionCountry == null ? 0 : this.productionCountry.hashCode())) * 31;
        int genresHash = (countryHash + this.genres.hashCode()) * 31;
        int ratingHash = (genresHash + (this.personalRating == null ? 0 : this.personalRating.hashCode())) * 31;
        int statusHash = (ratingHash + FilterModeKt.toZeroBased(this.status)) * 31;
        int lastWatchHash = (statusHash + (this.lastWatchedAt == null ? 0 : this.lastWatchedAt.hashCode())) * 31;
        int ratedHash = (lastWatchHash + (this.ratedAt == null ? 0 : this.ratedAt.hashCode())) * 31;
        return ratedHash + (this.updatedAt == null ? 0 : this.updatedAt.hashCode());
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("NormalizedViewingRecord(simklId=");
        sb.append(this.simklId);
        sb.append(", tmdbId=");
        sb.append(this.tmdbId);
        sb.append(", imdbId=");
        sb.append(this.imdbId);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", year=");
        sb.append(this.year);
        sb.append(", contentType=");
        sb.append(this.contentType);
        sb.append(", originalLanguage=");
        sb.append(this.originalLanguage);
        sb.append(", productionCountry=");
        sb.append(this.productionCountry);
        sb.append(", genres=");
        sb.append(this.genres);
        sb.append(", personalRating=");
        sb.append(this.personalRating);
        sb.append(", status=");
        String statusName;
        // Unlike toJson, an unknown status prints "null" instead of throwing, so a bad entry can
        // still be logged.
        switch (this.status) {
            case 1:
                statusName = "COMPLETED";
                break;
            case 2:
                statusName = "WATCHING";
                break;
            case 3:
                statusName = "PLANTOWATCH";
                break;
            case 4:
                statusName = "HOLD";
                break;
            case 5:
                statusName = "DROPPED";
                break;
            default:
                statusName = "null";
                break;
        }
        sb.append(statusName);
        sb.append(", lastWatchedAt=");
        sb.append(this.lastWatchedAt);
        sb.append(", ratedAt=");
        sb.append(this.ratedAt);
        sb.append(", updatedAt=");
        sb.append(this.updatedAt);
        sb.append(")");
        return sb.toString();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at runtime, so the cast never fails and the original exception propagates
        // unchanged. The RuntimeException return type only lets callers write throw
        // sneakyThrow(...); the method never returns normally.
        throw (T) thrown;
    }

    public final Integer getTmdbId() {
        return this.tmdbId;
    }

    public final MediaType getContentType() {
        return this.contentType;
    }

    public final List getGenres() {
        return this.genres;
    }

    public final String getOriginalLanguage() {
        return this.originalLanguage;
    }

    public final Integer getYear() {
        return this.year;
    }

    /** When the title was last watched (epoch ms), or null when unknown. */
    public final Long getWatchedAt() {
        return this.lastWatchedAt;
    }

    /**
     * Identity key of the title: the IMDb id, else "tmdb_<TYPE>_<id>", else "<TYPE>_<title>_<year>"
     * (the same precedence SimklTasteDataSource.mergeRecord uses).
     */
    public final String key() {
        // For example, a null imdbId with tmdbId 603 gives "tmdb_" plus the type plus "_603". With
        // both ids null, title "Heat" and a null year give the type plus "_Heat_null", since
        // string concatenation prints null as "null". The type is inserted through its toString.
        if (this.imdbId != null) {
            return this.imdbId;
        }
        if (this.tmdbId != null) {
            return "tmdb_" + this.contentType + "_" + this.tmdbId;
        }
        return this.contentType + "_" + this.title + "_" + this.year;
    }
}
