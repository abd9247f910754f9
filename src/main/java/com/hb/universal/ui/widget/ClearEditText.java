/*
 * EditText that shows a clear icon as its right compound drawable while it has focus and holds
 * text, and empties the field when that icon is tapped. The view listens to its own focus and text
 * changes to toggle the icon, and every text change is also forwarded to an optional length
 * listener. A static shake animation is also provided.
 */
package com.hb.universal.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.hb.oe.R;

public class ClearEditText
        extends EditText
        implements View.OnFocusChangeListener, TextWatcher
{

    // 删除按钮的引用
    private Drawable clearDrawable;

    // 控件是否有焦点
    private boolean focused;

    // ===========文本长度变化事件===========
    public interface OnTextLengthChangedListener
    {
        void onTextLengthChanged();
    }

    private OnTextLengthChangedListener textLengthListener;

    // ===========文本长度变化事件===========

    public ClearEditText(Context context)
    {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs)
    {
        // 这里构造方法也很重要，不加这个很多属性不能在XML里面定义
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initClearIcon();
    }

    /**
     * 初始化
     */
    private void initClearIcon()
    {
        // 获取删除图标 getCompoundDrawables()]这个方法得到的数组中包括drawableLeft、
        // drawableTop、drawableRight、drawableButtom这四个Drawable
        clearDrawable = getCompoundDrawables()[2];
        // An XML drawableRight becomes the clear icon; otherwise bg_et_clear is used.
        if (clearDrawable == null)
        {
            clearDrawable = getResources().getDrawable(R.drawable.bg_et_clear);
        }
        // Rect(left, top, right, bottom) Set the bounds for this drawable.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());

        // Bounds are set just above because setCompoundDrawables, used to show and hide the icon,
        // draws a drawable only within bounds it already has; the icon starts hidden.
        setClearIconVisible(false);

        // 设置焦点改变的监听
        setOnFocusChangeListener(this);
        // EditText输入事件监听
        addTextChangedListener(this);

    }

    /**
     * 晃动动画 原理是利用正弦函数
     * 
     * @param counts
     *            1秒钟晃动多少下
     */
    public static Animation shakeAnimation(int counts)
    {
        // Moves the view from 0 to 10 px right and back following a sine wave; counts 5 gives five
        // swings in the 1000 ms duration.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    /**
     * 当用户点击EditView时,判断删除按钮是否显示
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        this.focused = hasFocus;
        if (hasFocus)
        {
            setClearIconVisible(getText().length() > 0);
        } else
        {
            setClearIconVisible(false);
        }
    }

    /**
     * 当EditView的文本发生改变时,判断删除按钮是否显示
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // The icon tracks text only while focused, so text set on an unfocused field leaves it
        // hidden; the length listener fires on every change regardless of focus.
        if (focused)
        {
            setClearIconVisible(s.length() > 0);
        }
        if (textLengthListener != null)
        {
            textLengthListener.onTextLengthChanged();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A tap counts as a clear only on finger-up while the right drawable is showing, so a
        // hidden icon never clears text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null)
        {
            boolean touchable = false;
            if (event.getY() < getHeight())
            {
                // The hit area is the right strip; e.g. width 400, total right padding 60 and
                // right padding 10 accept x above 330. The second test accepts a subset of the
                // first.
                if (event.getX() > getWidth() - getTotalPaddingRight() - getPaddingRight())
                {
                    touchable = true;
                }
                if (event.getX() > getWidth() - getPaddingRight())
                {
                    touchable = true;
                }
            }
            if (touchable)
            {
                this.setText("");
            }
        }
        // The event always goes on to EditText's own handling, whether or not the text was
        // cleared.
        return super.onTouchEvent(event);
    }

    /**
     * 设置删除图标的显示与隐藏
     * 
     * @param visible
     */
    protected void setClearIconVisible(boolean visible)
    {
        Drawable right = visible ? clearDrawable : null;
        // The other three compound drawables are read back and kept, so only the right slot
        // changes.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    public void setOnTextLengthChangedListener(OnTextLengthChangedListener l)
    {
        textLengthListener = l;
    }

    public void setShakeAnimation()
    {
        this.setAnimation(shakeAnimation(5));
    }

}
