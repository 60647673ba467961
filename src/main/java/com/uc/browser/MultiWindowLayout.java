/*
 * Custom view that hands drawing, sizing, key and touch input to a WindowGrid built from the given
 * window vector. The grid asks for redraws through a listener that calls this view's invalidate.
 * setWindows swaps the grid's windows and uses postInvalidate, which may be called from any
 * thread.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.uc.ui.InvalidateListener;
import com.uc.ui.widget.WindowGrid;

import java.util.Vector;

public class MultiWindowLayout extends View
{
  WindowGrid renderer;

  public MultiWindowLayout(Context context, Vector windows)
  {
    super(context);
    this.renderer = new WindowGrid(windows);
    setFocusable(true);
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
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    // The grid's result is returned directly, so keys skip the normal View dispatch and the grid
    // alone decides whether they are consumed.
    return this.renderer.handleKeyEvent(event);
  }

  public Vector getWindows()
  {
    return this.renderer.getWindows();
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    this.renderer.onDraw(canvas);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    // The grid gets width and height from the view's bounds; for example, left 0 and right 480
    // give a width of 480.
    this.renderer.setSize(right - left, bottom - top);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // Only down, up and move are forwarded, with coordinates truncated to int. Cancel
    // and others return false.
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      // The grid takes action codes 0 for down, 1 for up and 2 for move.
      return this.renderer.handleTouch((byte)0, (int)event.getX(), (int)event.getY());
    case MotionEvent.ACTION_UP:
      return this.renderer.handleTouch((byte)1, (int)event.getX(), (int)event.getY());
    case MotionEvent.ACTION_MOVE:
      return this.renderer.handleTouch((byte)2, (int)event.getX(), (int)event.getY());
    default:
      return false;
    }
  }

  public void setWindows(Vector windows)
  {
    this.renderer.setWindows(windows);
    postInvalidate();
  }
}
