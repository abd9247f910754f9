package com.hb.universal.account;

import java.util.ArrayList;
import java.util.List;

public class CourseTaskManager {
    private static CourseTaskManager instance;
    private static List<CourseRefreshTask> runnableList;

    public CourseTaskManager() {
    }

    public static CourseTaskManager getInstance(){
        if(instance == null){
            instance = new CourseTaskManager();
            runnableList = new ArrayList<>();
        }
        return instance;
    }

    public void addRunnableToList(String courseId, int courseType,String courseExtra){
        if(runnableList== null){
            runnableList = new ArrayList<>();
        }

        if(runnableList.size()>0){
            for(int i=0;i<runnableList.size();i++){
                CourseRefreshTask b = runnableList.get(i);
                if(courseId == b.getmCourseId() || (courseId != null && courseId.equals(b.getmCourseId()))){
                    b.destroyRannable();
                    runnableList.remove(b);
                }
            }
        }

        CourseRefreshTask b = new CourseRefreshTask(courseId,courseType,courseExtra);
        b.startRunnable();
        runnableList.add(b);
    }
}
