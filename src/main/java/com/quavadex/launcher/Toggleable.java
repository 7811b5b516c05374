package com.quavadex.launcher;

public interface Toggleable extends Component {
    /**
     * Implementations report their current enabled state; no setter is declared here.
     */
    boolean isEnabled();
}
