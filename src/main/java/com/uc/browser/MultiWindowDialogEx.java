package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.Animation;

import com.browser.R;

public class MultiWindowDialogEx extends Dialog
  implements Animation.AnimationListener
{
  Context context;
  MultiWindowViewEx windowView;

  /**
   * Full-screen dialog that plays an exit animation before it actually closes.
   */
  public MultiWindowDialogEx(Context paramContext)
  {
    super(paramContext, R.style.multi_window_dialog);
    // 48 is Gravity.TOP. 1056 is 0x420, which is FLAG_FULLSCREEN (0x400) plus FLAG_NOT_TOUCH_MODAL
    // (0x20).
    getWindow().setGravity(48);
    getWindow().addFlags(1056);
    // -1 is MATCH_PARENT for both width and height.
    getWindow().setLayout(-1, -1);
    this.windowView = new MultiWindowViewEx(getContext());
    setContentView(this.windowView);
    this.context = paramContext;
  }

  @Override
  public void dismiss()
  {
    // Only starts the exit animation. The window closes in onAnimationEnd.
    findViewById(R.id.controlbar).setVisibility(4);
    this.windowView.animateOut(this);
  }

  @Override
  public void onAnimationEnd(Animation paramAnimation)
  {
    super.dismiss();
  }

  @Override
  public void onAnimationRepeat(Animation paramAnimation)
  {
  }

  @Override
  public void onAnimationStart(Animation paramAnimation)
  {
  }

  @Override
  public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent)
  {
    // 84 is KEYCODE_SEARCH. The browser gets message 146 with this dialog's context, and then the
    // dialog closes.
    if (paramInt == 84)
    {
      if ((ModelBrowser.getInstance() != null) && (ModelBrowser.getInstance() != null))
        ModelBrowser.getInstance().sendMessage(146, getContext());
      dismiss();
      return true;
    }
    return super.onKeyUp(paramInt, paramKeyEvent);
  }

  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    // Any touch release (ACTION_UP, 1) reaching the dialog closes it.
    if (paramMotionEvent.getAction() == 1)
    {
      dismiss();
      return true;
    }
    return super.onTouchEvent(paramMotionEvent);
  }

  @Override
  public void show()
  {
    // dismiss hides the control bar, so it is made visible again on every show. The windows load
    // after super.show().
    findViewById(R.id.controlbar).setVisibility(0);
    super.show();
    this.windowView.load(this.context);
  }
}
