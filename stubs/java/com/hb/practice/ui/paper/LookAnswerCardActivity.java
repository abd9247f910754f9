// Stand-in for the after-course practice engine com.hb.practice (outside code that can't be had):
// the exam stand-in's answered-paper screen on PracticeManager's params.
package com.hb.practice.ui.paper;

import com.hb.paper.PaperManager;
import com.hb.practice.PracticeManager;

public class LookAnswerCardActivity extends com.hb.paper.ui.paper.LookAnswerCardActivity {

    @Override
    protected PaperManager getManager() {
        return PracticeManager.getInstance();
    }
}
