/*
 * Wraps a title-less Dialog with a close button. Every way of dismissing it, by the button or
 * otherwise, goes through one dismiss listener that calls the optional close listener.
 */
package com.hb.studycontrol.ui.videoplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.hb.studycontrol.R;

/**
 * 播放地址获取失败的提示框；关闭时通知 OnDialogCloseListener
 */
public class VideoPlayerDialog {
    private final Dialog dialog;
    private OnDialogCloseListener closeListener;

    public VideoPlayerDialog(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.study_video_player_dialog);
        dialog.findViewById(R.id.study_btn_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing here triggers the dismiss listener, so the close button also reaches
                // closeListener.
                dialog.dismiss();
            }
        });
        // Closing by the button or by back both end here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The listener is read when the dialog is dismissed, so one set after show() still
                // applies.
                if (closeListener != null) closeListener.onClose();
            }
        });
    }

    public void show() {
        // Repeated calls while the dialog is open do not show it a second time.
        if (!dialog.isShowing()) dialog.show();
    }

    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        this.closeListener = listener;
    }

    public interface OnDialogCloseListener {
        void onClose();
    }
}
