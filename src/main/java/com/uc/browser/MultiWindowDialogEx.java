/*
 * Full-screen, top-anchored dialog hosting a MultiWindowViewEx. show makes the control bar
 * visible, shows the dialog and loads the view with the constructor's context. dismiss hides the
 * control bar and starts the view's exit animation with this dialog as listener. The real Dialog
 * dismissal happens only in onAnimationEnd. The search key and touch releases both go through this
 * animated dismiss.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.browser.R;

public class MultiWindowDialogEx extends Dialog
  implements Animation.AnimationListener
{
  Context context;
  MultiWindowViewEx windowView;

  public MultiWindowDialogEx(Context context)
  {
    super(context, R.style.multi_window_dialog);
    getWindow().setGravity(Gravity.TOP);
    // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window pass to the windows behind it.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    this.windowView = new MultiWindowViewEx(getContext());
    setContentView(this.windowView);
    this.context = context;
  }

  @Override
  public void dismiss()
  {
    findViewById(R.id.controlbar).setVisibility(View.INVISIBLE);
    this.windowView.animateOut(this);
  }

  @Override
  public void onAnimationEnd(Animation animation)
  {
    // super.dismiss is needed here because the overridden dismiss never closes the window itself.
    super.dismiss();
  }

  @Override
  public void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public void onAnimationStart(Animation animation)
  {
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    // The browser gets message 146 with this dialog's context, and then the
    // dialog closes.
    if (keyCode == KeyEvent.KEYCODE_SEARCH)
    {
      if (ModelBrowser.getInstance() != null)
        ModelBrowser.getInstance().sendMessage(146, getContext());
      dismiss();
      return true;
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // Any touch release reaching the dialog closes it.
    if (event.getAction() == MotionEvent.ACTION_UP)
    {
      dismiss();
      return true;
    }
    return super.onTouchEvent(event);
  }

  @Override
  public void show()
  {
    findViewById(R.id.controlbar).setVisibility(View.VISIBLE);
    super.show();
    // Loading runs after super.show, once the dialog window has been shown.
    this.windowView.load(this.context);
  }
}
