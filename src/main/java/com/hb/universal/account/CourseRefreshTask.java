package com.hb.universal.account;

import android.os.Handler;
import android.os.Message;

import com.hb.universal.net.interfaces.CourseApi;
import com.hb.universal.net.interfaces.NetworkResultHandler;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.course.CourseCenterModel;

import org.android.eventbus.eventbus.EventBus;

public class CourseRefreshTask implements Runnable {
    private String courseId;
    private int courseType;
    private String courseExtra;
    private final int timeoutMs = 1000 * 60 * 2;

    public CourseRefreshTask(String courseId, int courseType,String courseExtra) {
        this.courseId = courseId;
        this.courseType = courseType;
        this.courseExtra = courseExtra;
    }

    public void startRunnable(){
        handler.postDelayed(this,timeoutMs);
    }

    public void destroyRannable(){
        handler.removeCallbacks(this);
    }

    protected Handler handler = new NetworkResultHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onNetWorkResult(msg.what,msg.obj);
        }
    };

    public String getmCourseId() {
        return courseId;
    }

    public int getmCourseType() {
        return courseType;
    }

    public void setmCourseId(String id){
        courseId = id;
    }
    public void setmCourseType(int type){
        courseType = type;
    }

    public void onNetWorkResult(int action, final Object result){
        // 513: course detail response
        if(action == 513&&result!=null){
            ResultObject resultObject = (ResultObject) result;
            if(resultObject.getHead().getCode()== 200){
                CourseCenterModel courseCenterModel = ResultObject.getData(resultObject,CourseCenterModel.class);
                if(courseCenterModel!=null){
                    courseCenterModel.setmLocalType(courseType);
                    EventBus.getDefault().post(courseCenterModel,".CHANGED_COURSE_PROGRESS");
                }
            }
        }
    }



    @Override
    public void run() {
        CourseApi.getCourseDetail(handler,courseId,courseExtra);
    }
}
