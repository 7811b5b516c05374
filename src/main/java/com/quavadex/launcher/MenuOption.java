package com.quavadex.launcher;

/**
 * One row of a settings or choice menu: its label, a short value shown at the end (such as a
 * check mark) and the task run when it is picked.
 */
public final class MenuOption {
    public final String label;
    public final String value;
    public final Task action;

    public MenuOption(String label, String value, Task action) {
        this.label = label;
        this.value = value;
        this.action = action;
    }
}
