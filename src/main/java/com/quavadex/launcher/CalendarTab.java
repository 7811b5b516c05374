/*
 * Names the two calendar tabs, one for the user's shows and one for premieres.
 */
package com.quavadex.launcher;

public enum CalendarTab {
    MY_SHOWS,
    PREMIERES
}
