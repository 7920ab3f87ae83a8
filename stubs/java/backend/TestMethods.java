/* Backend replacement (see BackendServer): the methods of the Test screens. */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * QuizPad list, test instructions, questions (OLT) and answer sheets (OMR), answer uploads scored
 * against each test's key, and the results computed from the stored uploads (stubs/seed/tests.json).
 */
class TestMethods {
    static final SimpleDateFormat DATE = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);

    static void register(BackendServer server) {
        server.on("GetOnlTestDetails", p -> {
            JSONObject user = member(server, p);
            if (user == null || !user.getString("PIN").equals(p.get("pin"))) {
                return BackendServer.fail("ONLINE TEST DETAILS", "Invalid member");
            }
            JSONArray rows = new JSONArray();
            JSONArray tests = server.seed("tests").getJSONArray("tests");
            for (int i = 0; i < tests.length(); i++) {
                JSONObject t = tests.getJSONObject(i);
                if (t.getString("CID").equals(p.get("cid"))) {
                    rows.put(BackendServer.row("MSG", "true", "LOGERR", "true", "EXNO", t.getString("EXNO"), "EXNM", t.getString("EXNM"),
                            "EXTYP", t.getString("EXTYP"), "NOQ", t.getJSONArray("QUESTIONS").length(), "DUR", t.getString("DUR"),
                            "STATUS", status(server, t, p.get("mid")), "ACCESS", t.getString("ACCESS"),
                            "REG", registered(t, p.get("mid")) ? "REG" : "NOTREG", "STDT", t.getString("STDT"), "ENDT", t.getString("ENDT"),
                            "ACCODE", t.getString("ACCODE")));
                }
            }
            return rows.length() == 0 ? BackendServer.fail("ONLINE TEST DETAILS", "No tests found") : BackendServer.reply("ONLINE TEST DETAILS", rows);
        });
        server.on("GetTestInst", p -> {
            JSONObject t = member(server, p) == null ? null : test(server, p.get("cid"), p.get("exID"));
            return new JSONObject().put("INSTRUCTION FILE", t == null ? "" : t.getString("INST"));
        });
        server.on("CheckTestData", p -> {
            String refused = refused(server, p, p.get("exID"), null);
            return refused != null ? BackendServer.fail("CHECK TEST DATA", refused)
                    : BackendServer.reply("CHECK TEST DATA", BackendServer.row("MSG", "true", "LOGERR", "true"));
        });
        server.on("GetOLTQUESTIONS", p -> {
            String refused = refused(server, p, p.get("exId"), "OLT");
            if (refused != null) {
                return BackendServer.fail("ONLINE TEST QUESTIONS", refused);
            }
            JSONObject images = server.seed("tests").getJSONObject("images");
            JSONArray questions = test(server, p.get("cid"), p.get("exId")).getJSONArray("QUESTIONS");
            JSONArray rows = new JSONArray();
            for (int i = 0; i < questions.length(); i++) {
                JSONObject q = questions.getJSONObject(i);
                rows.put(BackendServer.row("MSG", "true", "LOGERR", "true", "QID", q.getString("QID"), "QSET", q.getString("QSET"),
                        "QSUB", q.getString("QSUB"), "QUESTION", images.getString("QUESTION"), "OP1", images.getString("OPTION"),
                        "OP2", images.getString("OPTION"), "OP3", images.getString("OPTION"), "OP4", images.getString("OPTION"), "OP5", "",
                        "OPLBL1", "(A)", "OPLBL2", "(B)", "OPLBL3", "(C)", "OPLBL4", "(D)", "OPLBL5", ""));
            }
            return BackendServer.reply("ONLINE TEST QUESTIONS", rows);
        });
        server.on("GetOLTVAL", p -> {
            String refused = refused(server, p, p.get("exId"), "OMR");
            if (refused != null) {
                return BackendServer.fail("ONLINE TEST VALUES", refused);
            }
            JSONArray questions = test(server, p.get("cid"), p.get("exId")).getJSONArray("QUESTIONS");
            JSONArray rows = new JSONArray();
            for (int i = 0; i < questions.length(); i++) {
                JSONObject q = questions.getJSONObject(i);
                rows.put(BackendServer.row("MSG", "true", "LOGERR", "true", "VLID", p.get("exId") + q.getString("QNO"), "BLOCKID", "1",
                        "QORDER", q.getString("QNO"), "QTIME", "0", "QSTATUS", "0", "QTID", p.get("exId"), "QTYPE", "SC", "TID1", "1",
                        "BLOCKTYPE", "Q", "HOR", q.getString("HOR"), "VER", "1", "TNM1", q.getString("TNM1"), "QNO", q.getString("QNO")));
            }
            return BackendServer.reply("ONLINE TEST VALUES", rows);
        });
        server.on("UploadAns", p -> {
            if (p.get("SaveType").equals("FEEDBACK")) {
                return AttendanceMethods.saveFeedback(server, p);
            }
            String type = p.get("SaveType").equals("OMR") || p.get("SaveType").equals("OLT") ? p.get("SaveType") : "none";
            String refused = refused(server, p, p.get("exId"), type);
            if (refused != null) {
                return BackendServer.fail("UPLOAD ANS", refused);
            }
            JSONObject ans = new JSONObject(), qstatus = new JSONObject(), qtime = new JSONObject();
            List<String> qno = p.all("QNo");
            for (int i = 0; i < qno.size(); i++) {
                ans.put(qno.get(i), i < p.all("OpTxt").size() ? p.all("OpTxt").get(i).trim() : "");
                qstatus.put(qno.get(i), i < p.all("Qstatus").size() ? p.all("Qstatus").get(i) : "0");
                qtime.put(qno.get(i), i < p.all("QTime").size() ? p.all("QTime").get(i) : "0");
            }
            JSONObject upload = new JSONObject().put("MID", p.get("mid")).put("EXNO", p.get("exId")).put("DT", DATE.format(new Date()))
                    .put("LOGINCNT", p.get("loginCnt")).put("ANS", ans).put("QSTATUS", qstatus).put("QTIME", qtime);
            server.seed("tests").getJSONArray("uploads").put(upload);
            return BackendServer.reply("UPLOAD ANS", BackendServer.row("MSG", "true", "LOGERR", "true", "RESULT", "Your test has been uploaded."));
        });
        server.on("NewGetResult", p -> {
            if (member(server, p) == null) {
                return BackendServer.fail("ONLINERESULT", "Invalid member");
            }
            String url = server.seed("tests").getString("resultsUrl");
            JSONArray uploads = server.seed("tests").getJSONArray("uploads");
            JSONArray rows = new JSONArray();
            for (int i = 0; i < uploads.length(); i++) {
                JSONObject u = uploads.getJSONObject(i);
                JSONObject t = test(server, p.get("cid"), u.getString("EXNO"));
                if (t == null || !u.getString("MID").equals(p.get("mid"))) {
                    continue;
                }
                // Rank and percentile among everyone who uploaded this test.
                int mine = score(t, u, null), count = 0, above = 0;
                for (int j = 0; j < uploads.length(); j++) {
                    if (uploads.getJSONObject(j).getString("EXNO").equals(t.getString("EXNO"))) {
                        count++;
                        above += score(t, uploads.getJSONObject(j), null) > mine ? 1 : 0;
                    }
                }
                Map<String, int[]> subjects = new LinkedHashMap<>();
                score(t, u, subjects);
                JSONArray rm = new JSONArray();
                int max = 0;
                for (Map.Entry<String, int[]> s : subjects.entrySet()) {
                    rm.put(BackendServer.row("SNM", s.getKey(), "SMK", s.getValue()[0] + "/" + s.getValue()[1]));
                    max += s.getValue()[1];
                }
                String ref = t.getString("EXNO") + "/" + u.getString("MID");
                rows.put(BackendServer.row("MSG", "true", "LOGERR", "true", "EXNO", t.getString("EXNO"), "EXNM", t.getString("EXNM"),
                        "EXTYP", t.getString("EXTYP").contains("OMR") ? "OMR" : "ONLINE", "EXDT", u.getString("DT"), "MYSCORE", mine, "MAX", max,
                        "PRTILE", String.format(Locale.US, "%.2f", 100.0 * (count - above) / count), "RANK", above + 1, "EXSTCOUNT", count,
                        "SOLBTNSTS", t.getString("SOLUTION").isEmpty() ? "0" : "1", "SOLBTNTTL", t.getString("SOLUTION"),
                        "MCODE", u.getString("MID"), "REFID", ref, "SHEETURL", url + "/sheet/" + ref,
                        "ANLYSURL", url + "/analysis/" + ref, "SOLURL", url + "/solution/" + t.getString("EXNO") + ".pdf").put("RM", rm));
            }
            return rows.length() == 0 ? BackendServer.fail("ONLINERESULT", "No results found") : BackendServer.reply("ONLINERESULT", rows);
        });
    }

    /** The user with this mid in the institute asked for, or null. */
    static JSONObject member(BackendServer server, BackendServer.Params p) throws Exception {
        JSONObject user = server.user(p.get("mid"));
        return user != null && user.getString("CID").equals(p.get("cid")) ? user : null;
    }

    static JSONObject test(BackendServer server, String cid, String exno) throws Exception {
        JSONObject t = BackendServer.find(server.seed("tests").getJSONArray("tests"), "EXNO", exno);
        return t != null && t.getString("CID").equals(cid) ? t : null;
    }

    static boolean registered(JSONObject test, String mid) throws Exception {
        JSONArray mids = test.getJSONArray("MIDS");
        for (int i = 0; i < mids.length(); i++) {
            if (mids.getString(i).equals(mid)) {
                return true;
            }
        }
        return false;
    }

    /** SOLVED once uploaded, else COMING / ACTIVE / MISSED by the test's schedule. */
    static String status(BackendServer server, JSONObject test, String mid) throws Exception {
        JSONArray uploads = server.seed("tests").getJSONArray("uploads");
        for (int i = 0; i < uploads.length(); i++) {
            if (uploads.getJSONObject(i).getString("EXNO").equals(test.getString("EXNO")) && uploads.getJSONObject(i).getString("MID").equals(mid)) {
                return "SOLVED";
            }
        }
        Date now = new Date();
        return now.before(DATE.parse(test.getString("STDT"))) ? "COMING" : now.after(DATE.parse(test.getString("ENDT"))) ? "MISSED" : "ACTIVE";
    }

    /**
     * Why this member may not take (or upload) the test now, or null: he must be registered, the
     * test active, of the given kind (OLT / OMR; null: either), and a user of type 1 only takes
     * tests with access code 10.
     */
    static String refused(BackendServer server, BackendServer.Params p, String exno, String kind) throws Exception {
        JSONObject user = member(server, p), t = test(server, p.get("cid"), exno);
        if (user == null || t == null) {
            return "Test Not Found";
        }
        boolean omr = t.getString("EXTYP").equals("ONLINE OMR");
        if (!registered(t, user.getString("MID")) || !t.getString("ACCESS").equals("ACCESS") || (kind != null && !kind.equals(omr ? "OMR" : "OLT"))
                || (user.getString("TYP").equals("1") && !t.getString("ACCODE").equals("10"))) {
            return "You are Not allowed to take this test";
        }
        String status = status(server, t, user.getString("MID"));
        return status.equals("ACTIVE") ? null : status.equals("SOLVED") ? "Test Not available: already submitted" : "Test Not Active";
    }

    /** Marks of the upload against the test's key; fills subject (or section) marks got / max if asked. */
    static int score(JSONObject test, JSONObject upload, Map<String, int[]> subjects) throws Exception {
        JSONArray questions = test.getJSONArray("QUESTIONS");
        JSONObject ans = upload.getJSONObject("ANS");
        int total = 0;
        for (int i = 0; i < questions.length(); i++) {
            JSONObject q = questions.getJSONObject(i);
            String no = q.optString("QID", q.optString("QNO"));
            int mark = ans.optString(no).equalsIgnoreCase(q.getString("KEY")) ? q.getInt("MARK") : 0;
            total += mark;
            if (subjects != null) {
                int[] s = subjects.computeIfAbsent(q.optString("QSUB", q.optString("TNM1")), k -> new int[2]);
                s[0] += mark;
                s[1] += q.getInt("MARK");
            }
        }
        return total;
    }
}
