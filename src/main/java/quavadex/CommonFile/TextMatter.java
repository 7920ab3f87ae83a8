/*
 * Maps a section key to the help text shown for that section. Feature keys get text broken with
 * <br/> tags, and some of them also carry <font> colour tags. Keys beginning with About get plain
 * text broken with \n. A single method switches on the key. For every feature key except
 * UsefulLinks it reads the shared static package name in Global_Variable to choose between a long
 * and a short variant, and it inserts the shared green and blue colour values into the font tags.
 * Nothing is kept between calls, and an unknown key returns the string the method starts with.
 */
package quavadex.CommonFile;

/**
 * The class has no fields, so an instance holds nothing of its own. The result depends only on the
 * key passed in and on the static Global_Variable values read during the call, so any two
 * instances return the same text for the same key at the same moment.
 */
public class TextMatter {
    /**
     * Returns the help text for the key in type. Matching is exact and case-sensitive, because a
     * String switch hashes the key and then compares it with equals: "notification" in lower case
     * matches no label and falls through to the starting value. A null key throws
     * NullPointerException at the switch itself, because Java calls hashCode on the switched
     * String. Feature keys return markup meant for an HTML-aware display, and About keys return
     * plain text broken by newlines.
     */
    public String getMessage(String type){
        // This starting value is returned unchanged when no case label matches, because the switch
        // has no default branch. A caller therefore gets a non-null string for any non-null key,
        // recognised or not.
        String textMatter = "";
        // Each case assigns textMatter and then breaks. Without a break, control would fall into
        // the next label, whose assignment would replace the text, so the key would silently
        // return the following section's text instead of its own.
        switch (type) {
            // Notification has two variants chosen by the package name. The demo package gets two
            // explanatory paragraphs followed by a colour legend, and every other package gets
            // only a four-entry flag legend. Both variants use the same four flag colours.
            case "Notification":
                // equalsIgnoreCase makes the package test case-insensitive, so a package name that
                // differs from the demo name only in letter case still selects the long text.
                // Because the method is called on Global_Variable.v_package_name, that field must
                // be non-null whenever a branching feature key is passed; a null there throws
                // NullPointerException here. The same comparison is repeated in every feature case
                // rather than evaluated once before the switch.
                if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.demo")){
                    // GreenColor and BlueColor are pasted straight after a literal '#', so they
                    // must hold the hex digits without a '#' of their own. A value of 00aa00 gives
                    // <font color='#00aa00'>, while a value that already starts with '#' would
                    // produce two of them. The grey and orange colours are literal hex strings
                    // inside the text and do not change with the shared fields.
                    textMatter = "This feature is a complete replacement of sending written messages, SMS and Emails to students & parents. No need of handwritten messages in school diary for small children. No complains of SMS or email not received. No botheration of DND & Non-DND compliance in case of SMS. No lag in delivery time.<br/><br/>" +
                            "Sending Notifications through thi app does not cost the institute, thus the potential of Institute Management System (ECAS) can be put to maximum use by sending notifications for every relevant information like Welcome messages, User login passwords, Fee dues reminders, Attendance message to present /absent candidates, In-time/out-time based Attendance notifications, Library notifications about availability of books, Class Schedule changes, Test, Events or any other announcements. The institute must have ECAS (Student Management System). Many types of notifications are auto generated in the system and many can be lodged by the administrator. <br/>" +
                            "<br/>COLOR CODE:" +
                            "<br/>Individual messages are marked with a <font color='#" + Global_Variable.GreenColor + "'>Green Flag</font> while common messages sent to a group are marked with a <font color='#" + Global_Variable.BlueColor + "'>Blue Flag</font> and notifications sent by the app system are marked with <font color='#a8a8a8'>Grey Flag</font>.<br/>" +
                            "<font color='#ffa500'>Orange Flag</font>: Issue reported by student (visible only to faculty). Click to give immediate response.<br/> " +
                            "";
                }else {
                    // Short legend for every package other than the demo one. It still embeds
                    // GreenColor and BlueColor, so this text changes whenever those static fields
                    // change. Each legend entry ends with <br/> so that every flag appears on its
                    // own line.
                    textMatter = "Serves messages from Institute and Teachers to Students.<br/><br/> " +
                            "<font color='#" + Global_Variable.GreenColor + "'>Green Flag</font>: Specific messages for Individual<br/> " +
                            "<font color='#" + Global_Variable.BlueColor + "'>Blue Flag</font>: Common messages for the group<br/>" +
                            "<font color='#a8a8a8'>Grey Flag</font>: System Notifications from the App.<br/> " +
                            "<font color='#ffa500'>Orange Flag</font>: Issue reported by student (visible only to faculty). Click to give immediate response.<br/> " +
                            "";
                }
                break;
            // Opportunity: the demo package gets a multi-paragraph description ending in a
            // green/blue title legend, and every other package gets a two-sentence summary with no
            // colour tags.
            case "Opportunity":
                // Same case-insensitive package comparison as above, so the same non-null
                // requirement on v_package_name applies.
                if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.demo")){
                    // The legend at the end of this text is the only place in this case that reads
                    // GreenColor and BlueColor. Paragraphs are separated by <br/><br/> so that the
                    // display shows a blank line between them.
                    textMatter = "The opportunities section contains Advertisements classified in 3 categories: Education, Jobs and Others.<br/><br/>" +
                            "The Education section contains ads about Academic Courses, Training and Skill Development Programs, Test Series, Olympiads etc<br/><br/>" +
                            "The Jobs section offers opportunities for Jobs in Academic Institutes, part time jobs or preparation courses for competitive exams for Job. <br/><br/>" +
                            "The Other section simply enlists everything that does not fall into above 2 categories, like Hostel, Paying guest, Tiffin Centre, Stationery etc.<br/>" +
                            "<br/>When a user clicks on an advertisement, he is taken to the corresponding webpage on the website of the provider. The display of advertisements is charged to the provider. The provider gets a backend panel where he can monitor the date, time, name and mobile no. of users who clicked on the ad.<br/><br/>" +
                            "The ads are provided by the Institute and are displayed after filtering by the app administrator. The filter process filters out Ads to avoid any conflict of interest. For example, the advertisement of the same type of Institution offering same type of courses in the same geographical will not be shown to your registered candidates.<br/><br/>However, an institute can also request all ads to be filtered out and the section to be totally disabled at an additional charge.<br/>" +
                            "<br/>COLOR CODE:" +
                            "<br/>Ads by your own Institute are shown with a <font color='#" + Global_Variable.GreenColor + "'>Green Title</font> while all other Ads are shown with a <font color='#" + Global_Variable.BlueColor + "'>Blue Title</font>.<br/>" +
                            "";
                }else {
                    // The non-demo text has only <br/> tags and no font tags, so its content does
                    // not depend on either shared colour field.
                    textMatter = "Gives briefs about any academic events and opportunities.<br/><br/>" +
                            "When a user clicks on a advertisement, he is taken to the respective link.<br/>";
                }
                break;
            // QuizPad: both branches contain the same colour legend for test type, test-code host
            // and schedule state. The demo branch puts a long description in front of it. Any edit
            // to a legend entry has to be made in both copies for them to stay alike.
            case "QuizPad":
                // The branching again depends on v_package_name being non-null.
                if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.demo")){
                    // Green and blue stand for both test type (CBT versus OMR) and schedule state
                    // (solved versus active), so one shared value carries two meanings within the
                    // same legend. White and grey are literal values, and grey covers both missed
                    // and started schedules. The space in "Global_Variable. GreenColor" is legal
                    // Java and reads the same static field as elsewhere.
                    textMatter = "This could be the most beneficial feature providing excellent academic advantage to the registered members of EduApp Demo.<br/><br/>" +
                            "Now Online Tests or CBTs are not limited to computer screen. With EduApp Demo Quiz Pad the students can attempt online tests created by their institute on their android devices. The system is very similar to the test on computer screen, but is more efficient because more students can take part without need of much infrastructure.<br/>" +
                            "<br/>One remarkable feature is the class quiz, which is almost similar to pen & paper based MCQ test, but without OMR sheet. The question paper is provided as a regular printed paper, but instead of the OMR sheet, the student marks the responses on his android device. This avoids the hassle of printing scanning and reading OMR sheets, the data is collected quickly and all the desired reports can be obtained before the class is over.<br/>" +
                            "<br/>EduApp Demo also offers free Test papers of different subjects from Primary to PG level courses. These test papers are generated from a huge bank of 500,000 questions. The choice of test papers is numerous with one test paper per subject being added every day. These test papers are being created by the academic experts from the institutes that are registered with EduApp Demo. The institute in turn gets publicity as the advertisement of that institute who has created the paper is shown at the bottom of the test page.<br/>" +
                            "<br/>COLOR CODE:" +
                            "<br/>CBT pattern Online Test are marked with <font color='#" +Global_Variable. GreenColor + "'>Green flag</font>." +
                            "<br/>OMR pattern class quiz are marked with <font color='#" + Global_Variable.BlueColor + "'>Blue flag</font>." +
                            "<br/>Pen & Paper Tests are marked with  <font color='#a8a8a8'>Grey flag</font>." +
                            "<br/>" +
                            "<br/>Test codes hosted by your own institute are shown as <font color='#ffffff'>White color</font>." +
                            "<br/>Test codes hosted by any other provider are shown as <font color='#ffa500'>Orange color</font>." +
                            "<br/>" +
                            "<br/>Schedule of Active tests is shown as <font color='#" + Global_Variable.BlueColor + "'>Blue color</font>." +
                            "<br/>Schedule of Solved tests is shown as as <font color='#" + Global_Variable.GreenColor + "'>Green color</font>." +
                            "<br/>Schedule of Upcoming tests is shown as <font color='#ffffff'>White color</font>." +
                            "<br/>Schedule of Missed tests is shown as <font color='#a8a8a8'>Grey color</font>." +
                            "<br/>Schedule of Started tests is shown as <font color='#a8a8a8'>Grey color</font>." +
                            "<br/>" +
                            "";
                }else {
                    // This copy of the legend starts with the COLOR CODE heading itself and ends
                    // each line with <br/>. The demo copy instead opens each line with <br/>, so
                    // the two render with slightly different spacing at the top.
                    textMatter = "" +
                            "COLOR CODE:<br/>" +
                            "CBT pattern Online Test are marked with <font color='#" + Global_Variable.GreenColor + "'>Green flag</font>.<br/>" +
                            "OMR pattern class quiz are marked with <font color='#" + Global_Variable.BlueColor + "'>Blue flag</font>.<br/>" +
                            "Pen & Paper Tests are marked with  <font color='#a8a8a8'>Grey flag</font>.<br/>" +
                            "<br/>Test codes hosted by your own institute are shown as <font color='#ffffff'>White color</font>." +
                            "<br/>Test codes hosted by any other provider are shown as <font color='#ffa500'>Orange color</font>." +
                            "<br/>" +
                            "<br/>Schedule of Active tests is shown as <font color='#" + Global_Variable.BlueColor + "'>Blue color</font>." +
                            "<br/>Schedule of Solved tests is shown as as <font color='#" + Global_Variable.GreenColor + "'>Green color</font>." +
                            "<br/>Schedule of Upcoming tests is shown as <font color='#ffffff'>White color</font>." +
                            "<br/>Schedule of Missed tests is shown as <font color='#a8a8a8'>Grey color</font>." +
                            "<br/>Schedule of Started tests is shown as <font color='#a8a8a8'>Grey color</font>." +
                            "<br/>" +
                            "";
                }
                break;
            // ScoreBoard: the non-demo text is the results paragraph and legend from the end of
            // the demo text, without the demo text's leading <br/>. The demo branch adds two
            // introductory paragraphs in front.
            case "ScoreBoard":
                if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.demo")){
                    // In this case, test codes hosted by one's own institute are tied to
                    // BlueColor, so a change to BlueColor changes both that entry and the OMR flag
                    // entry in the same legend.
                    textMatter = "Reaching out the results of the tests conducted at the institute to the students and their parents has always been a big task. Most institutes resort to sending bulk SMS which conveys only limited information and is also costly. The email option has never really worked out as there are always complains about non delivery and spam blocking of emails. The other alternative to display results on the website which students access using their roll nos., has little visitors as people avoid doing any extra effort to get the results.<br/><br/>" +
                            "EduApp Demo offers solution to all the above limitations of the currently prevalent means of result display. Now as soon as the result is checked in the OMR software it can be broadcasted directly to smartphones of the user without any extra cost. No hassle of SMS sending regulations and DND delivery issues.<br/>" +
                            "<br/>Results of all the tests attempted till now are presented in a tabular manner. Not only the result, but the students can see their OMR Sheets, detailed Graphical Performance Report, Question Paper Solutions all on their device, without needing to login to any website.<br/>" +
                            "<br/>CBT pattern Online Test are marked with <font color='#" + Global_Variable.GreenColor + "'>Green flag</font>." +
                            "<br/>OMR pattern class quiz are marked with <font color='#" + Global_Variable.BlueColor + "'>Blue flag</font>." +
                            "<br/>Pen & Paper Tests are marked with <font color='#a8a8a8'>Grey flag</font>." +
                            "<br/>" +
                            "<br/>Test codes hosted by your own institute are shown as <font color='#" + Global_Variable.BlueColor + "'>Blue color</font>." +
                            "<br/>Test codes hosted by any other provider are shown as <font color='#ffa500'>Orange color</font>.<br/>" +
                            "";
                }else {
                    // Shares the exact legend lines of the demo text, so both depend on GreenColor
                    // and BlueColor in the same way.
                    textMatter = "Results of all the tests attempted till now are presented in a tabular manner. Not only the result, but the students can see their OMR Sheets, detailed Graphical Performance Report, Question Paper Solutions all on their device, without needing to login to any website.<br/>" +
                            "<br/>CBT pattern Online Test are marked with <font color='#" + Global_Variable.GreenColor + "'>Green flag</font>." +
                            "<br/>OMR pattern class quiz are marked with <font color='#" + Global_Variable.BlueColor + "'>Blue flag</font>." +
                            "<br/>Pen & Paper Tests are marked with <font color='#a8a8a8'>Grey flag</font>." +
                            "<br/>" +
                            "<br/>Test codes hosted by your own institute are shown as <font color='#" + Global_Variable.BlueColor + "'>Blue color</font>." +
                            "<br/>Test codes hosted by any other provider are shown as <font color='#ffa500'>Orange color</font>.<br/>" +
                            "";
                }
                break;
            // ELearning: neither branch has a colour tag, so only the package name decides which
            // of the two texts comes back.
            case "ELearning":
                if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.demo")){
                    // The demo text is four paragraphs separated by <br/><br/>, the last one
                    // ending with a single <br/>.
                    textMatter = "E-learning and video lectures is the buzz of the hour. Upload unlimited hours and GBs of your video lectures and telecast them as fast as YouTube. The two prevalent methods i.e. CD and Online Account have their limitations.<br/><br/>" +
                            "In case of CDs, the institute needs high volumes to get the CDs copy protected at an economical cost, so it is really difficult for startups. In case of online Accounts, password sharing cannot be stopped.<br/><br/>" +
                            "This App provides an absolutely free method to disseminate your video lectures without having to bother about CD copying or Password sharing. This method is as restricted as single user CD and as easy to distribute as online stuff.<br/><br/>" +
                            "Now you can upload your videos which can be viewed only using this app. One User Account is limited to one device at a time, so there is no password that can be shared.<br/>" +
                            "";
                }else {
                    // Here each later line opens with <br/> instead of closing the previous line,
                    // so a blank line appears between the second and third sentences.
                    textMatter = "Video Lectures from the institute faculty and many other must see academic or motivational videos.<br/>" +
                            "<br/>Videos are uploaded by teachers for specifc course and class." +
                            "<br/><br/>You will need to have a Youtube player on your device." +
                            "";
                }
                break;
            // Feedback: both branches state the once-per-user rule and list the same ready-made
            // questionnaires, in a different order. Neither uses colour tags.
            case "Feedback":
                if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.demo")){
                    textMatter = "With this App, the institute can reach out and stay connected all time to all its members whether student or staff. And so with this the information gap is also minimized. It is now very convenient to get quick feedbacks and opinion polls without planning any specific event. <br/><br/>" +
                            "No need of OMR sheets. No need of Computer labs for taking online feedbacks. With the increased flexibility, reach and ease of operation you can quickly take surveys on anything and everything. <br/>" +
                            "<br/>Many ready to use feedback questionnaires are already available on the App like: Faculty Feedback, Institute Feedback, Hostel & Campus Feedback, Training Program Feedback etc.<br/>" +
                            "<br/>A user can submit a feedback only once. More Feedback Questionnaires can be added by the organization<br/>" +
                            "";
                }else {
                    // Short variant: the rule sentence comes first, followed by the questionnaire
                    // list.
                    textMatter = "A user can submit a feedback only once.<br/>" +
                            "<br/>Many ready to use feedback questionnaires are already available on the App like: Faculty Feedback, Institute Feedback, Hostel & Campus Feedback, Training Program Feedback etc. More Feedback Questionnaires can be added by the organization." +
                            "";
                }
                break;
            // Download: the two variants list different document types and word the visibility
            // rule differently. Both are <br/>-broken text without colours.
            case "Download":
                if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.demo")){
                    textMatter = "Students can download Assignments, Daily Practice Sheets, Test Schedules, Class Time-Table and any other downloadable documents uploaded by the Institute in DOC or PDF format.<br/>" +
                            "<br/>Only the files of the relevant student group are visible to the student. While common downloads are accessed by all.<br/>" +
                            "";
                }else {
                    textMatter = "Students can download Study Material, Notes, Assignments, Daily Practice Sheets, Test Schedules, Class Time-Table, Research Papers and much more academic content.<br/><br/>Common downloads are visible to all students. While Course specific files can be accessed only by students of respective courses." +
                            "";
                }
                break;
            // Profile: the non-demo text is the first two sections of the demo text (profile and
            // photo), without the final <br/>. The demo text adds accounts, library and timetable
            // sections. Each section heading is an upper-case word followed by <br/> rather than a
            // markup heading.
            case "Profile":
                if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.demo")){
                    textMatter = "PROFILE<br/>The student can check if his information in the institute database is correct, so that any discrepancy in the Name or contacts can be notified and corrected.<br/>" +
                            "<br/>CLICK PIX<br/>Even the task of attaching photograph for Identity card is facilitated as the student can directly click his own selfie and attach to his personal profile. Gallery pics cannot be attached. Only selfie can be uploaded.<br/>" +
                            "<br/>ACCOUNTS<br/>Get your updated accounts ledger anytime directly from the institute database, so there is no confusion ever related to fee and receipts.<br/>" +
                            "<br/>LIBRARY<br/>Search and reserve Books online. No need to go to the library to search for books. Get notifications on your device as soon as the reserved book is available in the library. Get notified and reminded for return dates and fines.<br/>" +
                            "<br/>TIME TABLE<br/>Get the updated timetable on your device directly from the institute database. No need of noting down in the diary, no scope for confusion.<br/>" +
                            "";
                }else {
                    // Ends straight after the photo section, with no trailing <br/>.
                    textMatter = "PROFILE<br/>The student can check if his information in the institute database is correct, so that any discrepancy in the Name or contacts can be notified and corrected.<br/>" +
                            "<br/>CLICK PIX<br/>Even the task of attaching photograph for Identity card is facilitated as the student can directly click his own selfie and attach to his personal profile. Gallery pics cannot be attached. Only selfie can be uploaded." +
                            "";
                }
                break;
            // HelpCentre: the demo branch describes the blue and green issue states in prose only.
            // The non-demo branch renders them as coloured font tags, so only the non-demo text
            // reads GreenColor and BlueColor.
            case "HelpCentre":
                if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.demo")){
                    textMatter = "Users can get in touch with the administrator to notify their issues or complaints and request for help. The replies and solutions given by the administrator are immediately notified back to the students. An unattended issue is highlighted as Blue, while the color changes to Green as soon as a response is received from the administrator.<br/>";
                }else {
                    // Three short parts, each separated by <br/><br/>; the flag legend at the end
                    // puts each colour on its own line.
                    textMatter = "Report your issues, keep a track and get replies from the institute.<br/>" +
                            "<br/>Users can get in touch with the administrator to notify their issues or complaints and request for help.<br/>The replies and solutions given by the administrator are immediately notified back to the students.<br/>" +
                            "<br/><font color='#" + Global_Variable.BlueColor + "'>Blue Flag</font>: Unattended Issue<br/><font color='#" + Global_Variable.GreenColor + "'>Green Flag</font>: Replied Issue<br/>";
                }
                break;
            // Attendance is the only case with a three-way choice: the demo package first, then
            // either of two further package names, then every other package. Because the demo test
            // runs first, a name matching it never reaches the second test.
            case "Attendance":
                // A null v_package_name throws here, before any branch is chosen.
                if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.demo")){
                    textMatter = "Biometric and Smart card based attendance machines, are applicable only for School & College type of Institutions where the Student logs-in and Logs-out just once in a day. Also this mechanism is feasible only if the institute is willing to spend high cost. The data collected in the machines has to be imported time to time unless it is a very costly real-time machine.<br/>" +
                            "<br/>While on the other hand, in college level of institution, where it is required to have period wise or class wise attendance, it is not possible for the whole class to go to the biometric machine and then get back before the beginning of every period. Data entry of such enormous attendance data for reporting is a mammoth task as well.<br/>" +
                            "<br/>Thus even with Biometric and Smart card based attendance machines, the system of manual attendance register will prevail.<br/>" +
                            "<br/>This app provides a hybrid solution which is as handy This app provides a hybrid solution which is as handy as the manual Attendance Register and as techie as the biometric machine. The teacher marks the Attendance on the android device, where he gets the list of students in his class and quickly put a tick on the present candidate. The data is automatically posted to the server for instant reports and sending message to absent candidates.<br/>";
                }else if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu") || Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity")){
                    // Returned when the package name equals either name in the else-if, ignoring
                    // case. This text describes lecture and topic logging rather than attendance
                    // marking.
                    textMatter = "Teachers can update the lectures taught in class and students can check their daily course progress" +
                            "<br/>Teachers can update the Chapters and Topics covered Lectures held in class and students can check their daily course progress.";
                }else {
                    // Fallback for every package that matches neither earlier test in any letter
                    // case.
                    textMatter = "Teachers can mark class attendance. Students can see their last month attendance." +
                            "<br/><br/>Students can view their attendance marked for last one month." +
                            "<br/>Lesson covered in the class can also be seen along with attendance.<br/>";
                }
                break;
            // UsefulLinks is the only feature key with one text for every package. It never reads
            // v_package_name, so it returns normally even when that field is null.
            case "UsefulLinks":
                textMatter = "Not only downloads, This section also lists several links with useful information and guidance for students. Links to be displayed can be chosen by the institute. However some commonly useful links are ready available in the section. These links contain Information about Important points to take care while you take an exam like:<br/>" +
                        "\u2022 How to fill OMR Sheet?<br/>" +
                        "\u2022 How to handle OMR Sheets?<br/>" +
                        "\u2022 Common mistakes on OMR Sheets<br/>" +
                        "\u2022 How to fill an Online Application Form?<br/>" +
                        "\u2022 Download OMR Sheets for practice etc.<br/>" +
                        "\u2022 Important Exams and Dates<br/>" +
                        "<br/>";
                break;

            // From here to the end of the switch, every About text uses \n line breaks, contains
            // no tags, and reads neither v_package_name nor the colour fields, so the key alone
            // selects the text. An HTML renderer would fold these \n characters into spaces, so
            // these texts suit a plain-text display.
            case "AboutEduApplet":
                // Paragraphs are separated by a blank line made of two consecutive \n, and the
                // text ends with a \n after the last contact line.
                textMatter = "EduApplet connects the user to his institute.\n" +
                        "\n" +
                        "An institute that registers with the EduApplet is given sets of PINs & Passwords which they deliver to their registered students. When a student enters his PIN & Password, he is connected to his institute, and can make use of the features as per various services activated by the insitute.\n" +
                        "\n" +
                        "The services are selectively activated by the institutes. All services might not be available for all institutes.\n" +
                        "\n" +
                        "The App behaves differently for students and teachers. There are various facilities which are useful for each category of user.\n" +
                        "\n" +
                        "The users who do not belong to any of the registered institute, are registered as direct members of the insitute and are able to avail common services offered by EduApplet.\n" +
                        "\n" +
                        "To know more call: +00-0000000001\n" +
                        "\n" +
                        "For Help Contact: +00-0000000002\n";
                break;
            // Follows the general shape of the About entries (a connection sentence, a
            // PIN-and-password paragraph, then a contact line), but formats its contact line
            // differently from the entries below.
            case "AboutStudyVault":
                textMatter = "This EduApplet connects the candidates to Study Vault.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Study Vault. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : 0000 000 003  |  0000 000 004\n";
                break;
            // First of several About entries built from the same template, in which only the
            // institute name changes. No helper builds them, so a wording change has to be
            // repeated in each such case.
            case "AboutMeccademia":
                textMatter = "This EduApplet connects the candidates to Meccademia.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Meccademia. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +00-0000000001  |  +00-0000000002\n";
                break;

            // Same template as the case above, with a different institute name.
            case "AboutEduNova":
                textMatter = "This EduApplet connects the candidates to Edunova.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Edunova. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +00-0000000001  |  +00-0000000002\n";
                break;

            // The longest About text: a one-line summary per app section, each followed by a blank
            // line, then activation rules for two groups of users. The section names inside the
            // text are plain words and are independent of the switch keys used in this method.
            case "AboutJiwaji":
                textMatter = "The Jiwaji University App is built with a purpose to facilitate student teacher communication.\n\n" +
                        "Notifications: Serves messages from Teachers and Departments to Students.\n\n" +
                        "Kiosk: Gives briefs about any academic or job events and opportunities.\n\n" +
                        "Videos: Video Lectures from the university professors.\n\n" +
                        "Help Center: Report your issues, keep a track and get replies from the university.\n\n" +
                        "Downloads: Study Material, Notes, Research Papers.\n\n" +
                        "Ideas: Suggest your creative ideas for the betterment of the university.\n\n" +
                        "Lectures: Teachers can update the Chapters and Topics covered Lectures held in class and students can check their daily course progress.\n\n" +
                        "Profile: Check your Info with the university. Update your pic.\n" +
                        "\n\n" +
                        "SoS users are given PINS & Passwords. App is instantly activated for SoS users who have PIN.\n" +
                        "Non SoS users can apply by filing a small profile info under respective courses. Activation for non SoS user is subject to approval.\n" +
                        "\n" +
                        "All services might not be available for all user categories.\n";
                break;
            // Same "This EduApplet connects" template, with a different name.
            case "AboutRJVision":
                textMatter = "This EduApplet connects the candidates to RJ Vision.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by RJ Vision. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +00-0000000001  |  +00-0000000002\n";
                break;

            // Same template again; only the institute name differs.
            case "AboutPreUni":
                textMatter = "This EduApplet connects the candidates to Pre University.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Pre University. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +00-0000000001  |  +00-0000000002\n";
                break;

            // Same template; it ends with a contact line and a trailing \n, like the others of
            // this form.
            case "AboutDmentor":
                textMatter = "This EduApplet connects the candidates to D Mentor.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by D Mentor. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +00-0000000001  |  +00-0000000002\n";
                break;
            // From this case on, the template's opening sentence reads "This App connects" instead
            // of naming the application; the rest of the wording is unchanged.
            case "AboutGTEST":
                textMatter = "This App connects the candidates to GTEST.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by GTEST. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +00-0000000001  |  +00-0000000002\n";
                break;
            // Same "This App connects" template.
            case "AboutVidyapeeth":
                textMatter = "This App connects the candidates to Vidyapeeth.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Vidyapeeth. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +00-0000000001  |  +00-0000000002\n";
                break;
            // Same template; the key is spelled as one run of letters, and because switch matching
            // is case-sensitive the caller's key must match it exactly.
            case "AboutSrivenkateswaraclasses":
                textMatter = "This App connects the candidates to Sri Venkateswara Classes.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sri Venkateswara Classes. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +00-0000000001  |  +00-0000000002\n";
                break;
            // Same template with a different name.
            case "AboutEdumass":
                textMatter = "This App connects the candidates to Edumass.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Edumass. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +00-0000000001  |  +00-0000000002\n";
                break;
            // Same template with a different name.
            case "AboutTathwa":
                textMatter = "This App connects the candidates to Tathwa.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Tathwa. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +00-0000000001  |  +00-0000000002\n";
                break;
            // Same template with a different name.
            case "AboutSanshiksha":
                textMatter = "This App connects the candidates to Sanshiksha.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sanshiksha. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +00-0000000001  |  +00-0000000002\n";
                break;
            // Departs from the template: it mentions Usernames instead of PINs, has no contact
            // line, and its text ends without a trailing \n.
            case "AboutAloysius":
                textMatter = "This App connects the candidates to St. Aloysius' College.\n" +
                        "\n" +
                        "Users are given sets of Usernames & Passwords which they can use to login, and make use of the selective services activated by St. Aloysius' College. All services might not be available for all users.";
                break;
            // Not tied to an institute name. It addresses field agents, supervisors and users, and
            // like the entry above it ends without a contact line or trailing newline.
            case "AboutFacilityManagement":
                textMatter = "This App connects the FMS agent to the system.\n" +
                        "\n" +
                        "Field Agents/Supervisors/Users are given sets of Usernames & Passwords which they can use to login, and make use of the selective services. All services might not be available for all users.";
                break;
            // Back to the "This App connects" template with a contact line.
            case "AboutMjtestprep":
                textMatter = "This App connects the candidates to MJ Test Prep.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by MJ Test Prep. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +00-0000000001  |  +00-0000000002\n";
                break;
            // Same template with a different name.
            case "AboutMission":
                textMatter = "This App connects the candidates to Mission Institute.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Mission Institute. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +00-0000000001  |  +00-0000000002\n";
                break;
            // Same template with a different name.
            case "AboutDastak":
                textMatter = "This App connects the candidates to Dastak Career Coaching.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Dastak Career Coaching. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +00-0000000001  |  +00-0000000002\n";
                break;
            // Same template with a different name.
            case "AboutCareerAcademy":
                textMatter = "This App connects the candidates to Career Academy.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Career Academy. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +00-0000000001  |  +00-0000000002\n";
                break;

            // Unlike the other About entries, this text has no connection sentence; it opens with
            // a one-line description and then gives an e-mail line and a single phone line.
            case "AboutSamsamayik":
                textMatter = "Ghatna Chakra TOH Online Test Series for IAS/PCS, SSC, BANK, RAILWAY and UPSI etc...\n" +
                        "\n" +
                        "E-mail : contact@mail.example \n" +
                        "\n" +
                        "Call us : 0000000005\n";
                break;


            // Last case of the switch; it follows the "This App connects" template.
            case "AboutFaithEducation":
                textMatter = "This App connects the candidates to Faith Educational Solutions.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Faith Educational Solutions. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +00-0000000001  |  +00-0000000002\n";
                // Final break. With no default after it, an unmatched key leaves the switch with
                // textMatter still at its starting value.
                break;
        }

        // Nothing is cached in this class, so the package name and colour fields are read anew on
        // every call, and changes to them between calls show up in later results.
        return textMatter;
    }
}
