package com.quavadex.launcher;

/**
 * A place found by the weather location search: city name, a label with its region and country,
 * coordinates, country code and time zone.
 */
public final class GeoLocation {
    public final String city;
    public final String label;
    public final float lat;
    public final float lon;
    public final String country;
    public final String timezone;

    public GeoLocation(String city, String label, float lat, float lon, String country, String timezone) {
        this.city = city;
        this.label = label;
        this.lat = lat;
        this.lon = lon;
        this.country = country;
        this.timezone = timezone;
    }

    @Override
    public final String toString() {
        return label == null || label.isEmpty() ? city : city + ", " + label;
    }
}
