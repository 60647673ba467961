package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.uc.ui.InvalidateListener;
import com.uc.ui.widget.WindowGrid;

import java.util.Vector;

/**
 * View that passes drawing, keys, touches and size to a WindowGrid built over the given window
 * Vector.
 */
public class MultiWindowLayout extends View
{
  WindowGrid renderer;

  public MultiWindowLayout(Context paramContext, Vector paramVector)
  {
    super(paramContext);
    this.renderer = new WindowGrid(paramVector);
    setFocusable(true);
    // Redraw requests from the grid become invalidate() on this view.
    this.renderer.setInvalidateListener(new InvalidateListener()
    {
      @Override
      public void onInvalidate()
      {
        MultiWindowLayout.this.invalidate();
      }
    });
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent paramKeyEvent)
  {
    // Key events go only to the grid, and its result replaces View's own key dispatch.
    return this.renderer.handleKeyEvent(paramKeyEvent);
  }

  public Vector getWindows()
  {
    return this.renderer.getWindows();
  }

  @Override
  protected void onDraw(Canvas paramCanvas)
  {
    this.renderer.onDraw(paramCanvas);
  }

  @Override
  protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
    // The grid is sized from the layout bounds. For example, left 0, right 480, top 0, bottom 800
    // gives 480 by 800.
    this.renderer.setSize(paramInt3 - paramInt1, paramInt4 - paramInt2);
  }

  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    // Only down (0), up (1) and move (2) are forwarded, with coordinates truncated to int. Cancel
    // and others return false.
    switch (paramMotionEvent.getAction())
    {
    case 0:
      return this.renderer.handleTouch((byte)0, (int)paramMotionEvent.getX(), (int)paramMotionEvent.getY());
    case 1:
      return this.renderer.handleTouch((byte)1, (int)paramMotionEvent.getX(), (int)paramMotionEvent.getY());
    case 2:
      return this.renderer.handleTouch((byte)2, (int)paramMotionEvent.getX(), (int)paramMotionEvent.getY());
    default:
      return false;
    }
  }

  public void setWindows(Vector paramVector)
  {
    this.renderer.setWindows(paramVector);
    // postInvalidate may be called from any thread.
    postInvalidate();
  }
}
