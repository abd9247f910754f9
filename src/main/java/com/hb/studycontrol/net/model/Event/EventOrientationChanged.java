/*
 * Holds one screen orientation value for an orientation-change event.
 */
package com.hb.studycontrol.net.model.Event;

/**
 * 屏幕方向变化（.Event_OrientationChanged）
 */
public class EventOrientationChanged {
    /** ActivityInfo.SCREEN_ORIENTATION_* */
    private int orientation;

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
