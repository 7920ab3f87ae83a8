package quavadex.CommonFile;

public class Api_File {

    // The server's address: the system property "eduapplet.api" points it elsewhere (this machine's
    // backend replacement); the given address is the default.
    private static String base() {
        return System.getProperty("eduapplet.api", "http://203.0.113.10");
    }

    public String getNAMESPACE() {
        return "http://tempuri.org/";
    }

    public String getURL() {

//      API BASE URL
        return base() + "/EduApplet3/UserDetails.asmx";
    }

    //    SEND PUSH NOTIFICATION
    public String sendNotification_URL() {
        return base() + "/EduApplet3/UserDetails.asmx/NotificationSave";
    }

    //   SAVE CANDIDIATE Attendance Send
    public String saveAttendance_URL() {
        return base() + "/EduApplet3/UserDetails.asmx/AttadanceSave";
    }

    //    SAVE CANDIDATE PHOTO_URL
    public String get_UploadProfilePic() {
        return base() + "/EduApplet3/UserDetails.asmx/CandPhotoSave";
    }

    //    SAVE OLT OMR FEEDBACK
    public String saveOLT_OMR_Feedback() {
        return base() + "/EduApplet3/UserDetails.asmx/UploadAns";
    }

    //    SAVE CANDIDATE REGISTER DATA
    public String saveRegisterData() {
        return base() + "/EduApplet3/UserDetails.asmx/SaveRegister";
    }

    //    SAVE DISCUSSION COMMENT
    public String saveDiscussion() {
        return base() + "/EduApplet3/UserDetails.asmx/DiscussionSave";
    }

    public String getSOAP_ACTION(String v_method_nm) {

        String METHOD_NAME = "";
        switch (v_method_nm) {
            case "MobSaveRegister":
                METHOD_NAME = "http://tempuri.org/" + "MobSaveRegister";
                break;
            case "CheckService":
                METHOD_NAME = "http://tempuri.org/" + "CheckService";
                break;
            case "GetCourse":
                METHOD_NAME = "http://tempuri.org/" + "GetCourse";
                break;
            case "GetBatch":
                METHOD_NAME = "http://tempuri.org/" + "GetBatch";
                break;
            case "GetChapter":
                METHOD_NAME = "http://tempuri.org/" + "GetChapter";
                break;
            case "GetPeriods":
                METHOD_NAME = "http://tempuri.org/" + "GetPeriods";
                break;
            case "GetPaper":
                METHOD_NAME = "http://tempuri.org/" + "GetPaper";
                break;
            case "GetTopic":
                METHOD_NAME = "http://tempuri.org/" + "GetTopic";
                break;
            case "GetFdBckQuestion":
                METHOD_NAME = "http://tempuri.org/" + "GetFdBckQuestion";
                break;
            case "GetFdBckList":
                METHOD_NAME = "http://tempuri.org/" + "GetFdBckList";
                break;
            case "GetCandComplnt":
                METHOD_NAME = "http://tempuri.org/" + "GetCandComplnt";
                break;
            case "GetAttadanceList":
                METHOD_NAME = "http://tempuri.org/" + "GetAttadanceList";
                break;
            case "GetOLTVAL":
                METHOD_NAME = "http://tempuri.org/" + "GetOLTVAL";
                break;
            case "GetCandComm":
                METHOD_NAME = "http://tempuri.org/" + "GetCandComm";
                break;
            case "GetAds":
                METHOD_NAME = "http://tempuri.org/" + "GetAds";
                break;
            case "GetOnlTestDetails":
                METHOD_NAME = "http://tempuri.org/" + "GetOnlTestDetails";
                break;
            case "NewGetResult":
                METHOD_NAME = "http://tempuri.org/" + "NewGetResult";
                break;
            case "GetCandInfo":
                METHOD_NAME = "http://tempuri.org/" + "GetCandInfo";
                break;
            case "GetSaveAdsData":
                METHOD_NAME = "http://tempuri.org/" + "GetSaveAdsData";
                break;
            case "CheckPIN":
                METHOD_NAME = "http://tempuri.org/" + "CheckPIN";
                break;
            case "CheckPinLogo":
                METHOD_NAME = "http://tempuri.org/" + "CheckPinLogo";
                break;
            case "ChkVcodeUpdate":
                METHOD_NAME = "http://tempuri.org/" + "ChkVcodeUpdate";
                break;
            case "getOrgName":
                METHOD_NAME = "http://tempuri.org/" + "getOrgName";
                break;
            case "GetRegisterCounts":
                METHOD_NAME = "http://tempuri.org/" + "GetRegisterCounts";
                break;
            case "SaveFeedBack":
                METHOD_NAME = "http://tempuri.org/" + "SaveFeedBack";
                break;
            case "GetTestInst":
                METHOD_NAME = "http://tempuri.org/" + "GetTestInst";
                break;
            case "GetOLTQUESTIONS":
                METHOD_NAME = "http://tempuri.org/" + "GetOLTQUESTIONS";
                break;
            case "GetUseFullLink":
                METHOD_NAME = "http://tempuri.org/" + "GetUseFullLink";
                break;
            case "GetClntUseFullLink":
                METHOD_NAME = "http://tempuri.org/" + "GetClntUseFullLink";
                break;
            case "GetVideos":
                METHOD_NAME = "http://tempuri.org/" + "GetVideos";
                break;
            case "CandPhotoSave":
                METHOD_NAME = "http://tempuri.org/" + "CandPhotoSave";
                break;
            case "GetDownloads":
                METHOD_NAME = "http://tempuri.org/" + "GetDownloads";
                break;
            case "AttadanceSave":
                METHOD_NAME = "http://tempuri.org/" + "AttadanceSave";
                break;
            case "NotificationSave":
                METHOD_NAME = "http://tempuri.org/" + "NotificationSave";
                break;
            case "CheckTestData":
                METHOD_NAME = "http://tempuri.org/" + "CheckTestData";
                break;
            case "getPkgDetails":
                METHOD_NAME = "http://tempuri.org/" + "getPkgDetails";
                break;
            case "GetCandComplntSubmit":
                METHOD_NAME = "http://tempuri.org/" + "GetCandComplntSubmit";
                break;
            case "IssueResolutionSubmit":
                METHOD_NAME = "http://tempuri.org/" + "IssueResolutionSubmit";
                break;
            case "PopNotify":
                METHOD_NAME = "http://tempuri.org/" + "PopNotify";
                break;
            case "GetSaveError":
                METHOD_NAME = "http://tempuri.org/" + "GetSaveError";
                break;
            case "MyAttendanceShow":
                METHOD_NAME = "http://tempuri.org/" + "MyAttendanceShow";
                break;
            case "GetGrpRep":
                METHOD_NAME = "http://tempuri.org/" + "GetGrpRep";
                break;
            case "GetAccount":
                METHOD_NAME = "http://tempuri.org/" + "GetAccount";
                break;
            case "GetRegister":
                METHOD_NAME = "http://tempuri.org/" + "GetRegister";
                break;
            case "GetDiscussionTopics":
                METHOD_NAME = "http://tempuri.org/" + "GetDiscussionTopics";
                break;
            case "GetDiscussion":
                METHOD_NAME = "http://tempuri.org/" + "GetDiscussion";
                break;
            case "createDisTopic":
                METHOD_NAME = "http://tempuri.org/" + "createDisTopic";
                break;

        }
        return METHOD_NAME;
    }

    public String getMETHOD_NAME(String v_method_nm) {

        String METHOD_NAME = "";
        switch (v_method_nm) {
            case "MobSaveRegister":
                METHOD_NAME = "MobSaveRegister";
                break;
            case "CheckService":
                METHOD_NAME = "CheckService";
                break;
            case "GetCourse":
                METHOD_NAME = "GetCourse";
                break;
            case "GetBatch":
                METHOD_NAME = "GetBatch";
                break;
            case "GetPeriods":
                METHOD_NAME = "GetPeriods";
                break;
            case "GetPaper":
                METHOD_NAME = "GetPaper";
                break;
            case "GetChapter":
                METHOD_NAME = "GetChapter";
                break;
            case "GetTopic":
                METHOD_NAME = "GetTopic";
                break;
            case "GetFdBckQuestion":
                METHOD_NAME = "GetFdBckQuestion";
                break;
            case "GetFdBckList":
                METHOD_NAME = "GetFdBckList";
                break;
            case "GetCandComplnt":
                METHOD_NAME = "GetCandComplnt";
                break;
            case "GetAttadanceList":
                METHOD_NAME = "GetAttadanceList";
                break;
            case "GetOLTVAL":
                METHOD_NAME = "GetOLTVAL";
                break;
            case "GetCandComm":
                METHOD_NAME = "GetCandComm";
                break;
            case "GetAds":
                METHOD_NAME = "GetAds";
                break;
            case "GetOnlTestDetails":
                METHOD_NAME = "GetOnlTestDetails";
                break;
            case "NewGetResult":
                METHOD_NAME = "NewGetResult";
                break;
            case "GetCandInfo":
                METHOD_NAME = "GetCandInfo";
                break;
            case "GetSaveAdsData":
                METHOD_NAME = "GetSaveAdsData";
                break;
            case "CheckPIN":
                METHOD_NAME = "CheckPIN";
                break;
            case "CheckPinLogo":
                METHOD_NAME = "CheckPinLogo";
                break;
            case "ChkVcodeUpdate":
                METHOD_NAME = "ChkVcodeUpdate";
                break;
            case "getOrgName":
                METHOD_NAME = "getOrgName";
                break;
            case "GetRegisterCounts":
                METHOD_NAME = "GetRegisterCounts";
                break;
            case "SaveFeedBack":
                METHOD_NAME = "SaveFeedBack";
                break;
            case "GetTestInst":
                METHOD_NAME = "GetTestInst";
                break;
            case "GetOLTQUESTIONS":
                METHOD_NAME = "GetOLTQUESTIONS";
                break;
            case "GetUseFullLink":
                METHOD_NAME = "GetUseFullLink";
                break;
            case "GetClntUseFullLink":
                METHOD_NAME = "GetClntUseFullLink";
                break;
            case "GetVideos":
                METHOD_NAME = "GetVideos";
                break;
            case "CandPhotoSave":
                METHOD_NAME = "CandPhotoSave";
                break;
            case "GetDownloads":
                METHOD_NAME = "GetDownloads";
                break;
            case "AttadanceSave":
                METHOD_NAME = "AttadanceSave";
                break;
            case "NotificationSave":
                METHOD_NAME = "NotificationSave";
                break;
            case "CheckTestData":
                METHOD_NAME = "CheckTestData";
                break;
            case "getPkgDetails":
                METHOD_NAME = "getPkgDetails";
                break;
            case "GetCandComplntSubmit":
                METHOD_NAME = "GetCandComplntSubmit";
                break;
            case "IssueResolutionSubmit":
                METHOD_NAME = "IssueResolutionSubmit";
                break;
            case "PopNotify":
                METHOD_NAME = "PopNotify";
                break;
            case "GetSaveError":
                METHOD_NAME = "GetSaveError";
                break;
            case "MyAttendanceShow":
                METHOD_NAME = "MyAttendanceShow";
                break;
            case "GetGrpRep":
                METHOD_NAME = "GetGrpRep";
                break;
            case "GetAccount":
                METHOD_NAME = "GetAccount";
                break;
            case "GetRegister":
                METHOD_NAME = "GetRegister";
                break;
            case "GetDiscussionTopics":
                METHOD_NAME = "GetDiscussionTopics";
                break;
            case "GetDiscussion":
                METHOD_NAME = "GetDiscussion";
                break;
            case "createDisTopic":
                METHOD_NAME = "createDisTopic";
                break;
        }
        return METHOD_NAME;
    }
}
