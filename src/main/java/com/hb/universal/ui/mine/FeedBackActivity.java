/*
 * Collects feedback text plus a phone number or email, validates both and sends them to the
 * server, closing the screen once the reply reports success. onCreate inflates the layout, then
 * initViews binds the views before initListeners wires the title bar, the content area and the
 * text watcher to them. Tapping the right title button hides the keyboard, reads both fields and
 * hands them to submitFeedBack. submitFeedBack calls AccountApi.feedBack only when checkInput
 * passes. The reply comes back through onResultReceived, which shows a success or failure toast.
 */
package com.hb.universal.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hb.oe.R;
import com.hb.universal.util.KeyboardUtils;
import com.hb.universal.util.ToastUtils;
import com.hb.universal.util.Validator;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.interfaces.AccountApi;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.ui.BaseFragmentActivity;
import com.hb.universal.ui.CustomTitleBar;

/**   
 * 反馈
 */
public class FeedBackActivity extends BaseFragmentActivity {

	private CustomTitleBar titleBar;
	private LinearLayout contentLayout;
	private EditText contentEdit;
	private EditText phoneEdit;
	private TextView inputNumText;
	private TextView remainNumText;

	/**
	 * 初始化view
	 */
	private void initViews() {
		titleBar = (CustomTitleBar) findViewById(R.id.view_titleBar);
		contentLayout = (LinearLayout) findViewById(R.id.layout_feed_back_content);
		contentEdit = (EditText) findViewById(R.id.et_feed_back_content);
		phoneEdit = (EditText) findViewById(R.id.et_feed_back_phone);

		inputNumText = (TextView) findViewById(R.id.input_num);
		remainNumText = (TextView) findViewById(R.id.remain_num);

	}

	/**
	 * Rules are checked in order and only the first failing one is toasted: empty content, then
	 * empty contact, then content over 200 characters, then a contact that is neither a mobile
	 * number nor an email. For example, empty content with an empty contact shows only the content
	 * prompt, and 201 characters with a valid email shows the too-long message. Returns true only
	 * when no rule fires.
	 */
	private boolean checkInput(String content, String phone) {
		boolean flag = true;
		if (content.equals("")) {
			ToastUtils.showToast(this, getResources().getString(R.string.input_content));
			flag = false;
		} else if (phone.equals("")) {
			ToastUtils.showToast(this, getResources().getString(R.string.input_phone));
			flag = false;
		} else if (content.length() > 200) {
			ToastUtils.showToast(this, getResources().getString(R.string.content_tolong));
			flag = false;
		} else if (!Validator.getInstance().isMobileNO(phone) && !Validator.getInstance().isEmail(phone)){
			ToastUtils.showToast(this, getResources().getString(R.string.error_format_phone));
			flag = false;
		}
		return flag;
	}

	/**
	 * Success means the reply head code equals ApiConstants.statusSuccess; any other code counts
	 * as failure.
	 */
	private boolean isSubmitSuccess(ResultObject result) {
		if (result.getHead().getCode() == ApiConstants.statusSuccess) {
			return true;
		}
		return false;
	}

	/**
	 * 初始化监听器
	 */
	private void initListeners() {
		titleBar.setCenterText(getString(R.string.feed_back), false);
		titleBar.setLeftButtonStyle(CustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		titleBar.setRightButtonStyle(CustomTitleBar.STYLES_RIGHT_BUTTON.TYPE_TEXT);
		titleBar.setRightButtonText(getResources().getString(R.string.commit));

		titleBar.setOnTitleClickListener(new CustomTitleBar.OnTitleClickListener() {

			@Override
			public void onClick(View view, CustomTitleBar.TITLE_CHILDVIEW_FLAG flagClick) {
				if (CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == flagClick) {
					finish();
				} else if (CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON == flagClick) {
					KeyboardUtils.closeSoftKeyboard(FeedBackActivity.this, contentEdit, phoneEdit);
					String content = contentEdit.getText().toString();
					String phone = phoneEdit.getText().toString();
					submitFeedBack(content, phone);
				}
			}
		});

		// Tapping anywhere in the content block focuses the edit box and toggles the soft
		// keyboard, so the whole block acts as one tap target.
		contentLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				contentEdit.requestFocus();
				InputMethodManager imm = (InputMethodManager) contentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				//如果窗口已经打开，则关闭窗口
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Remaining count is 200 minus the current length, floored at 0. For example, 150
				// characters shows 150/50 and 230 shows 230/0 rather than a negative number. The
				// limit itself is enforced only in checkInput.
				int remainNum = 200 - s.toString().length();
				remainNum = remainNum <= 0 ? 0 : remainNum;
				inputNumText.setText(String.valueOf(s.toString().length()));
				remainNumText.setText("/" + String.valueOf(remainNum));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 提交反馈信息到服务器
	 * @param content
	 * @param phone
	 */
	private void submitFeedBack(String content, String phone) {
		if(checkInput(content, phone)){
			AccountApi.feedBack(blockLoadHandler, content, phone);
		}
	}

	@Override
	protected void onResultReceived(int what, Object result) {
		// Replies that arrive while the activity is finishing are dropped, so no toast or second
		// finish runs on a closing screen.
		if (isFinishing()) {
			return;
		}
		switch (what) {
			// Only what code 265 is handled: its result is cast to ResultObject, and the screen
			// closes only on success, so the user can retry after a failure.
			case 265:
				if(isSubmitSuccess((ResultObject) result)){
					ToastUtils.showToast(this, getResources().getString(R.string.success_commit));
					finish();
				} else {
					ToastUtils.showToast(this, getResources().getString(R.string.failure_commit));
				}
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		initViews();
		initListeners();
	}
}
