/*
 * Forwards clicks and long clicks to the browser's handler as message codes; the constructor sets
 * the button itself as both listeners.
 */
package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * Button that sends clickMessage to the browser on a click and longClickMessage on a long click.
 */
public class LongClickableButton extends Button implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Both codes are 0 until assigned; they are package-private so code in this package can set
     * them.
     */
    int clickMessage;
    int longClickMessage;

    public LongClickableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    public void onClick(View v) {
        // Nothing is sent while no browser instance exists.
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessageToHandler(clickMessage);
        }
    }

    public boolean onLongClick(View v) {
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessageToHandler(longClickMessage);
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
