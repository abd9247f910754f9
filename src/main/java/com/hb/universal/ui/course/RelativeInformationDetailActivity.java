/*
 * Shows one related-information file passed in through the intent, lets the user download and open
 * it, and toggles whether it is collected. onCreate reads the serialized model and binds the
 * views, then initViews sets up the title bar, the size labels and the controls for the model's
 * current download state. Button clicks first pass a storage-permission check and then go to
 * handleClick, which may ask for confirmation before downloading off wifi. FileDownloader reports
 * back through the DownloadListener callbacks, which switch between the download button, the open
 * button and the progress layout. Collect and cancel requests go through loadHandler; their
 * results arrive in onResultReceived and are posted on EventBus with the ".COLLECT_CHANGE" tag.
 */
package com.hb.universal.ui.course;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.net.download.core.FileDownloader;
import com.hb.oe.R;
import com.hb.universal.AppConfig;
import com.hb.universal.config.ConfigStore;
import com.hb.universal.util.CacheManager;
import com.hb.universal.util.FormatUtils;
import com.hb.universal.util.NetworkUtils;
import com.hb.universal.util.PhoneUtils;
import com.hb.universal.util.ToastUtils;
import com.hb.universal.net.interfaces.CollectApi;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.course.CollectResultData;
import com.hb.universal.net.model.course.RelativeInformationModel;
import com.hb.universal.ui.BaseFragmentActivity;
import com.hb.universal.ui.CustomTitleBar;
import com.hb.universal.ui.widget.PromptDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.GrantPermissionActivity;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;

public class RelativeInformationDetailActivity extends BaseFragmentActivity
		implements View.OnClickListener, FileDownloader.DownloadListener,
		PromptDialog.PromptDialogListener, GrantPermissionActivity.GrantedListener {
  /**
   * Intent extra key under which the caller puts the Serializable RelativeInformationModel that
   * loadIntentModel reads.
   */
  public static String PARAM_RELATIVE_INFORMATION = ".PARAM_RELATIVE_INFORMATION";
	private CustomTitleBar titleBar;
  private ImageView iconView;
  private TextView fileNameView;
  private TextView fileSizeView;
  private TextView infoView;
  private Button downloadButton;
  private Button openAppButton;

  private RelativeLayout downloadingLayout;
  private TextView downloadedSizeView;
  private ProgressBar progressBar;
  private ImageView closeButton;

  private PromptDialog promptDialog;
  private RelativeInformationModel model;
  private String fileSizeText;
  private Bitmap bitmap;
  /**
   * Set to true by onAbort; decides whether the close button pauses the download or restarts it.
   */
  private boolean aborted = false;

  @SuppressWarnings("deprecation")
  private void handleCollectResult(ResultObject result) {
		super.unLockLoadData();
		int resultCode = result.getHead().getCode();
		if (resultCode == 200) {
			CollectResultData data = ResultObject.getData(result,
					CollectResultData.class);
			ToastUtils.showToast(RelativeInformationDetailActivity.this,
					R.string.txt_collect_success);
			model.setCollected(true);
			if (data != null) {
				model.setLastCollectId(data.getCollectId());
				refreshCollectButton();
				// Both branches post the same model; when its from value is not 1, action is set
				// to 0 before the post.
				if (model.getFrom() == 1) {
					EventBus.getDefault().post(model, ".COLLECT_CHANGE");
				} else {
					model.setAction(0);
					EventBus.getDefault().post(model, ".COLLECT_CHANGE");
				}
			}
		} else {
			ToastUtils.showToast(RelativeInformationDetailActivity.this,
					result.getHead().getMessage());
		}
	}

  /**
   * When isAbort is true, the download button is relabelled "continue download" and the progress
   * is hidden; when false, both buttons are hidden and the progress layout is shown.
   */
  private void setDownloadingState(boolean isAbort) {
  	if (isAbort) {
  		downloadButton.setText(getString(R.string.txt_continue_download));
  		downloadButton.setVisibility(View.VISIBLE);
  		openAppButton.setVisibility(View.GONE);
  		downloadingLayout.setVisibility(View.GONE);
  	} else {
  		downloadButton.setVisibility(View.GONE);
  		openAppButton.setVisibility(View.GONE);
  		downloadingLayout.setVisibility(View.VISIBLE);
  	}
  }

  /**
   * Returns false when the extra is absent, and onCreate treats that as a data error;
   * lastCollectId starts as a copy of the model's collectId.
   */
  private boolean loadIntentModel() {
    model = (RelativeInformationModel) getIntent().getSerializableExtra(
        PARAM_RELATIVE_INFORMATION);
    if (model != null) {
      model.setLastCollectId(model.getCollectId());
      return true;
    } else {
      return false;
    }
  }

  /**
   * 采样bitmap图片
   */
  private BitmapFactory.Options createSampleOptions(int inSampleSize) {
    // An inSampleSize of 2 halves each dimension of the decoded bitmap, so a 2000x1000 image
    // decodes at 1000x500; a garbage collection is requested first.
    System.gc();
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPurgeable = true;
    options.inSampleSize = inSampleSize;
    return options;
  }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relative_information_detail);
		EventBus.getDefault().register(this);
		// Views are bound and set up only when the model loaded; otherwise a toast is shown and
		// the page closes. The EventBus registration happens on both paths and is undone in
		// onDestroy.
		if (loadIntentModel()) {
			bindViews();
			initViews();
		} else {
			ToastUtils.showToast(this, getString(R.string.data_error));
      finish();
		}
	}

	private void bindViews() {
	  titleBar = (CustomTitleBar) findViewById(R.id.titlebar);
    iconView = (ImageView) findViewById(R.id.img_icon);
    fileNameView = (TextView) findViewById(R.id.tv_file_name);
    fileSizeView = (TextView) findViewById(R.id.tv_file_size);
    infoView = (TextView) findViewById(R.id.tv_info);
    downloadButton = (Button) findViewById(R.id.btn_download);
    openAppButton = (Button) findViewById(R.id.btn_open_app);

    downloadingLayout = (RelativeLayout) findViewById(R.id.layout_downloading);
    downloadedSizeView = (TextView) findViewById(R.id.tv_downloaded_size);
    progressBar = (ProgressBar) findViewById(R.id.pb_download);
    closeButton = (ImageView) findViewById(R.id.btn_close);
	}

	/**
	 * 处理取消收藏的异步结果
	 */
	private void handleCancelCollectResult(ResultObject result) {
		// Works like handleCollectResult but needs no response data: on 200 it marks the model
		// uncollected, clears lastCollectId and makes the same ".COLLECT_CHANGE" post.
		super.unLockLoadData();
		int resultCode = result.getHead().getCode();
		if (resultCode == 200) {
			ToastUtils.showToast(RelativeInformationDetailActivity.this,
					R.string.txt_cancel_collect_success);
			model.setCollected(false);
			refreshCollectButton();
			model.setLastCollectId("");
			if (model.getFrom() == 1) {
				EventBus.getDefault().post(model, ".COLLECT_CHANGE");
			} else {
				model.setAction(0);
				EventBus.getDefault().post(model, ".COLLECT_CHANGE");
			}
		} else {
			ToastUtils.showToast(RelativeInformationDetailActivity.this,
					result.getHead().getMessage());
		}
	}

  private void initViews() {
    titleBar.setCenterText(model.getFileName());
    titleBar.setLeftButtonStyle(CustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
    // The right button's icon follows isCollected, and the listener below uses the same flag to
    // choose between collect and cancel.
    refreshCollectButton();
    titleBar.setOnTitleClickListener(new CustomTitleBar.OnTitleClickListener() {

      @Override
      public void onClick(View view, CustomTitleBar.TITLE_CHILDVIEW_FLAG flag) {
        if (flag == CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON) {
          exitPage();
        } else if (flag == CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON) {
          // 调取收藏与取消收藏接口
          if (model.isCollected()) {
            cancelCollection();
          } else {
            collectInformation();
          }
        }
      }
    });
    fileNameView.setText(model.getFileName());
    fileSizeText = FormatUtils.formatDiskSize(model.getFileSize());
    fileSizeView.setText(fileSizeText);
    // The progress label starts at a formatted zero over the full file size.
    downloadedSizeView.setText(getString(R.string.txt_downloaded_size,
        FormatUtils.formatDiskSize(0L), fileSizeText));
		downloadButton.setOnClickListener(this);
		openAppButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		promptDialog = PromptDialog.newInstance(this, this);
		// Static flag on FileDownloader, so it applies beyond this activity; it is set before the
		// download state is shown.
		FileDownloader.autoDownload = false;
		// Relies on fileSizeText, set above, for the not-downloaded label.
		refreshDownloadState();
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			checkPermissionAndHandle(v.getId());
		}
	}

	/**
	 * Every click on the three buttons passes through here. Without the storage permission the
	 * click is not handled; the grant screen opens instead, and because onGrantSuccess is empty
	 * the user has to tap again after granting.
	 */
	private void checkPermissionAndHandle(int id) {
		String permission = AppConfig.storagePermission;
		int permissionCheck = kr.co.namee.permissiongen.PermissionCheck.checkPermission(this,
				permission);
		if (permissionCheck == kr.co.namee.permissiongen.PermissionCheck.GRANTED) {
			handleClick(id);
		} else {
			Intent intent = new Intent(this, GrantPermissionActivity.class);
			intent.putExtra("PARAM_PERMISSION_NAME",
					permission);
			GrantPermissionActivity.mGrantedListener = this;
			startActivity(intent);
		}
	}

  /**
   * 退出页面
   */
  private void exitPage() {
    // When the from value is 2, action is set to 1 and the model is posted on ".COLLECT_CHANGE"
    // before the page closes; other models close without a post.
    if (model.getFrom() == 2) {
      model.setAction(1);
      EventBus.getDefault().post(model, ".COLLECT_CHANGE");
    }
    finish();
  }

  private void handleClick(int id) {
    switch (id) {
      case R.id.btn_open_app:
        openFile();
        break;
      case R.id.btn_download:
        // When the ConfigStore switch is off, the network state decides: 0 stops with a toast, 1
        // downloads, and 2 opens promptDialog, whose confirm comes back in onButtonClick. When the
        // switch is on, the download starts at once.
        if (!ConfigStore.getInstance().getSwitchButtonState()) {
          int networkState = NetworkUtils.getNetworkState(RelativeInformationDetailActivity.this);
          switch (networkState) {
          // no network
          case 0:
            ToastUtils.showToast(RelativeInformationDetailActivity.this,
                getString(R.string.txt_not_network));
            return;
          // wifi
          case 1:
            startDownload();
            break;
          // non-wifi network: ask before downloading
          case 2:
          	if (promptDialog == null) {
            	promptDialog = PromptDialog.newInstance(this, this);
          	}
						promptDialog.showDialog(getString(R.string.txt_prompt),
          				getString(R.string.txt_wifi_prompt),
          				getString(R.string.txt_continue_download), getString(R.string.txt_exit));
            break;
          default:
            break;
          }
        } else {
          startDownload();
        }
        break;
      case R.id.btn_close:
        // The close button pauses a running download; after onAbort has set aborted, it resumes by
        // calling startDownload instead.
        if (!aborted) {
          FileDownloader.pauseDownLoad();
        } else {
          startDownload();
        }
        break;
    }
  }

  private void refreshCollectButton() {
    if (model.isCollected()) {
      titleBar.setRightButtonStyle(CustomTitleBar.STYLES_RIGHT_BUTTON.TYPE_COLLECT,
          R.drawable.ic_collected);
    } else {
      titleBar.setRightButtonStyle(CustomTitleBar.STYLES_RIGHT_BUTTON.TYPE_COLLECT,
          R.drawable.ic_collect_normal);
    }
  }

  /**
   * 调用收藏接口
   */
	@SuppressWarnings("deprecation")
	private void collectInformation() {
    if (model != null) {
      // The lock taken here is released in handleCollectResult.
      lockLoadData();
			CollectApi.collect(loadHandler, model.getCourseId(),
					model.getInformationId());
    }
  }

  /**
   * 取消收藏
   */
	@SuppressWarnings("deprecation")
	private void cancelCollection() {
		if (model != null) {
			// The cancel request takes a list, which here holds only the model's collectId.
			List<String> collectIds = new ArrayList<String>();
			collectIds.add(model.getCollectId());
			lockLoadData();
			CollectApi.cancelCollect(loadHandler, collectIds);
		}
	}

  private void refreshDownloadState() {
    if (model != null) {
      // Maps the model's download state to which control is visible; any value other than 1, 2 or
      // 3 leaves the views as they are.
      switch (model.getFileDownloadState()) {
        // downloaded
        case 1:
          downloadButton.setVisibility(View.GONE);
          openAppButton.setVisibility(View.VISIBLE);
          downloadingLayout.setVisibility(View.GONE);
          break;
        // download can be continued
        case 2:
          downloadButton.setVisibility(View.VISIBLE);
          downloadButton.setText(R.string.txt_continue_download);
          openAppButton.setVisibility(View.GONE);
          downloadingLayout.setVisibility(View.GONE);
          break;
        // not downloaded
        case 3:
          downloadButton.setVisibility(View.VISIBLE);
          // The label is HTML-formatted text that embeds fileSizeText.
          downloadButton.setText(Html.fromHtml(getString(R.string.txt_download_totalsize,
              fileSizeText)));
          openAppButton.setVisibility(View.GONE);
          downloadingLayout.setVisibility(View.GONE);
          break;
      }
    }
  }

  /**
   * 开始下载
   */
  private void startDownload() {
    // Resets aborted and shows the progress layout before the request; a model already in state 1
    // gets the layout but no new download.
    aborted = false;
    setDownloadingState(aborted);
    if (model != null && model.getFileDownloadState() != 1) {
      FileDownloader.downFile(model.getFileName(),
          RelativeInformationModel.FILE_LOCAL_DIR, model.getDownloadUrl(),
          RelativeInformationDetailActivity.this);
    }
  }

	/**
	 * 打开文件
	 */
	private void openFile() {
		if (model != null) {
			saveImageToGallery();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(model.getFilePath())),
					"application/*");
			startActivity(intent);
		}
	}

	/**
	 * 收藏或取消收藏后，更新收藏标识符
	 */
	@Subcriber(tag = ".COLLECT_RESULT")
	private void onCollectChange(RelativeInformationModel model) {
		// Replaces the whole model with the one posted under ".COLLECT_RESULT"; the views are not
		// refreshed here.
		this.model = model;
	}

	/**
	 * 将图片导入相册
	 */
	private void saveImageToGallery() {
		String filePath = model.getFilePath();
		// The file is decoded at half size even when it is not an image, in which case decodeFile
		// returns null; only image files are inserted into the gallery.
		bitmap = BitmapFactory.decodeFile(filePath, createSampleOptions(2));
		if (CacheManager.isImageFileType(filePath)) {
			PhoneUtils.insertImageToSystemGallery(
					RelativeInformationDetailActivity.this, model.getFilePath(),
					bitmap);
		}
	}

	@Override
	protected void onResultReceived(int reqeustCode, Object result) {
		// Null results and String results are ignored; anything else is cast to ResultObject.
		if (result == null) {
			return;
		}
		if (!(result instanceof String)) {
			ResultObject resultObject = (ResultObject) result;
			switch (reqeustCode) {
				// collect
				case 3842:
					handleCollectResult(resultObject);
					break;
				// cancel collect
				case 3843:
					handleCancelCollectResult(resultObject);
					break;
			}
		}
	}

  @Override
  public void onSuccess(String fileFullPath) {
    // Shows the open button and posts the model under ".DOWNLOAD_SUCCESS"; the model's own
    // download state is not changed here.
    downloadButton.setVisibility(View.GONE);
    openAppButton.setVisibility(View.VISIBLE);
    downloadingLayout.setVisibility(View.GONE);
    ToastUtils.showToast(RelativeInformationDetailActivity.this,
        getString(R.string.txt_download_success));
    EventBus.getDefault().post(model, ".DOWNLOAD_SUCCESS");
  }

  @Override
  public void onLoading(long currentLength, final long totalLength) {
    // Percentage from the byte counts; for example, 512 of 2048 gives 0.25 * 100 = 25. The float
    // division avoids integer division truncating every partial value to 0.
    progressBar.setProgress((int) (currentLength / (totalLength * 1.0f) * 100));
    String downloadedSize = FormatUtils.formatDiskSize(currentLength);
		downloadedSizeView.setText(getString(R.string.txt_downloaded_size, downloadedSize,
				fileSizeText));
  }

  @Override
  public void onLoad() {
    downloadButton.setVisibility(View.GONE);
    openAppButton.setVisibility(View.GONE);
    downloadingLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void onFailed() {
    downloadButton.setVisibility(View.VISIBLE);
    openAppButton.setVisibility(View.GONE);
    downloadingLayout.setVisibility(View.GONE);
    ToastUtils.showToast(RelativeInformationDetailActivity.this,
        getString(R.string.txt_download_fail));
    // The button is relabelled so that the next tap retries through the same handleClick path.
    downloadButton.setText(getString(R.string.txt_download_again));
  }

  @Override
  public void onAbort() {
    // Records the abort so the close button resumes the download, and the main button reappears
    // labelled "continue download".
    aborted = true;
    setDownloadingState(aborted);
  }

	@Override
	public void onButtonClick(int clickType) {
		// Only the confirm click (0) starts the download; other values do nothing here.
		switch (clickType) {
			// confirm: continue download
			case 0:
				startDownload();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
	  // Unregisters first, then closes the dialog and pauses any download; the pause is wrapped in
	  // try/catch so an exception cannot stop super.onDestroy from running.
	  EventBus.getDefault().unregister(this);
		if (promptDialog != null) {
			promptDialog.close();
		}
		try {
			FileDownloader.pauseDownLoad();
		} catch (Exception e) {
			e.printStackTrace();
		}
    super.onDestroy();
  }

	@Override
	public void onDismiss() {

	}

	@Override
	public void onGrantSuccess() {

	}
}
