/* Backend replacement (see BackendServer): sign-in, the mobile number and its code, the user's services. */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Random;

class LoginMethods {
    static void register(BackendServer server) {
        server.on("CheckPIN", p -> {
            JSONObject user = signedIn(server, p);
            if (user == null) {
                return BackendServer.fail("PIN DETAILS", "Invalid PIN or Password");
            }
            JSONObject institute = institute(server, user);
            return BackendServer.reply("PIN DETAILS", BackendServer.row("MSG", "true", "LOGERR", "true", "CID", user.getString("CID"),
                    "CNAME", institute.getString("CNAME"), "RCDCNT", institute.getString("RCDCNT"), "CIDCNT", institute.getString("CIDCNT")));
        });
        server.on("MobSaveRegister", p -> {
            JSONObject user = signedIn(server, p);
            if (user == null) {
                return BackendServer.fail("MOBSAVEREGISTER", "Invalid PIN or Password");
            }
            if (!p.get("mob").matches("\\d{10}")) {
                return BackendServer.fail("MOBSAVEREGISTER", "Invalid mobile number");
            }
            String code = String.valueOf(1000 + new Random().nextInt(9000));
            user.put("MOB", p.get("mob")).put("VCODE", code).put("DEVID", p.get("devID"));
            return BackendServer.reply("MOBSAVEREGISTER", BackendServer.row("MSG", "true", "LOGERR", "true", "VCODE", code,
                    "PIN", user.getString("PIN"), "PSW", user.getString("PSW")));
        });
        server.on("ChkVcodeUpdate", p -> {
            JSONObject user = BackendServer.find(server.seed("core").getJSONArray("users"), "MOB", p.get("mob"));
            if (user == null || !p.get("vcode").equals(user.optString("VCODE"))) {
                return BackendServer.fail("CHECKVCODE", "Invalid verification code");
            }
            user.put("VERIFIED", "true");
            return BackendServer.reply("CHECKVCODE", BackendServer.row("MSG", "true", "LOGERR", "true", "CID", user.getString("CID")));
        });
        server.on("CheckService", p -> {
            JSONObject user = signedIn(server, p);
            if (user == null) {
                return BackendServer.fail("CIDSERVICE", "Invalid PIN or Password");
            }
            String latest = institute(server, user).getString("APPVERSION");
            String verMsg = older(p.get("UserAppVersn"), latest)
                    ? "A new version " + latest + " of the app is available. Please update to continue." : "";
            return BackendServer.reply("CIDSERVICE", BackendServer.row("MSG", "true", "LOGERR", "true", "SERVICE", user.getString("SERVICE"),
                    "MODID", user.getString("MODID"), "VERMSG", verMsg, "SNAME", user.getString("SNAME"), "MID", user.getString("MID"),
                    "TYP", user.getString("TYP"), "TYPMSG", user.getString("TYPMSG")));
        });
    }

    /** The user whose PIN and password these are, in the institute asked for (cid 0: any). */
    static JSONObject signedIn(BackendServer server, BackendServer.Params p) throws Exception {
        JSONArray users = server.seed("core").getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("PIN").equals(p.get("pin")) && user.getString("PSW").equals(p.get("psw"))
                    && (p.get("cid").isEmpty() || p.get("cid").equals("0") || p.get("cid").equals(user.getString("CID")))) {
                return user;
            }
        }
        return null;
    }

    static JSONObject institute(BackendServer server, JSONObject user) throws Exception {
        return BackendServer.find(server.seed("core").getJSONArray("institutes"), "CID", user.getString("CID"));
    }

    /** True when version a (dotted numbers) is older than b; an empty or unreadable a is not. */
    static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        try {
            for (int i = 0; i < Math.max(x.length, y.length); i++) {
                int u = i < x.length ? Integer.parseInt(x[i]) : 0, v = i < y.length ? Integer.parseInt(y[i]) : 0;
                if (u != v) {
                    return u < v;
                }
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }
}
