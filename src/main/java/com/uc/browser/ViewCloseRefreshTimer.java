/*
 * A close button for the refresh timer, drawn from the close_timerrefresh layout. Its icon follows
 * the theme, and a tap asks for confirmation before posting message 74 to ModelBrowser.
 */
package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.browser.R;
import com.uc.theme.ThemeListener;
import com.uc.theme.ThemeManager;

public class ViewCloseRefreshTimer extends RelativeLayout implements View.OnClickListener, ThemeListener{
  private ImageView closeButton;
  
  public ViewCloseRefreshTimer(Context context) {
    super(context);
    init();
  }
  
  
  
  public ViewCloseRefreshTimer(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }



  private void init(){
    LayoutInflater inflater = LayoutInflater.from(getContext());
    inflater.inflate(R.layout.close_timerrefresh, this, true);
    closeButton = (ImageView)findViewById(R.id.close_refreshtimer);
    closeButton.setOnClickListener(this);
    // Applies the current theme drawable once directly, because the listener registered next only
    // fires on later theme changes.
    onThemeChanged();
    ThemeManager.getInstance().addThemeListener(this);
  }

  @Override
  public void onThemeChanged() {
    closeButton.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(10232));
  }

  @Override
  public void onClick(View v) {
    new UCAlertDialog.Builder(this.getContext())
            .setTitle(R.string.menu_stoprefreshtimer)
            .setMessage(R.string.close_refreshtimer_note)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){

              @Override
              public void onClick(DialogInterface dialog, int which) {
                  // Only the positive button posts message 74. The negative button passes a null
                  // listener, so it just dismisses the dialog.
                  ModelBrowser.getInstance().sendMessageToHandler(74);
              }
              
            }).setNegativeButton(R.string.cancel, null).show();
  }
  
 
}
