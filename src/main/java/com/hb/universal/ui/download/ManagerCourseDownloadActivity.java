/*
 * Runs the offline-course management screen. Downloaded courses are shown grouped in an expandable
 * list through DownloadClassAdapter; the user can switch into an edit mode to select coursewares
 * and delete them, and a bottom prompt shows free phone memory next to the size already
 * downloaded. onCreate builds the title bar and the adapter, then the views and listeners, and
 * then asks CourseDownloadManager for the course list, which comes back through onGetAdaterDatas
 * and is applied on the application handler. While the activity is registered, download events
 * from EventBus update adapter rows and recompute the storage text. The fields editMode, hasData
 * and selectedCount together decide what the title bar's right text says and whether the bottom
 * shows the prompt or the delete button.
 */
package com.hb.universal.ui.download;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.util.Logger;
import com.hb.oe.R;
import com.hb.studycontrol.download.CourseDownloadManager;
import com.hb.studycontrol.net.model.Event.EventDownlodCreated;
import com.hb.studycontrol.net.model.Event.EventDownlodFailed;
import com.hb.studycontrol.net.model.Event.EventDownlodFinished;
import com.hb.studycontrol.net.model.Event.EventDownlodProgress;
import com.hb.studycontrol.sqlite.dao.CoursewareDao;
import com.hb.studycontrol.sqlite.model.CourseClassModel;
import com.hb.studycontrol.sqlite.model.DBDownloadCourseWare;
import com.hb.universal.AppConfig;
import com.hb.universal.MyApplication;
import com.hb.universal.util.DialogUtils;
import com.hb.universal.util.FormatUtils;
import com.hb.universal.util.ToastUtils;
import com.hb.universal.ui.BaseFragmentActivity;
import com.hb.universal.ui.CustomTitleBar;

import java.util.List;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;

public class ManagerCourseDownloadActivity extends BaseFragmentActivity implements
        View.OnClickListener, ExpandableListView.OnGroupExpandListener,
        CourseDownloadManager.AdapterDataCallback, DownloadClassAdapter.ChildClickListener {
    private CustomTitleBar titleBar;

    private ExpandableListView  expandListView;
    private DownloadClassAdapter courseAdapter;
    private TextView deleteButton;
    private TextView promptText;
    private RelativeLayout emptyView;
    private boolean editMode = false; // 是否进入了编辑模式
    private boolean hasData = false; // 课程下载列表中是否存在数据

    /**
     * A value of -1 means no count has been reported through setDeleteCourseNumber yet; the delete
     * button treats it the same as 0.
     */
    private int selectedCount = -1; // 0 未选择课件

    /**
     * Copy of the latest course list, produced by the JSON round trip in onGetAdaterDatas.
     */
    private List<CourseClassModel> courseClassList;

    private String courseClassesJson = "";
    /** 文字——全选 */
    private TextView rightText;
    /** 文字——全部选择的删除图标 */
    private Drawable deleteIcon;
    /** 带文字编辑 */
    private View rightTitleView;

    /**
     * Total rebuilt from the database by getCoursewareInfo and shown in the prompt through
     * FormatUtils.newFormatDiskSize.
     */
    private long downloadedSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: initTitleBar creates courseAdapter and initViews finds rightText,
        // and bindListeners uses both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.off_course_download_activity);
        initTitleBar();
        initViews();
        bindListeners();
        loadData();
        CourseDownloadManager.getInstance().initService(MyApplication.getInstance());
        // Subscribes the @Subcriber methods below; onDestroy unregisters to match.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Subscribers of the .REFRESH_CHAPTER_INFO tag are notified as the screen closes; the
        // payload is an empty Object.
        EventBus.getDefault().post(new Object(), ".REFRESH_CHAPTER_INFO");
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResultReceived(int taskID, Object result) {
    }

    /**
     * 删除选中的课程资源
     */
    public void deleteCourse(boolean result) {
        // Runs on the application handler, posted from the delete callback in onClick. On success
        // it reloads the list and returns the title bar, the prompt and the adapter to the
        // non-edit layout; on failure only a toast is shown, and edit mode and the selection stay
        // as they are.
        if (result) {
            ToastUtils.showToast(this, getString(R.string.download_delete_success));
            getAdapterDatas();
            // getAdapterDatas reloads asynchronously; edit mode is left now so the reload callback
            // finds the screen out of edit mode.
            editMode = false;
            // Back to the "nothing reported" value, so a tap on delete after a reload is blocked
            // until a new count arrives.
            selectedCount = -1;
            titleBar.setRightView(rightTitleView);
            rightText.setText("");
            rightText.setCompoundDrawablesWithIntrinsicBounds(null, null, deleteIcon, null); //显示删除图标
            promptText.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            onEditstateChanged(false);
        } else {
            ToastUtils.showToast(this, getString(R.string.download_delete_failure));
        }
    }

    public void getAdapterDatas() {
        // The list arrives later in onGetAdaterDatas, because this activity is passed in as the
        // AdapterDataCallback.
        CourseDownloadManager.getAdapterDatas(AppConfig.getInstance().getCurrentUser().getUserId(), this, -1);
    }

    public void getCoursewareInfo() {
        // Reset first, so each call (one per download event) recomputes the total instead of
        // adding to the previous one.
        downloadedSize = 0;
        List<DBDownloadCourseWare> dbList = CoursewareDao.getAllCoursewareListForUser(AppConfig.getInstance().getCurrentUser().getUserId());
        if (dbList != null && dbList.size() > 0) {
            for (DBDownloadCourseWare dbDownloadCourseWare : dbList) {
                // States 1 to 3 count the size downloaded so far, state 4 counts the full
                // courseware size, and any other state counts nothing. For example, one courseware
                // in state 3 with a downloaded size of 30 and one in state 4 with a courseware
                // size of 100 give 130.
                switch (dbDownloadCourseWare.getDownloadState()) {
                    case 1:
                        downloadedSize += dbDownloadCourseWare.getDownloadedSize();
                        break;
                    case 2:
                        downloadedSize += dbDownloadCourseWare.getDownloadedSize();
                        break;
                    case 3:
                        downloadedSize += dbDownloadCourseWare.getDownloadedSize();
                        break;
                    case 4:
                        downloadedSize += dbDownloadCourseWare.getCourseWareSize();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void initTitleBar() {
        // The adapter is created here, before initViews and bindListeners, because bindListeners
        // registers this activity as its child listener.
        courseAdapter = new DownloadClassAdapter(this);
        titleBar = (CustomTitleBar) findViewById(R.id.view_titleBar);
        titleBar.setCenterText("离线课程管理");
        titleBar.setLeftButtonStyle(CustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
        titleBar.setRightButtonStyle(CustomTitleBar.STYLES_RIGHT_BUTTON.TYPE_DELETE);
        titleBar.setOnTitleClickListener(new CustomTitleBar.OnTitleClickListener() {
            @Override
            public void onClick(View view, CustomTitleBar.TITLE_CHILDVIEW_FLAG flag) {
                // Back button: outside edit mode it closes the screen; in edit mode with a
                // selection it asks before discarding, and with no selection it leaves edit mode
                // at once.
                if (CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == flag) {
                    if (!editMode) {
                        finish();
                    } else if (editMode && courseAdapter.getSelectedCourseWareList()
                            .size() > 0) {
                        // With a selection but hasData false, the tap does nothing.
                        if (hasData) {
                            DialogUtils.showDialogPromt(ManagerCourseDownloadActivity.this, "", "确定要放弃删除吗？", false, new DialogUtils.DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog, int which) {
                                    // Choice 0 leaves edit mode, clears the selection and reloads;
                                    // choice 1 keeps the user in edit mode with the selection
                                    // intact.
                                    switch (which) {
                                        case 1:
                                            break;
                                        case 0:
                                            editMode = false;
                                            titleBar.setRightView(rightTitleView);
                                            rightText.setText("");
                                            rightText.setCompoundDrawablesWithIntrinsicBounds(null, null, deleteIcon, null); //显示删除图标
                                            promptText.setVisibility(View.VISIBLE);
                                            deleteButton.setVisibility(View.GONE);
                                            refreshUIBySelectAllState(false);
                                            getAdapterDatas();
                                            onEditstateChanged(false);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                    } else if (editMode) {
                        editMode = false;
                        titleBar.setRightView(rightTitleView);
                        rightText.setText("");
                        rightText.setCompoundDrawablesWithIntrinsicBounds(null, null, deleteIcon, null); //显示删除图标
                        promptText.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.GONE);
                        refreshUIBySelectAllState(false);
                        getAdapterDatas();
                        onEditstateChanged(false);
                    }
                } else if (CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON == flag) {
                    // The right button takes the same path as tapping the right text in onClick.
                    toggleEditMode();
                }
            }
        });
    }

    // 初始化View
    private void initViews() {
        deleteButton = (TextView) findViewById(R.id.cache_page_down_delete);
        promptText = (TextView) findViewById(R.id.cache_page_down_promt);
        emptyView = (RelativeLayout) findViewById(R.id.emptyview);
        expandListView = (ExpandableListView) findViewById(R.id.expand_listview);
        rightTitleView = LayoutInflater.from(this).inflate(R.layout.modify_right_title, null);
        rightText = (TextView)rightTitleView.findViewById(R.id.btn_header_right_text);
        deleteIcon =  getResources().getDrawable(R.drawable.ic_course_delete);
    }

    // 加载列表数据和存储信息
    private void loadData() {
        getAdapterDatas();
        refreshStorageInfo();
    }

    // 添加界面监听事件
    private void bindListeners() {
        rightText.setOnClickListener(this);
        expandListView.setOnGroupExpandListener(this);
        courseAdapter.setOnChildListener(this);
        deleteButton.setOnClickListener(this);
    }

    // 切换编辑模式
    private void toggleEditMode() {
        // There are three cases. With no data, it only clears the right title and hides both
        // bottom views. Outside edit mode, it enters edit mode. Inside edit mode, the right text
        // acts as a select-all switch.
        if (!hasData) {
            refrenshNoData();
        } else if (!editMode && hasData) {
            // editMode is set before onEditstateChanged is called, because that method expands the
            // groups only when the field is already true.
            editMode = true;
            onEditstateChanged(true);
            promptText.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            titleBar.setRightView(rightTitleView);
            // The label names what the next tap does: "全选" selects all and "全不选" clears all.
            rightText.setText("全选");
            rightText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if (editMode && hasData) {
            promptText.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            // The delete button text is refreshed only after the adapter has reported a count.
            if (selectedCount > -1) {
                deleteButton.setText(getResources().getString(R.string.doenload_page_delete_promt, "" + selectedCount));
            }
            // If everything is selected, the selection is cleared and the label offers "全选" again;
            // otherwise everything is selected, every group is expanded and the label offers
            // "全不选".
            if (courseAdapter.isSelectedAllCourseWare()) {
                titleBar.setRightView(rightTitleView);
                rightText.setText("全选");
                rightText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                promptText.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                refreshUIBySelectAllState(false);
            } else {
                titleBar.setRightView(rightTitleView);
                rightText.setText("全不选");
                rightText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                promptText.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                onEditstateChanged(true);
                refreshUIBySelectAllState(true);
            }
        }
    }

    // 刷新底部提示文本
    private void refreshStorageInfo() {
        // Recomputes downloadedSize from the database before formatting, so the text follows the
        // latest stored states.
        getCoursewareInfo();
        promptText.setText(getResources().getString(
                R.string.doenload_page_promt, FormatUtils.getNewPhoneAvailableMemory(),
                FormatUtils.newFormatDiskSize(downloadedSize)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The right text lives in rightTitleView, which the title bar shows as its right view,
            // so its clicks arrive here.
            case R.id.btn_header_right_text:
                toggleEditMode();
                break;
            case R.id.cache_page_down_delete:
                // A count of 0, or -1 before anything was selected, is blocked; any other value
                // opens the confirm dialog.
                if (selectedCount <= 0) { // 未选中任何需要删除的课件
                    ToastUtils.showToast(this, getString(R.string.please_select_item));
                } else { // 选中需要删除的课件
                    DialogUtils.showDialogPromt(
                            ManagerCourseDownloadActivity.this,
                            "删除下载",
                            "您当前选中了" + selectedCount + "个下载内容，确定\n删除吗？",
                            true,
                            new DialogUtils.DialogClickListener() {

                                @Override
                                public void onClick(Dialog dialog, int which) {
                                    // Only choice 0 deletes, and the selected list is read from
                                    // the adapter at the moment the choice is made.
                                    switch (which) {
                                        case 0:
                                            CourseDownloadManager.deleteCoursewareList(
                                                    courseAdapter.getSelectedCourseWareList(),
                                                    new CourseDownloadManager.DeleteCoursewareCallback() {
                                                        @Override
                                                        public void onDeleteCourseware(
                                                                final boolean deleteSuccess) {
                                                            // deleteCourse changes views, so the result is
                                                            // posted to the application handler rather than
                                                            // handled on the callback's thread.
                                                            MyApplication.getHandler()
                                                                    .post(new Runnable() {

                                                                        @Override
                                                                        public void run() {
                                                                            deleteCourse(deleteSuccess);
                                                                        }
                                                                    });
                                                        }
                                                    });
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creation events are received but change nothing on this screen.
     */
    @Subcriber(tag = ".Event_DOWNLOAD_COURSEWARE_CREATED")
    private void onEventDownloadCreated(EventDownlodCreated data) {
    }

    @Subcriber(tag = ".Event_DOWNLOAD_COURSEWARE_FAILED")
    private void onEventDownloadFailed(EventDownlodFailed data) {
        try {
            if (data == null) {
                return;
            }
            // Every courseware stored under the failed vsid is updated with state 3 and false.
            // Exceptions from the lookup or the update are printed and swallowed, so they do not
            // leave this handler.
            List<DBDownloadCourseWare> coursewareList = CoursewareDao.getCoursewareListByVsid(data.getVsid());
            if (coursewareList != null) {
                for (DBDownloadCourseWare courseware : coursewareList) {
                    courseAdapter.updateCourseWareSate(courseware.getCourseWareId(), 3, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subcriber(tag = ".Event_DOWNLOAD_COURSEWARE_FINISHED")
    private void onEventDownloadFinished(EventDownlodFinished data) {
        try {
            // Every courseware stored under the event's vsid gets the same percent and total file
            // size, and then the storage prompt is recomputed.
            List<DBDownloadCourseWare> coursewareList = CoursewareDao.getCoursewareListByVsid(data.getVsid());
            if (coursewareList != null) {
                for (DBDownloadCourseWare courseware : coursewareList) {
                    courseAdapter.updateCourseWareProgress(courseware.getCourseWareId(), data.getPercent(), data.getFileTotalSize());
                }
            }
            refreshStorageInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subcriber(tag = ".Event_DOWNLOAD_COURSEWARE_PROGRESS")
    private void onEventDownloadProgress(EventDownlodProgress data) {
        try {
            // Follows the same path as the finished event. The storage prompt is recomputed on
            // every progress event, which means one database query per event.
            List<DBDownloadCourseWare> coursewareList = CoursewareDao.getCoursewareListByVsid(data.getVsid());
            if (coursewareList != null) {
                for (DBDownloadCourseWare courseware : coursewareList) {
                    courseAdapter.updateCourseWareProgress(courseware.getCourseWareId(), data.getPercent(), data.getFileTotalSize());
                }
            }
            Logger.i("ManagerCourseDownload", data.getPercent() + "");
            refreshStorageInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subcriber(tag = ".DOWNLOAD_COURSEWARE_FINISH")
    public void onEventDownloadCourseWareFinish(String courseWareId) {
        // Only the storage prompt changes; the courseware id is not used.
        refreshStorageInfo();
    }


    @Subcriber(tag = ".DOWNLOAD_COURSEWARE_CHANGEDFILE")
    public void onEventDownloadCourseWareChangedFile(String vsid) {
        // Only the storage prompt changes; the vsid is not used.
        refreshStorageInfo();
    }

    @Override
    public void onGetAdaterDatas(final List<CourseClassModel> courseClasses) {
        // All view and field updates are posted to the application handler, so they run on that
        // handler's thread rather than on the thread that delivers the callback.
        MyApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (courseClasses != null && courseClasses.size() > 0) {

                    // Serializing and parsing back gives courseClassList its own CourseClassModel
                    // objects, separate from the ones the manager passed in.
                    courseClassesJson = JSON.toJSONString(courseClasses);

                    courseClassList = JSON.parseArray(courseClassesJson, CourseClassModel.class);

                    courseAdapter.setData(courseClassList);
                    // The adapter is set again on each load, and then every group is expanded so
                    // all coursewares are visible by default.
                    expandListView.setAdapter(courseAdapter);

                    hasData = true;

                    // 默认展开所有的group
                    for (int i = 0; i < courseClassList.size(); i++) {
                        expandListView.expandGroup(i);
                    }
                    if (courseClassList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        expandListView.setVisibility(View.GONE);
                        hasData = false;
                        if (!hasData) {
                            editMode = false;
                            refrenshNoData();
                        }
                    }
                } else {
                    // A null or empty result shows the empty view, hides the list and calls
                    // refrenshNoData.
                    emptyView.setVisibility(View.VISIBLE);
                    expandListView.setVisibility(View.GONE);
                    hasData = false;
                    if (!hasData) {
                        refrenshNoData();
                    }
                }
                // Runs for both outcomes, so the prompt text follows every reload.
                refreshStorageInfo();
            }
        });
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        Logger.e("xxx", "onGroupExpand>>" + groupPosition);
    }

    @Override
    public void onclick(int groupPosition, int childPosition, int childIndex) {
        Logger.e("44444444444444444444444", "点了parentPosition>>childPosition>>" + childPosition + "childIndex>>" + childIndex);
    }

    /**
     * 改变Adapter中的编辑状态，编辑模式下展开所有的group。
     */
    public void onEditstateChanged(boolean state) {
        // The adapter's edit state follows the argument, but expansion depends on the editMode
        // field, so callers that enter edit mode must set the field first.
        courseAdapter.setEditState(state);
        if (editMode && courseAdapter != null) {
            // 默认展开所有的group
            final int totalCount = courseAdapter.getGroupCount();
            for (int i = 0; i < totalCount; i++) {
                expandListView.expandGroup(i);
            }
        }
    }

    /**
     * 设置全选的状态
     */
    public void refreshUIBySelectAllState(boolean isSelect) {
        // Passing true selects every courseware in the adapter; passing false clears the
        // selection.
        courseAdapter.setSelected(isSelect);
    }

    /**
     * 刷新没有数据的显示样式
     */
    public void refrenshNoData() {
        // The right view stays in place with empty text and no icon, so it shows nothing to tap.
        titleBar.setRightView(rightTitleView);
        rightText.setText("");
        rightText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        promptText.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
    }

    /**
     * 刷新全选的状态
     */
    public void refrenshAllSelect() {
        titleBar.setRightView(rightTitleView);
        rightText.setText("");
        rightText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        promptText.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
    }

    /**
     * 设置要删除的课程个数
     */
    public void setDeleteCourseNumber(int number) {
        // Stores the count that the delete button checks and shows it in the button text; a count
        // of 0 is shown but still blocks deletion.
        selectedCount = number;
        deleteButton.setText(getResources().getString(R.string.doenload_page_delete_promt, "" + number));

    }

    /**
     * 当选中的课件改变时重置按钮
     */
    public void setItemOnClick() {
        // Keeps the right label in step with the selection. When everything is selected, it offers
        // "全不选" and sets the adapter to all selected; otherwise it offers "全选" and leaves the
        // selection as it is.
        if (courseAdapter.isSelectedAllCourseWare()) {
            titleBar.setRightView(rightTitleView);
            rightText.setText("全不选");
            rightText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            refreshUIBySelectAllState(true);
        } else {
            titleBar.setRightView(rightTitleView);
            rightText.setText("全选");
            rightText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
}
