/*
 * Builds and shows a themed alert dialog made of an optional title with a divider, one content
 * view and a row of buttons, stacked vertically inside a padded frame. The nested Builder fills
 * the dialog's titleView, contentView and buttonLayout fields, and create() adds whichever are
 * present to contentLayout in that order. show() then puts contentLayout into rootLayout and makes
 * that the window content. After each layout in which the frame size changes, adjustContentSize()
 * re-applies frame padding for the screen's orientation and caps the height of non-text content.
 * Theme drawables, colors and dimensions all come from ThemeManager.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.browser.R;
import com.uc.theme.ThemeManager;

public class UCAlertDialog extends Dialog{
    /**
     * Shared by every dialog instance and reloaded by each constructor; Builder.create() uses them
     * for the title divider and the title icon.
     */
    static Drawable dividerDrawable;
    static Drawable titleIcon;
    /**
     * Null unless the Builder set a title; adjustContentSize and create treat null as "no title
     * section".
     */
    TextView titleView;
    /**
     * The single body view; each setView call replaces the previous one, so only the last message
     * or list set is shown.
     */
    View contentView;
    /**
     * Created when the first button is added; null means the dialog has no button row.
     */
    LinearLayout buttonLayout;
    LinearLayout contentLayout;
    /**
     * Outer frame whose padding sets the gap between the dialog box and the screen edges; it
     * becomes the window content only in show().
     */
    private RelativeLayout rootLayout;    
    
    public UCAlertDialog(Context context) {
        this(context, false);
    }
    
    /**
     * isQuit selects between two dialog styles; the views are built here, but nothing is attached
     * to the window until show().
     */
    public UCAlertDialog(Context context, boolean isQuit) {
    	
       super(context,  isQuit? R.style.quit_dialog : R.style.context_menu);
       loadDrawables();
       // Must come before setContentView, which runs in show().
       requestWindowFeature(Window.FEATURE_NO_TITLE);
       initViews();
    }
    
    private void loadDrawables() {
        dividerDrawable = ThemeManager.getInstance().getDrawable(10057);
        titleIcon = ThemeManager.getInstance().getDrawable(10079);
    }
    
    /**
     * Creates the frame and the vertical content column; contentLayout is added to rootLayout only
     * in show(), and its children are added by Builder.create().
     */
    private void initViews() {
        rootLayout = new RelativeLayout(this.getContext()) {
            // Last frame size seen, so a layout pass with an unchanged size does not run
            // adjustContentSize again.
            int lastWidth;
            int lastHeight;
    		@Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    			super.onLayout(changed, left, top, right, bottom);
    			// re-fit the content once the frame size has changed
    			if (changed) {
    			    // The size comparison matters because adjustContentSize changes layout params,
    			    // which triggers another layout; with the same size no second post is made, so
    			    // the cycle ends.
    			    if (lastWidth != (right - left) || lastHeight != (bottom - top)) {
    			        lastWidth = (right - left);
                        lastHeight = (bottom - top);
                        // Posted rather than called directly so that layout params change after
                        // the current layout pass has finished, not in the middle of it.
                        this.post(new Runnable() {
                            @Override
                            public void run() {
                                adjustContentSize();
                            }
                        });
                    }
    			}
            }
        };        
        contentLayout = new LinearLayout(this.getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);     
        final ThemeManager manager = ThemeManager.getInstance();
        contentLayout.setBackgroundDrawable(manager.getDrawable(10055));
        contentLayout.setPadding(manager.getDimen(R.dimen.dialog_padding_left), manager.getDimen(R.dimen.dialog_padding_top),
                manager.getDimen(R.dimen.dialog_padding_right), manager.getDimen(R.dimen.dialog_padding_bottom));    
    }
	
    /**
     * Recomputes frame padding and the content height limit for the current screen shape. The
     * limit starts at the orientation's maximum and grows by dialog_content_height_fix once for a
     * missing title and once for a missing button row; for example, a list with neither gets the
     * maximum plus twice the fix. TextView content and content without layout params are left
     * alone.
     */
    final void adjustContentSize() {
        final ThemeManager manager = ThemeManager.getInstance();
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();

        int paddingLeft , paddingRight , paddingTop, paddingBottom,contentHeight;

        // landscape uses its own frame padding and content height
        if (display.getWidth() > display.getHeight()) {
            paddingLeft = manager.getDimen(R.dimen.dialog_frame_padding_left_land);
            paddingRight = manager.getDimen(R.dimen.dialog_frame_padding_right_land);
            paddingTop = manager.getDimen(R.dimen.dialog_frame_padding_top_land);
            paddingBottom = manager.getDimen(R.dimen.dialog_frame_padding_bottom_land);
            contentHeight = manager.getDimen(R.dimen.dialog_content_max_height_land);
        } else {
            // Also taken when width equals height, since only width > height selects landscape.
            paddingLeft = manager.getDimen(R.dimen.dialog_frame_padding_left);
            paddingRight = manager.getDimen(R.dimen.dialog_frame_padding_right);
            paddingTop = manager.getDimen(R.dimen.dialog_frame_padding_top);
            paddingBottom = manager.getDimen(R.dimen.dialog_frame_padding_bottom);
            contentHeight = manager.getDimen(R.dimen.dialog_content_max_height);
        }
        rootLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        
        
        // Background and inner padding are re-applied on every size change, using the same values
        // as initViews.
        contentLayout.setBackgroundDrawable(manager.getDrawable(10055));
        contentLayout.setPadding(manager.getDimen(R.dimen.dialog_padding_left), manager.getDimen(R.dimen.dialog_padding_top),
            manager.getDimen(R.dimen.dialog_padding_right), manager.getDimen(R.dimen.dialog_padding_bottom));    

        
        // Messages are TextViews and wrap freely; only lists and other views get a fixed height.
        if (contentView != null && !(contentView instanceof TextView)) {
            if (contentView.getLayoutParams() != null) {        
                int width;
                width = display.getWidth();
                if (titleView == null) {
                	contentHeight += manager.getDimen(R.dimen.dialog_content_height_fix);
                }
                if (buttonLayout == null) {
                	contentHeight += manager.getDimen(R.dimen.dialog_content_height_fix);
                }
                // AT_MOST lets the view stay smaller than the limit: a short list keeps its
                // natural height, while a long one is held to contentHeight and scrolls.
                contentView.measure(
                        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(contentHeight, View.MeasureSpec.AT_MOST));
                
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)contentView.getLayoutParams();
                if (lp == null) {
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // Fixing the height to the measured value keeps the content from growing past the
                // limit when the column lays it out again.
                lp.height = contentView.getMeasuredHeight();
                contentView.setLayoutParams(lp);
            }
        }      
        
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled;
        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            this.dismiss();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
            handled = true;
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        
        
    }
    
    @Override
    public View findViewById(int id) {
        return contentLayout == null? null : contentLayout.findViewById(id);
    }    
    
    @Override
    public void show() {
        final ThemeManager manager = ThemeManager.getInstance();
        // Portrait frame padding is set on each show; adjustContentSize replaces it with landscape
        // values after the first layout if needed.
        rootLayout.setPadding(manager.getDimen(R.dimen.dialog_frame_padding_left), manager.getDimen(R.dimen.dialog_frame_padding_top),
                manager.getDimen(R.dimen.dialog_frame_padding_right), manager.getDimen(R.dimen.dialog_frame_padding_bottom));
        // The parent check lets a dismissed dialog be shown again without adding contentLayout a
        // second time, which would throw IllegalStateException.
        if (contentLayout.getParent() == null) {
            rootLayout.addView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        this.setContentView(rootLayout);
        // Gives the button row initial focus so that key navigation starts on the buttons.
        if (null != buttonLayout) {
        	buttonLayout.requestFocus();
        }
        super.show();
    }
    
    /**
     * Draws whatever drawable was passed to setBackgroundDrawable, stretched over its whole area,
     * instead of using the normal View background; setBackgroundDrawable must be called before the
     * first draw.
     */
    public static class MyImageView extends View {

        private Drawable background;

        public MyImageView(Context context) {
            super(context);            
        }
        
        @Override
        public void onDraw(Canvas canvas) {
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
            
        }
        @Override
        public void setBackgroundDrawable(Drawable d) {
            background = d;
        }    
    }

    /**
     * Each Builder owns one dialog, created in its constructor. The setters fill that dialog's
     * fields, and create() assembles them into contentLayout. show() checks the built flag so
     * create() runs only once per Builder.
     */
    public static class Builder {
        private boolean cancelable = true;
        private Context mContext;
        private boolean built = false;
        UCAlertDialog dialog;
        private int titleTextSize = 21;
        private int messageTextSize = 18;
        /**
         * Static, so the value read by the most recently constructed Builder applies to all of
         * them; it is the height limit used when measuring lists.
         */
        private static int maxContentHeight = 200;

        public Builder(Context context) {
            this(context, false);
        }
        
        public Builder(Context context, boolean isQuit) {
            this.mContext = context;
            this.dialog = new UCAlertDialog(context, isQuit);
            // getDimension returns pixels as a float; the cast truncates the fraction.
            Builder.maxContentHeight = (int)this.mContext.getResources().getDimension(R.dimen.dialog_content_max_height);            
        }

        /**
         * The message TextView becomes the content view, replacing any earlier content.
         */
        public UCAlertDialog.Builder addMessage(String text) {
            TextView msgView = new TextView(mContext);
            msgView.setTextColor(ThemeManager.getInstance().getColor(78));
            msgView.setTextSize(messageTextSize);
            msgView.setText(text);
            this.setView(msgView);
            return this;
        }

        public UCAlertDialog.Builder setSingleChoiceItems(int resId, int checkedItem, DialogInterface.OnClickListener listener) {
            String[] items = mContext.getResources().getStringArray(resId);
            return setSingleChoiceItems(items, checkedItem, listener);
        }
                
        public UCAlertDialog.Builder setSingleChoiceItems(String[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            return setSingleChoiceItems(items, checkedItem, true, listener);
        }

        /**
         * The list is measured at once against the screen width and maxContentHeight, so create()
         * can use its measured height as a fixed content height. A click passes the dialog and row
         * position to the listener without dismissing. A checkedItem outside 0..items.length-1,
         * such as -1, leaves no row checked.
         */
        public UCAlertDialog.Builder setSingleChoiceItems(String[] items, int checkedItem, boolean hasCheckBox, final DialogInterface.OnClickListener listener) {
            ListView lv = new ListView(mContext);
            lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lv.setVerticalFadingEdgeEnabled(false);
            lv.setSelector(ThemeManager.getInstance().getDrawable(10238));
            lv.setDivider(ThemeManager.getInstance().getDrawable(10057));
            lv.setDividerHeight(2);
            lv.setCacheColorHint(0);
            lv.setAdapter(new ArrayAdapter(mContext, hasCheckBox ? R.layout.single_choice_list_item : R.layout.single_choice_list_item_no_checkmark, items));

            // The dialog's window exists from construction, so the display can be read before the
            // dialog is shown.
            Display display = this.dialog.getWindow().getWindowManager().getDefaultDisplay();
            int width = display.getWidth();

            int height = maxContentHeight;
            lv.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            if (checkedItem >= 0 && checkedItem < items.length) {
                lv.setItemChecked(checkedItem, true);
            }
            if (listener != null) {
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView parent, View view, int position, long id) {
                        listener.onClick(dialog, position);
                    }

                });

            }
            this.setView(lv);
            return this;
        }

        
        /**
         * Measured the same way as the single-choice list. checkedItems[i] sets the state of row
         * i, and a null array leaves every row unchecked. Each click passes the listener the row's
         * checked state as read from the list.
         */
        public UCAlertDialog.Builder setMultiChoiceItems(String[] items, boolean[] checkedItems, final DialogInterface.OnMultiChoiceClickListener listener) {
            ListView lv = new ListView(mContext);
            lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            lv.setCacheColorHint(0);
            lv.setVerticalFadingEdgeEnabled(false);
            lv.setSelector(ThemeManager.getInstance().getDrawable(10238));
            lv.setDivider(ThemeManager.getInstance().getDrawable(10057));
            lv.setCacheColorHint(0);
            lv.setAdapter(new ArrayAdapter(mContext, R.layout.single_choice_list_item, items));

            Display display = this.dialog.getWindow().getWindowManager().getDefaultDisplay();
            int width = display.getWidth();

            int height = maxContentHeight;
            lv.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            if (checkedItems != null) {
                for (int i = 0; i < checkedItems.length; i++) {
                    lv.setItemChecked(i, checkedItems[i]);
                }
            }
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    // The list has already toggled the clicked row when this runs, so the value
                    // read is the row's new state.
                    SparseBooleanArray itemStates = ((ListView)parent).getCheckedItemPositions();
                    if (listener != null) {
                        listener.onClick(dialog, position, itemStates.get(position));
                    }
                }

            });

            this.setView(lv);
            return this;
        }

        
        



        public UCAlertDialog.Builder setMessage(int resId) {
            String text = mContext.getResources().getString(resId);
            return addMessage(text);
        }

        public UCAlertDialog.Builder setTitle(int resId) {
            String text = mContext.getResources().getString(resId);
            return setTitle(text);
        }

        public UCAlertDialog.Builder setTitle(String title) {
            // A second call reuses the existing TextView and only replaces its text; text size and
            // icon are applied in create().
            if (dialog.titleView == null) {
                dialog.titleView = new TextView(mContext);
            }

            dialog.titleView.setText(title);
            dialog.titleView.setTextColor(ThemeManager.getInstance().getColor(78));
            return this;
        }

        public UCAlertDialog.Builder setNeutralButton(int textId, android.content.DialogInterface.OnClickListener listener) {
            return setNeutralButton(mContext.getResources().getString(textId), listener);
        }

        public UCAlertDialog.Builder setNeutralButton(String text, final DialogInterface.OnClickListener listener) {
            return addButton(text, DialogInterface.BUTTON_NEUTRAL, listener);
        }
        
        public UCAlertDialog.Builder setNegativeButton(int textResId, DialogInterface.OnClickListener listener) {
            return this.setNegativeButton(mContext.getResources().getString(textResId), listener);
        }               

        public UCAlertDialog.Builder setNegativeButton(String text, final DialogInterface.OnClickListener listener) {
            return addButton(text, DialogInterface.BUTTON_NEGATIVE, listener);
        }        

        public UCAlertDialog.Builder setPositiveButton(int textId, android.content.DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getResources().getString(textId), listener);
        }

        public UCAlertDialog.Builder setPositiveButton(String text, final DialogInterface.OnClickListener listener) {
            return addButton(text, DialogInterface.BUTTON_POSITIVE, listener);
        }

        /**
         * Only one content view is kept; a later call replaces an earlier one.
         */
        public UCAlertDialog.Builder setView(View view) {
            this.dialog.contentView = view;
            return this;
        }

        /**
         * Every button goes into one horizontal row with weight 1, so the buttons split the width
         * equally. After each addition the margins of the whole row are recomputed. A click calls
         * the listener, if any, and then always dismisses the dialog.
         */
        private UCAlertDialog.Builder addButton(String text, final int which, final android.content.DialogInterface.OnClickListener listener) {
            if (dialog.buttonLayout == null) {
                dialog.buttonLayout = new LinearLayout(mContext);
                dialog.buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
                dialog.buttonLayout.setGravity(Gravity.CENTER);
            } 
            
            
            UCButton button = new UCButton(mContext);  

            button.setPadding(0, 0, 0, 0);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }

            });
            
            int height = (int) dialog.getContext().getResources().getDimension(R.dimen.dialog_button_height);
            int width = (int) dialog.getContext().getResources().getDimension(R.dimen.dialog_button_width);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height, 1.0f); 
            dialog.buttonLayout.addView(button, lp);               

            int count = dialog.buttonLayout.getChildCount();
            int padding = ThemeManager.getInstance().getDimen(R.dimen.dialog_button_margin);
            // One or two buttons keep the full dialog_button_margin, three use a third of it
            // (integer division, so 10 becomes 3), and four or more get none. With two buttons and
            // a margin of 10, the first gets left 0 and right 10, and the second left 10 and right
            // 0, which makes a 20-pixel gap.
            switch (count) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                padding = padding / 3;
                break;
            case 0:
                break;
            default:
                padding = 0;
                break;
            }

            // Every child is rewritten because the previous last button had a right margin of 0,
            // which must change once a new button follows it; outer edges always end at 0.
            for (int i = 0; i < count; i++) {
                View child = dialog.buttonLayout.getChildAt(i);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                params.rightMargin = padding;
                params.leftMargin = padding;
                if (i == 0) {
                    params.leftMargin = 0;
                }
                if (i == count - 1) {
                    params.rightMargin = 0;
                }
                child.setLayoutParams(params);
            }
            return this;
        }
                
        /**
         * Adds the title and divider, then the content, then the button row. The content gets a
         * top margin of dialog_layout_margin only when a title is above it.
         */
        public UCAlertDialog create() {
            dialog.setCancelable(cancelable);
            
            int padding = ThemeManager.getInstance().getDimen(R.dimen.dialog_layout_margin);            

            if (dialog.titleView != null) {
                dialog.titleView.setTextSize(titleTextSize);
                dialog.titleView.setCompoundDrawablePadding(3);
                // titleIcon is the static drawable loaded by the most recent dialog constructor.
                dialog.titleView.setCompoundDrawablesWithIntrinsicBounds(titleIcon, null, null, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.contentLayout.addView(dialog.titleView, lp);

                MyImageView divider = new MyImageView(mContext);                
                divider.setBackgroundDrawable(UCAlertDialog.dividerDrawable);
                // The divider is 2 pixels tall with a 5-pixel gap above it.
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 2);
                lp.setMargins(0, 5, 0, 0);
                dialog.contentLayout.addView(divider, lp);
            }

            if (dialog.contentView != null) {
                LinearLayout.LayoutParams lpContent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lpContent.setMargins(0, dialog.titleView != null ? padding : 0, 0, 0);
                // Horizontal padding of 10 pixels is forced on any content view, overriding its
                // own.
                dialog.contentView.setPadding(10, 0, 10, 0);
                // Lists were measured when they were set, so their measured height becomes a fixed
                // height; other views wrap until adjustContentSize limits them.
                if (dialog.contentView instanceof ListView) {
                    lpContent.height = dialog.contentView.getMeasuredHeight();
                }
                dialog.contentLayout.addView(dialog.contentView, lpContent);
            }
            
            
            if (dialog.buttonLayout != null) {
                LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lpButton.setMargins(0, padding, 0, 0);
                lpButton.gravity = Gravity.CENTER;
                dialog.contentLayout.addView(dialog.buttonLayout, lpButton);
                dialog.buttonLayout.requestFocus();
            }
            // Marks the dialog as assembled so that show() does not run create() again.
            built = true;
            return dialog;
        }
        
        /**
         * Takes effect only if called before create(), which copies the flag to the dialog.
         */
        public void setCancelable(boolean flag) {
            this.cancelable = flag;
        }
        
        /**
         * The first call builds the dialog; later calls only show the same dialog again.
         */
        public void show() {
            if (built) {
                dialog.show();
            } else {
                create().show();
            }
        }
    }
}
