package com.quavadex.launcher;

/**
 * A built-in painting for the screensaver and wallpaper: the asset name under assets/paintings
 * (.webp or .jpg), and the caption title and subtitle (artist, year).
 */
public final class PaintingKey {
    public final String name;
    public final String title;
    public final String subtitle;

    public PaintingKey(String name, String title, String subtitle) {
        this.name = name;
        this.title = title;
        this.subtitle = subtitle;
    }
}
