/*
 * Shows an upload-font screen: a mascot image decoded as ARGB_8888, a message taken from settings,
 * and a progress bar drawn over the children. On every draw the bar length and the percentage text
 * are recomputed from the upload progress stored in AppSettings. The drawables and sizes the bar
 * needs are loaded once in the constructor.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.browser.R;
import com.uc.core.AppSettings;

public class ViewUploadFont extends RelativeLayout {

    private int progressMargin;
    private Drawable progressDrawable;
    private Drawable progressBackground;
    private int progressTextSize;

    public ViewUploadFont(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        addView(inflater.inflate(R.layout.upload_font, null));

        HightQualityImageView ucmascot = (HightQualityImageView) findViewById(R.id.ucmascot);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The decoded bitmap is assigned directly to the image view's bitmap field.
        ucmascot.bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ucmascot,
                options);

        TextView uploadHintText = (TextView)findViewById(R.id.upload_msg);
        uploadHintText.setText(AppSettings.getInstance().getUploadFontMessage());

        progressMargin = (int)getResources().getDimension(R.dimen.upload_font_progress_margin);
        progressBackground = getResources().getDrawable(R.drawable.uploadfont_progress_background);
        progressDrawable = getResources().getDrawable(R.drawable.uploadfont_progress);
        progressTextSize = (int)getResources().getDimension(R.dimen.upload_font_progress_text_size);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // The bar spans the middle 60% of the width; for width 500 it starts at 100 and is 300
        // wide.
        int progressBackgroundWidth = (int)(this.getWidth() * 0.6);
        int startX = (int)(this.getWidth() * 0.2);

        int progressBackgroundHeight = progressBackground.getIntrinsicHeight();
        progressBackground.setBounds(startX, progressMargin, startX + progressBackgroundWidth,
                progressMargin + progressBackgroundHeight);

        progressBackground.draw(canvas);

        int progressDrawableHeight = progressDrawable.getIntrinsicHeight();

        int progress = AppSettings.getInstance().getUploadFontProgress();
        // Values from 60 to 98 are shown one higher, 99 stays 99 through the min, and 100 and
        // values below 60 are shown as they are; 75 becomes 76.
        if (progress != 100 && progress >= 60)
        {
            progress = progress + 1;
            progress = Math.min(progress, 99);
        }
        // Fill width is barWidth * progress / 100 in integer maths, so 300 * 76 / 100 = 228 and
        // the right edge is at 328; the fill uses the background's height.
        progressDrawable.setBounds(startX, progressMargin, startX + progressBackgroundWidth * progress
                / 100, progressMargin + progressBackgroundHeight);
        progressDrawable.draw(canvas);

        Paint p = new Paint();
        p.setTextSize(progressTextSize);
        p.setAntiAlias(true);
        p.setColor(getResources().getColor(R.color.upload_font_text_color));
        String t = progress + "%";
        // The text ends 2 px inside the bar's right end and is centred vertically on the progress
        // drawable's height.
        canvas.drawText(t, startX + progressBackgroundWidth - p.measureText(t) - 2, progressMargin
                + (progressDrawableHeight - p.ascent()) / 2, p);

    }
}
