/*
 * Builds a title bar with a center title and left and right slots, each slot holding an image
 * button and a text button inflated from one layout. The style setters hide both buttons of a side
 * and then show the image (with a chosen drawable) or the text button, while the text setters only
 * change labels and enabled state. Every tap on any of the four buttons goes through onClick,
 * which maps the view id to a side flag and hands it to the single OnTitleClickListener if one is
 * set. When asked to adjust, the center title's max width is computed after layout from the wider
 * side slot, so the title stays centered.
 */
package com.hb.universal.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.oe.R;

/**
 * HeaderBar,
 * 设置左边按钮{@link #setLeftButtonStyle(CustomTitleBar.STYLES_LEFT_BUTTON)}
 * 设置右边按钮{@link #setRightButtonStyle(CustomTitleBar.STYLES_RIGHT_BUTTON)}
 * 设置左边按钮文字{@link #setLeftButtonText(CharSequence)}
 * 设置右边按钮文字{@link #setRightButtonText(CharSequence)}
 * 设置标题{@link #setPageTitle(CharSequence)},
 * 设置标题并指定是否调整宽度{@link #setPageTitle(CharSequence, boolean)};
 */
public class CustomTitleBar extends BaseTitleBar implements View.OnClickListener{

	/**
	 * Each side keeps its image and text button here; the style setters hide both and then show at
	 * most one of the pair.
	 */
	private TextView leftTextButton;
	private ImageView leftButton;
	private TextView rightTextButton;
	private ImageView rightButton;
	/**
	 * Kept so setRightViewVisibility can hide or show the whole right layout, both buttons
	 * together.
	 */
	private View rightView;
	/**
	 * Badge inside the left layout, toggled by setShowNewMessageLeft.
	 */
	private View newMessageView;
	private TextView centerText;

	/**标题布局点击监听*/
	private OnTitleClickListener clickListener;

	/**
	 * Read by setLeftButtonStyle: TYPE_TEXT shows the text button, and each other value picks a
	 * drawable for the image button.
	 */
	public enum STYLES_LEFT_BUTTON{
		TYPE_TEXT,TYPE_BACK,TYPE_MENU,TYPE_CLOSE,TYPE_TRAIN_BACK
	}
	/**
	 * Read by setRightButtonStyle the same way; TYPE_FINISH has no case there, so it leaves both
	 * right buttons hidden.
	 */
	public enum STYLES_RIGHT_BUTTON{
		TYPE_TEXT,TYPE_FINISH,TYPE_SEARCH,TYPE_REFRESH,TYPE_DELETE,TYPE_CARD,TYPE_SELECT,TYPE_COLLECT,TYPE_EXAM_CONDITION
	}
	/**
	 * Passed to OnTitleClickListener to say which side was tapped; the image and text button of
	 * one side give the same flag.
	 */
	public enum TITLE_CHILDVIEW_FLAG{
		CHILD_LEFT_BUTTON,CHILD_RIGHT_BUTTON
	}

	public interface OnTitleClickListener{
		public void onClick(View v,TITLE_CHILDVIEW_FLAG flag);
	}

	public CustomTitleBar(Context context) {
		super(context);
	}

	public CustomTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init(Context context) {
		// Runs the base setup before setDefaultView, which reads the inherited inflater field and
		// fills the center, left and right slots.
		super.init(context);
		setDefaultView(context);
	}

	/**分发点击事件*/
	private void dispatchTitleClick(View v,TITLE_CHILDVIEW_FLAG flag){
		// With no listener set, taps are dropped.
		if(clickListener!=null){
			clickListener.onClick(v, flag);
		}
	}

	/**获取右边按钮文字*/
	public String getRightButtonText(){
		// Gives an empty string rather than null when the text button is absent.
		return rightTextButton!=null?rightTextButton.getText().toString():"";
	}

	@Override
	public void onClick(View v) {
		// Matches ids from both side layouts; a tap on any other view is ignored.
		switch (v.getId()) {
		case R.id.btn_header_left:
		case R.id.btn_header_left_text:
			dispatchTitleClick(v, TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON);
			break;
		case R.id.btn_header_right:
		case R.id.btn_header_right_text:
			dispatchTitleClick(v,TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置中间文字标题
	 * */
	public void setCenterText(CharSequence text){
		// Defaults to adjusting the width.
		setCenterText(text,true);
	}

	/**
	 * 设置中间文字标题
	 * @param adjust 是否调整左右按钮宽度使中间title居中显示,当调用{@link #setLeftButtonText(CharSequence)}
	 * 或{@link #setRightButtonText(CharSequence)}设置左右按钮内容时，为保持左右按钮宽度平均才调用
	 * */
	public void setCenterText(CharSequence text,boolean adjust){
		centerText.setText(text);
		if(adjust){
			// Deferred with post so the side widths are read later rather than during this call,
			// when they may not yet be measured.
			centerText.post(new Runnable(){
				@Override
				public void run(){
					int width=Math.max(getLeftRoot().getMeasuredWidth(),
							getRightRoot().getMeasuredWidth());
					if(centerText!=null){
						// The wider side is counted twice so the title has equal room on both
						// sides; e.g. bar 720, left 120, right 80 gives max 120 and a max width of
						// 720 - 240 = 480.
						width = getMeasuredWidth() - (width * 2);
						centerText.setMaxWidth(width);
					}
				}
			});
		}
	}


	/**设置默认布局
	 * @param context*/
	protected void setDefaultView(Context context) {

		// Inflated with no parent and handed to the inherited setters to place.
		centerText = (TextView) inflater.inflate(R.layout.custom_titlebar_center, null);
		setCenterView(centerText);

		// left
		View leftLayout = inflater.inflate(R.layout.custom_title_left, null);
		leftButton = (ImageView) leftLayout.findViewById(R.id.btn_header_left);
		leftTextButton = (TextView) leftLayout.findViewById(R.id.btn_header_left_text);
		newMessageView = leftLayout.findViewById(R.id.custom_header_msg);
		setLeftView(leftLayout);

		// Both buttons of a side share this listener; onClick tells them apart by id.
		leftButton.setOnClickListener(this);
		leftTextButton.setOnClickListener(this);

		// right
		rightView = inflater.inflate(R.layout.custom_title_right, null);
		rightButton = (ImageView) rightView.findViewById(R.id.btn_header_right);
		rightTextButton = (TextView) rightView.findViewById(R.id.btn_header_right_text);
		setRightView(rightView);

		rightButton.setOnClickListener(this);
		rightTextButton.setOnClickListener(this);
	}

	/**设置左边按钮的Style*/
	public void setLeftButtonStyle(STYLES_LEFT_BUTTON styles_left) {
		// Skipped entirely if either view was not found in the layout; otherwise both are hidden
		// first so only the chosen one shows.
		if(leftButton!=null&&leftTextButton!=null){
			leftButton.setVisibility(View.GONE);
			leftTextButton.setVisibility(View.GONE);
			switch (styles_left) {
			case TYPE_TRAIN_BACK:
				leftButton.setImageResource(R.drawable.train_class_detai_back);
				leftButton.setVisibility(View.VISIBLE);
				break;
			case TYPE_BACK:
				leftButton.setImageResource(R.drawable.ic_header_back);
				leftButton.setVisibility(View.VISIBLE);
				break;
			case TYPE_MENU:
				leftButton.setImageResource(R.drawable.ic_header_menu);
				leftButton.setVisibility(View.VISIBLE);
				break;
			case TYPE_CLOSE:
				leftButton.setImageResource(R.drawable.course_remove);
				leftButton.setVisibility(View.VISIBLE);
				break;
			case TYPE_TEXT:
				leftTextButton.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * @param resId {@link R.drawable}*/
	public void setLeftButtonStyle(STYLES_LEFT_BUTTON styles_left,int resId){
		// The style argument is not read: the text button is hidden and the image button shows
		// resId.
		if(leftButton!=null&&leftTextButton!=null){
			leftButton.setVisibility(View.GONE);
			leftTextButton.setVisibility(View.GONE);
			leftButton.setImageResource(resId);
			leftButton.setVisibility(View.VISIBLE);
		}
	}


	/**设置右边按钮的Style*/
	public void setRightButtonStyle(STYLES_RIGHT_BUTTON styles_right) {
		if(rightButton!=null&&rightTextButton!=null){
			rightButton.setVisibility(View.GONE);
			rightTextButton.setVisibility(View.GONE);
			switch (styles_right) {
			case TYPE_DELETE:
				rightButton.setImageResource(R.drawable.ic_course_delete);
				rightButton.setVisibility(View.VISIBLE);
				break;
			case TYPE_CARD:
				rightButton.setImageResource(R.drawable.ic_answer_history);
				rightButton.setVisibility(View.VISIBLE);
				break;
			case TYPE_REFRESH:
				rightButton.setImageResource(R.drawable.ic_header_refresh);
				rightButton.setVisibility(View.VISIBLE);
				break;
			case TYPE_SEARCH:
				rightButton.setImageResource(R.drawable.ic_header_search);
				rightButton.setVisibility(View.VISIBLE);
				break;
			case TYPE_TEXT:
				rightTextButton.setVisibility(View.VISIBLE);
				break;
			case TYPE_SELECT:
				rightButton.setImageResource(R.drawable.ic_select);
				rightButton.setVisibility(View.VISIBLE);
				break;
			case TYPE_COLLECT:
				rightButton.setImageResource(R.drawable.ic_collect_normal);
				rightButton.setVisibility(View.VISIBLE);
				break;
			case TYPE_EXAM_CONDITION:
				rightButton.setImageResource(R.drawable.iv_exam_condition);
				rightButton.setVisibility(View.VISIBLE);
			default:
				break;
			}
		}
	}

	/**
	 * @param resId {@link R.drawable}*/
	public void setRightButtonStyle(STYLES_RIGHT_BUTTON styles_right,int resId){
		// The style argument is not read: the text button is hidden and the image button shows
		// resId.
		if(rightButton!=null&&rightTextButton!=null){
			rightButton.setVisibility(View.GONE);
			rightTextButton.setVisibility(View.GONE);
			rightButton.setImageResource(resId);
			rightButton.setVisibility(View.VISIBLE);
		}
	}

	/**设置左边按钮文字*/
	public void setLeftButtonText(CharSequence text){
		// Only sets the label and enabled state; the text button stays hidden until
		// setLeftButtonStyle(TYPE_TEXT).
		if(leftTextButton!=null){
			leftTextButton.setText(text);
			// An empty String disables the button so a blank label takes no clicks; text must not
			// be null.
			if(text.equals(""))leftTextButton.setEnabled(false);
			else leftTextButton.setEnabled(true);
		}
	}

	/**设置右边按钮文字*/
	public void setRightButtonText(CharSequence text){
		// Only sets the label and enabled state; the text button stays hidden until
		// setRightButtonStyle(TYPE_TEXT).
		if(rightTextButton!=null){
			rightTextButton.setText(text);
			// An empty String disables the button so a blank label takes no clicks; text must not
			// be null.
			if(text.equals(""))rightTextButton.setEnabled(false);
			else rightTextButton.setEnabled(true);
		}
	}

	/**设置标题Header点击监听,{@link OnTitleClickListener}*/
	public void setOnTitleClickListener(OnTitleClickListener listener){
		clickListener = listener;
	}

	/**
	 * 设置页面标题
	 * */
	public void setPageTitle(CharSequence title){
		// Same as setCenterText(title), so the width is adjusted.
		setCenterText(title);
	}
	/**
	 * 设置页面标题
	 * @param adjust 是否调整左右按钮宽度使中间title居中显示,当调用{@link #setLeftButtonText(CharSequence)}
	 * 或{@link #setRightButtonText(CharSequence)}设置左右按钮内容时，为保持左右按钮宽度平均才调用
	 * */
	public void setPageTitle(CharSequence title,boolean adjust){
		setCenterText(title,adjust);
	}

	/**设置右边视图是否可见
	 * @param visibility {@link View#VISIBLE}或 {@link View#GONE}*/
	public void setRightViewVisibility(int visibility){
		// rightView is assigned in setDefaultView, and this call has no null check.
		rightView.setVisibility(visibility);
	}

	/**控制左边返回箭头的新消息提示
	 * @param isShow true 显示;false 隐藏*/
	public void setShowNewMessageLeft(boolean isShow){
		// Ignored if the badge view was not found.
		if(newMessageView!=null){
			if(isShow)newMessageView.setVisibility(View.VISIBLE);
			else newMessageView.setVisibility(View.GONE);
		}
	}

}
