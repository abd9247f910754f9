/*
 * Holds shared request constants: key names, the status codes 200 and 500, type markers, paging
 * and id defaults kept as strings, and relative endpoint paths. The fields are public static but
 * not final, so any code can reassign them, and every reader then sees the new value.
 */
package com.hb.universal.net.interfaces;

public class ApiConstants {
    
    public static String verifyCodeKey = "verifyCode";
    
    public static String sysTimeKey = "sysTime";
    
    public static int statusSuccess = 200;
    
    public static int statusError = 500;
    
    public static String typeNew = "new";
    public static String typeOld = "old";
    
    /**
     * The page size is kept as text, matching the calls that send page values as strings.
     */
    public static String pageSize = "25";
    
    /**
     * The invalid id is the string "-1", not an int.
     */
    public static String invalidId = "-1";
    
    public static String emptyString = "";
    public static String one = "1";
    public static String trueValue = "true";
    public static String falseValue = "false";
    
    public static String completeExamPath = "mobileOnlinePractise/completeExam";
    public static String loginPath = "mobileLogin/login";
    public static String examHistoryPath = "mobileOnlinePractise/viewPractiseAnswerExamPaperHistoryAnswerInfo";
    
    // collect path
    public static String collectListPath = "Collect/GetCollectList";
    public static String addCollectPath = "Collect/AddCollect";
    public static String cancelCollectPath = "Collect/CancleCollect";
    
    public static String checkAnsweredPath = "UserInfo/CheckIsAnswered";
}
