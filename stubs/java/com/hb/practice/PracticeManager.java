// Stand-in for the after-course practice engine com.hb.practice (outside code that can't be had):
// the exam stand-in's manager with its own params. Written from its caller
// (CourseInfoCatalogFragment), which opens the practice screens right away.
package com.hb.practice;

import com.hb.paper.PaperManager;
import com.hb.practice.net.model.exam.PracticeExamInterfaceParams;
import com.hb.practice.net.model.exam.PracticeExamPlatformInfo;

public class PracticeManager extends PaperManager {
    private static PracticeManager instance;

    public static synchronized PracticeManager getInstance() {
        if (instance == null) {
            instance = new PracticeManager();
        }
        return instance;
    }

    /**
     * Only keeps the params: nothing waits for a login event here, the practice screens log in
     * themselves.
     */
    public void setUrlParams(PracticeExamPlatformInfo platformInfo, PracticeExamInterfaceParams interfaceParams) {
        keepParams(platformInfo, interfaceParams);
    }
}
