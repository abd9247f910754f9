/*
 * Keeps pending refresh tasks in a process-wide list, at most one per course id, and cancels an
 * older task before scheduling a new one.
 */
package com.hb.universal.account;

import java.util.ArrayList;
import java.util.List;

public class CourseTaskManager {
    private static CourseTaskManager instance;
    private static List<CourseRefreshTask> runnableList;

    public CourseTaskManager() {
    }

    /**
     * Lazily creates the instance and its list on the first call, with no locking.
     */
    public static CourseTaskManager getInstance(){
        if(instance == null){
            instance = new CourseTaskManager();
            runnableList = new ArrayList<>();
        }
        return instance;
    }

    public void addRunnableToList(String courseId, int courseType,String trainId){
        if(runnableList== null){
            runnableList = new ArrayList<>();
        }

        if(runnableList.size()>0){
            for(int i=0;i<runnableList.size();i++){
                CourseRefreshTask task = runnableList.get(i);
                // Matches either by reference or by equals, so two null ids also match. For
                // example, adding course c1 again cancels and drops the earlier c1 task before the
                // new one is scheduled.
                if(courseId == task.getCourseId() || (courseId != null && courseId.equals(task.getCourseId()))){
                    task.destroyRannable();
                    runnableList.remove(task);
                }
            }
        }

        CourseRefreshTask task = new CourseRefreshTask(courseId,courseType,trainId);
        task.startRunnable();
        runnableList.add(task);
    }
}
