package com.quavadex.launcher;

import java.util.Arrays;
import java.util.List;

/**
 * The built-in paintings shown when no photo folder is set: a darker set for the dark theme and a
 * lighter set for the light theme.
 */
public final class ThemeBackgrounds {
    private ThemeBackgrounds() {
    }

    public static final List<PaintingKey> dark = Arrays.asList(
            new PaintingKey("starry_night", "The Starry Night", "Vincent van Gogh, 1889"),
            new PaintingKey("wanderer_sea_fog", "Wanderer above the Sea of Fog", "Caspar David Friedrich, 1818"),
            new PaintingKey("night_watch", "The Night Watch", "Rembrandt van Rijn, 1642"),
            new PaintingKey("great_wave", "The Great Wave off Kanagawa", "Katsushika Hokusai, c. 1831"));

    public static final List<PaintingKey> light = Arrays.asList(
            new PaintingKey("water_lilies", "Water Lilies", "Claude Monet, 1906"),
            new PaintingKey("sunday_grande_jatte", "A Sunday on La Grande Jatte", "Georges Seurat, 1884"),
            new PaintingKey("wheat_field_cypresses", "Wheat Field with Cypresses", "Vincent van Gogh, 1889"),
            new PaintingKey("hay_wain", "The Hay Wain", "John Constable, 1821"));
}
