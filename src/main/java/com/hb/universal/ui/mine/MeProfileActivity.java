/*
 * Shows the signed-in user's profile from AppConfig and lets the user change the head image or
 * open editors for name and email. A head image change runs in steps:
 * checkPermissionAndSelectPhoto checks storage permission and PhotoHelper shows the picker.
 * onActivityResult then passes gallery or camera images to startPhotoZoom, and the image returned
 * under request code 2 is JPEG-encoded and uploaded. The reply reaches handleUploadResult through
 * onResultReceived, which updates the shared user in AppConfig and posts an event tagged
 * .UPDATE_USERINFO. This activity subscribes to the same tag, so name and email refresh after
 * edits made elsewhere.
 */
package com.hb.universal.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hb.common.android.util.ImageLoaderHelper;
import com.hb.oe.R;
import com.hb.universal.AppConfig;
import com.hb.universal.util.SdCardUtils;
import com.hb.universal.util.ToastUtils;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.interfaces.UserInfoApi;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.user.UserModel;
import com.hb.universal.ui.BaseFragmentActivity;
import com.hb.universal.ui.CustomTitleBar;
import com.hb.universal.ui.account.PhotoHelper;
import com.hb.universal.ui.widget.RoundRectImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;

import kr.co.namee.permissiongen.GrantPermissionActivity;
import kr.co.namee.permissiongen.PermissionCheck;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;

public class MeProfileActivity extends BaseFragmentActivity implements View.OnClickListener, GrantPermissionActivity.GrantedListener {
	private CustomTitleBar titleBar;
	private RelativeLayout headLayout;
	private RoundRectImageView headImage;
	private RelativeLayout usernameLayout;
	private TextView usernameText;
	private RelativeLayout emailLayout;
	private TextView emailText;

	private RelativeLayout companyLayout;
	private TextView companyText;
	private RelativeLayout areaLayout;
	private TextView areaText;
	private TextView phoneText;
	/**
	 * Holds the last bitmap decoded from the temporary head image in onActivityResult.
	 */
	private Bitmap headBitmap = null;
	
	/**
	 * User read from AppConfig in init and again on each updateUserInfo event; it is passed to
	 * ModifyProfileActivity as a serializable extra.
	 */
	private UserModel currentUser;

	private PhotoHelper photoHelper;

	/**
	 * 显示用户头像
	 */
	private void loadHeadImage() {
		// Reads the URL from AppConfig rather than currentUser, so it shows whatever
		// handleUploadResult just stored there.
		ImageLoaderHelper.displayImage(AppConfig.getInstance().getCurrentUser().getDisplayPhotoUrl(), headImage, R.drawable.ic_mine_default_head_image);

	}

	private void handleUploadResult(ResultObject result) {
		boolean flag = (result.getHead().getCode() == ApiConstants.statusSuccess);
		// 更新成功，取出其中头像链接并放入AppConfig
		if (flag) {
			UserModel userModel = ResultObject.getData(result, UserModel.class);
			AppConfig.getInstance().getCurrentUser().setDisplayPhotoUrl(userModel.getDisplayPhotoUrl());
			loadHeadImage();
			Toast.makeText(this, R.string.upload_photo_success, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, result.getHead().getMessage(), Toast.LENGTH_SHORT).show();
		}// 删除缓存
		// Cached and camera temp files are removed whether or not the upload succeeded.
		photoHelper.deleteHeadCache();
		photoHelper.deleteCameraImage();

		// Posts the string under tag .UPDATE_USERINFO. MineFragment reloads its head image for
		// this value, while this activity's own subscriber ignores it because it only reacts to
		// updateUserInfo.
		EventBus.getDefault().post("updateUserHeadImage", ".UPDATE_USERINFO");
	}

	/**
	 * 上传头像
	 * @param bytes
	 */
	private void uploadHeadImage(byte[] bytes) {
		// lockLoadData runs before the request goes out through loadHandler.
		lockLoadData();
		UserInfoApi.updateUserImage(loadHandler, bytes);
	}

	/**
	 * 检验权限，并选择获取图片方式
	 */
	private void checkPermissionAndSelectPhoto() {
		String permissionName = AppConfig.storagePermission;
		int checkResult = PermissionCheck.checkPermission(this, permissionName);
		// Only GRANTED opens the photo dialog directly. Any other value goes through
		// GrantPermissionActivity first.
		if (checkResult == PermissionCheck.GRANTED) {
			photoHelper.showSelectPhotoDialog();
		} else {
			Intent intent = new Intent(MeProfileActivity.this, GrantPermissionActivity.class);
			intent.putExtra("PARAM_PERMISSION_NAME", permissionName);
			// The listener sits in a static field on GrantPermissionActivity, so onGrantSuccess
			// here opens the picker once the grant completes.
			GrantPermissionActivity.mGrantedListener = MeProfileActivity.this;
			startActivity(intent);
		}
	}

	@Override
	protected void onResultReceived(int what, Object result) {
		// Null results are dropped before the switch, so handleUploadResult never receives null.
		if (result == null) {
			return;
		}

		switch (what) {
			case 276:
				handleUploadResult((ResultObject) result);
				break;
			default:
				break;
		}
	}

	public void findViews() {
		usernameLayout = (RelativeLayout) findViewById(R.id.rl_me_profile_username);
		usernameText = (TextView) findViewById(R.id.tv_me_profile_username);
		emailLayout = (RelativeLayout) findViewById(R.id.rl_me_profile_email);
		emailText = (TextView) findViewById(R.id.tv_me_profile_email);
		titleBar = (CustomTitleBar) findViewById(R.id.me_profile_titlebar);
		headLayout = (RelativeLayout) findViewById(R.id.rl_me_profile_image_head);
		headImage = (RoundRectImageView) findViewById(R.id.iv_me_profile_head_image);
		companyLayout = (RelativeLayout) findViewById(R.id.rl_me_profile_company);
		companyText = (TextView) findViewById(R.id.tv_me_profile_company);
		areaLayout = (RelativeLayout) findViewById(R.id.rl_me_profile_area);
		areaText = (TextView) findViewById(R.id.tv_me_profile_area);
		phoneText = (TextView) findViewById(R.id.tv_me_profile_phone_number);
	}

	public void init() {
		currentUser = AppConfig.getInstance().getCurrentUser();
		// Without a current user only a toast is shown; the title bar, listeners and photoHelper
		// are not set up.
		if (currentUser == null) {
			ToastUtils.showToast(this, getResources().getString(R.string.init_wrong));
		} else {
			photoHelper = new PhotoHelper(MeProfileActivity.this);
			titleBar.setLeftButtonStyle(CustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
			titleBar.setLeftButtonText("");
			titleBar.setCenterText("个人信息");

			titleBar.setOnTitleClickListener(new CustomTitleBar.OnTitleClickListener() {

				@Override
				public void onClick(View view, CustomTitleBar.TITLE_CHILDVIEW_FLAG flagClick) {
					if (CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == flagClick) {
						finish();
					}
				}
			});
			ImageLoaderHelper.displayImage(currentUser.getDisplayPhotoUrl(), headImage, R.drawable.ic_mine_default_head_image);

			updateSomeViews();
			phoneText.setText(currentUser.getTelNumber());
			companyText.setText(currentUser.getUnitName());
			areaText.setText(currentUser.getAreaName());
			usernameLayout.setOnClickListener(this);
			emailLayout.setOnClickListener(this);
			headLayout.setOnClickListener(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 隐藏选择弹层
		photoHelper.hideSelectPhotoDialog();

		// Cancelled results stop here, after the dialog is already hidden, so no crop or upload
		// starts.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
			// 如果是直接从相册获取
			case 0:
				if (data != null) {
					photoHelper.startPhotoZoom(this, data.getData(), 1);
				}
				break;
			// 如果是调用相机拍照时
			case 1:
				// 判断存储卡是否可用，存储照片文件
				if (SdCardUtils.hasSdcard()) {
					File fileTmp = photoHelper.getFileTmp();
					photoHelper.startPhotoZoom(this, Uri.fromFile(fileTmp), 0);
				} else {
					ToastUtils.showToast(this, getResources().getString(R.string.find_sdcard_none));
				}
				break;

			case 2:
				File tmpHeadImage = photoHelper.getTmpHeadImage();
				// The file must exist and decode to a bitmap; otherwise nothing is uploaded and no
				// message is shown.
				if (tmpHeadImage.exists()) {
					headBitmap = BitmapFactory.decodeFile(tmpHeadImage.getAbsolutePath());
					if (headBitmap != null) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// The image is re-encoded as JPEG at quality 100 into memory, and the
						// whole byte array is sent in one upload.
						headBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						byte[] byteArray = baos.toByteArray();
						uploadHeadImage(byteArray);
					}
				}

				break;
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		Bundle bundle;
		switch (view.getId()) {
			case R.id.rl_me_profile_image_head:
				checkPermissionAndSelectPhoto();
				break;
			// Name and email both open ModifyProfileActivity with the same user; only the
			// MODIFY_TYPE value differs.
			case R.id.rl_me_profile_username:
				intent = new Intent(MeProfileActivity.this, ModifyProfileActivity.class);
				bundle = new Bundle();
				bundle.putSerializable(ModifyProfileActivity.USER_MODEL, currentUser);
				bundle.putInt(ModifyProfileActivity.MODIFY_TYPE, ModifyProfileActivity.MODIFY_NAME);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.rl_me_profile_email:
				intent = new Intent(MeProfileActivity.this, ModifyProfileActivity.class);
				bundle = new Bundle();
				bundle.putSerializable(ModifyProfileActivity.USER_MODEL, currentUser);
				bundle.putInt(ModifyProfileActivity.MODIFY_TYPE, ModifyProfileActivity.MODIFY_EMAIL);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_profile);
		findViews();
		init();
		// Registered after init so events land on views that are already bound; onDestroy
		// unregisters it.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onGrantSuccess() {
		photoHelper.showSelectPhotoDialog();
	}
	
	public void updateSomeViews() {
		usernameText.setText(currentUser.getName());
		emailText.setText(currentUser.getEmail());
	}
	
	@Subcriber(tag = ".UPDATE_USERINFO")
	public void updateUserInfo(String tag) {
		// Only the updateUserInfo value refreshes name and email; the head image value posted by
		// handleUploadResult does nothing here.
		if (tag.equals("updateUserInfo")) {
			currentUser = AppConfig.getInstance().getCurrentUser();
			if (currentUser == null) {
				ToastUtils.showToast(this, getResources().getString(R.string.init_wrong));
			} else {
				updateSomeViews();
			}
		}
	}
}
