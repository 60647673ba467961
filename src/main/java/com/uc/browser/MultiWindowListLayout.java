/*
 * View that hosts a ListWidget and sizes itself to the list's content height, capped at a themed
 * maximum, plus vertical padding. The widget reports height changes through onHeightChanged and
 * redraw requests through an invalidate listener. Measure, layout and height changes apply the
 * same cap, and layout and height changes store the shown height in visibleHeight. Drawing and
 * touch both shift by getHeight minus visibleHeight, so the list sits at the bottom of the view
 * and touch coordinates match what is drawn.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.browser.R;
import com.uc.theme.ThemeManager;
import com.uc.ui.InvalidateListener;
import com.uc.ui.graphics.ColorBrush;
import com.uc.ui.widget.HeightChangeListener;
import com.uc.ui.widget.ListWidget;

public class MultiWindowListLayout extends View
  implements HeightChangeListener
{
  ListWidget listView;
  /**
   * These theme lookups run as field initializers, before the constructor body and so before
   * initialize.
   */
  private int itemHeight = ThemeManager.getInstance().getDimen(R.dimen.mutiwindowlist_item_height);
  private Drawable normalDrawable = ThemeManager.getInstance().getDrawable(10258);
  private Drawable pressedDrawable = ThemeManager.getInstance().getDrawable(10258);
  private Drawable scrollbarDrawable = ThemeManager.getInstance().getDrawable(10222);
  /**
   * Initial cap only; initialize and every onMeasure replace it with the themed
   * multiwindow_list_max_height.
   */
  private int maxHeight = 320;
  /**
   * Capped list height set by onLayout and onHeightChanged, and the base of the draw and touch
   * offset.
   */
  private int visibleHeight;

  public MultiWindowListLayout(Context context)
  {
    super(context);
    initialize(context);
  }

  public MultiWindowListLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initialize(context);
  }

  private void initialize(Context context)
  {
    ThemeManager theme = ThemeManager.getInstance();
    this.maxHeight = theme.getDimen(R.dimen.multiwindow_list_max_height);
    this.listView = new ListWidget();
    this.listView.setMode(1);
    this.listView.setItemHeight(this.itemHeight);
    this.listView.setDivider(new ColorBrush(theme.getColor(70)), 1);
    this.listView.setItemBackgrounds(new Drawable[] { null, this.normalDrawable, this.pressedDrawable });
    this.listView.setScrollbarDrawable(theme.getDrawable(10222));
    this.listView.setScrollbarSize(theme.getDimen(R.dimen.list_scrollbar_size));
    this.listView.setInvalidateListener(new InvalidateListener()
    {
      @Override
      public void onInvalidate()
      {
        MultiWindowListLayout.this.invalidate();
      }
    });
    this.listView.setHeightListener(this);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    return this.listView.handleKeyEvent(event);
  }

  @Override
  public void onHeightChanged(int height)
  {
    if (this.listView != null)
    {
      // For example, with maxHeight 320 a reported 400 becomes 320, and with 5 px top and bottom
      // padding the layout height becomes 330.
      if (height > this.maxHeight)
        height = this.maxHeight;
      if (height != this.listView.getHeight())
      {
        this.visibleHeight = height;
        this.listView.setSize(this.listView.getWidth(), height);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // With no layout params yet, new ones take the current width and the padded height.
        if (layoutParams == null)
          layoutParams = new ViewGroup.LayoutParams(getWidth(), height + getPaddingBottom() + getPaddingTop());
        else
          layoutParams.height = (height + getPaddingBottom() + getPaddingTop());
        setLayoutParams(layoutParams);
        requestLayout();
      }
    }
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    // Draw the list anchored to the bottom of the view
    canvas.translate(0.0F, getHeight() - this.visibleHeight);
    // For example, view height 330 and visibleHeight 320 shift the canvas down 10 px, and this
    // clip stops the list drawing past its 320 px.
    canvas.clipRect(0, 0, getWidth(), this.visibleHeight);
    this.listView.onDraw(canvas);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    // Layout recomputes the capped height from content and gives the widget the full view width;
    // for example, content 500 with cap 320 gives 320.
    int contentHeight = this.listView.getContentHeight();
    int height = contentHeight;
    if (contentHeight > this.maxHeight)
      height = this.maxHeight;
    this.visibleHeight = height;
    this.listView.setSize(right - left, height);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (this.listView != null)
    {
      // The cap is read from the theme again on each measure, so a changed dimension takes effect
      // here.
      this.maxHeight = ThemeManager.getInstance().getDimen(R.dimen.multiwindow_list_max_height);
      int contentHeight = this.listView.getContentHeight();
      int height = contentHeight > this.maxHeight ? this.maxHeight : contentHeight;
      // Width stays as super.onMeasure chose, and height is the capped content height plus
      // vertical padding whatever the height spec says.
      setMeasuredDimension(getMeasuredWidth(), height + getPaddingBottom() + getPaddingTop());
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      // Touch y is shifted by the same offset as drawing: with height 330 and visibleHeight 320, a
      // touch at y 50 reaches the list as 40. Codes are 0 for down, 1 for up and 2 for move.
      return this.listView.handleTouch((byte)0, (int)event.getX(), (int)event.getY() - getHeight() + this.visibleHeight);
    case MotionEvent.ACTION_UP:
      return this.listView.handleTouch((byte)1, (int)event.getX(), (int)event.getY() - getHeight() + this.visibleHeight);
    case MotionEvent.ACTION_MOVE:
      return this.listView.handleTouch((byte)2, (int)event.getX(), (int)event.getY() - getHeight() + this.visibleHeight);
    default:
      return false;
    }
  }
}
