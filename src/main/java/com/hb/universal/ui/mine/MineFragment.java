/*
 * Builds the account tab: it shows the user's name and head image from AppConfig and routes taps
 * to the profile, collection, download, password, phone change, notice and settings screens.
 * onCreateView binds the views, then initControl fills them and makes this fragment the click
 * listener for them, and onClick dispatches by view id. Settings opens only with storage
 * permission, either directly or through GrantPermissionActivity and onGrantSuccess. The consult
 * number shown on screen has its dashes removed and is dialed after a confirm dialog. Events
 * tagged .UPDATE_USERINFO, such as those posted by MeProfileActivity, refresh the name or the head
 * image.
 */
package com.hb.universal.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hb.common.android.util.ImageLoaderHelper;
import com.hb.common.android.util.Logger;
import com.hb.oe.R;
import com.hb.universal.AppConfig;
import com.hb.universal.util.ToastUtils;
import com.hb.universal.net.model.user.UserModel;
import com.hb.universal.ui.BaseFragment;
import com.hb.universal.ui.account.ChangePhoneActivity;
import com.hb.universal.ui.account.ModifyPasswordActivity;
import com.hb.universal.ui.download.ManagerCourseDownloadActivity;
import com.hb.universal.ui.message.TrainNoticeActivity;
import com.hb.universal.ui.widget.RoundRectImageView;

import kr.co.namee.permissiongen.GrantPermissionActivity;
import kr.co.namee.permissiongen.PermissionCheck;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;

public class MineFragment extends BaseFragment implements View.OnClickListener, GrantPermissionActivity.GrantedListener{
	private TextView collectionText;
	private TextView changePasswordText;
	private TextView changePhoneText;
	private TextView consultPhoneText;
	private TextView settingText;
	private RoundRectImageView headImage;
	private LinearLayout headBgLayout;
	private TextView usernameText;
	
	private TextView consultPhoneContentText;
	private ImageView noticeImage;
	private ImageView redPointImage;
	private TextView offlineDownloadText;

	private UserModel currentUser;

	private void openNotice() {
		startActivity(new Intent(getActivity(), TrainNoticeActivity.class));
		
	}

	/**
	 * Builds a dialog from dlg_call_phone. The call button opens the dialer with the number
	 * prefilled via ACTION_DIAL, which does not place the call itself. Both buttons dismiss the
	 * dialog, and so does a touch outside it.
	 */
	private void showCallDialog(final String phonenumber) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dlg_call_phone, null);
		final Dialog dialog = new Dialog(getActivity(), R.style.dialog_style);
		Button btnCall = (Button) view.findViewById(R.id.btn_call);
		Button btnCancle = (Button) view.findViewById(R.id.btn_cancle);
		btnCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String filterPhoneNumber = filterPhoneNumber(phonenumber);
				Logger.i("过滤后的号码：", filterPhoneNumber);
				
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + filterPhoneNumber));

				phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 开启Activity
				startActivity(phoneIntent);
				dialog.dismiss();
			}
		});
		btnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Removes every dash and nothing else: 12-34-56 becomes 123456, while spaces or brackets stay
	 * in place.
	 */
	private String filterPhoneNumber(String phonenumber) {
		return phonenumber.replaceAll("-", "");
	}

	/**
	 * 检验权限，并打开设置
	 */
	private void checkPermissionAndOpenSetting() {
		String permissionName = AppConfig.storagePermission;
		int checkResult = PermissionCheck.checkPermission(getActivity(), permissionName);
		// Only GRANTED opens Settings directly. Anything else asks through
		// GrantPermissionActivity first.
		if (checkResult == PermissionCheck.GRANTED) {
			startActivity(new Intent(getActivity(), SettingActivity.class));
		} else {
			Intent intent = new Intent(getActivity(), GrantPermissionActivity.class);
			intent.putExtra("PARAM_PERMISSION_NAME", permissionName);
			// Stored in a static listener field so this fragment's onGrantSuccess opens
			// SettingActivity once the grant completes.
			GrantPermissionActivity.mGrantedListener = this;
			startActivity(intent);
		}
	}

	/**
	 * This fragment handles no network results.
	 */
	@Override
	protected void onResultReceived(int what, Object result) {

	}

	public void findViews(View view) {
		noticeImage = (ImageView) view.findViewById(R.id.img_notice);
		collectionText = (TextView) view.findViewById(R.id.tv_mine_collection);
		changePasswordText = (TextView) view.findViewById(R.id.tv_mine_change_password);
		offlineDownloadText = (TextView) view.findViewById(R.id.tv_mine_offline_course_download);
		changePhoneText = (TextView) view.findViewById(R.id.tv_mine_change_phone_number);
		settingText = (TextView) view.findViewById(R.id.tv_mine_setting);
		consultPhoneText = (TextView) view.findViewById(R.id.tv_mine_consult_phone_number);
		headBgLayout = (LinearLayout) view.findViewById(R.id.rl_mine_head_image_bg);
		consultPhoneContentText = (TextView) view.findViewById(R.id.tv_mine_consult_phone_number_content);
		headImage =(RoundRectImageView) view.findViewById(R.id.iv_head_image);
		usernameText = (TextView) view.findViewById(R.id.tv_mine_username);
		redPointImage = (ImageView) view.findViewById(R.id.iv_mine_red_point);
	} 

	public void initControl() {
		currentUser = AppConfig.getInstance().getCurrentUser();
		// Without a current user only a toast is shown and no click listeners are attached, so
		// taps on the tab do nothing.
		if (currentUser == null) {
			ToastUtils.showToast(getActivity(), getResources().getString(R.string.init_wrong));
		} else {
			usernameText.setText(currentUser.getName());
			ImageLoaderHelper.displayImage(currentUser.getDisplayPhotoUrl(),
					headImage, R.drawable.ic_mine_default_head_image);
			collectionText.setOnClickListener(this);
			offlineDownloadText.setOnClickListener(this);
			changePasswordText.setOnClickListener(this);
			changePhoneText.setOnClickListener(this);
			consultPhoneText.setOnClickListener(this);
			settingText.setOnClickListener(this);
			headImage.setOnClickListener(this);
			usernameText.setOnClickListener(this);
			noticeImage.setOnClickListener(this);
		}
	}

	@Override
	public void onSelectedFragment(boolean selected) {
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.img_notice:
			openNotice();
			break;
		// Head image and name share one case; both open MeProfileActivity.
		case R.id.iv_head_image:
		case R.id.tv_mine_username:
			startActivity(new Intent(getActivity(), MeProfileActivity.class));
			break;
		case R.id.tv_mine_collection:
			startActivity(new Intent(getActivity(), MyCollectedListActivity.class));
			break;
		case R.id.tv_mine_offline_course_download:
			startActivity(new Intent(getActivity(), ManagerCourseDownloadActivity.class));
			break;
		case R.id.tv_mine_change_password:
			startActivity(new Intent(getActivity(), ModifyPasswordActivity.class));
			break;
		case R.id.tv_mine_change_phone_number:
			// CHANGE_SORT is set to 1, and the login account is passed as the number being
			// replaced.
			intent = new Intent(getActivity(), ChangePhoneActivity.class);
			intent.putExtra(ChangePhoneActivity.CHANGE_SORT, 1);
			intent.putExtra(ChangePhoneActivity.ORIGINAL_PHONE_NUMBER, currentUser.getLoginAccount());
			startActivity(intent);
			break;
		case R.id.tv_mine_setting:
			checkPermissionAndOpenSetting();
			break;
		case R.id.tv_mine_consult_phone_number:
			// The number comes from the text shown on screen, trimmed, so changing that text
			// changes what is dialed.
			String phonenumber = consultPhoneContentText.getText().toString().trim();
			showCallDialog(filterPhoneNumber(phonenumber));
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg_mine, null);
		findViews(view);
		initControl();
		// Registered here and unregistered in onDestroyView, so events arrive only while the views
		// exist.
		EventBus.getDefault().register(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onGrantSuccess() {
		startActivity(new Intent(getActivity(), SettingActivity.class));
	}
	
	@Subcriber(tag = ".UPDATE_USERINFO")
	public void updateUserInfo(String tag) {
		// The user is re-read on every tagged event. updateUserInfo refreshes the name,
		// updateUserHeadImage reloads the image, and any other value changes nothing on screen.
		currentUser = AppConfig.getInstance().getCurrentUser();
		if (currentUser == null) {
			ToastUtils.showToast(getActivity(), getResources().getString(R.string.init_wrong));
		} else {
			if (tag.equals("updateUserInfo")) {
				usernameText.setText(currentUser.getName());
			} else if (tag.equals("updateUserHeadImage")) {
				ImageLoaderHelper.displayImage(currentUser.getDisplayPhotoUrl(),
						headImage, R.drawable.ic_mine_default_head_image);
			}
		}
	}
	
	
}
