// Stand-in for the after-course practice engine com.hb.practice (outside code that can't be had):
// the user's platform ids and the exam server's address, the same fields as the exam stand-in's.
package com.hb.practice.net.model.exam;

import com.hb.paper.net.model.exam.ExamPlatformInfo;

public class PracticeExamPlatformInfo extends ExamPlatformInfo {
}
