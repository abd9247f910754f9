/*
 * Shows a PDF courseware page by page and feeds the page reached into the study reporting
 * inherited from StudyPlayFragment. onViewCreated starts init and then openDocument. openDocument
 * picks a downloaded file, then a cached copy, and otherwise fetches the address on a worker
 * thread and opens the result on the main thread. A seek that arrives before the renderer exists
 * only records pendingPage, and openRenderer applies it later, so the resume position from init
 * survives a late file. stopStudy reports and then closes the renderer and descriptor.
 */
package com.hb.studycontrol.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.studycontrol.R;
import com.hb.studycontrol.download.CourseDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * PDF 课件（类型 1）阅读器：android.graphics.pdf.PdfRenderer 逐页显示。已缓存的课件读本地文件，
 * 否则先把课件地址的文件取到应用缓存目录。学习位置为当前页（从 1 起），长度为总页数。
 * 点击页面切换全屏阅读（.Event_PdfReader_SizeChanged）。
 */
public class StudyPdfFragment extends StudyPlayFragment {

    private ImageView pageView;
    private TextView pageText;
    private ParcelFileDescriptor fileDescriptor;
    private PdfRenderer renderer;
    /**
     * Zero-based index of the page on screen; getCurPosition adds 1 to it.
     */
    private int pageIndex;
    /** 打开之前要求的页（从 1 起） */
    private int pendingPage;
    /**
     * True while a document is open and the fragment is not paused; isPlaying returns it.
     */
    private boolean reading;
    /**
     * Read in onMeasure so the page can take the whole offered height.
     */
    private boolean fullScreen;
    /**
     * Set while a worker fetch runs, so a recreated view does not start a second fetch.
     */
    private boolean opening;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Builds the page and controls only while coreView is null, so a second onCreateView keeps
        // the views created before.
        if (coreView == null) {
            pageView = new ImageView(getActivity()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // The height comes from coreHeightMeasureSpec: under AT_MOST it is 16:9 of the
                    // width, or the whole offered height in full screen. An EXACTLY height is kept
                    // as given.
                    super.onMeasure(widthMeasureSpec, coreHeightMeasureSpec(widthMeasureSpec, heightMeasureSpec, fullScreen));
                }
            };
            pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            pageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFullScreen(!fullScreen);
                }
            });
            setViewCore(pageView);

            View control = inflater.inflate(R.layout.study_pdf_control, null);
            pageText = (TextView) control.findViewById(R.id.study_tv_page);
            control.findViewById(R.id.study_btn_prev).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // showPage ignores indexes outside the document, so Prev on the first page and
                    // Next on the last page do nothing.
                    showPage(pageIndex - 1);
                }
            });
            control.findViewById(R.id.study_btn_next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(pageIndex + 1);
                }
            });
            setControlView(control);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skips init and open when a renderer already exists or a fetch is still running.
        if (renderer == null && !opening) {
            // Passes 1 as the PDF courseware type. Init completes later through
            // onPlayInitFinished, whose seek may come before or after the document opens.
            initStudyPlay(paramClassId, paramCourseId, 1, paramCourseWareId);
            openDocument();
        }
    }

    /**
     * 本地已有（缓存完成的或之前取过的）文件直接打开，否则在后台线程取文件后打开
     */
    private void openDocument() {
        final String url = getPlayUrl();
        String vsid = getVsid();
        // When vsid is empty, the address itself is the key passed to getPdfLocalPath.
        File local = new File(CourseDownloadManager.getPdfLocalPath("".equals(vsid) ? url : vsid));
        if (local.isFile()) {
            openRenderer(local);
            return;
        }
        if ("".equals(url)) {
            // With no address and no local file, message 0 goes to the play handler and no status
            // is shown here.
            getPlayMesageHandler().sendEmptyMessage(0);
            return;
        }
        // The cache name is the last path segment, with every character outside letters, digits,
        // dot, underscore and hyphen replaced by '_'. For example, a segment "b c.pdf?v=2" becomes
        // "b_c.pdf_v_2". Two addresses that end in the same segment share one cache file.
        final File cached = new File(new File(getActivity().getCacheDir(), "study_pdf"),
                url.substring(url.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_"));
        if (cached.isFile()) {
            openRenderer(cached);
            return;
        }
        // Set before the thread starts and cleared on the main thread, so onViewCreated reads a
        // consistent value.
        opening = true;
        showStatus(getString(R.string.study_loading));
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = fetch(url, cached);
                // Opening the renderer and touching views happen on the main thread, so the result
                // is posted to uiHandler.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        opening = false;
                        // The fragment may have been detached during the fetch. In that case the
                        // file stays cached and is not opened.
                        if (!isAdded()) return;
                        if (ok) {
                            openRenderer(cached);
                        } else {
                            showStatus(getString(R.string.study_pdf_error));
                        }
                    }
                });
            }
        }).start();
    }

    /** 把 url 的内容写到 file（先写临时文件，完成后改名） */
    private static boolean fetch(String url, File file) {
        // The data is written to a .tmp sibling and renamed only after a full copy. A partial
        // download therefore never appears under the name that openDocument tests with isFile.
        File tmp = new File(file.getPath() + ".tmp");
        try {
            // Creates the study_pdf cache folder on first use. Its result is not checked; a
            // failure surfaces as an exception when the output is opened.
            file.getParentFile().mkdirs();
            InputStream in = new URL(url).openStream();
            OutputStream out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, and the loop stops on any value that is not above
            // 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            // A complete copy that cannot be renamed still counts as a failure, because the
            // rename's result is returned.
            return tmp.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the partial temporary file after any failure.
            tmp.delete();
            return false;
        }
    }

    private void openRenderer(File file) {
        try {
            // The descriptor must stay open while the renderer is in use; closeRenderer closes
            // both together.
            fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fileDescriptor);
            showStatus(null);
            reading = true;
            // pendingPage is 1-based and comes from seek; 0 means no page was requested, so the
            // first page opens. For example, pendingPage 5 shows index 4.
            showPage(pendingPage > 0 ? pendingPage - 1 : 0);
        } catch (Throwable e) {
            // A damaged file (or a host without a PDF renderer) ends here.
            e.printStackTrace();
            // Releases a descriptor that opened before the renderer failed. renderer stays null,
            // so getLength reports 0.
            closeRenderer();
            showStatus(getString(R.string.study_pdf_error));
        }
    }

    private void showPage(int index) {
        // When there is no document or the index is out of range, the method returns and the
        // current page stays unchanged.
        if (renderer == null || index < 0 || index >= renderer.getPageCount()) return;
        PdfRenderer.Page page = renderer.openPage(index);
        // Before layout the view width is 0, so the screen width is used instead.
        int width = pageView.getWidth() > 0 ? pageView.getWidth() : getResources().getDisplayMetrics().widthPixels;
        // Keeps the page's aspect ratio in integer math, with both divisors at least 1. For
        // example, a 595x842 page at width 1080 gives 1080*842/595 = 1528.
        int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Fills the bitmap white before rendering, so areas the page leaves unpainted show as
        // paper.
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        // PdfRenderer allows only one open page at a time, so this page must be closed before the
        // next showPage opens another.
        page.close();
        pageView.setImageBitmap(bitmap);
        // pageIndex changes only after the new page has rendered.
        pageIndex = index;
        pageText.setText((index + 1) + "/" + renderer.getPageCount());
        // Reaching the last page is reported at once.
        if (index == renderer.getPageCount() - 1) reportProgress();
    }

    private void closeRenderer() {
        try {
            if (renderer != null) renderer.close();
            if (fileDescriptor != null) fileDescriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both references are cleared even if close throws, so later calls see no document.
        renderer = null;
        fileDescriptor = null;
    }

    @Override
    public int getCurPosition() {
        // Positions are 1-based, so the first page is 1 and 0 means no document, which
        // reportProgress skips.
        return renderer != null ? pageIndex + 1 : 0;
    }

    @Override
    public int getLength() {
        // For example, with 12 pages and page 12 shown, reportProgress computes 12*100/12 = 100.
        return renderer != null ? renderer.getPageCount() : 0;
    }

    @Override
    public boolean isPlaying() {
        return reading;
    }

    @Override
    public boolean seek(int pos) {
        // onPlayInitFinished calls this with the last position. If the document is not open yet,
        // the page is stored for openRenderer and false is returned.
        if (renderer == null) {
            pendingPage = pos;
            return false;
        }
        // A 1-based position maps to index pos - 1. showPage ignores a page out of range.
        showPage(pos - 1);
        return true;
    }

    @Override
    public void startStudy() {
        // Reading resumes only if a document is open.
        reading = renderer != null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks reading again after onPause cleared it.
        startStudy();
    }

    @Override
    public void pauseStudy() {
        reading = false;
        // Runs from onPause and when the tab is deselected. reportProgress skips the report if the
        // page has not changed since the last one.
        reportProgress();
    }

    @Override
    public void stopStudy() {
        // Stops the interval reports before the final report, so no posted report runs after the
        // renderer closes.
        stopReport();
        reading = false;
        if (renderer != null) {
            // Reports before closing, while getCurPosition and getLength still read the open
            // renderer.
            reportProgress();
            closeRenderer();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves full-screen reading first.
        if (keyCode == KeyEvent.KEYCODE_BACK && fullScreen) {
            // Back first leaves full-screen reading and consumes the key.
            setFullScreen(false);
            return true;
        }
        // Other keys, and Back outside full screen, are left to the caller.
        return false;
    }

    /** 切换全屏阅读：页面重新定高，并通知阅读区大小变化 */
    private void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        // Re-measures the page so onMeasure applies the new fullScreen value.
        pageView.requestLayout();
        if (getStudyViewFactoryFragment() != null) {
            // Sends 1 for full screen and 0 for normal reading.
            getStudyViewFactoryFragment().postPdfReaderSizeChanged(fullScreen ? 1 : 0);
        }
    }
}
