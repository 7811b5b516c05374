/*
 * Answers the homepage image archive and picture requests from a fixed set of pictures. It picks
 * one picture per UTC day by taking the day number modulo the list length. Each picture is served
 * as a generated PNG even though its id ends in .jpg, whereas Bing serves JPEG photographs.
 */
package com.quavadex.launcher.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for www.bing.com: GET /HPImageArchive.aspx (format=js, idx 0-7 days back, n 1-8 pictures, mkt, uhd with
 * uhdwidth/uhdheight) answers images[{startdate, fullstartdate, enddate, url, urlbase, copyright, copyrightlink,
 * title, hsh, ...}] for the made-up pictures of stubs/data/bing.json, one per day; GET /th?id=OHR.{name}_{MKT}{n}_{size}.jpg
 * serves the picture itself as a generated PNG (w/h parameters honoured, at most 1920x1080). Unknown ids get 404.
 */
final class BingService implements StubServer.Service {

    private static final Pattern ID = Pattern.compile("OHR\\.([A-Za-z]+)_([A-Z]{2}-[A-Z]{2})(\\d{10})_(UHD|1920x1080|1366x768|1280x720|800x480|400x240)\\.jpg");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    @Override
    public void handle(StubServer.Request r) throws Exception {
        JSONObject data = new JSONObject(StubServer.readData("bing.json"));
        if (r.path.equalsIgnoreCase("/HPImageArchive.aspx")) {
            archive(r, data);
        } else if (r.path.equals("/th")) {
            picture(r, data);
        } else {
            r.send(404, "text/html", "<html><body>The page you are looking for is not available.</body></html>");
        }
    }

    private static String market(JSONObject data, String mkt) throws Exception {
        JSONArray markets = data.getJSONArray("markets");
        for (int i = 0; mkt != null && i < markets.length(); i++) {
            if (markets.getString(i).equalsIgnoreCase(mkt)) {
                return markets.getString(i).toUpperCase(Locale.ROOT);
            }
        }
        return "ROW";
    }

    private static String number(String name, String market) {
        return String.format(Locale.US, "%010d", Math.floorMod((name + market).hashCode(), 2000000000L));
    }

    private void archive(StubServer.Request r, JSONObject data) throws Exception {
        // Any format other than js, including a missing one, gets an empty images element here,
        // while Bing returns the image list itself as XML.
        if (!"js".equals(r.query.get("format"))) {
            // the XML flavour is not used by the app; answer with the same data as the real one would in XML
            r.send(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\" ?><images></images>");
            return;
        }
        int idx = Math.max(0, Math.min(7, Titles.intParam(r, "idx", 0)));
        int n = Math.max(1, Math.min(8, Titles.intParam(r, "n", 1)));
        String market = market(data, r.query.get("mkt"));
        String marketTag = market.equals("ROW") ? "EN-WW" : market;
        boolean uhd = "1".equals(r.query.get("uhd"));
        int w = uhd ? Math.min(3840, Titles.intParam(r, "uhdwidth", 3840)) : 1920;
        int h = uhd ? Math.min(2160, Titles.intParam(r, "uhdheight", 2160)) : 1080;
        JSONArray pics = data.getJSONArray("images");
        String lang = market.length() > 2 ? market.substring(0, 2).toLowerCase(Locale.ROOT) : "en";
        JSONArray images = new JSONArray();
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        for (int i = idx; i < idx + n; i++) {
            LocalDate day = today.minusDays(i);
            JSONObject p = pics.getJSONObject((int) Math.floorMod(day.toEpochDay(), (long) pics.length()));
            JSONObject text = p.optJSONObject(lang) != null ? p.getJSONObject(lang) : p;
            String name = p.getString("name");
            String urlbase = "/th?id=OHR." + name + "_" + marketTag + number(name, marketTag);
            String url = urlbase + (uhd ? "_UHD.jpg&rf=LaDigue_UHD.jpg&pid=hp&w=" + w + "&h=" + h + "&rs=1&c=4" : "_1920x1080.jpg&rf=LaDigue_1920x1080.jpg&pid=hp");
            String hsh = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(urlbase.getBytes(StandardCharsets.UTF_8))));
            images.put(new JSONObject().put("startdate", day.format(DAY)).put("fullstartdate", day.format(DAY) + "0800")
                    .put("enddate", day.plusDays(1).format(DAY)).put("url", url).put("urlbase", urlbase)
                    .put("copyright", text.getString("copyright"))
                    .put("copyrightlink", "https://www.bing.com/search?q=" + name)
                    .put("title", text.getString("title")).put("quiz", "/search?q=Bing+homepage+quiz&form=HPQUIZ")
                    .put("wp", true).put("hsh", hsh).put("drk", 1).put("top", 1).put("bot", 1).put("hs", new JSONArray()));
        }
        r.json(200, new JSONObject().put("images", images).put("tooltips", new JSONObject().put("loading", "Loading...")
                .put("previous", "Previous image").put("next", "Next image")));
    }

    private void picture(StubServer.Request r, JSONObject data) throws Exception {
        Matcher m = ID.matcher(r.query.getOrDefault("id", ""));
        if (m.matches() && m.group(3).equals(number(m.group(1), m.group(2)))) {
            JSONArray pics = data.getJSONArray("images");
            for (int i = 0; i < pics.length(); i++) {
                if (pics.getJSONObject(i).getString("name").equals(m.group(1))) {
                    int w = 1920;
                    int h = 1080;
                    if (!m.group(4).equals("UHD")) {
                        String[] wh = m.group(4).split("x");
                        w = Integer.parseInt(wh[0]);
                        h = Integer.parseInt(wh[1]);
                    }
                    w = Math.max(16, Math.min(1920, Titles.intParam(r, "w", w)));
                    h = Math.max(16, Math.min(1080, Titles.intParam(r, "h", h)));
                    r.send(200, "image/png", Pictures.png("bing:" + m.group(1), w, h));
                    return;
                }
            }
        }
        r.send(404, "text/html", "<html><body>The image you are looking for is not available.</body></html>");
    }
}
