/*
 * Backend replacement (see BackendServer): the methods of the Notif screens (notifications, push
 * polling, Help Center). Store: stubs/seed/notif.json.
 *
 * "notifications": one element per notification for one recipient:
 *   ID      number as a string, unique, rising (PopNotify sends those above the app's notifyID)
 *   CID     institute id;  MID  the recipient member id
 *   KIND    SELF (individual, green flag), GROUP (blue), APP (sent by the app system, grey: C3 is
 *           the institute's app name) or ISSUE (an issue a student raised, orange, for faculty)
 *   GRPNM   group name, shown as the list's heading ("" for none)
 *   FOLDT   date "M/d/yyyy h:mm:ss a";  REMARK  the text
 *   ISSUID  (ISSUE only) the issue it refers to; its row is listed while that issue is open
 * "issues": ISSUID, CID, MID (who raised it), DT, SUB, ISSUE, STSNM (Pending | Resolved), COMMENT.
 * "faculty": CID, MID: who is sent an ISSUE notification for the institute's new issues.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class NotifMethods {
    static void register(BackendServer server) {
        server.on("GetCandComm", p -> {
            if (member(server, p) == null) {
                return BackendServer.fail("CANDIDATE COMMUNICATIONS", "Invalid member");
            }
            JSONArray rows = new JSONArray();
            for (JSONObject n : newestFirst(server, p.get("cid"), p.get("mid"), 0)) {
                rows.put(BackendServer.row("MSG", "true", "LOGERR", "true", "GRPNM", n.getString("GRPNM"), "C3", flag(server, n),
                        "ID", n.getString("ID"), "FOLDT", n.getString("FOLDT"), "REMARK", n.getString("REMARK")));
            }
            if (rows.length() == 0) {
                return BackendServer.fail("CANDIDATE COMMUNICATIONS", "No Notifications Found");
            }
            return BackendServer.reply("CANDIDATE COMMUNICATIONS", rows);
        });
        server.on("PopNotify", p -> {
            long after;
            try {
                after = Long.parseLong(p.get("notifyID"));
            } catch (NumberFormatException e) {
                after = Long.MAX_VALUE;
            }
            JSONArray rows = new JSONArray();
            for (JSONObject n : newestFirst(server, p.get("cid"), p.get("mid"), after)) {
                rows.put(BackendServer.row("ID", n.getString("ID"), "REMARK", n.getString("REMARK")));
            }
            // The app shows nothing for an ID of "null".
            return BackendServer.reply("POPUPNOTIFY", rows.length() > 0 ? rows : BackendServer.row("ID", "null", "REMARK", ""));
        });
        server.on("IssueResolutionSubmit", p -> {
            JSONObject n = BackendServer.find(notifications(server), "ID", p.get("issueID"));
            if (member(server, p) == null || n == null || !n.getString("KIND").equals("ISSUE")
                    || !n.getString("MID").equals(p.get("mid")) || !n.getString("CID").equals(p.get("cid"))) {
                return BackendServer.fail("RESOLUTION", "Invalid issue");
            }
            JSONObject issue = BackendServer.find(issues(server), "ISSUID", n.getString("ISSUID"));
            if (issue.getString("STSNM").equals("Resolved")) {
                return BackendServer.fail("RESOLUTION", "This issue is already resolved");
            }
            if (p.get("response").trim().isEmpty()) {
                return BackendServer.fail("RESOLUTION", "Response cannot be empty");
            }
            issue.put("STSNM", "Resolved").put("COMMENT", p.get("response"));
            return BackendServer.reply("RESOLUTION", BackendServer.row("MSG", "true", "LOGERR", "true", "RESULT", "Response submitted."));
        });
        server.on("GetCandComplnt", p -> {
            if (member(server, p) == null) {
                return BackendServer.fail("CANDIDATE COMPLAINTS", "Invalid member");
            }
            JSONArray rows = new JSONArray();
            JSONArray issues = issues(server);
            for (int i = issues.length() - 1; i >= 0; i--) {
                JSONObject issue = issues.getJSONObject(i);
                if (issue.getString("MID").equals(p.get("mid")) && issue.getString("CID").equals(p.get("cid"))) {
                    rows.put(BackendServer.row("MSG", "true", "LOGERR", "true", "ISSUID", issue.getString("ISSUID"), "STSNM", issue.getString("STSNM"),
                            "DT", issue.getString("DT"), "ISSUE", issue.getString("ISSUE"), "COMMENT", issue.getString("COMMENT")));
                }
            }
            if (rows.length() == 0) {
                return BackendServer.fail("CANDIDATE COMPLAINTS", "No Requests Found");
            }
            return BackendServer.reply("CANDIDATE COMPLAINTS", rows);
        });
        server.on("GetCandComplntSubmit", p -> {
            JSONObject user = member(server, p);
            if (user == null) {
                return BackendServer.fail("COMPLAINTS", "Invalid member");
            }
            if (p.get("sub").trim().isEmpty() || p.get("issue").trim().isEmpty()) {
                return BackendServer.fail("COMPLAINTS", "Subject and issue are required");
            }
            String id = String.valueOf(nextId(issues(server), "ISSUID"));
            issues(server).put(BackendServer.row("ISSUID", id, "CID", p.get("cid"), "MID", p.get("mid"), "DT", now(),
                    "SUB", p.get("sub"), "ISSUE", p.get("issue"), "STSNM", "Pending", "COMMENT", ""));
            JSONArray faculty = server.seed("notif").getJSONArray("faculty");
            for (int i = 0; i < faculty.length(); i++) {
                JSONObject f = faculty.getJSONObject(i);
                if (f.getString("CID").equals(p.get("cid")) && !f.getString("MID").equals(p.get("mid"))) {
                    add(server, p.get("cid"), f.getString("MID"), "ISSUE", "",
                            user.getString("SNAME") + ": " + p.get("sub") + " - " + p.get("issue")).put("ISSUID", id);
                }
            }
            return BackendServer.reply("COMPLAINTS", BackendServer.row("MSG", "true", "LOGERR", "true", "RESULT", "Request " + id + " submitted."));
        });
    }

    /**
     * Adds one notification for member mid of institute cid; kind SELF, GROUP, APP or ISSUE (see
     * above), subject becomes its group name (GRPNM).
     */
    static void notify(BackendServer server, String cid, String mid, String kind, String subject, String text) throws JSONException {
        add(server, cid, mid, kind, subject, text);
    }

    private static JSONObject add(BackendServer server, String cid, String mid, String kind, String subject, String text) throws JSONException {
        JSONArray all = notifications(server);
        JSONObject n = BackendServer.row("ID", nextId(all, "ID"), "CID", cid, "MID", mid, "KIND", kind.toUpperCase(Locale.US),
                "GRPNM", subject == null ? "" : subject, "FOLDT", now(), "REMARK", text);
        all.put(n);
        return n;
    }

    /** The member's listed notifications with an ID above the given one, newest first. */
    private static List<JSONObject> newestFirst(BackendServer server, String cid, String mid, long above) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = notifications(server);
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            if (n.getString("MID").equals(mid) && n.getString("CID").equals(cid) && Long.parseLong(n.getString("ID")) > above
                    && !(n.getString("KIND").equals("ISSUE") && open(server, n.getString("ISSUID")) == null)) {
                out.add(n);
            }
        }
        out.sort((a, b) -> Long.compare(Long.parseLong(b.optString("ID")), Long.parseLong(a.optString("ID"))));
        return out;
    }

    private static JSONObject open(BackendServer server, String issueId) throws JSONException {
        JSONObject issue = BackendServer.find(issues(server), "ISSUID", issueId);
        return issue == null || issue.getString("STSNM").equals("Resolved") ? null : issue;
    }

    /** C3: the flag the app colours the row by. */
    private static String flag(BackendServer server, JSONObject n) throws JSONException {
        switch (n.getString("KIND")) {
            case "GROUP":
            case "ISSUE":
                return n.getString("KIND");
            case "APP":
                return BackendServer.find(server.seed("core").getJSONArray("packages"), "CID", n.getString("CID")).getString("APPNM");
            default:
                return "INDIVIDUAL";
        }
    }

    /** The signed-in member of that institute, or null. */
    private static JSONObject member(BackendServer server, BackendServer.Params p) throws JSONException {
        JSONObject user = server.user(p.get("mid"));
        return user != null && user.getString("CID").equals(p.get("cid")) ? user : null;
    }

    private static JSONArray notifications(BackendServer server) throws JSONException {
        return server.seed("notif").getJSONArray("notifications");
    }

    private static JSONArray issues(BackendServer server) throws JSONException {
        return server.seed("notif").getJSONArray("issues");
    }

    private static long nextId(JSONArray rows, String key) throws JSONException {
        long max = 0;
        for (int i = 0; i < rows.length(); i++) {
            max = Math.max(max, Long.parseLong(rows.getJSONObject(i).getString(key)));
        }
        return max + 1;
    }

    private static String now() {
        return new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.US).format(new Date());
    }
}
