/* Backend replacement (see BackendServer): the member's profile and photo, the institute's
   registration form and its save, and the member's account ledger. */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

class ProfileMethods {
    static void register(BackendServer server) {
        server.on("GetCandInfo", p -> {
            JSONObject member = member(server, p);
            if (member == null) {
                return BackendServer.fail("CANDIDATE INFORMATION", "Profile not found");
            }
            JSONArray form = form(server, p.get("cid")), values = new JSONArray();
            for (int i = 0; i < form.length(); i++) {
                String id = form.getJSONObject(i).getString("CTRLID");
                values.put(BackendServer.row("CTRLID", id, "LBLTTL", form.getJSONObject(i).getString("LBLTTL"),
                        "VAL", member.getJSONObject("values").optString(id)));
            }
            JSONArray extra = member.getJSONArray("extra");
            for (int i = 0; i < extra.length(); i++) {
                values.put(BackendServer.row("CTRLID", "0", "LBLTTL", extra.getJSONObject(i).getString("LBLTTL"),
                        "VAL", extra.getJSONObject(i).getString("VAL")));
            }
            return BackendServer.reply("CANDIDATE INFORMATION", BackendServer.row("MSG", "true", "LOGERR", "true",
                    "CP", member.getString("CP")).put("CANDVAL", values));
        });
        server.on("GetRegister", p -> {
            // mid "0": a guest asking for the institute's form. The app shows LOGERR on failure.
            JSONArray form = form(server, p.get("cid"));
            String refused = form == null ? "No registration form for this institute"
                    : !p.get("mid").equals("0") && member(server, p) == null ? "Member not found" : null;
            if (refused != null) {
                return BackendServer.reply("REGISTER", BackendServer.row("MSG", refused, "LOGERR", refused));
            }
            JSONArray rows = new JSONArray();
            for (int i = 0; i < form.length(); i++) {
                JSONObject control = form.getJSONObject(i);
                rows.put(BackendServer.row("MSG", "true", "LOGERR", "true", "CONTROL", control.getString("CONTROL"),
                        "LBLTTL", control.getString("LBLTTL"), "CTRLID", control.getString("CTRLID"))
                        .put("REGVAL", control.optJSONArray("REGVAL") == null ? new JSONArray() : control.getJSONArray("REGVAL")));
            }
            return BackendServer.reply("REGISTER", rows);
        });
        server.on("SaveRegister", p -> {
            JSONObject member = member(server, p);
            if (member == null) {
                return BackendServer.fail("PROFILE SAVE", "Member not found");
            }
            JSONArray form = form(server, p.get("cid"));
            Map<String, String> saved = new LinkedHashMap<>();
            for (String field : p.all("fld")) {
                String[] idText = field.split("\\|", 2);
                JSONObject control = BackendServer.find(form, "CTRLID", idText[0]);
                if (control == null || idText.length < 2) {
                    return BackendServer.fail("PROFILE SAVE", "Unknown field " + idText[0]);
                }
                String value = value(control, idText[1].trim());
                if (value == null) {
                    return BackendServer.fail("PROFILE SAVE", (idText[1].trim().isEmpty() ? "Please enter " : "Invalid ")
                            + control.getString("LBLTTL"));
                }
                saved.put(idText[0], value);
            }
            for (Map.Entry<String, String> entry : saved.entrySet()) {
                member.getJSONObject("values").put(entry.getKey(), entry.getValue());
            }
            return BackendServer.reply("PROFILE SAVE", BackendServer.row("MSG", "true", "LOGERR", "true",
                    "RESULT", "Your profile has been updated"));
        });
        server.on("CandPhotoSave", p -> {
            JSONObject member = member(server, p);
            if (member == null) {
                return BackendServer.fail("CANDIDATE PHOTO", "Member not found");
            }
            byte[] jpeg;
            try {
                jpeg = Base64.getDecoder().decode(p.get("cp"));
            } catch (IllegalArgumentException e) {
                jpeg = new byte[0];
            }
            if (jpeg.length < 2 || (jpeg[0] & 0xff) != 0xFF || (jpeg[1] & 0xff) != 0xD8) {
                return BackendServer.fail("CANDIDATE PHOTO", "The photo could not be read; please take it again");
            }
            member.put("CP", p.get("cp"));
            return BackendServer.reply("CANDIDATE PHOTO", BackendServer.row("MSG", "true", "LOGERR", "true",
                    "RESULT", "Your photo has been saved"));
        });
        server.on("GetAccount", p -> {
            JSONObject member = member(server, p);
            JSONArray ledger = member == null ? new JSONArray() : member.getJSONArray("ledger");
            if (ledger.length() == 0) {
                // The app reads PAYSTS and PAYURL from this row too.
                return BackendServer.reply("ACCOUNTS", BackendServer.row("MSG", member == null ? "Member not found"
                        : "No transactions found", "LOGERR", "true", "PAYSTS", "0", "PAYURL", ""));
            }
            long due = 0;
            for (int i = 0; i < ledger.length(); i++) {
                JSONObject entry = ledger.getJSONObject(i);
                due += ("DR".equals(entry.getString("ACT")) ? 1 : -1) * Long.parseLong(entry.getString("AMT"));
            }
            String url = due > 0 ? server.seed("profile").getString("payurl") + "?cid=" + p.get("cid")
                    + "&mid=" + p.get("mid") + "&amt=" + due : "";
            JSONArray rows = new JSONArray();
            for (int i = 0; i < ledger.length(); i++) {
                JSONObject entry = ledger.getJSONObject(i);
                rows.put(BackendServer.row("MSG", "true", "LOGERR", "true", "TRNDT", entry.getString("TRNDT"),
                        "AMT", entry.getString("AMT"), "ACT", entry.getString("ACT"), "DETAILS", entry.getString("DETAILS"),
                        "PAYSTS", due > 0 ? "1" : "0", "PAYURL", url));
            }
            return BackendServer.reply("ACCOUNTS", rows);
        });
    }

    /** The profile of the member with that mid in the institute cid, or null. */
    static JSONObject member(BackendServer server, BackendServer.Params p) throws Exception {
        JSONObject user = server.user(p.get("mid"));
        if (user == null || !user.getString("CID").equals(p.get("cid"))) {
            return null;
        }
        return server.seed("profile").getJSONObject("members").optJSONObject(p.get("mid"));
    }

    static JSONArray form(BackendServer server, String cid) throws Exception {
        return server.seed("profile").getJSONObject("forms").optJSONArray(cid);
    }

    /** The value to keep for a control's submitted text, or null when the text is not valid for it.
     *  CONTROL 5x is required; x0 date dd/MMM/yyyy, x1 phone, x2 e-mail, x3 number; 3 and 4 pick from REGVAL,
     *  by its text for controls 12, 40 and 42 and by its ID for the others (as the app sends them). */
    static String value(JSONObject control, String text) throws Exception {
        String code = control.getString("CONTROL"), id = control.getString("CTRLID");
        if (text.isEmpty()) {
            return code.startsWith("5") ? null : "";
        }
        if (code.equals("3") || code.equals("4")) {
            boolean byText = id.equals("12") || id.equals("40") || id.equals("42");
            JSONObject option = BackendServer.find(control.getJSONArray("REGVAL"), byText ? "VAL" : "ID", text);
            return option == null ? null : option.getString("VAL");
        }
        if (code.endsWith("0") && code.length() == 2) {
            SimpleDateFormat format = new SimpleDateFormat("dd/MMM/yyyy", Locale.US);
            format.setLenient(false);
            try {
                format.parse(text);
            } catch (java.text.ParseException e) {
                return null;
            }
        }
        if (code.equals("11") || code.equals("51")) {
            return text.matches("\\d{10}") ? text : null;
        }
        if (code.equals("12") || code.equals("52")) {
            return text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? text : null;
        }
        if (code.equals("13") || code.equals("53")) {
            return text.matches("\\d+") ? text : null;
        }
        return text;
    }
}
