/* Backend replacement (see BackendServer): the methods of the Notif screens. */
package backend;

import org.json.JSONObject;

class NotifMethods {
    static void register(BackendServer server) {
    }

    /** Adds one notification for member mid (kind "SELF" or "GROUP"). */
    static void notify(BackendServer server, String cid, String mid, String kind, String subject, String text) throws Exception {
        server.seed("notif").getJSONArray("notifications").put(new JSONObject().put("MID", mid).put("CID", cid)
                .put("KIND", kind).put("SUB", subject).put("TEXT", text));
    }
}
