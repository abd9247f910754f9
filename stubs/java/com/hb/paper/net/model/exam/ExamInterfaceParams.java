// Stand-in for the online exam engine com.hb.paper (outside code that can't be had): the exam
// server's paths, as StartExamInfoActivity sets them.
package com.hb.paper.net.model.exam;

public class ExamInterfaceParams {
    private String examLogin;
    private String fetchForExam;
    private String lookForExam;
    private String submitSigleQuestionAnswer;
    private String submitAllQuestionAnswer;
    private String serverHotExamDomain;

    public String getExamLogin() { return examLogin; }
    public void setExamLogin(String examLogin) { this.examLogin = examLogin; }

    public String getFetchForExam() { return fetchForExam; }
    public void setFetchForExam(String fetchForExam) { this.fetchForExam = fetchForExam; }

    public String getLookForExam() { return lookForExam; }
    public void setLookForExam(String lookForExam) { this.lookForExam = lookForExam; }

    public String getSubmitSigleQuestionAnswer() { return submitSigleQuestionAnswer; }
    public void setSubmitSigleQuestionAnswer(String path) { this.submitSigleQuestionAnswer = path; }

    public String getSubmitAllQuestionAnswer() { return submitAllQuestionAnswer; }
    public void setSubmitAllQuestionAnswer(String path) { this.submitAllQuestionAnswer = path; }

    public void setServerHotExamDomain(String serverHotExamDomain) { this.serverHotExamDomain = serverHotExamDomain; }
}
