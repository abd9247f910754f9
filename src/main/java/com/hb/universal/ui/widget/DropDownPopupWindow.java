/*
 * A thin PopupWindow subclass whose two constructors pass the content view, the size and the
 * optional focusable flag straight to PopupWindow and add nothing else.
 */
package com.hb.universal.ui.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The popup that drops down below a view (BaseComboBox's list, the exam conditions).
 */
public class DropDownPopupWindow extends PopupWindow {

	public DropDownPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	/**
	 * A focusable popup takes key input, so the back key dismisses it.
	 */
	public DropDownPopupWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}
}
