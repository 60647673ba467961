// Stand-in for the view of the Flash player, a host program that is not part of this project: it
// shows which movie would play, and Back closes the plugin.
package com.uc.plugin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;

public class PluginView extends View {

    private final Plugin plugin;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    PluginView(Context context, Plugin plugin) {
        super(context);
        this.plugin = plugin;
        // Focusable so that key events, Back included, reach onKeyDown.
        setFocusable(true);
        setBackgroundColor(Color.BLACK);
        paint.setColor(Color.LTGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // 16 scaled by the display density: 32 px at density 2.
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String src = plugin.getSource();
        if (src != null) {
            // drawText's y is the text baseline, so the source sits just above the vertical
            // centre. Without a source, only the black background shows.
            canvas.drawText(src, getWidth() / 2f, getHeight() / 2f, paint);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed once the plugin has told its listener; every other key keeps the
            // default handling.
            plugin.close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
