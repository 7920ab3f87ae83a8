/* Backend replacement (see BackendServer): the institute's discussion topics, their threads, replies and new topics. */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class DiscussionMethods {
    static void register(BackendServer server) {
        server.on("GetDiscussionTopics", p -> {
            if (member(server, p) == null) {
                return BackendServer.fail("DISCUSSION TOPICS", "Invalid member");
            }
            JSONArray rows = new JSONArray();
            JSONArray topics = server.seed("discussion").getJSONArray("topics");
            for (int i = 0; i < topics.length(); i++) {
                JSONObject t = topics.getJSONObject(i);
                if (t.getString("CID").equals(p.get("cid"))) {
                    rows.put(BackendServer.row("MSG", "true", "LOGERR", "true", "TOPICID", t.getString("TOPICID"),
                            "TOPICNM", t.getString("TOPICNM"), "MEM", server.user(t.getString("MID")).getString("SNAME"), "DT", t.getString("DT")));
                }
            }
            return rows.length() == 0 ? BackendServer.fail("DISCUSSION TOPICS", "No topics yet") : BackendServer.reply("DISCUSSION TOPICS", rows);
        });
        server.on("GetDiscussion", p -> {
            if (member(server, p) == null || topic(server, p, p.get("tid")) == null) {
                return BackendServer.fail("DISCUSSION", "Topic not found");
            }
            JSONArray rows = new JSONArray();
            JSONArray replies = server.seed("discussion").getJSONArray("replies");
            for (int i = 0; i < replies.length(); i++) {
                JSONObject r = replies.getJSONObject(i);
                if (r.getString("TOPICID").equals(p.get("tid"))) {
                    rows.put(BackendServer.row("MSG", "true", "LOGERR", "true", "MEM", server.user(r.getString("MID")).getString("SNAME"),
                            "TOPIC", r.getString("TOPIC"), "IMGNM", r.getString("IMGNM"), "IMGFL", r.getString("IMGFL"),
                            "AUDIONM", r.getString("AUDIONM"), "AUDIOFL", r.getString("AUDIOFL"),
                            "VIDEONM", r.getString("VIDEONM"), "VIDEOFL", r.getString("VIDEOFL")));
                }
            }
            return rows.length() == 0 ? BackendServer.fail("DISCUSSION", "No responses yet") : BackendServer.reply("DISCUSSION", rows);
        });
        server.on("DiscussionSave", p -> {
            if (member(server, p) == null || topic(server, p, p.get("topID")) == null) {
                return BackendServer.fail("DISCUSSION SAVE", "Topic not found");
            }
            if (p.get("Resp").trim().isEmpty()) {
                return BackendServer.fail("DISCUSSION SAVE", "Response cannot be empty");
            }
            // Audio and video are kept as links (never fetched here); an image is returned as sent.
            String link = "http://media.example/discussion/" + p.get("topID") + "/";
            server.seed("discussion").getJSONArray("replies").put(BackendServer.row("TOPICID", p.get("topID"), "MID", p.get("mid"),
                    "TOPIC", p.get("Resp"), "IMGNM", p.get("imgNM"), "IMGFL", p.get("imgSTR"),
                    "AUDIONM", p.get("audioNM"), "AUDIOFL", p.get("audioNM").isEmpty() ? "" : link + p.get("audioNM"),
                    "VIDEONM", p.get("videoNM"), "VIDEOFL", p.get("videoNM").isEmpty() ? "" : link + p.get("videoNM")));
            return BackendServer.reply("DISCUSSION SAVE", BackendServer.row("MSG", "true", "RESULT", "Response saved", "LOGERR", "true"));
        });
        server.on("createDisTopic", p -> {
            if (member(server, p) == null) {
                return BackendServer.fail("DISCUSSIONTOPIC", "Invalid member");
            }
            if (p.get("topicNM").trim().isEmpty()) {
                return BackendServer.fail("DISCUSSIONTOPIC", "Topic cannot be empty");
            }
            JSONArray topics = server.seed("discussion").getJSONArray("topics");
            topics.put(BackendServer.row("TOPICID", topics.length() + 1, "CID", p.get("cid"), "MID", p.get("mid"),
                    "TOPICNM", p.get("topicNM"), "DT", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date())));
            return BackendServer.reply("DISCUSSIONTOPIC", BackendServer.row("MSG", "true", "RESULT", "Topic created", "LOGERR", "true"));
        });
    }

    /** The member (mid) if he belongs to the institute asked for (cid), else null. */
    static JSONObject member(BackendServer server, BackendServer.Params p) throws Exception {
        JSONObject user = server.user(p.get("mid"));
        return user != null && user.getString("CID").equals(p.get("cid")) ? user : null;
    }

    /** The institute's topic with that id, or null. */
    static JSONObject topic(BackendServer server, BackendServer.Params p, String id) throws Exception {
        JSONObject topic = BackendServer.find(server.seed("discussion").getJSONArray("topics"), "TOPICID", id);
        return topic != null && topic.getString("CID").equals(p.get("cid")) ? topic : null;
    }
}
