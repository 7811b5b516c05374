/*
 * Mutable record of one verification run's counts, latency and outage flag, with value equality
 * across all eleven fields. Because equals and hashCode read fields that stay writable, an
 * instance changed after being put into a hash-based collection will no longer be found there.
 */
package com.quavadex.launcher;

/**
 * Counters and timing collected while verifying titles against IMDb.
 */
public final class ImdbVerificationDiagnostics {
    /**
     * With no initializers, every counter and the latency start at zero and the outage flag at
     * false.
     */
    public int totalEvaluated;
    public int cacheHits;
    public int batchRequests;
    public int fallbackRequests;
    public int passed;
    public int rejectedLowRating;
    public int rejectedLowVotes;
    public int rejectedUnrated;
    public int unavailableExcluded;
    public long latencyMs;
    public boolean wasProviderOutage;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImdbVerificationDiagnostics)) return false;
        ImdbVerificationDiagnostics that = (ImdbVerificationDiagnostics) o;
        // Two diagnostics are equal only when every counter, the latency and the outage flag all
        // match; no field is ignored.
        return totalEvaluated == that.totalEvaluated &&
                cacheHits == that.cacheHits &&
                batchRequests == that.batchRequests &&
                fallbackRequests == that.fallbackRequests &&
                passed == that.passed &&
                rejectedLowRating == that.rejectedLowRating &&
                rejectedLowVotes == that.rejectedLowVotes &&
                rejectedUnrated == that.rejectedUnrated &&
                unavailableExcluded == that.unavailableExcluded &&
                latencyMs == that.latencyMs &&
                wasProviderOutage == that.wasProviderOutage;
    }

    @Override
    public int hashCode() {
        // Folds the same eleven fields in declaration order with the multiply-by-31 step, so equal
        // instances always share a hash code.
        int result = Integer.hashCode(totalEvaluated);
        result = 31 * result + Integer.hashCode(cacheHits);
        result = 31 * result + Integer.hashCode(batchRequests);
        result = 31 * result + Integer.hashCode(fallbackRequests);
        result = 31 * result + Integer.hashCode(passed);
        result = 31 * result + Integer.hashCode(rejectedLowRating);
        result = 31 * result + Integer.hashCode(rejectedLowVotes);
        result = 31 * result + Integer.hashCode(rejectedUnrated);
        result = 31 * result + Integer.hashCode(unavailableExcluded);
        result = 31 * result + Long.hashCode(latencyMs);
        result = 31 * result + Boolean.hashCode(wasProviderOutage);
        return result;
    }

    @Override
    public String toString() {
        // Lists every field as name=value in declaration order, giving the whole run's diagnostics
        // on one line.
        return "ImdbVerificationDiagnostics(" +
                "totalEvaluated=" + totalEvaluated + ", " +
                "cacheHits=" + cacheHits + ", " +
                "batchRequests=" + batchRequests + ", " +
                "fallbackRequests=" + fallbackRequests + ", " +
                "passed=" + passed + ", " +
                "rejectedLowRating=" + rejectedLowRating + ", " +
                "rejectedLowVotes=" + rejectedLowVotes + ", " +
                "rejectedUnrated=" + rejectedUnrated + ", " +
                "unavailableExcluded=" + unavailableExcluded + ", " +
                "latencyMs=" + latencyMs + ", " +
                "wasProviderOutage=" + wasProviderOutage + ")";
    }
}
