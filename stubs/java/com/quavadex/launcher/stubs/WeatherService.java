package com.quavadex.launcher.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Stand-in for ipwho.is (location by IP), api.open-meteo.com (forecast) and geocoding-api.open-meteo.com
 * (city search). Locations come from stubs/data/places.json; the weather is computed from the place's made-up
 * climate, the local time of day and the date, so it changes as a real forecast would.
 */
final class WeatherService implements StubServer.Service {

    private static final int[] DRY_CODES = {0, 1, 2, 3};
    private static final int[] WET_CODES = {45, 51, 61, 63, 71, 80, 95};

    @Override
    public void handle(StubServer.Request request) throws Exception {
        {
            JSONArray places = new JSONArray(StubServer.readData("places.json"));
            switch (request.host) {
                case "ipwho.is":
                    request.json(200, whoIs(places, request));
                    return;
                case "geocoding-api.open-meteo.com":
                    request.json(200, search(places, request));
                    return;
                default:
                    if (!request.path.equals("/v1/forecast")) {
                        request.json(404, new JSONObject().put("error", true).put("reason", "Not found"));
                        return;
                    }
                    request.json(200, forecast(places, request));
            }
        }
    }

    /** The place whose ip_prefix the caller's address starts with; the fields parameter picks what is sent. */
    static JSONObject whoIs(JSONArray places, StubServer.Request request) throws org.json.JSONException {
        String ip = request.path.length() > 1 ? request.path.substring(1) : request.remoteAddress();
        JSONObject found = null;
        for (int i = 0; i < places.length(); i++) {
            if (ip.startsWith(places.getJSONObject(i).getString("ip_prefix"))) {
                found = places.getJSONObject(i);
                break;
            }
        }
        JSONObject all = new JSONObject().put("ip", ip).put("success", found != null);
        if (found == null) {
            all.put("message", "Invalid IP address");
        } else {
            ZoneId zone = ZoneId.of(found.getString("timezone"));
            all.put("city", found.getString("city")).put("region", found.getString("region"))
                    .put("country", found.getString("country"))
                    .put("country_code", found.getString("country_code").toUpperCase(Locale.US))
                    .put("latitude", found.getDouble("latitude")).put("longitude", found.getDouble("longitude"))
                    .put("timezone", new JSONObject().put("id", zone.getId())
                            .put("utc", zone.getRules().getOffset(Instant.now()).getId()));
        }
        String fields = request.query.get("fields");
        if (fields == null) {
            return all;
        }
        JSONObject picked = new JSONObject();
        for (String f : fields.split(",")) {
            if (all.has(f)) {
                picked.put(f, all.get(f));
            }
        }
        return picked;
    }

    /** Places whose name starts with the name parameter (case-insensitive); no "results" when none matches. */
    static JSONObject search(JSONArray places, StubServer.Request request) throws org.json.JSONException {
        String name = request.query.getOrDefault("name", "").trim().toLowerCase(Locale.ROOT);
        int count = Integer.parseInt(request.query.getOrDefault("count", "10"));
        JSONArray results = new JSONArray();
        for (int i = 0; i < places.length() && results.length() < count; i++) {
            JSONObject p = places.getJSONObject(i);
            if (!name.isEmpty() && p.getString("city").toLowerCase(Locale.ROOT).startsWith(name)) {
                results.put(new JSONObject().put("id", i + 1).put("name", p.getString("city"))
                        .put("latitude", p.getDouble("latitude")).put("longitude", p.getDouble("longitude"))
                        .put("country_code", p.getString("country_code").toUpperCase(Locale.US))
                        .put("country", p.getString("country")).put("admin1", p.getString("region"))
                        .put("timezone", p.getString("timezone")));
            }
        }
        JSONObject out = new JSONObject().put("generationtime_ms", 0.4);
        if (results.length() > 0) {
            out.put("results", results);
        }
        return out;
    }

    /** Current (and, when asked, daily) weather at the nearest place of the data, for the given coordinates. */
    static JSONObject forecast(JSONArray places, StubServer.Request request) throws org.json.JSONException {
        // A missing latitude or longitude makes this throw, where Open-Meteo answers with a 400
        // JSON error that carries a reason.
        double lat = Double.parseDouble(request.query.get("latitude"));
        double lon = Double.parseDouble(request.query.get("longitude"));
        JSONObject place = places.getJSONObject(0);
        double best = Double.MAX_VALUE;
        for (int i = 0; i < places.length(); i++) {
            JSONObject p = places.getJSONObject(i);
            double d = Math.hypot(p.getDouble("latitude") - lat, p.getDouble("longitude") - lon);
            if (d < best) {
                best = d;
                place = p;
            }
        }
        String tz = request.query.getOrDefault("timezone", "GMT");
        ZoneId zone = "auto".equals(tz) ? ZoneId.of(place.getString("timezone")) : ZoneId.of(tz);
        ZonedDateTime now = ZonedDateTime.now(zone);
        boolean fahrenheit = "fahrenheit".equals(request.query.get("temperature_unit"));
        JSONObject out = new JSONObject().put("latitude", lat).put("longitude", lon)
                .put("timezone", zone.getId())
                .put("utc_offset_seconds", now.getOffset().getTotalSeconds());
        // Only temperature_2m and weather_code are filled in, whatever current or daily variables
        // the request lists, while Open-Meteo returns exactly the variables asked for.
        JSONObject current = new JSONObject()
                .put("time", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:00")))
                .put("interval", 900);
        double hour = now.getHour() + now.getMinute() / 60.0;
        double celsius = place.getDouble("mean_temp_c")
                + place.getDouble("daily_swing_c") / 2 * Math.sin(2 * Math.PI * (hour - 9) / 24);
        current.put("temperature_2m", unit(celsius, fahrenheit));
        current.put("weather_code", code(place, now.getDayOfYear()));
        out.put("current_units", new JSONObject().put("temperature_2m", fahrenheit ? "°F" : "°C")
                .put("weather_code", "wmo code"));
        out.put("current", current);
        if (request.query.containsKey("daily")) {
            // Any day count is accepted here, while Open-Meteo rejects forecast_days outside its
            // allowed range with a 400 error.
            int days = Integer.parseInt(request.query.getOrDefault("forecast_days", "7"));
            JSONArray time = new JSONArray();
            JSONArray max = new JSONArray();
            JSONArray min = new JSONArray();
            JSONArray codes = new JSONArray();
            for (int d = 0; d < days; d++) {
                ZonedDateTime day = now.plusDays(d);
                time.put(day.toLocalDate().toString());
                max.put(unit(place.getDouble("mean_temp_c") + place.getDouble("daily_swing_c") / 2, fahrenheit));
                min.put(unit(place.getDouble("mean_temp_c") - place.getDouble("daily_swing_c") / 2, fahrenheit));
                codes.put(code(place, day.getDayOfYear()));
            }
            out.put("daily", new JSONObject().put("time", time).put("temperature_2m_max", max)
                    .put("temperature_2m_min", min).put("weather_code", codes));
        }
        return out;
    }

    private static double unit(double celsius, boolean fahrenheit) {
        double v = fahrenheit ? celsius * 9 / 5 + 32 : celsius;
        return Math.round(v * 10) / 10.0;
    }

    /** A WMO weather code: wet on about wet_days_pct percent of the days, chosen by the day and the place. */
    private static int code(JSONObject place, int dayOfYear) throws org.json.JSONException {
        int h = (int) Math.floorMod((place.getString("city").hashCode() * 31L + dayOfYear) * 2654435761L, 100L);
        if (h < place.getInt("wet_days_pct")) {
            return WET_CODES[h % WET_CODES.length];
        }
        return DRY_CODES[h % DRY_CODES.length];
    }
}
