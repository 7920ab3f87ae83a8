/* Backend replacement (see BackendServer): the methods of the Attendance screens (class register,
 * notifications to students, attendance history) and of the feedback forms. */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class AttendanceMethods {
    static void register(BackendServer server) {
        server.on("GetFdBckList", p -> {
            JSONArray rows = new JSONArray();
            for (JSONObject form : rows(server, "forms", "CID", p.get("cid"))) {
                rows.put(BackendServer.row("MSG", "true", "LOGERR", "true", "FDBCKID", form.getString("FDBCKID"), "GRPNM", form.getString("GRPNM")));
            }
            return rows.length() == 0 ? BackendServer.fail("FEEDBACK LIST", "No feedback forms found.") : BackendServer.reply("FEEDBACK LIST", rows);
        });
        server.on("GetFdBckQuestion", p -> {
            JSONObject form = form(server, p.get("cid"), p.get("fdid"));
            if (form == null || form.getJSONArray("QUESTIONS").length() == 0) {
                return BackendServer.fail("FEEDBACK QUESTION", "Feedback Questions Not Found!");
            }
            if (answered(server, p.get("mid"), p.get("fdid"))) {
                return BackendServer.fail("FEEDBACK QUESTION", "Feedback Already submitted!");
            }
            JSONArray rows = new JSONArray();
            JSONArray questions = form.getJSONArray("QUESTIONS");
            for (int i = 0; i < questions.length(); i++) {
                JSONObject q = questions.getJSONObject(i);
                rows.put(BackendServer.row("MSG", "true", "LOGERR", "true", "QNO", q.getString("QNO"), "QID", q.getString("QID"),
                        "QUESTION", q.getString("QUESTION"), "GRPNM", q.getString("GRPNM")).put("OPT", q.getJSONArray("OPT")));
            }
            return BackendServer.reply("FEEDBACK QUESTION", rows);
        });
        server.on("GetCourse", p -> list("COURSE DETAILS", "Select Course", "No course is assigned to you.",
                rows(server, "courses", "CID", p.get("cid"), "FACMID", p.get("mid"))));
        server.on("GetBatch", p -> list("BATCH DETAILS", "Select Class", "No class found for this course.",
                rows(server, "classes", "COURSEID", p.get("CourseId"))));
        server.on("GetPeriods", p -> list("PERIODS DETAILS", "Select Periods", "No periods found.",
                rows(server, "periods", "CID", p.get("cid"))));
        server.on("GetPaper", p -> list("PAPER DETAILS", "Select Paper", "No paper found for this class.",
                rows(server, "papers", "COURSEID", p.get("CourseId"), "CLASID", p.get("ClasId"))));
        server.on("GetChapter", p -> list("CHAPTER DETAILS", "Select Chapter", "No chapter found for this course.",
                rows(server, "chapters", "COURSEID", p.get("CourseId"))));
        server.on("GetTopic", p -> {
            List<JSONObject> topics = rows(server, "topics", "COURSEID", p.get("CourseId"), "CHAPTER", p.get("chapter"));
            topics.add(BackendServer.row("ID", "0", "NAME", "Other"));
            return list("TOPIC DETAILS", "Select Topics", "", topics);
        });

        server.on("GetAttadanceList", p -> {
            JSONArray rows = new JSONArray();
            for (JSONObject student : rows(server, "students", "CLASSID", p.get("batchID"))) {
                JSONObject saved = saved(server, student.getString("MID"), p.get("atDate"), p.get("prdId"));
                rows.put(BackendServer.row("MSG", "true", "LOGERR", "true", "MID", student.getString("MID"), "MNAME", student.getString("MNAME"),
                        "FACULTY", saved == null ? "" : name(server, saved.getString("FACMID")),
                        "STATUS", saved == null ? "" : saved.getString("STATUS"), "TIME", saved == null ? "" : saved.getString("TIME")));
            }
            return rows.length() == 0 ? BackendServer.fail("ATTENDANCE DETAILS", "No students found in this class.") : BackendServer.reply("ATTENDANCE DETAILS", rows);
        });
        server.on("AttadanceSave", p -> {
            if (p.all("stMid").isEmpty()) {
                return BackendServer.fail("ATTENDANCE SAVE", "Please select the students.");
            }
            if (p.get("atDate").isEmpty() || p.get("prdId").isEmpty() || p.get("prdId").equals("0")) {
                return BackendServer.fail("ATTENDANCE SAVE", "Please select the date and period.");
            }
            JSONArray attendance = server.seed("attendance").getJSONArray("attendance");
            String topic = p.get("topNM").equals("null") ? "" : p.get("topNM");
            String time = p.get("atDate") + " " + new SimpleDateFormat("HH:mm").format(new Date());
            for (String entry : p.all("stMid")) {
                String[] parts = entry.split("\\|");
                JSONObject record = saved(server, parts[0], p.get("atDate"), p.get("prdId"));
                if (record == null) {
                    record = new JSONObject();
                    attendance.put(record);
                }
                record.put("CID", p.get("cid")).put("MID", parts[0]).put("ATDATE", p.get("atDate")).put("PRDID", p.get("prdId"))
                        .put("STATUS", parts.length == 3 && parts[2].equals("P") ? "PRESENT" : "ABSENT").put("FACMID", p.get("FacMId"))
                        .put("TOPICNM", topic).put("NOTES", p.get("note")).put("TIME", time);
            }
            return BackendServer.reply("ATTENDANCE SAVE", BackendServer.row("MSG", "true", "RESULT",
                    "Attendance saved for " + p.all("stMid").size() + " students.", "LOGERR", "true"));
        });
        server.on("MyAttendanceShow", p -> {
            JSONArray rows = new JSONArray();
            List<JSONObject> records = rows(server, "attendance", "CID", p.get("cid"), "MID", p.get("mid"));
            for (int i = records.size() - 1; i >= 0; i--) {
                JSONObject r = records.get(i);
                rows.put(BackendServer.row("MSG", "true", "LOGERR", "true", "ATTDT", r.getString("ATDATE"), "STATUS", r.getString("STATUS"),
                        "FACNM", name(server, r.getString("FACMID")), "TOPICNM", r.getString("TOPICNM"), "NOTES", r.getString("NOTES")));
            }
            return rows.length() == 0 ? BackendServer.fail("MYATTENDANCE", "No attendance found.") : BackendServer.reply("MYATTENDANCE", rows);
        });
        server.on("NotificationSave", p -> {
            if (p.get("remark").isEmpty()) {
                return BackendServer.fail("NOTIFICATION SAVE", "Please write the notification.");
            }
            List<String> mids = new ArrayList<>();
            if (p.get("type").equals("GROUP")) {
                String[] group = p.get("stMid").split("\\|");
                for (JSONObject c : rows(server, "classes", "COURSEID", group[0])) {
                    if (group.length < 2 || group[1].equals("0") || group[1].equals(c.getString("ID"))) {
                        for (JSONObject student : rows(server, "students", "CLASSID", c.getString("ID"))) {
                            mids.add(student.getString("MID"));
                        }
                    }
                }
            } else if (p.get("type").equals("SELF")) {
                for (String mid : p.all("stMid")) {
                    if (BackendServer.find(server.seed("attendance").getJSONArray("students"), "MID", mid) != null) {
                        mids.add(mid);
                    }
                }
            }
            if (mids.isEmpty()) {
                return BackendServer.fail("NOTIFICATION SAVE", "No students to notify.");
            }
            for (String mid : mids) {
                NotifMethods.notify(server, p.get("cid"), mid, p.get("type"), name(server, p.get("logMid")), p.get("remark"));
            }
            return BackendServer.reply("NOTIFICATION SAVE", BackendServer.row("MSG", "true", "RESULT",
                    "Notification sent to " + mids.size() + " students.", "LOGERR", "true"));
        });
    }

    /** UploadAns with SaveType FEEDBACK: stores the answers of one member to one form. */
    static Object saveFeedback(BackendServer server, BackendServer.Params p) throws Exception {
        JSONObject form = form(server, p.get("cid"), p.get("exId"));
        if (form == null) {
            return uploadFail("Feedback Questions Not Found!");
        }
        if (answered(server, p.get("mid"), p.get("exId"))) {
            return uploadFail("Feedback Already submitted!");
        }
        List<String> qids = p.all("fdqid");
        List<String> answers = p.all("fdOpID");
        JSONArray questions = form.getJSONArray("QUESTIONS");
        JSONObject given = new JSONObject();
        for (int i = 0; i < qids.size() && i < answers.size(); i++) {
            JSONObject q = BackendServer.find(questions, "QID", qids.get(i));
            JSONArray opt = q == null ? null : q.getJSONArray("OPT");
            String answer = answers.get(i).trim();
            if (q != null && !answer.isEmpty() && (opt.length() == 0 || BackendServer.find(opt, "OPID", answer) != null)) {
                given.put(qids.get(i), answer);
            }
        }
        if (given.length() != questions.length()) {
            return uploadFail("Please answer every question.");
        }
        server.seed("attendance").getJSONArray("answers").put(new JSONObject().put("CID", p.get("cid")).put("MID", p.get("mid"))
                .put("FDID", p.get("exId")).put("ANSWERS", given));
        return BackendServer.reply("UPLOAD ANS", BackendServer.row("MSG", "true", "RESULT", "Thank you! Your feedback has been submitted.", "LOGERR", "true"));
    }

    /** The feedback save's failure row: the app shows RESULT. */
    private static JSONObject uploadFail(String message) throws Exception {
        return BackendServer.reply("UPLOAD ANS", BackendServer.row("MSG", message, "RESULT", message, "LOGERR", "true"));
    }

    private static JSONObject form(BackendServer server, String cid, String fdid) throws Exception {
        List<JSONObject> forms = rows(server, "forms", "CID", cid, "FDBCKID", fdid);
        return forms.isEmpty() ? null : forms.get(0);
    }

    private static boolean answered(BackendServer server, String mid, String fdid) throws Exception {
        return !rows(server, "answers", "MID", mid, "FDID", fdid).isEmpty();
    }

    private static JSONObject saved(BackendServer server, String mid, String date, String period) throws Exception {
        List<JSONObject> found = rows(server, "attendance", "MID", mid, "ATDATE", date, "PRDID", period);
        return found.isEmpty() ? null : found.get(0);
    }

    private static String name(BackendServer server, String mid) throws Exception {
        JSONObject user = server.user(mid);
        return user == null ? "" : user.getString("SNAME");
    }

    /** The rows of the store's array whose fields have the given values (name, value, ...). */
    private static List<JSONObject> rows(BackendServer server, String array, String... match) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = server.seed("attendance").getJSONArray(array);
        for (int i = 0; i < all.length(); i++) {
            boolean ok = true;
            for (int k = 0; k < match.length; k += 2) {
                ok &= all.getJSONObject(i).optString(match[k]).equals(match[k + 1]);
            }
            if (ok) {
                found.add(all.getJSONObject(i));
            }
        }
        return found;
    }

    /** A spinner list: the app takes the first row as the prompt ("Select ..."), then ID and NAME of each row. */
    private static JSONObject list(String key, String prompt, String none, List<JSONObject> items) throws Exception {
        if (items.isEmpty()) {
            return BackendServer.fail(key, none);
        }
        JSONArray rows = new JSONArray().put(BackendServer.row("MSG", "true", "LOGERR", "true", "ID", "", "NAME", prompt));
        for (JSONObject item : items) {
            rows.put(BackendServer.row("ID", item.optString("ID"), "NAME", item.getString("NAME")));
        }
        return BackendServer.reply(key, rows);
    }
}
