/* Backend replacement (see BackendServer): the institute's package details and the error reports. */
package backend;

import org.json.JSONObject;

class CoreMethods {
    static void register(BackendServer server) {
        server.on("getPkgDetails", p -> {
            JSONObject pkg = BackendServer.find(server.seed("core").getJSONArray("packages"), "pkgNM", p.get("pkgNM"));
            if (pkg == null) {
                return BackendServer.reply("PACKAGE DETAILS", BackendServer.row("MSG", "This app is not registered with any institute.", "LOGERR", "true"));
            }
            return BackendServer.reply("PACKAGE DETAILS", BackendServer.row("MSG", "true", "LOGERR", "true", "CID", pkg.getString("CID"),
                    "LBLCAP", pkg.getString("LBLCAP"), "LOGO", pkg.getString("LOGO"), "APPNM", pkg.getString("APPNM"), "THEME", pkg.getString("THEME")));
        });
        server.on("GetSaveError", p -> {
            JSONObject report = new JSONObject();
            for (String name : p.values.keySet()) {
                report.put(name, String.join("\n", p.all(name)));
            }
            server.seed("core").getJSONArray("errors").put(report);
            return BackendServer.reply("SAVEERROR", BackendServer.row("MSG", "true"));
        });
    }
}
