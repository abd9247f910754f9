// Stand-in for the after-course practice engine com.hb.practice (outside code that can't be had):
// the practice's paths on the exam server, the same fields as the exam stand-in's.
package com.hb.practice.net.model.exam;

import com.hb.paper.net.model.exam.ExamInterfaceParams;

public class PracticeExamInterfaceParams extends ExamInterfaceParams {
}
