/*
 * Holds one catalog item with its rating, popularity, language, source channel, seed data and
 * scores, as a value type. seedAffinityScore, relevanceScore and explanation can change after
 * construction. All sixteen fields take part in equals and hashCode, so changing one of those
 * three changes both results. copy builds a new instance with a chosen item and IMDb data, and
 * toString renders the coded ints as names.
 */
package com.quavadex.launcher;

import java.util.List;

public final class ScoredCandidate {

    /**
     * Must not be null: equals and hashCode call it directly.
     */
    public final CatalogItem item;

    /**
     * Coded int; toString prints 1 as TMDB, 2 as IMDB, 3 as UNKNOWN and anything else as null.
     */
    public final int ratingSource;

    /**
     * May be null; equals uses ObjectUtils.equal and hashCode counts null as 0.
     */
    public final Double ratingValue;

    public final int ratingVoteCount;

    /**
     * May be null and is handled the same way as ratingValue.
     */
    public final String originalLanguage;

    public final double popularity;

    /**
     * Must not be null for equals, which calls sourceChannel.equals directly.
     */
    public final String sourceChannel;

    /**
     * Must not be null; equals and hashCode call it directly, and copy shares the same List with
     * its source.
     */
    public final List seedTitles;

    /**
     * Must not be null, for the same reasons as seedTitles.
     */
    public final List seedRatings;

    /**
     * Mutable, yet part of equals and hashCode.
     */
    public double seedAffinityScore;

    public final boolean narrativeMusic;

    public double relevanceScore;

    public String explanation;

    /**
     * May be null; copy replaces it unless mask bit 16384 is set.
     */
    public final Double imdbRating;

    public final int imdbVoteCount;

    /**
     * Coded int; toString renders it with describeStatus and hashCode folds it through
     * enumHashCode.
     */
    public final int imdbVerificationStatus;

    public ScoredCandidate(CatalogItem item, int ratingSource, Double ratingValue, int ratingVoteCount, String originalLanguage, double popularity, String sourceChannel, List seedTitles, List seedRatings, double seedAffinityScore, boolean narrativeMusic, double relevanceScore, String explanation, Double imdbRating, int imdbVoteCount, int imdbVerificationStatus) {
        this.item = item;
        this.ratingSource = ratingSource;
        this.ratingValue = ratingValue;
        this.ratingVoteCount = ratingVoteCount;
        this.originalLanguage = originalLanguage;
        this.popularity = popularity;
        this.sourceChannel = sourceChannel;
        this.seedTitles = seedTitles;
        this.seedRatings = seedRatings;
        this.seedAffinityScore = seedAffinityScore;
        this.narrativeMusic = narrativeMusic;
        this.relevanceScore = relevanceScore;
        this.explanation = explanation;
        this.imdbRating = imdbRating;
        this.imdbVoteCount = imdbVoteCount;
        this.imdbVerificationStatus = imdbVerificationStatus;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ScoredCandidate) {
            ScoredCandidate other = (ScoredCandidate) obj;
            // Doubles go through Double.compare, so NaN equals NaN and 0.0 differs from -0.0, in
            // line with Double.hashCode.
            if (this.item.equals(other.item) && this.ratingSource == other.ratingSource && ObjectUtils.equal(this.ratingValue, other.ratingValue) && this.ratingVoteCount == other.ratingVoteCount && ObjectUtils.equal(this.originalLanguage, other.originalLanguage) && Double.compare(this.popularity, other.popularity) == 0 && this.sourceChannel.equals(other.sourceChannel) && this.seedTitles.equals(other.seedTitles) && this.seedRatings.equals(other.seedRatings) && Double.compare(this.seedAffinityScore, other.seedAffinityScore) == 0) {
                boolean z = other.narrativeMusic;
                boolean z2 = this.narrativeMusic;
                return z2 == z && Double.compare(this.relevanceScore, other.relevanceScore) == 0 && ObjectUtils.equal(this.explanation, other.explanation) && ObjectUtils.equal(this.imdbRating, other.imdbRating) && this.imdbVoteCount == other.imdbVoteCount && this.imdbVerificationStatus == other.imdbVerificationStatus;
            }
        }
        return false;
    }

    // Copies the candidate; each bit of mask keeps the original value instead of the given one.
    public static ScoredCandidate copy(ScoredCandidate source, CatalogItem newItem, Double d, int i, int i2, int mask) {
        Double d2;
        int i4;
        int i5;
        CatalogItem item;
        // Bit 1 keeps item, 16384 keeps imdbRating, 32768 keeps imdbVoteCount and 65536 keeps
        // imdbVerificationStatus. Every other field always comes from source. For example, mask
        // 32769 keeps item and the vote count and takes d and i2.
        if ((mask & 1) != 0) {
            item = source.item;
        } else {
            item = newItem;
        }
        int i6 = source.ratingSource;
        Double d3 = source.ratingValue;
        int i7 = source.ratingVoteCount;
        String str = source.originalLanguage;
        double d4 = source.popularity;
        String str2 = source.sourceChannel;
        List list = source.seedTitles;
        List list2 = source.seedRatings;
        double d5 = source.seedAffinityScore;
        boolean z = source.narrativeMusic;
        double d6 = source.relevanceScore;
        String str3 = source.explanation;
        if ((16384 & mask) != 0) {
            d2 = source.imdbRating;
        } else {
            d2 = d;
        }
        if ((32768 & mask) != 0) {
            i4 = source.imdbVoteCount;
        } else {
            i4 = i;
        }
        if ((65536 & mask) != 0) {
            i5 = source.imdbVerificationStatus;
        } else {
            i5 = i2;
        }
        return new ScoredCandidate(item, i6, d3, i7, str, d4, str2, list, list2, d5, z, d6, str3, d2, i4, i5);
    }

    @Override
    public final int hashCode() {
        // Folds the fields in equals order with multiplier 31; null ratingValue, originalLanguage
        // and imdbRating count as 0.
        int hashCode = this.item.hashCode() * 31;
        int hashCode2 = (LauncherUtils2.enumHashCode(this.ratingSource) + hashCode) * 31;
        Double ratingValue = this.ratingValue;
        int hashCode3 = (hashCode2 + (ratingValue == null ? 0 : ratingValue.hashCode())) * 31;
        int hashIntCombine = LauncherUtils2.hashIntCombine(this.ratingVoteCount, hashCode3, 31);
        String originalLanguage = this.originalLanguage;
        int hashCode4 = (hashIntCombine + (originalLanguage == null ? 0 : originalLanguage.hashCode())) * 31;
        int hashCode5 = LauncherUtils2.hashStringCombine((Double.hashCode(this.popularity) + hashCode4) * 31, 31, this.sourceChannel);
        int hashCode6 = (this.seedTitles.hashCode() + hashCode5) * 31;
        int hashCode7 = (this.seedRatings.hashCode() + hashCode6) * 31;
        // 961 is 31 × 31, an extra factor of 31 applied at this step.
        int hashCode8 = LauncherUtils2.hashBooleanCombine((Double.hashCode(this.seedAffinityScore) + hashCode7) * 961, 31, this.narrativeMusic);
        int hashCode9 = LauncherUtils2.hashStringCombine((Double.hashCode(this.relevanceScore) + hashCode8) * 31, 31, this.explanation);
        Double imdbRating = this.imdbRating;
        int hashCode10 = (hashCode9 + (imdbRating != null ? imdbRating.hashCode() : 0)) * 31;
        int hashCode11 = LauncherUtils2.hashIntCombine(this.imdbVoteCount, hashCode10, 31);
        return LauncherUtils2.enumHashCode(this.imdbVerificationStatus) + hashCode11;
    }

    @Override
    public final String toString() {
        CatalogItem item = this.item;
        int i = this.ratingSource;
        Double d = this.ratingValue;
        int i2 = this.ratingVoteCount;
        String str = this.originalLanguage;
        double d2 = this.popularity;
        String str2 = this.sourceChannel;
        List list = this.seedTitles;
        List list2 = this.seedRatings;
        double d3 = this.seedAffinityScore;
        boolean z = this.narrativeMusic;
        double d4 = this.relevanceScore;
        String str3 = this.explanation;
        Double d5 = this.imdbRating;
        int i3 = this.imdbVoteCount;
        int i4 = this.imdbVerificationStatus;
        StringBuilder sb = new StringBuilder("ScoredCandidate(item=");
        sb.append(item);
        sb.append(", ratingSource=");
        sb.append(i != 1 ? i != 2 ? i != 3 ? "null" : "UNKNOWN" : "IMDB" : "TMDB");
        sb.append(", ratingValue=");
        sb.append(d);
        sb.append(", ratingVoteCount=");
        sb.append(i2);
        sb.append(", originalLanguage=");
        sb.append(str);
        sb.append(", popularity=");
        sb.append(d2);
        sb.append(", sourceChannel=");
        sb.append(str2);
        sb.append(", seedTitles=");
        sb.append(list);
        sb.append(", seedRatings=");
        sb.append(list2);
        sb.append(", seedAffinityScore=");
        sb.append(d3);
        // collectionId=null is fixed text; no field in this class backs it.
        sb.append(", collectionId=null, isNarrativeMusic=");
        sb.append(z);
        sb.append(", relevanceScore=");
        sb.append(d4);
        sb.append(", explanation=");
        sb.append(str3);
        sb.append(", imdbRating=");
        sb.append(d5);
        sb.append(", imdbVoteCount=");
        sb.append(i3);
        sb.append(", imdbVerificationStatus=");
        sb.append(LauncherUtils2.describeStatus(i4));
        sb.append(")");
        return sb.toString();
    }
}
