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
  public int handleTouch(MotionEvent event)
  {
    if (MotionEvent.ACTION_POINTER_2_DOWN == event.getAction())
    {
      // Points are refreshed only with exactly two pointers, but 1 is returned either way.
      if (2 == event.getPointerCount())
      {
        this.points[0].x = event.getX();
        this.points[0].y = event.getY();
        this.points[1].x = event.getX(1);
        this.points[1].y = event.getY(1);
      }
      return 1;
    }
    // With any other pointer count, the stored points keep their last values.
    if ((MotionEvent.ACTION_MOVE == event.getAction()) && (2 == event.getPointerCount()))
    {
      this.points[0].x = event.getX();
      this.points[0].y = event.getY();
      this.points[1].x = event.getX(1);
      this.points[1].y = event.getY(1);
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
