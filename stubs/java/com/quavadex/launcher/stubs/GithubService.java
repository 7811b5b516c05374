/*
 * Answers requests to the three GitHub hosts from the data file, reread on each request; unlike
 * GitHub, every asset's bytes are a small zip made from the repository, tag, asset name and
 * release body, and each date is counted back from today by days_ago, landing at 14:00 UTC.
 */
package com.quavadex.launcher.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for GitHub releases: api.github.com (GET /repos/{owner}/{repo}/releases, /releases/latest - the newest
 * release that is not a pre-release -, /releases/tags/{tag}, /releases/{id}), github.com
 * (/{owner}/{repo}/releases/download/{tag}/{asset}: 302 to objects.githubusercontent.com) and
 * objects.githubusercontent.com (the asset: a small zip made on the fly). Releases come from
 * stubs/data/github_releases.json. Unknown repositories, tags and assets get 404 {"message":"Not Found"}; the
 * unauthenticated rate limit (per caller address and hour) is counted in X-RateLimit-* headers and answered
 * with 403 when spent (-Dstubs.github.perHour overrides the limit of the data file).
 */
final class GithubService implements StubServer.Service {

    private final Map<String, int[]> hits = new HashMap<>();

    @Override
    public void handle(StubServer.Request r) throws Exception {
        JSONObject data = new JSONObject(StubServer.readData("github_releases.json"));
        if (r.host.equals("api.github.com")) {
            api(r, data);
        } else if (r.host.equals("github.com")) {
            String[] p = r.path.substring(1).split("/");
            JSONObject asset = p.length == 6 && p[2].equals("releases") && p[3].equals("download") ? asset(data, p[0] + "/" + p[1], p[4], p[5]) : null;
            if (asset == null) {
                r.send(404, "text/html", "<html><body>Not Found</body></html>");
                return;
            }
            // GitHub's redirect also carries signed, expiring query parameters, while this one
            // holds only the file name.
            r.exchange.getResponseHeaders().set("Location", "https://objects.githubusercontent.com/github-production-release-asset-2e65be/"
                    + data.getJSONObject("repos").getJSONObject(p[0] + "/" + p[1]).getLong("id") + "/" + asset.getLong("id") + "?filename=" + p[5]);
            r.send(302, "text/html", "<html><body>You are being redirected.</body></html>");
        } else {
            String[] p = r.path.substring(1).split("/");
            for (java.util.Iterator<String> it = data.getJSONObject("repos").keys(); it.hasNext(); ) {
                String repo = it.next();
                JSONArray releases = data.getJSONObject("repos").getJSONObject(repo).getJSONArray("releases");
                for (int i = 0; p.length == 3 && i < releases.length(); i++) {
                    JSONArray assets = releases.getJSONObject(i).getJSONArray("assets");
                    for (int j = 0; j < assets.length(); j++) {
                        JSONObject a = assets.getJSONObject(j);
                        if (p[1].equals(String.valueOf(data.getJSONObject("repos").getJSONObject(repo).getLong("id")))
                                && p[2].equals(String.valueOf(a.getLong("id")))) {
                            r.exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + a.getString("name"));
                            r.send(200, "application/octet-stream", file(repo, releases.getJSONObject(i), a.getString("name")));
                            return;
                        }
                    }
                }
            }
            r.send(404, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code></Error>");
        }
    }

    private void api(StubServer.Request r, JSONObject data) throws Exception {
        int limit = Integer.getInteger("stubs.github.perHour", data.getInt("per_hour"));
        long hour = System.currentTimeMillis() / 3600000L;
        int used;
        synchronized (hits) {
            int[] h = hits.computeIfAbsent(r.remoteAddress(), k -> new int[]{0, 0});
            if (h[0] != hour) {
                h[0] = (int) hour;
                h[1] = 0;
            }
            used = ++h[1];
        }
        r.exchange.getResponseHeaders().set("X-RateLimit-Limit", String.valueOf(limit));
        r.exchange.getResponseHeaders().set("X-RateLimit-Remaining", String.valueOf(Math.max(0, limit - used)));
        r.exchange.getResponseHeaders().set("X-RateLimit-Reset", String.valueOf((hour + 1) * 3600));
        if (used > limit) {
            r.json(403, new JSONObject().put("message", "API rate limit exceeded for " + r.remoteAddress() + ".")
                    .put("documentation_url", "https://docs.github.com/rest/overview/resources-in-the-rest-api#rate-limiting"));
            return;
        }
        String[] p = r.path.substring(1).split("/");
        JSONObject repo = p.length >= 4 && p[0].equals("repos") && p[3].equals("releases")
                ? data.getJSONObject("repos").optJSONObject(p[1] + "/" + p[2]) : null;
        if (repo == null) {
            notFound(r);
            return;
        }
        String name = p[1] + "/" + p[2];
        JSONArray releases = repo.getJSONArray("releases");
        // Pages follow the data file's order, and no Link header points to further pages as GitHub
        // sends.
        if (p.length == 4) {
            JSONArray out = new JSONArray();
            int perPage = Math.max(1, Math.min(100, Titles.intParam(r, "per_page", 30)));
            int page = Math.max(1, Titles.intParam(r, "page", 1));
            for (int i = (page - 1) * perPage; i < releases.length() && i < page * perPage; i++) {
                out.put(release(name, releases.getJSONObject(i)));
            }
            r.json(200, out);
            return;
        }
        // GitHub picks the latest release by creation date, leaving out drafts; here it is the
        // first non-prerelease in the data file's order.
        for (int i = 0; i < releases.length(); i++) {
            JSONObject rel = releases.getJSONObject(i);
            boolean hit = p.length == 5 && p[4].equals("latest") ? !rel.optBoolean("prerelease")
                    : p.length == 6 && p[4].equals("tags") ? rel.getString("tag_name").equals(p[5])
                    : p.length == 5 && p[4].equals(String.valueOf(rel.getLong("id")));
            if (hit) {
                r.json(200, release(name, rel));
                return;
            }
        }
        notFound(r);
    }

    private static void notFound(StubServer.Request r) throws Exception {
        r.json(404, new JSONObject().put("message", "Not Found").put("documentation_url", "https://docs.github.com/rest/releases/releases"));
    }

    private static JSONObject asset(JSONObject data, String repo, String tag, String file) throws Exception {
        JSONObject rp = data.getJSONObject("repos").optJSONObject(repo);
        JSONArray releases = rp == null ? new JSONArray() : rp.getJSONArray("releases");
        for (int i = 0; i < releases.length(); i++) {
            JSONArray assets = releases.getJSONObject(i).getJSONArray("assets");
            for (int j = 0; releases.getJSONObject(i).getString("tag_name").equals(tag) && j < assets.length(); j++) {
                if (assets.getJSONObject(j).getString("name").equals(file)) {
                    return assets.getJSONObject(j);
                }
            }
        }
        return null;
    }

    /** The asset's bytes: a small zip naming the release (same bytes every time). */
    static byte[] file(String repo, JSONObject release, String name) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry e = new ZipEntry("release.txt");
            e.setTime(0L);
            zip.putNextEntry(e);
            zip.write((repo + " " + release.getString("tag_name") + " " + name + "\n" + release.getString("body") + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static JSONObject release(String repo, JSONObject rel) throws Exception {
        String published = Instant.now().truncatedTo(ChronoUnit.DAYS).minus(rel.getLong("days_ago"), ChronoUnit.DAYS)
                .plus(14, ChronoUnit.HOURS).toString();
        JSONArray assets = new JSONArray();
        JSONArray in = rel.getJSONArray("assets");
        for (int i = 0; i < in.length(); i++) {
            JSONObject a = in.getJSONObject(i);
            String name = a.getString("name");
            // The download count is fixed by the asset id, not counted: id 1234 gives 40 + 234 =
            // 274.
            assets.put(new JSONObject().put("id", a.getLong("id")).put("name", name)
                    .put("url", "https://api.github.com/repos/" + repo + "/releases/assets/" + a.getLong("id"))
                    .put("content_type", name.endsWith(".apk") ? "application/vnd.android.package-archive" : "text/plain")
                    .put("state", "uploaded").put("size", file(repo, rel, name).length).put("download_count", 40 + (int) (a.getLong("id") % 500))
                    .put("created_at", published).put("updated_at", published)
                    .put("browser_download_url", "https://github.com/" + repo + "/releases/download/" + rel.getString("tag_name") + "/" + name));
        }
        return new JSONObject().put("id", rel.getLong("id")).put("tag_name", rel.getString("tag_name")).put("name", rel.getString("name"))
                .put("url", "https://api.github.com/repos/" + repo + "/releases/" + rel.getLong("id"))
                .put("html_url", "https://github.com/" + repo + "/releases/tag/" + rel.getString("tag_name"))
                .put("target_commitish", "main").put("draft", false).put("prerelease", rel.optBoolean("prerelease"))
                .put("created_at", published).put("published_at", published).put("assets", assets).put("body", rel.getString("body"))
                .put("author", new JSONObject().put("login", repo.substring(0, repo.indexOf('/'))).put("type", "User"));
    }
}
