package com.uc.browser;

import android.graphics.PointF;
import android.view.MotionEvent;

public class MultiTouchHandler
  implements UCTouchHandler
{
  /**
   * The array is reused for every event and overwritten in place.
   */
  PointF[] points = { new PointF(), new PointF() };

  public MultiTouchHandler()
  {
    MotionEvent.obtain(1L, 2L, 0, 1.0F, 1.0F, 1).getPointerCount();
  }

  // Returns 1 when a second pointer goes down, 2 on a two-pointer move, 0 otherwise.
  @Override
  public int handleTouch(MotionEvent paramMotionEvent)
  {
    // 261 is ACTION_POINTER_2_DOWN (0x105): pointer index 1 shifted left 8 bits, plus
    // ACTION_POINTER_DOWN (5).
    if (261 == paramMotionEvent.getAction())
    {
      // Points are refreshed only with exactly two pointers, but 1 is returned either way.
      if (2 == paramMotionEvent.getPointerCount())
      {
        this.points[0].x = paramMotionEvent.getX();
        this.points[0].y = paramMotionEvent.getY();
        this.points[1].x = paramMotionEvent.getX(1);
        this.points[1].y = paramMotionEvent.getY(1);
      }
      return 1;
    }
    // 2 is ACTION_MOVE. With any other pointer count, the stored points keep their last values.
    if ((2 == paramMotionEvent.getAction()) && (2 == paramMotionEvent.getPointerCount()))
    {
      this.points[0].x = paramMotionEvent.getX();
      this.points[0].y = paramMotionEvent.getY();
      this.points[1].x = paramMotionEvent.getX(1);
      this.points[1].y = paramMotionEvent.getY(1);
      return 2;
    }
    return 0;
  }

  /**
   * Returns the live array, which the next event overwrites.
   */
  @Override
  public PointF[] getPoints()
  {
    return this.points;
  }
}
