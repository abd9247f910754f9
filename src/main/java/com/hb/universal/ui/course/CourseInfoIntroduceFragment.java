/*
 * Shows one course's introduction. onCreateView finds the views, reads the lesson and class ids,
 * and calls CourseApi.getCourseDetail. The reply returns with request code 513 and fills the
 * credit, course type, teacher list and introduction text, and the parsed model stays available
 * through getCourseCenterModel.
 */
package com.hb.universal.ui.course;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hb.oe.R;
import com.hb.universal.util.ToastUtils;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.interfaces.CourseApi;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.course.CourseCenterModel;
import com.hb.universal.ui.BaseFragment;

import java.util.List;

public class CourseInfoIntroduceFragment extends BaseFragment {

	/** 适用课程 讲师 */
	private TextView teacherNameText;

	/** 适用课程 学时 */
	private TextView periodText;

	/** 适用课程 课程类别 */
	private TextView courseTypeText;

	/** 适用课程 课程介绍 */
	private TextView courseInfoText;
	
	/** 请求数据为空时显示内容*/
	private RelativeLayout noDataLayout;
	
	private String lessonId;
	private String trainingClassId;
	private CourseCenterModel courseModel;

	@Override
	protected void onResultReceived(int requestCode, Object resultObj) {
		// A null result is ignored for every request code.
		if(resultObj != null){
			switch (requestCode) {
			case 513:
				handleCourseDetail((ResultObject) resultObj);
				break;
			default:
				break;
			}
		}
	}
	
	private void loadCourseDetail() {
		CourseApi.getCourseDetail(loadHandler, lessonId , trainingClassId);
	}
	
	private void handleCourseDetail(ResultObject resultObj) {
		// On failure the server's message is shown as a toast, and the views keep their earlier
		// content.
		if(resultObj.getHead().getCode() == ApiConstants.statusSuccess) {
			courseModel = ResultObject.getData(resultObj,
					CourseCenterModel.class);
			if (courseModel != null) {
				showCourseDetail();
			}
		} else {
			Toast.makeText(getActivity(),resultObj.getHead().getMessage(),Toast.LENGTH_SHORT).show();
		}
	}
	
	private void showCourseDetail() {
		// The course credit is formatted into the course_introduce_period string.
		String period = this.getResources().getString(
				R.string.course_introduce_period, courseModel.getCourseCredit());
		periodText.setText(period);
		courseTypeText.setText(courseModel.getCourseTypeName());
		String teacher = "";
		// Teacher names are joined with "、", so A, B and C become "A、B、C". A null or empty list
		// leaves the teacher text empty.
		List<String> list = courseModel.getTeacherList();
		if(list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				teacher += list.get(i);
				if (i != list.size() - 1) {
					teacher += "、";
				} 
			}
		}
		teacherNameText.setText(teacher);
		// Two full-width spaces indent the introduction. When it is null or empty, the text view
		// is hidden and the no-data layout is shown instead.
		String info = "　　" + courseModel.getCourseAbouts();
		courseInfoText.setText(info);
		String introduce = courseModel.getCourseAbouts();
		if(introduce == null || introduce.equals("")) {
			courseInfoText.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			courseInfoText.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
		}
	}
	
	
	public void findViews(View view) {
		teacherNameText = (TextView) view.findViewById(R.id.course_detail_teacher_name_value);
		periodText = (TextView) view.findViewById(R.id.course_detail_peroid_value);
		courseTypeText = (TextView) view.findViewById(R.id.course_detail_course_type_value);
		courseInfoText = (TextView) view.findViewById(R.id.tv_course_detail_course_info);
		noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_coursedetail_introduce_nodata);
	}
	
	@Override
	public void onSelectedFragment(boolean selected) {
		
	}

	public void getBundle() {
		// 获取传入参数
		Bundle bundle = getArguments();
		lessonId = bundle.getString(".mParamLessonId");
		trainingClassId = bundle.getString(".mTrainingClassId");
		if (lessonId == null || lessonId.isEmpty() || trainingClassId == null || trainingClassId.isEmpty()) {
			ToastUtils.showToast(getActivity(), getResources().getString(R.string.init_wrong));
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		// The detail request is sent even when getBundle found missing ids.
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.coursedetail_introduce, null);
		findViews(rootView);
		getBundle();
		loadCourseDetail();
		return rootView;
	}
	
	/**
	 * Returns null until a successful reply has been parsed.
	 */
	public CourseCenterModel getCourseCenterModel() {
		return courseModel;
	}
	
}
