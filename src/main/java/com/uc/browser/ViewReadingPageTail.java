/*
 * Footer shown at the end of a page in reading mode: a text line and a button inflated from a
 * layout. Setters change the text, its colour, and the button's background and visibility.
 * setAlpha fades the text and the button together, and click listeners set on this view go to the
 * button.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.browser.R;

/**
 * 这个类用以显示阅读模式下，文件底部
 */
public class ViewReadingPageTail extends RelativeLayout {
	public int type;
	
    private TextView textView;
    private Button button;

    public ViewReadingPageTail(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ViewReadingPageTail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewReadingPageTail(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.reading_page_tail, this);
        textView = (TextView) findViewById(R.id.text);
        button = (Button) findViewById(R.id.button);
    }

    public void setButtonBackground(Drawable background) {
        button.setBackgroundDrawable(background);
    }

    public void setButtonVisibility(int visibility) {
        button.setVisibility(visibility);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * 设置textview，button的透明度
     * @param alpha
     */
    public void setAlpha(int alpha) {
        // Keeps the RGB of the current default text colour and replaces only the alpha byte; alpha
        // is meant to be 0 to 255, e.g. 0xFF336699 with alpha 128 gives 0x80336699.
        textView.setTextColor(textView.getTextColors().getDefaultColor() & 0x00FFFFFF | (alpha << 24));

        Drawable buttonDrawable = button.getBackground();
        // With no background drawable, only the text fades.
        if (buttonDrawable != null) {
            buttonDrawable.setAlpha(alpha);
        }
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Listeners go to the button, so taps elsewhere on the footer do nothing.
        button.setOnClickListener(l);
    }
}
