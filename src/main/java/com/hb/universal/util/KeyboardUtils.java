/*
 * Shows and hides the soft keyboard for given text fields through the system InputMethodManager.
 * Hiding needs the field's window token, and showing needs the field to hold focus first.
 */
package com.hb.universal.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class KeyboardUtils {

    public static void closeSoftKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard for each field's window, which covers it whichever of the two fields
     * opened it.
     */
    public static void closeSoftKeyboard(Context context, EditText editUserName, EditText editPassword) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editUserName.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(editPassword.getWindowToken(), 0);
    }

    /**
     * @category 弹出软键盘(指定一个 EditText)
     * @param currentEditText
     */
    public static void popSoftKeyboard(EditText currentEditText) {
        // When there is text, the cursor moves to its end so typing appends; focus then goes to
        // the field, because showSoftInput works on the focused view.
        if(currentEditText.getText().toString().length() != 0){
            currentEditText.setSelection(currentEditText.getText().toString().length());
            currentEditText.requestFocus();
        }else{
            currentEditText.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) currentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(currentEditText, 0);
    }
    
    /**
     *  textview弹出软键盘
     * @param currentEditText
     */
    public static void popSoftKeyboard(TextView currentEditText){
    	// Only focus is requested here, with no cursor move, so this suits any TextView that can
    	// take focus.
    	currentEditText.requestFocus();
    	InputMethodManager imm = (InputMethodManager) currentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(currentEditText, 0);
    }

}
