/* Backend replacement (see BackendServer): the Kiosk and ad strip, ad clicks, videos, downloads and useful links. */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class AdsMethods {
    static void register(BackendServer server) {
        server.on("GetAds", p -> {
            if (member(server, p) == null) {
                return BackendServer.fail("ADVERTISEMENT", "Invalid member");
            }
            JSONArray rows = new JSONArray();
            for (JSONObject ad : rows(server, "ads")) {
                if (shown(ad, p.get("cid"))) {
                    rows.put(success(ad, null));
                }
            }
            return rows.length() == 0 ? BackendServer.fail("ADVERTISEMENT", "No Record Found") : BackendServer.reply("ADVERTISEMENT", rows);
        });
        server.on("GetSaveAdsData", p -> {
            JSONObject ad = BackendServer.find(server.seed("ads").getJSONArray("ads"), "ADID", p.get("adID"));
            if (member(server, p) == null || ad == null || !shown(ad, p.get("cid"))) {
                return BackendServer.fail("SAVEADSDATA", "Invalid advertisement");
            }
            server.seed("ads").getJSONArray("clicks").put(BackendServer.row("ADID", p.get("adID"), "MID", p.get("mid"),
                    "CID", p.get("cid"), "MOB", p.get("mob"), "DTTIME", p.get("dttime")));
            return BackendServer.reply("SAVEADSDATA", BackendServer.row("MSG", "true", "LOGERR", "true"));
        });
        server.on("GetVideos", p -> {
            if (!p.get("pin").equals(pin(member(server, p)))) {
                return BackendServer.fail("VIDEOS", "Invalid PIN");
            }
            return listed(server, "videos", "VIDEOS", p.get("cid"), null);
        });
        server.on("GetDownloads", p -> {
            if (!p.get("pin").equals(pin(member(server, p)))) {
                return BackendServer.fail("DOWNLOAD DETAILS", "Invalid PIN");
            }
            JSONObject card = BackendServer.find(server.seed("ads").getJSONArray("admitCards"), "MID", p.get("mid"));
            return listed(server, "downloads", "DOWNLOAD DETAILS", p.get("cid"), card != null ? card
                    : BackendServer.row("ADMCRDSTS", "0", "ADMCRDURL", ""));
        });
        server.on("GetUseFullLink", p -> {
            if (BackendServer.find(server.seed("core").getJSONArray("institutes"), "CID", p.get("cid")) == null) {
                return BackendServer.fail("USEFULL LINKS", "Invalid institute");
            }
            return listed(server, "links", "USEFULL LINKS", p.get("cid"), null);
        });
    }

    /** The user with that member id in that institute, or null. */
    static JSONObject member(BackendServer server, BackendServer.Params p) throws Exception {
        JSONObject user = server.user(p.get("mid"));
        return user != null && user.getString("CID").equals(p.get("cid")) ? user : null;
    }

    static String pin(JSONObject user) throws Exception {
        return user == null ? null : user.getString("PIN");
    }

    /** An ad is shown to its own institute and, with CID 111, to every institute. */
    static boolean shown(JSONObject ad, String cid) throws Exception {
        return ad.getString("CID").equals(cid) || ad.getString("CID").equals("111");
    }

    static JSONObject[] rows(BackendServer server, String name) throws Exception {
        JSONArray array = server.seed("ads").getJSONArray(name);
        JSONObject[] rows = new JSONObject[array.length()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = array.getJSONObject(i);
        }
        return rows;
    }

    /** A copy of the stored row with MSG "true", LOGERR "true" and the admit-card fields, if any. */
    static JSONObject success(JSONObject row, JSONObject card) throws Exception {
        JSONObject out = new JSONObject(row.toString()).put("MSG", "true").put("LOGERR", "true");
        if (card != null) {
            out.put("ADMCRDSTS", card.getString("ADMCRDSTS")).put("ADMCRDURL", card.getString("ADMCRDURL"));
        }
        return out;
    }

    /** The institute's rows of that list, or the failure reply when it has none. */
    static JSONObject listed(BackendServer server, String name, String key, String cid, JSONObject card) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject row : rows(server, name)) {
            if (row.getString("CID").equals(cid)) {
                rows.put(success(row, card));
            }
        }
        return rows.length() == 0 ? BackendServer.fail(key, "No Record Found") : BackendServer.reply(key, rows);
    }
}
