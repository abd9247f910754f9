/*
 * Plays a video courseware with a MediaPlayer that draws onto a SurfaceView, which is handed to
 * the base class as the core view, alongside a control view with play/pause, a seek bar, time text
 * and a full-screen button. onViewCreated starts the study play and opens the media source,
 * preferring a fully downloaded local file over the play URL. Preparation is asynchronous, so a
 * seek asked for earlier is held in pendingSeek and applied in onPrepared, and then playback
 * starts. While the video plays, progressRunnable redraws progress on uiHandler. The surface
 * callbacks attach the display whenever the surface and the player both exist, and stopStudy
 * reports progress and releases the player.
 */
package com.hb.studycontrol.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hb.studycontrol.R;
import com.hb.studycontrol.net.model.course.CourseWareModel;
import com.hb.vplayer.offline.OfflineDownloadManager;
import com.hb.vplayer.offline.OfflineFileInfo;

import java.io.File;

/**
 * 视频课件（类型 2、3）播放器：android.media.MediaPlayer 播放课件地址，已缓存的课件播放本地文件。
 * 学习位置为播放位置（毫秒），长度为视频时长。
 */
public class StudyVideoFragment extends StudyPlayFragment implements SurfaceHolder.Callback {

    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    /**
     * Set in onPrepared and cleared in stopStudy. Until it is set, the position, length and
     * playing queries return defaults instead of reading mediaPlayer, and seek and startStudy do
     * nothing to the player.
     */
    private boolean prepared;
    /** 准备好之前要求的跳转位置 */
    private int pendingSeek;
    private ImageButton playButton;
    private SeekBar seekBar;
    private TextView timeText;
    private TextView fullScreenButton;

    /**
     * Re-posts itself every 500 ms only while the video plays, so a pause or completion ends the
     * loop after one last redraw. startStudy starts the loop again.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgressView();
            if (isPlaying()) uiHandler.postDelayed(this, 500);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The surface and control views are built only when the base class has no core view yet,
        // so running onCreateView again keeps the existing ones and their listeners.
        if (coreView == null) {
            SurfaceView surfaceView = new SurfaceView(getActivity()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // The width spec is passed through unchanged; the height spec comes from the
                    // base class coreHeightMeasureSpec, so the surface height follows that rule.
                    super.onMeasure(widthMeasureSpec, coreHeightMeasureSpec(widthMeasureSpec, heightMeasureSpec, false));
                }
            };
            // The callbacks keep surfaceHolder in step with the surface, which may appear before
            // or after the player is created.
            surfaceView.getHolder().addCallback(this);
            setViewCore(surfaceView);

            View control = inflater.inflate(R.layout.study_video_control, null);
            playButton = (ImageButton) control.findViewById(R.id.study_btn_play);
            seekBar = (SeekBar) control.findViewById(R.id.study_seekbar);
            timeText = (TextView) control.findViewById(R.id.study_tv_time);
            fullScreenButton = (TextView) control.findViewById(R.id.study_btn_fullscreen);
            fullScreenButton.setVisibility(screenChangeEnable ? View.VISIBLE : View.GONE);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPlaying()) {
                        pauseStudy();
                    } else {
                        startStudy();
                    }
                }
            });
            fullScreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In portrait this asks for landscape, which is full screen; otherwise it asks
                    // for portrait.
                    setFullScreen(isPortraint());
                }
            });
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    // Only drags by the user seek. The setProgress calls in updateProgressView
                    // arrive with fromUser false, so they do not loop back into seek. Progress is
                    // in milliseconds because the maximum is set to the duration.
                    if (fromUser) seek(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
            setControlView(control);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only one player is opened per fragment. A recreated view reuses the existing player,
        // while a source that was empty leaves mediaPlayer null, so a later onViewCreated tries
        // again.
        if (mediaPlayer == null) {
            CourseWareModel courseWare = getCurCourseWareModel();
            // Type 2 is used when no courseware model is found.
            initStudyPlay(paramClassId, paramCourseId, courseWare == null ? 2 : courseWare.getType(), paramCourseWareId);
            openMedia();
        }
    }

    /**
     * 已缓存完成的课件用本地文件，否则用课件地址；地址为空时提示播放地址获取失败
     */
    private String getMediaSource() {
        // An empty vsid skips the offline lookup and goes straight to the play URL.
        String vsid = getVsid();
        if (!"".equals(vsid)) {
            OfflineFileInfo fileInfo = OfflineDownloadManager.getInstance().getFileInfo(vsid);
            // The local file is used only when the download reports 100 percent and the file still
            // exists. At 99 percent, or with the file deleted, the play URL is used.
            if (fileInfo != null && fileInfo.getPercent() == 100 && new File(fileInfo.getFilePath()).exists()) {
                return fileInfo.getFilePath();
            }
        }
        return getPlayUrl();
    }

    private void openMedia() {
        String source = getMediaSource();
        // No player is created here, so every query keeps returning its default. The empty message
        // 0 goes to the base class play message handler.
        if ("".equals(source)) {
            getPlayMesageHandler().sendEmptyMessage(0);
            return;
        }
        showStatus(getString(R.string.study_loading));
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // prepared must be set first, because seek and startStudy both return early while
                // it is false. For example, a resume at 90000 ms asked for before preparation was
                // kept in pendingSeek and is applied here before play starts.
                prepared = true;
                showStatus(null);
                seekBar.setMax(mp.getDuration());
                if (pendingSeek > 0) seek(pendingSeek);
                startStudy();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After completion isPlaying is false, so the progress loop stops on its next run;
                // this final report and redraw record the end position.
                reportProgress();
                updateProgressView();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showStatus(getString(R.string.study_video_error));
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(source);
            // The surface may not exist yet; surfaceCreated attaches it later.
            if (surfaceHolder != null) mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            showStatus(getString(R.string.study_video_error));
        }
    }

    private void updateProgressView() {
        // timeText is null when the control view was never built, for example when the base class
        // already had a core view.
        if (timeText == null) return;
        int position = getCurPosition();
        int length = getLength();
        seekBar.setProgress(position);
        timeText.setText(formatTime(position) + "/" + formatTime(length));
        playButton.setImageResource(isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private static String formatTime(int millis) {
        // Integer division drops the milliseconds and minutes are not folded into hours: 125400 ms
        // becomes 125 s, "02:05", and 3725000 ms becomes "62:05".
        int seconds = millis / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /** 横屏即全屏 */
    private void setFullScreen(boolean fullScreen) {
        // Nothing happens when the fragment is detached or switching is disabled. The orientation
        // request leads to a configuration change, which relabels the button.
        if (getActivity() == null || !screenChangeEnable) return;
        getActivity().setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onOrientationChanged(newConfig.orientation);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (fullScreenButton != null) {
            // The label is taken from isPortraint() rather than from the orientation argument.
            fullScreenButton.setText(isPortraint() ? R.string.study_fullscreen : R.string.study_exit_fullscreen);
        }
    }

    @Override
    public int getCurPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getLength() {
        // Before preparation the length comes from the courseware model in seconds: 300 becomes
        // 300000 ms, and no model gives 0.
        if (prepared) return mediaPlayer.getDuration();
        CourseWareModel courseWare = getCurCourseWareModel();
        return courseWare == null ? 0 : courseWare.getCoursewareLength() * 1000;
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public boolean seek(int pos) {
        // Before preparation only the last requested position is kept, and false is returned.
        if (!prepared) {
            pendingSeek = pos;
            return false;
        }
        pendingSeek = 0;
        // A last position at the very end starts the video again from the beginning.
        if (pos >= mediaPlayer.getDuration()) return false;
        // seekTo returns before the seek finishes, so this redraw may still show the old position
        // until the next progress tick.
        mediaPlayer.seekTo(pos);
        updateProgressView();
        return true;
    }

    @Override
    public void startStudy() {
        // Nothing starts before preparation. The loop is removed before it is posted so that two
        // calls to start never run two loops.
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            uiHandler.removeCallbacks(progressRunnable);
            uiHandler.post(progressRunnable);
        }
    }

    @Override
    public void pauseStudy() {
        if (isPlaying()) {
            mediaPlayer.pause();
            updateProgressView();
        }
        // Progress is reported even when nothing was playing, so every call to pause reports.
        reportProgress();
    }

    @Override
    public void stopStudy() {
        // Reporting and the progress loop stop first. The final report runs while prepared is
        // still true, so it reads the real position. prepared is then cleared before release so
        // that later queries never touch the released player.
        stopReport();
        uiHandler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null) {
            reportProgress();
            prepared = false;
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves full screen first.
        if (keyCode == KeyEvent.KEYCODE_BACK && screenChangeEnable && !isPortraint()) {
            setFullScreen(false);
            // Returning true consumes the back key, so the host does not also handle it.
            return true;
        }
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // The player may have been created before the surface existed.
        if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // The display is detached because the surface is gone. Clearing surfaceHolder also keeps
        // openMedia from attaching a destroyed surface.
        if (mediaPlayer != null) mediaPlayer.setDisplay(null);
    }
}
