// Stand-in for the after-course practice engine com.hb.practice (outside code that can't be had):
// the exam stand-in's answering screen on PracticeManager's params (mobileOnlinePractise paths),
// announcing a hand-in as ".SUBMIT_PRACTISE_QUESTION_ANSWER_SUCCESS".
package com.hb.practice.ui.paper;

import com.hb.paper.PaperManager;
import com.hb.practice.PracticeManager;

public class PaperCoreActivtiy extends com.hb.paper.ui.paper.PaperCoreActivtiy {

    @Override
    protected PaperManager getManager() {
        return PracticeManager.getInstance();
    }

    @Override
    protected String getSubmitSuccessTag() {
        return ".SUBMIT_PRACTISE_QUESTION_ANSWER_SUCCESS";
    }
}
