/*
 * Draws each title image or service logo as one flat colour with a darker middle band, in place of
 * stored artwork; the hue comes from the path without its size segment, so every size of a file
 * shares a colour.
 */
package com.quavadex.launcher.stubs;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for image.tmdb.org (/t/p/{size}/{file}) and btttr.cc (/poster-q/imdb/{style}/{imdbId}.jpg): images of
 * the titles in stubs/data/titles.json, drawn on the fly as small solid-colour pictures (colour from the path, a
 * darker band across the middle). Size follows the wNNN / hNNN / original segment scaled down to at most 200 px
 * wide, in the kind's aspect (poster 2:3, backdrop 16:9, logo 3:1 with transparency); streaming services' logos
 * (provider_{id}.png of stubs/data/providers.json) are square. Unknown files are 404.
 */
final class ImageService implements StubServer.Service {

    private static final Pattern TMDB = Pattern.compile("/t/p/(w\\d+|h\\d+|original)/(poster|backdrop|logo)_([mt])(\\d+)\\.(jpg|png)");
    private static final Pattern PROVIDER = Pattern.compile("/t/p/(w\\d+|original)/provider_(\\d+)\\.png");
    private static final Pattern BTTTR = Pattern.compile("/poster-q/imdb/([a-z0-9-]+)/(tt\\d+)\\.(jpg|png)");

    @Override
    public void handle(StubServer.Request r) throws Exception {
        if (!r.method.equals("GET") && !r.method.equals("HEAD")) {
            r.send(405, "text/plain", "Method Not Allowed");
            return;
        }
        Matcher provider = PROVIDER.matcher(r.path);
        if (!r.host.equals("btttr.cc") && provider.matches()) {
            // a streaming service's logo (stubs/data/providers.json), square
            if (!new JSONObject(StubServer.readData("providers.json")).toString().contains("\"provider_id\":" + provider.group(2))) {
                r.send(404, "text/plain", "Not Found");
                return;
            }
            int side = provider.group(1).equals("original") ? 200 : Math.max(8, Math.min(200, Integer.parseInt(provider.group(1).substring(1)) / 2));
            r.send(200, "image/png", draw(r.path, "provider", side, side, "png"));
            return;
        }
        Matcher m = (r.host.equals("btttr.cc") ? BTTTR : TMDB).matcher(r.path);
        if (!m.matches()) {
            r.send(404, "text/plain", "Not Found");
            return;
        }
        String kind;
        String size;
        String ext;
        JSONObject title;
        if (r.host.equals("btttr.cc")) {
            kind = "poster";
            size = "w500";
            ext = m.group(3);
            title = Titles.byImdb(m.group(2));
        } else {
            size = m.group(1);
            kind = m.group(2);
            ext = m.group(5);
            title = Titles.byId(m.group(3).equals("m"), Long.parseLong(m.group(4)));
            // the file must be the one TMDB would name for this title
            if (title != null && !r.path.endsWith(String.valueOf(Titles.image(kind, title)))) {
                title = null;
            }
        }
        if (title == null) {
            r.send(404, "text/plain", "Not Found");
            return;
        }
        int n = size.equals("original") ? 2000 : Integer.parseInt(size.substring(1));
        double aspect = kind.equals("poster") ? 2 / 3.0 : kind.equals("backdrop") ? 16 / 9.0 : 3.0;
        int w = size.startsWith("h") ? (int) Math.round(n * aspect) : n;
        // TMDB sends its stored image at the requested width, but this picture is a quarter of it,
        // kept within 8 to 200 px: a w500 poster is 125 by 188.
        w = Math.max(8, Math.min(200, w / 4));
        int h = Math.max(4, (int) Math.round(w / aspect));
        r.exchange.getResponseHeaders().set("Cache-Control", "public, max-age=31536000");
        byte[] body = draw(r.host + r.path, kind, w, h, ext);
        if (r.method.equals("HEAD")) {
            r.exchange.getResponseHeaders().set("Content-Type", ext.equals("png") ? "image/png" : "image/jpeg");
            r.exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            r.exchange.sendResponseHeaders(200, -1);
            return;
        }
        r.send(200, ext.equals("png") ? "image/png" : "image/jpeg", body);
    }

    static byte[] draw(String seed, String kind, int w, int h, String ext) throws Exception {
        boolean alpha = kind.equals("logo") && ext.equals("png");
        BufferedImage img = new BufferedImage(w, h, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        float hue = Math.floorMod(seed.replaceFirst("/t/p/[^/]+/", "/").hashCode(), 360) / 360f;
        int base = Color.HSBtoRGB(hue, 0.55f, 0.8f) & 0xFFFFFF;
        int band = Color.HSBtoRGB(hue, 0.65f, 0.45f) & 0xFFFFFF;
        for (int y = 0; y < h; y++) {
            boolean inBand = y >= h * 2 / 5 && y < h * 3 / 5;
            for (int x = 0; x < w; x++) {
                int rgb = inBand ? band : base;
                img.setRGB(x, y, alpha ? (inBand ? 0xFF000000 | rgb : 0) : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, ext.equals("png") ? "png" : "jpg", out);
        return out.toByteArray();
    }
}
