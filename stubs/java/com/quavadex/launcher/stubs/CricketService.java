/*
 * Simulates the cricket score API from local fixtures by replaying each match ball by ball from a
 * hash of its id, so the toss, scores, status and result depend only on the current time. Calls
 * are counted per key and per UTC day in memory.
 */
package com.quavadex.launcher.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for api.cricapi.com: GET /v1/cricScore, /v1/currentMatches (offset) and /v1/match_info (id), each with
 * apikey. The fixtures of stubs/data/cricket.json are played out ball by ball from their start time (each ball's
 * outcome fixed by the match id and its number), so toss, scores, state (fixture/live/result), the status line and
 * the result all follow the clock. A key not in the data is refused as the real API does (status "failure" with a
 * reason); every call made with a good key counts in info.hitsToday, and past the key's daily limit the answer
 * is a failure too. An unknown match id gets status "failure".
 */
final class CricketService implements StubServer.Service {

    private static final DateTimeFormatter GMT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(ZoneOffset.UTC);
    private final Map<String, long[]> hits = new HashMap<>();

    /** One innings: batting side (0 = t1, 1 = t2), runs, wickets, legal balls, finished. */
    private static final class Innings {
        int side;
        int runs;
        int wickets;
        int balls;
        boolean done;

        String overs() {
            return balls / 6 + (balls % 6 == 0 ? "" : "." + balls % 6);
        }
    }

    /** The state of a match at a moment. */
    private static final class Play {
        final List<Innings> innings = new ArrayList<>();
        String ms = "fixture";
        String status = "";
        int tossWinner;
        boolean tossBat;
        Integer winner;
    }

    @Override
    public void handle(StubServer.Request r) throws Exception {
        JSONObject data = new JSONObject(StubServer.readData("cricket.json"));
        String key = r.query.get("apikey");
        JSONObject out = new JSONObject().put("apikey", key == null ? "" : key);
        if (key == null || key.isEmpty() || !data.getJSONObject("keys").has(key)) {
            r.json(200, out.put("status", "failure").put("reason", key == null || key.isEmpty() ? "apikey missing" : "Invalid API Key"));
            return;
        }
        int limit = data.getJSONObject("keys").getInt(key);
        long today = LocalDate.now(ZoneOffset.UTC).toEpochDay();
        long used;
        synchronized (hits) {
            long[] h = hits.computeIfAbsent(key, k -> new long[]{today, 0});
            if (h[0] != today) {
                h[0] = today;
                h[1] = 0;
            }
            used = ++h[1];
        }
        // queryTime is a fixed number here, whereas the API measures it for each request.
        JSONObject info = new JSONObject().put("hitsToday", Math.min(used, limit)).put("hitsUsed", 1).put("hitsLimit", limit).put("credits", 0)
                .put("server", 7).put("queryTime", 11.5).put("s", 0).put("cache", 0);
        if (used > limit) {
            r.json(200, out.put("status", "failure").put("reason", "hits today exceeded hits limit").put("info", info));
            return;
        }
        JSONArray matches = data.getJSONArray("matches");
        long now = System.currentTimeMillis();
        switch (r.path) {
            case "/v1/cricScore": {
                JSONArray list = new JSONArray();
                for (int i = 0; i < matches.length(); i++) {
                    JSONObject m = matches.getJSONObject(i);
                    Play p = play(m, now);
                    list.put(new JSONObject().put("id", m.getString("id")).put("dateTimeGMT", GMT.format(Instant.ofEpochMilli(start(m))))
                            .put("matchType", m.getString("matchType")).put("status", p.status).put("ms", p.ms)
                            .put("t1", side(m, 0)).put("t2", side(m, 1)).put("t1s", score(p, 0)).put("t2s", score(p, 1))
                            .put("t1img", "https://g.cricapi.com/iapi/" + m.getJSONArray("t1").getString(1) + ".png")
                            .put("t2img", "https://g.cricapi.com/iapi/" + m.getJSONArray("t2").getString(1) + ".png")
                            .put("series", m.getString("series")));
                }
                r.json(200, out.put("data", list).put("status", "success").put("info", info.put("totalRows", list.length())));
                return;
            }
            case "/v1/currentMatches": {
                int offset = Math.max(0, Titles.intParam(r, "offset", 0));
                JSONArray list = new JSONArray();
                for (int i = offset; i < matches.length() && list.length() < 25; i++) {
                    list.put(matchInfo(matches.getJSONObject(i), now));
                }
                r.json(200, out.put("data", list).put("status", "success")
                        .put("info", info.put("offsetRows", offset).put("totalRows", matches.length())));
                return;
            }
            case "/v1/match_info": {
                String id = r.query.getOrDefault("id", "");
                for (int i = 0; i < matches.length(); i++) {
                    if (matches.getJSONObject(i).getString("id").equals(id)) {
                        r.json(200, out.put("data", matchInfo(matches.getJSONObject(i), now)).put("status", "success").put("info", info));
                        return;
                    }
                }
                r.json(200, out.put("status", "failure").put("reason", id.isEmpty() ? "id missing" : "Match not found").put("info", info));
                return;
            }
            default:
                r.json(404, out.put("status", "failure").put("reason", "Unknown API " + r.path));
        }
    }

    private static long start(JSONObject m) throws Exception {
        JSONObject s = m.getJSONObject("start");
        return LocalDate.now(ZoneOffset.UTC).plusDays(s.getInt("day")).atTime(LocalTime.parse(s.getString("time")))
                .toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    private static String name(JSONObject m, int side) throws Exception {
        return m.getJSONArray(side == 0 ? "t1" : "t2").getString(0);
    }

    private static String side(JSONObject m, int side) throws Exception {
        JSONArray t = m.getJSONArray(side == 0 ? "t1" : "t2");
        return t.getString(0) + " [" + t.getString(1) + "]";
    }

    private static int hash(String id, int inn, int ball) {
        int h = (id.hashCode() * 31 + inn) * 1000003 + ball;
        h ^= h >>> 16;
        h *= 0x45d9f3b;
        h ^= h >>> 16;
        return Math.floorMod(h, 1000);
    }

    /** Runs off one ball, or -1 for a wicket: the odds depend on the format. */
    private static int ball(String type, String id, int inn, int n) {
        int x = hash(id, inn, n);
        int[][] table = type.equals("t20") ? new int[][]{{50, -1}, {410, 0}, {760, 1}, {850, 2}, {860, 3}, {960, 4}, {1000, 6}}
                : type.equals("odi") ? new int[][]{{30, -1}, {480, 0}, {830, 1}, {900, 2}, {910, 3}, {980, 4}, {1000, 6}}
                : new int[][]{{18, -1}, {668, 0}, {888, 1}, {938, 2}, {944, 3}, {998, 4}, {1000, 6}};
        for (int[] row : table) {
            if (x < row[0]) {
                return row[1];
            }
        }
        return 0;
    }

    /** Plays innings inn for up to maxBalls balls (or until target is passed / all out / the over limit). */
    private static Innings innings(String type, String id, int inn, int side, long maxBalls, int overLimit, Integer target) {
        Innings i = new Innings();
        i.side = side;
        while (i.balls < maxBalls) {
            int b = ball(type, id, inn, i.balls);
            i.balls++;
            if (b < 0) {
                i.wickets++;
            } else {
                i.runs += b;
            }
            if (i.wickets >= 10 || (overLimit > 0 && i.balls >= overLimit * 6) || (target != null && i.runs >= target)) {
                i.done = true;
                break;
            }
        }
        return i;
    }

    private Play play(JSONObject m, long now) throws Exception {
        String id = m.getString("id");
        String type = m.getString("matchType");
        Play p = new Play();
        p.tossWinner = hash(id, 9, 0) % 2;
        p.tossBat = hash(id, 9, 1) % 2 == 0;
        int first = p.tossBat ? p.tossWinner : 1 - p.tossWinner;
        long begin = start(m);
        String tossLine = name(m, p.tossWinner) + " opt to " + (p.tossBat ? "bat" : "bowl");
        if (now < begin) {
            p.status = "Match starts at " + DateTimeFormatter.ofPattern("MMM d, HH:mm", Locale.US).withZone(ZoneOffset.UTC)
                    .format(Instant.ofEpochMilli(begin)) + " GMT";
            return p;
        }
        p.ms = "live";
        if (type.equals("test")) {
            return test(m, p, first, begin, now, tossLine);
        }
        int overs = type.equals("t20") ? 20 : 50;
        double minPerBall = (type.equals("t20") ? 85.0 : 210.0) / (overs * 6);
        long breakMin = type.equals("t20") ? 15 : 40;
        double elapsed = (now - begin) / 60000.0;
        Innings one = innings(type, id, 1, first, (long) (elapsed / minPerBall), overs, null);
        p.innings.add(one);
        if (!one.done) {
            p.status = tossLine;
            return p;
        }
        double secondStart = one.balls * minPerBall + breakMin;
        int target = one.runs + 1;
        if (elapsed < secondStart) {
            p.status = "Innings Break: " + name(m, 1 - first) + " need " + target + " runs";
            return p;
        }
        Innings two = innings(type, id, 2, 1 - first, (long) ((elapsed - secondStart) / minPerBall), overs, target);
        p.innings.add(two);
        if (!two.done) {
            p.status = name(m, two.side) + " need " + (target - two.runs) + " runs in " + (overs * 6 - two.balls) + " balls";
            return p;
        }
        p.ms = "result";
        if (two.runs >= target) {
            p.winner = two.side;
            p.status = name(m, two.side) + " won by " + (10 - two.wickets) + " wkts";
        } else if (two.runs == one.runs) {
            p.status = "Match tied";
        } else {
            p.winner = one.side;
            p.status = name(m, one.side) + " won by " + (one.runs - two.runs) + " runs";
        }
        return p;
    }

    /** A Test: 90 overs in each 7.5-hour day from the start time, innings one after another, five days. */
    private Play test(JSONObject m, Play p, int first, long begin, long now, String tossLine) throws Exception {
        String id = m.getString("id");
        long dayMs = 86400000L;
        long playMs = 27000000L;
        int day = (int) Math.min(4, (now - begin) / dayMs);
        boolean inPlay = now - begin - day * dayMs <= playMs && now - begin < 5 * dayMs;
        long balls = day * 540L + Math.min(540L, (now - begin - day * dayMs) * 540L / playMs);
        boolean over = now - begin >= 4 * dayMs + playMs;
        int[] totals = new int[2];
        for (int inn = 1; inn <= 4 && balls > 0; inn++) {
            int side = inn % 2 == 1 ? first : 1 - first;
            Integer target = inn == 4 ? totals[1 - side] - totals[side] + 1 : null;
            Innings i = innings("test", id, inn, side, balls, 0, target);
            p.innings.add(i);
            totals[side] += i.runs;
            balls -= i.balls;
            if (!i.done) {
                break;
            }
            if (inn == 3 && totals[side] < totals[1 - side]) {
                p.ms = "result";
                p.winner = 1 - side;
                p.status = name(m, 1 - side) + " won by an innings and " + (totals[1 - side] - totals[side]) + " runs";
                return p;
            }
            if (inn == 4) {
                p.ms = "result";
                if (totals[side] > totals[1 - side]) {
                    p.winner = side;
                    p.status = name(m, side) + " won by " + (10 - i.wickets) + " wkts";
                } else if (totals[side] == totals[1 - side]) {
                    p.status = "Match tied";
                } else {
                    p.winner = 1 - side;
                    p.status = name(m, 1 - side) + " won by " + (totals[1 - side] - totals[side]) + " runs";
                }
                return p;
            }
        }
        if (over) {
            p.ms = "result";
            p.status = "Match drawn";
            return p;
        }
        Innings cur = p.innings.get(p.innings.size() - 1);
        int bat = cur.done ? 1 - cur.side : cur.side;
        String line;
        if (p.innings.size() == 1 && !cur.done) {
            line = tossLine;
        } else if (p.innings.size() == 4 || (p.innings.size() == 3 && cur.done)) {
            line = name(m, bat) + " need " + (totals[1 - bat] - totals[bat] + 1) + " runs to win";
        } else {
            int lead = totals[bat] - totals[1 - bat];
            line = name(m, bat) + (lead >= 0 ? " lead by " + lead : " trail by " + -lead) + " runs";
        }
        p.status = "Day " + (day + 1) + ": " + (inPlay ? "" : "Stumps - ") + line;
        return p;
    }

    private static String score(Play p, int side) {
        StringBuilder b = new StringBuilder();
        for (Innings i : p.innings) {
            if (i.side == side) {
                b.append(b.length() == 0 ? "" : " & ").append(i.runs).append(i.wickets < 10 ? "/" + i.wickets : "")
                        .append(" (").append(i.overs()).append(")");
            }
        }
        return b.toString();
    }

    private JSONObject matchInfo(JSONObject m, long now) throws Exception {
        Play p = play(m, now);
        JSONArray score = new JSONArray();
        int[] count = new int[2];
        for (Innings i : p.innings) {
            score.put(new JSONObject().put("r", i.runs).put("w", i.wickets).put("o", Double.parseDouble(i.overs()))
                    .put("inning", name(m, i.side) + " Inning " + ++count[i.side]));
        }
        JSONArray teamInfo = new JSONArray();
        for (int s = 0; s < 2; s++) {
            JSONArray t = m.getJSONArray(s == 0 ? "t1" : "t2");
            teamInfo.put(new JSONObject().put("name", t.getString(0)).put("shortname", t.getString(1))
                    .put("img", "https://g.cricapi.com/iapi/" + t.getString(1) + ".png"));
        }
        long begin = start(m);
        JSONObject o = new JSONObject().put("id", m.getString("id"))
                .put("name", name(m, 0) + " vs " + name(m, 1) + ", " + m.getString("match") + ", " + m.getString("series"))
                .put("matchType", m.getString("matchType")).put("status", p.status).put("venue", m.getString("venue"))
                .put("date", Instant.ofEpochMilli(begin).atZone(ZoneOffset.UTC).toLocalDate().toString())
                .put("dateTimeGMT", GMT.format(Instant.ofEpochMilli(begin)))
                .put("teams", new JSONArray().put(name(m, 0)).put(name(m, 1))).put("teamInfo", teamInfo).put("score", score)
                .put("series_id", Integer.toHexString(m.getString("series").hashCode()))
                .put("fantasyEnabled", false).put("bbbEnabled", false).put("hasSquad", true)
                .put("matchStarted", !p.ms.equals("fixture")).put("matchEnded", p.ms.equals("result"));
        if (!p.ms.equals("fixture")) {
            o.put("tossWinner", name(m, p.tossWinner).toLowerCase(Locale.ROOT)).put("tossChoice", p.tossBat ? "bat" : "bowl");
        }
        if (p.winner != null) {
            o.put("matchWinner", name(m, p.winner));
        }
        return o;
    }
}
