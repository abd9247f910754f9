/*
 * Schedules one delayed refresh of a single course's detail and broadcasts the refreshed model on
 * the EventBus. startRunnable posts this task to handler with a two-minute delay, and run sends
 * the course-detail request through the same handler. onNetWorkResult turns a successful reply
 * into a CourseCenterModel tagged with the stored course type. run never posts itself again, so
 * each startRunnable gives at most one refresh.
 */
package com.hb.universal.account;

import android.os.Handler;
import android.os.Message;

import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.interfaces.CourseApi;
import com.hb.universal.net.interfaces.NetworkResultHandler;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.course.CourseCenterModel;

import org.android.eventbus.eventbus.EventBus;

public class CourseRefreshTask implements Runnable {
    private String courseId;
    private int courseType;
    private String trainId;
    /**
     * 1000 * 60 * 2 = 120000 ms, that is two minutes.
     */
    private final int refreshDelayMs = 1000 * 60 * 2;

    public CourseRefreshTask(String courseId, int courseType,String trainId) {
        this.courseId = courseId;
        this.courseType = courseType;
        this.trainId = trainId;
    }

    public void startRunnable(){
        handler.postDelayed(this,refreshDelayMs);
    }

    /**
     * Cancels only the scheduled run of this task, if it has not fired yet.
     */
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

    public String getCourseId() {
        return courseId;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseId(String id){
        courseId = id;
    }
    public void setCourseType(int type){
        courseType = type;
    }

    public void onNetWorkResult(int action, final Object result){
        // 513: course detail response
        if(action == 513&&result!=null){
            ResultObject resultObject = (ResultObject) result;
            if(resultObject.getHead().getCode()== ApiConstants.statusSuccess){
                CourseCenterModel courseCenterModel = ResultObject.getData(resultObject,CourseCenterModel.class);
                if(courseCenterModel!=null){
                    // The local course type is copied onto the model so that subscribers to the
                    // CHANGED_COURSE_PROGRESS tag receive it along with the model.
                    courseCenterModel.setmLocalType(courseType);
                    EventBus.getDefault().post(courseCenterModel,".CHANGED_COURSE_PROGRESS");
                }
            }
        }
    }



    @Override
    public void run() {
        CourseApi.getCourseDetail(handler,courseId,trainId);
    }
}
