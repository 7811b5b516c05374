package com.quavadex.launcher;

/**
 * One cricket match of the scores feed, filled in field by field while the feed is parsed: the
 * teams (display names and match keys), scores, status texts, format and the flags the list is
 * sorted and labelled by.
 */
public final class CricketMatch {
    public String matchId = "";
    public String title = "";
    public String team1 = "";
    public String team2 = "";
    /** Team names as the feed spells them, used to match innings rows. */
    public String team1Key = "";
    public String team2Key = "";
    public String score1 = "";
    public String score2 = "";
    public String statusText = "";
    /** "TEST", "ODI", "T20" or "". */
    public String matchType = "";
    /** What the card shows for the format, e.g. "T20I" or "IPL". */
    public String typeLabel = "";
    /** When play resumes (for a delayed or stumps match), or null. */
    public String resumesAt;
    /** Start time text for a match that has not begun, or null. */
    public String timeText;
    public int dayNumber;
    /** Lower sorts first. */
    public int sortRank;
    public boolean live;
    public boolean delayed;
    public boolean finished;
    public boolean stumps;
    public boolean test;
    public boolean ipl;
    public boolean international;
    public boolean involvesCountry;

    /** The line the top bar and the match list show, e.g. "T20I · PAK 150/4 (17.2) v SA 162/8 (20) · Pakistan need 13 runs". */
    @Override
    public String toString() {
        String detail = timeText != null ? timeText : statusText;
        return (typeLabel.isEmpty() ? "" : typeLabel + " \u00b7 ") + team1 + (score1.isEmpty() ? "" : " " + score1) + " v " + team2
                + (score2.isEmpty() ? "" : " " + score2) + (detail == null || detail.isEmpty() ? "" : " \u00b7 " + detail);
    }
}
