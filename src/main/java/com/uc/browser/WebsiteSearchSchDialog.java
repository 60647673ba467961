/*
 * A search dialog lets the user type a query, pick a search engine from a grid, and hand a search
 * URL or a cancel to a SearchBarListener. The constructor inflates the layout and finds its views,
 * then initView wires every listener, builds one item view per engine and sets up the list
 * animations. Before each display, showAndReset or showKeepState refills the autocomplete adapter
 * and the input text. While the user types, the TextWatcher callbacks switch the button label
 * between cancel and search and filter the suggestions. The fields selectedEngine, showingCancel
 * and hasAutoComplete carry state between these callbacks, and the submit paths need
 * setSearchBarListener to have been called first.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.data.model.BookmarkEntry;

import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.core.SearchEngineManager;
import com.uc.theme.ThemeListener;
import com.uc.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Registers itself as the TextWatcher of searchEditText and, from the constructor, as a
 * ThemeListener, so both text edits and theme changes call back into the views built here.
 */
public class WebsiteSearchSchDialog extends Dialog implements TextWatcher,
		ThemeListener {
	private RelativeLayout rootView;

	private Context context;

	private RelativeLayout searchBarInput;

	TextView cancelButton;

	private RelativeLayout engineIconContainer;

	/**
	 * Holds one LinearLayout per engine, in the same order as engines, so index i here maps to
	 * engines.get(i) and each item's view id is i.
	 */
	private List engineItems;
	
	LinearLayout engineList;
	ImageView engineIcon;
	
	private Animation showAnimation;
	
	private Animation hideAnimation;

	EditText searchEditText;

	private SearchEngineManager engineManager;

	/**
	 * Index into engines of the engine used to build search URLs. It is read from the manager on
	 * each show and changed by tapping an engine item, which does not write it back to the manager
	 * in this class.
	 */
	int selectedEngine;

	Vector engines;
	
	/**
	 * Becomes true once the extra autocomplete items are loaded for the current non-empty input.
	 * It is reset whenever the text becomes empty, so the items are fetched again on the next
	 * first character.
	 */
	private boolean hasAutoComplete = false;
	
	InputMethodManager inputMethodManager;

	private LinearLayout engineIconLayout;

	WebsiteSearchListView suggestionList;

	private int engineListWidth;
	
	private int engineItemWidth;
	
	private int engineItemHeight;

	private View engineListCover;

	private TextView searchBarText;
	
	private Drawable engineListBackground;
	
	private Drawable inputBarBackground;
	
	private Drawable cancelBackground;
	
	private Drawable inputBackground;
	
    private ImageView engineDropdownIcon;
	
	private ImageView engineDivider;
	
	private TextView engineText;

	private DialogInterface.OnDismissListener dismissListener;
	
    /**
     * Tracks whether cancelButton shows cancelText, so onTextChanged rewrites the label only when
     * the text crosses between empty and non-empty.
     */
    private boolean showingCancel;
    
    private String cancelText;
    
    /**
     * The submit handlers compare cancelButton's text with this label to decide between submitting
     * and cancelling.
     */
    String searchText;
    
    private int editPaddingLeft;
    
    /**
     * Lets showKeepState lay out the engine grid only on its first call.
     */
    private boolean firstShow = true;
    
    /**
     * Every engine item gives its icon ImageView this same id, so lookups go through findViewById
     * on one item at a time.
     */
    public static final int ENGINE_ICON_ID = 100;
    
    SearchBarListener searchBarListener;

	AdapterAutoComplete autoCompleteAdapter;

	/**
	 * Finds the views from the inflated layout before calling initView, which depends on them
	 * being set. It registers for theme changes so that onThemeChanged runs again later.
	 */
	public WebsiteSearchSchDialog(Context context) {
		super(context, R.style.Transparent2);
		this.context = context;
		
		 inputMethodManager = 
	                (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		rootView = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.searchdialog, null);

		engineList = (LinearLayout) rootView
				.findViewById(R.id.search_engine_list);
		
		engineListCover = rootView
				.findViewById(R.id.engine_list_cover);

		// The cover sits under the open list, so a tap anywhere outside the list closes it.
		engineListCover.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				hideEngineList();
			}
		});
		
		searchBarInput = (RelativeLayout) rootView.findViewById(R.id.search_bar_input);
		suggestionList = (WebsiteSearchListView) rootView.findViewById(R.id.search_input_list);
		cancelButton =  (TextView) rootView.findViewById(R.id.search_input_cancle);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,ThemeManager.getInstance().getDimen(R.dimen.add_sch_state_text));
		searchEditText = (EditText) rootView.findViewById(R.id.search_bar_editText);
		engineDropdownIcon= (ImageView) rootView.findViewById(R.id.search_engine_downicon);	
		initView();
		ThemeManager.getInstance().addThemeListener(this);	
	}
	
	/**
	 * Hides the keyboard and raises both the cover and the list above the other views. When items
	 * exist, down focus from the edit text goes to id 0, which is the id given to the first engine
	 * item.
	 */
	final void showEngineList() {
		
		inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		
		engineListCover.setVisibility(View.VISIBLE);
		
		engineListCover.bringToFront();
		
		engineList.setVisibility(View.VISIBLE);
		
		engineList.bringToFront();
		
		if(engineItems.size() > 0) {
			searchEditText.setNextFocusDownId(0);
		}
		
		engineList.startAnimation(showAnimation);
	}
	
	/**
	 * Returns true only when the list was open and has now been closed, which is how the back key
	 * handler knows whether the press was used. Closing gives focus back to the edit text, asks
	 * for the keyboard and sends down focus to the suggestion list.
	 */
	final boolean hideEngineList() {

		if (engineList.getVisibility() != View.GONE) {
			engineList.setVisibility(View.GONE);
			
			engineListCover.setVisibility(View.GONE);
			
			searchEditText.requestFocus();
			
			inputMethodManager.showSoftInput(searchEditText, 0);
			
			engineList.startAnimation(hideAnimation);
			
			searchEditText.setNextFocusDownId(suggestionList.getId());
			
			return true;
		}

	    return false;

	}

	/**
	 * Places the engines in rows, where col is how many items fit across the list width. Example:
	 * a list width of 300 and an item width of 100 give col 3. With 5 engines, items 0 to 2 sit at
	 * top 0 and left 0, 100 and 200, and items 3 and 4 sit one item height down at left 0 and 100.
	 * The dimensions are read again on each call, so a configuration change picks up new values.
	 */
	public void relayoutEngines() {
		if(rootView != null 
				&& engineList != null 
				&& engineItems != null ) {
		
			engineListWidth = ThemeManager.getInstance().getDimen(R.dimen.add_sch_enginelist_width);
			engineItemWidth = ThemeManager.getInstance().getDimen(R.dimen.add_sch_schengine_width);
			engineItemHeight = ThemeManager.getInstance().getDimen(R.dimen.add_sch_schengine_height);
			
			int col = engineListWidth / engineItemWidth;
			if (engines != null) {
				for (int i = 0; i < col && i < engines.size(); i++) {
					LinearLayout item = (LinearLayout) engineItems.get(i);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(engineItemWidth,engineItemHeight);
					params.topMargin = 0;
					params.leftMargin = i * engineItemWidth;
					item.setLayoutParams(params);
				}

				for (int i = col; i < engines.size(); i++) {
					LinearLayout item = (LinearLayout) engineItems.get(i);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(engineItemWidth,engineItemHeight);
					params.topMargin = engineItemHeight;
					params.leftMargin = (i - col) * engineItemWidth;
					item.setLayoutParams(params);
				}
			}
		}
		
		// The divider is sized even when the engine views are absent. engineDivider is assigned in
		// onThemeChanged, hence the null check.
		int engineDividerWidth = ThemeManager.getInstance().getDimen(R.dimen.add_sch_engine_divider_width);
		int engineDividerHeight = ThemeManager.getInstance().getDimen(R.dimen.add_sch_engine_divider_height);
		LinearLayout.LayoutParams divParams= new LinearLayout.LayoutParams(engineDividerWidth, engineDividerHeight);
		divParams.leftMargin = ThemeManager.getInstance().getDimen(R.dimen.add_sch_engine_divider_marginleft);
		if(engineDivider != null)
		   engineDivider.setLayoutParams(divParams);
	}

	public LinearLayout getEngineList() {
		return engineList;
	}

	public WebsiteSearchListView getSuggestionList() {
		return suggestionList;
	}

	public Animation getHideAnimation() {
		return hideAnimation;
	}
	
	public void setOnHideListener(DialogInterface.OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}
	
	/**
	 * Lays out the engines first. It then shows or hides the keyboard only when the edit text has
	 * focus and the dialog is on screen.
	 */
	public void applyConfiguration(Configuration config) {
		
		  relayoutEngines();

		if(config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if(searchEditText != null && searchEditText.hasFocus() && isShowing()) {
				if (this.engineList.getVisibility() == View.GONE) {
					// In portrait the keyboard comes back only while the engine list is closed; in
					// landscape it is hidden.
					inputMethodManager.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		} else if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(searchEditText != null && searchEditText.hasFocus() && isShowing()) {
            	inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }
		}
	}
	
	public void setCancelClickListener(View.OnClickListener listener) {
		this.cancelButton.setOnClickListener(listener);
	}
	
	public void setInputKeyListener(View.OnKeyListener listener) {
		this.searchEditText.setOnKeyListener(listener);
	}
	
	/**
	 * Replaces any cancel click listener and hide listener set earlier with ones that forward to
	 * this listener. The Done and Enter handlers in initView call it as well.
	 */
	public void setSearchBarListener(SearchBarListener listener) {
		this.searchBarListener = listener;
		setCancelClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The label reads searchText only while the input is non-empty (see
				// onTextChanged). In that case a tap submits the typed text through the selected
				// engine; otherwise it cancels.
				if(cancelButton.getText().toString().equals(searchText)) {
    				String keyword = searchEditText.getText().toString();
    				
    				if(AppSettings.getInstance().getSearchEngineManager() != null)
    				{
    					AppSettings.getInstance().getSearchManager().addInputHistory(keyword);
    				}
    				
    				// buildSearchUrl takes the engine index as a byte, so the int index is
    				// narrowed here.
    				byte tempEngine = (byte)selectedEngine;
    				keyword = AppSettings.getInstance().getSearchEngineManager().buildSearchUrl(keyword, tempEngine);
    				
    				searchBarListener.onSearchSubmit(keyword);
    			} else {
    				searchBarListener.onCancel();
    			}
			}
		});
		
		this.setOnHideListener(new OnDismissListener() {
			
			public void onDismiss(DialogInterface dialog) {
				searchBarListener.onDialogDismissed();
			}
		});
	}
	
	/**
	 * Fetches the extra autocomplete items once for each change from empty to non-empty, not on
	 * every keystroke, and clears them when the field empties. The adapter is filtered with the
	 * current text in every case.
	 */
	public void afterTextChanged(Editable s) {
		
		if (!hasAutoComplete && s.toString().length() > 0) {
		    autoCompleteAdapter.setExtraItems(AppSettings.getInstance().getAutoCompleteItems());
			hasAutoComplete = true;
		} else if (s.toString().length() <= 0) {
			hasAutoComplete = false;
			autoCompleteAdapter.setExtraItems(null);
		}

		autoCompleteAdapter.filter(s.toString());
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	public void setSearchBarClickListener(View.OnClickListener listener) {
		this.searchBarText.setOnClickListener(listener);
	}
	
	/**
	 * Runs once from the constructor. onThemeChanged goes first because it looks up engineText and
	 * engineDivider, which this method sizes near its end. The method then wires the three submit
	 * paths, builds the engine items with their focus links and creates the list animations.
	 */
	public void initView() {
		onThemeChanged();
		
		showingCancel = true;
        cancelText = context.getResources().getString(R.string.sch_cancel);
        searchText = context.getResources().getString(R.string.sch_search);
        cancelButton.setText(cancelText);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				// The keyboard's Done action submits only when the text is non-empty and cancels
				// otherwise. It returns true for every action id, so no editor action reaches
				// default handling.
				if (EditorInfo.IME_ACTION_DONE == actionId) {
					if (searchEditText.getText().length() != 0) {
						String keyword = searchEditText.getText().toString();
						
						if (AppSettings.getInstance().getSearchEngineManager() != null) {
							AppSettings.getInstance().getSearchManager().addInputHistory(keyword);
						}
				
						byte tempEngine = (byte) selectedEngine;
						keyword = AppSettings.getInstance().getSearchEngineManager().buildSearchUrl(keyword, tempEngine);
				
						searchBarListener.onSearchSubmit(keyword);
					} else {
						searchBarListener.onCancel();
					}
				}
				return true;
			}
		});

		searchEditText.setOnClickListener(new View.OnClickListener() {
			

			public void onClick(View v) {
				hideEngineList();
			}
		});
		
		// Enter or D-pad center submits or cancels on key down. The up event is also consumed, so
		// the key never reaches the EditText's own handling.
		searchEditText.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if(cancelButton.getText().toString().equals(searchText)) {
		    				String keyword = searchEditText.getText().toString();
		    				
		    				if(AppSettings.getInstance().getSearchEngineManager() != null)
		    				{
		    					AppSettings.getInstance().getSearchManager().addInputHistory(keyword);
		    				}
		    				
		    				byte tempEngine = (byte)selectedEngine;
		    				keyword = AppSettings.getInstance().getSearchEngineManager().buildSearchUrl(keyword, tempEngine);
		    				
		    				searchBarListener.onSearchSubmit(keyword);
		    			} else {
		    				searchBarListener.onCancel();
		    			}
					}

					return true;
				}

				return false;
			}
		});
		
		
		suggestionList = (WebsiteSearchListView) rootView
	     .findViewById(R.id.search_input_list);
	    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    
		// Example: an input bar height of 60 px gives a top margin of 55 px.
		int searchListTopMargin = ThemeManager.getInstance().getDimen(R.dimen.add_sch_height_input_state)-5; 
		lp.setMargins(0, searchListTopMargin, 0, 0);// list starts just below the input bar, overlapping it by a few pixels
		suggestionList.setLayoutParams(lp);
        cancelButton.setNextFocusDownId(suggestionList.getId());

		// Any change of scroll state hides the keyboard so it does not cover the suggestions.
		suggestionList.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
			    inputMethodManager.hideSoftInputFromWindow(suggestionList
		                .getWindowToken(), 0);
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
        });
		
		engineManager = AppSettings.getInstance().getSearchEngineManager();
		
		if (autoCompleteAdapter == null) {
			autoCompleteAdapter = new AdapterAutoComplete();
		}
		
	    suggestionList.setAdapter(autoCompleteAdapter);
	    suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		  {
		   // Copies the tapped suggestion into the input and moves the cursor to its end. setText
		   // fires the text watcher, so the list is filtered again with the new text.
		   public void onItemClick(AdapterView parent, View view, int position,
				long id) {
				searchEditText.setText(((TextView) view).getText());
				Selection.setSelection(searchEditText.getText(), searchEditText.getText().length());
		   }});
	
	    engineIconLayout = (LinearLayout) rootView.findViewById(R.id.search_engine_icon_layout);
	    RelativeLayout.LayoutParams engineIconLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
	    
	    int engineIconLeftMargin = ThemeManager.getInstance().getDimen(R.dimen.add_sch_engineicon_layout_paddingleft);
	    engineIconLayoutParams.leftMargin = engineIconLeftMargin;
	    engineIconLayout.setLayoutParams(engineIconLayoutParams);
	    
	    engineIcon = (ImageView) rootView.findViewById(R.id.search_engine_icon);
	    
	    int engineIconSize = ThemeManager.getInstance().getDimen(R.dimen.add_sch_engineicon_size);
	    LinearLayout.LayoutParams engineIconParams = new LinearLayout.LayoutParams(engineIconSize, engineIconSize);
	    
	    int engineIconTopMargin = ThemeManager.getInstance().getDimen(R.dimen.add_sch_engineicon_paddingtop);
	    engineIconParams.topMargin = engineIconTopMargin;
	    engineIcon.setLayoutParams(engineIconParams);
	
		// The engine icon area toggles the list based on its current visibility.
		engineIconLayout.setOnClickListener(new View.OnClickListener() {
	
	        public void onClick(View v) {
	
	            if (engineList.getVisibility() == View.GONE) {
	                showEngineList();
	           } else {
	                hideEngineList();
	           }
	        }
	    });
	    
		 engineItems = new ArrayList();
		 engineIconContainer = (RelativeLayout) rootView
				.findViewById(R.id.search_engine_list_icon);

	    // Emptying the container first keeps items from being added twice. Each item is placed
	    // here in a single row, and relayoutEngines later moves the overflow to a second row.
	    engineIconContainer.removeAllViews();
	   	engineIconContainer.setClickable(true);
	   	
	   	int schEnginePadding = ThemeManager.getInstance().getDimen(R.dimen.add_sch_schengine_padding);
	   	engineIconContainer.setPadding(schEnginePadding, schEnginePadding, schEnginePadding, schEnginePadding);

	    engineManager = AppSettings.getInstance().getSearchEngineManager();
	    engines = engineManager.getEngines();
	    selectedEngine = engineManager.getSelectedIndex();
	
	    engineListWidth = ThemeManager.getInstance().getDimen(R.dimen.add_sch_enginelist_width);
	    engineItemWidth = ThemeManager.getInstance().getDimen(R.dimen.add_sch_schengine_width);
	
	    // col, the number of items per row, drives the vertical focus links below. It stays 0 when
	    // engines is null.
	    int col = 0;
	    
	    if (engines != null) {

	    	if (engines.size() == 0) {
	    		col = 0;
	    	}
	
		    col = engineListWidth / engineItemWidth;
        }

	    if (engines != null) {
	    	for (int i = 0; i < engines.size(); i++) {

	    		LinearLayout item = new LinearLayout(context);
	    		item.setId(i);
	    		item.setOrientation(LinearLayout.VERTICAL);

	    		int schEngineHeight = ThemeManager.getInstance().getDimen(R.dimen.add_sch_schengine_height);
	    		RelativeLayout.LayoutParams	itemParams = new RelativeLayout.LayoutParams(engineItemWidth, schEngineHeight);
	    		itemParams.leftMargin = i * engineItemWidth;
	    		
	    		engineIconContainer.addView(item,itemParams);

	    		ImageView engineImage = new ImageView(context);

	    		engineImage.setId(ENGINE_ICON_ID);
	    		
	    		int engineImgSize = ThemeManager.getInstance().getDimen(R.dimen.add_sch_schengine_image_size);
	    		LinearLayout.LayoutParams engineImageParams = new LinearLayout.LayoutParams(engineImgSize, engineImgSize);
	    		
	    		int schEngineImgPaddingTop = ThemeManager.getInstance().getDimen(R.dimen.add_sch_schengine_img_paddingtop);
	    		
	    		int schEngineImgPaddingBottom = ThemeManager.getInstance().getDimen(R.dimen.add_sch_schengine_img_paddingbottom);
	    		engineImageParams.setMargins(0, schEngineImgPaddingTop, 0, schEngineImgPaddingBottom);
	    		engineImageParams.gravity = Gravity.CENTER;
	    		item.addView(engineImage,engineImageParams);

	    		TextView text = new TextView(context);
	    		text.setTextColor(ThemeManager.getInstance().getColor(30));

				text.setTextSize(TypedValue.COMPLEX_UNIT_PX,ThemeManager.getInstance().getDimen(R.dimen.add_sch_schengine_text));
	    		text.setSingleLine();

	    		// This fixed id is how this method and onThemeChanged find the label again inside
	    		// each item.
	    		text.setId(101);
	    		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	    		textParams.gravity = Gravity.CENTER;
	    		
	    		item.addView(text,textParams);

	    		item.setClickable(true);
	    		item.setFocusable(true);
	    		
	    		engineItems.add(item);
	    	}
	    }

        if (engines != null) {
        	for (int i = 0; i < engines.size(); i++) {
			    BookmarkEntry bookmark = (BookmarkEntry) engines.get(i);

			    LinearLayout item = (LinearLayout) engineItems.get(i);

			    BitmapDrawable drawable = null;

			    // An engine without an icon gets a null background on its image view.
			    if (bookmark.icon != null) {
				    drawable = new BitmapDrawable(bookmark.icon);
			    }

			    String text = bookmark.title;
			
			    item.findViewById(ENGINE_ICON_ID).setBackgroundDrawable(drawable);
			
			    TextView content = (TextView) item.findViewById(101);
			    content.setText(text);

			 
			    // Focus map: up from each item goes to the edit text, and left and right link
			    // neighbours. The last item's right points to itself, and every other item's down
			    // points to itself unless a row below replaces it.
			    if(i == 0){
			    	item.setNextFocusUpId(searchEditText.getId());
			    }
			    
			    if (i > 0) {
				    item.setNextFocusLeftId(((LinearLayout) engineItems.get(i - 1)).getId());
				    item.setNextFocusUpId(searchEditText.getId());
                }

			    if (i < engines.size() - 1) {
				    item.setNextFocusRightId(((LinearLayout) engineItems.get(i + 1)).getId());		
				    item.setNextFocusDownId(item.getId());
			    }
			    
			    if(i == engines.size() - 1){
			    	item.setNextFocusRightId(item.getId());	
			    	
			    }
			    
			    // For an item in the second row, up goes to the item one row above, and that
			    // item's down is redirected to this one. Example with col 3: item 4's up is item
			    // 1, and item 1's down becomes item 4.
			    if (i > col - 1) {
				    item.setNextFocusUpId(((LinearLayout) engineItems.get(i - col)).getId());
				    ((LinearLayout) engineItems.get(i - col)).setNextFocusDownId(item.getId());
			    }
			
			    item.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(10245));
			
			    // The header icon starts with the engine selected in the manager when the items
			    // are built.
			    if (i == selectedEngine) {
			    	engineIcon.setBackgroundDrawable(new BitmapDrawable(bookmark.icon));
			    }							
			
			    // Enter or D-pad center on an item selects it the same way a click does.
			    item.setOnKeyListener(new View.OnKeyListener() {
			
				 public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				  if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {

					if (event.getAction() == KeyEvent.ACTION_DOWN) {

					    int index = indexOfEngine(v);
					    selectedEngine = index;

						hideEngineList();
					
						if (index != -1) {
					 
						    BookmarkEntry bookmark = (BookmarkEntry) engines
								.get(index);
						
						    BitmapDrawable drawable = new BitmapDrawable(bookmark.icon);
						
						    engineIcon.setBackgroundDrawable(drawable);
						 }
					
					 }
					
						return true;
					 }
						return false;
			       }
		    });
			
			    // The index comes from indexOfEngine, the list closes and the header icon changes.
			    // The choice lives only in selectedEngine, which showAndReset and showKeepState
			    // overwrite from the manager on the next show.
			    item.setOnClickListener(new View.OnClickListener() {
			
				public void onClick(View v) {
				
					int index = indexOfEngine(v);
					
					selectedEngine = index;
					
					hideEngineList();
					
					if (index != -1) {
					
						BookmarkEntry bookmark = (BookmarkEntry) engines
									.get(index);
							
						BitmapDrawable drawable = new BitmapDrawable(
									
								bookmark.icon);
							
						engineIcon.setBackgroundDrawable(drawable);
								
					}
					
				}
					
			    });
			
        	}
        }
	
		LinearLayout.LayoutParams dropdownParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		int dropdownMargin = ThemeManager.getInstance().getDimen(R.dimen.add_sch_engine_dropdown_paddingleft);
		
		dropdownParams.leftMargin = dropdownMargin;

		engineDropdownIcon.setLayoutParams(dropdownParams);
		
		
	    int engineDividerWidth = ThemeManager.getInstance().getDimen(R.dimen.add_sch_engine_divider_width);
	    int engineDividerHeight = ThemeManager.getInstance().getDimen(R.dimen.add_sch_engine_divider_height);
	    
	    LinearLayout.LayoutParams divParams= new LinearLayout.LayoutParams(engineDividerWidth, engineDividerHeight);
	    divParams.leftMargin = ThemeManager.getInstance().getDimen(R.dimen.add_sch_engine_divider_marginleft);
	    
	    engineDivider.setLayoutParams(divParams);
		
		
		int engineTextHeight = ThemeManager.getInstance().getDimen(R.dimen.add_sch_engine_text_height);
		LinearLayout.LayoutParams engineTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, engineTextHeight);
		
		int engineTextMarginLeft = ThemeManager.getInstance().getDimen(R.dimen.add_sch_engine_text_marginLeft);
		int engineTextMarginTop = ThemeManager.getInstance().getDimen(R.dimen.add_sch_engine_text_marginTop);
		engineTextParams.setMargins(engineTextMarginLeft, engineTextMarginTop, 0, 0);
		engineText.setLayoutParams(engineTextParams);
		
		int engineTextSize = ThemeManager.getInstance().getDimen(R.dimen.add_sch_engine_textsize);
		engineText.setTextSize(TypedValue.COMPLEX_UNIT_PX,engineTextSize);
		engineText.setTextColor(ThemeManager.getInstance().getColor(30));
        
		searchBarText = (TextView) rootView.findViewById(R.id.search_bar_textView);
		
	
		// A tap on the search bar's text view closes the dialog through hide, so the hide listener
		// is notified.
		searchBarText.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				hide();
			}
		});
		
		   // The pivot is relative to the list itself, so the list scales from 10% along its top
		   // edge. Both animations last 100 ms.
		   showAnimation = new ScaleAnimation(0.0F,1.0F,0.0F,1.0F,
			Animation.RELATIVE_TO_SELF,0.1F,
			Animation.RELATIVE_TO_SELF,0.0F);
	        showAnimation.setDuration(100L);
	        
	        hideAnimation = new ScaleAnimation(1.0F, 0.0F,1.0F,0.0F,
			Animation.RELATIVE_TO_SELF,0.1F,
			Animation.RELATIVE_TO_SELF,0.0F);
	        hideAnimation.setDuration(100L);
	}
	
	/**
	 * Back is handled on key down: the first press closes an open engine list, and a later one
	 * hides the dialog. Each up event is consumed so it does nothing more, and the search key is
	 * swallowed.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
		  if(event.getAction() == KeyEvent.ACTION_UP) {
				return true;
		  }

			if(hideEngineList()) {
				return true;
			}
			
			hide();
			
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Prepares a fresh session: it loads the history items, clears the extra items and filters the
	 * adapter with an empty string before showing.
	 */
	public void showAndReset(String url) {
		
		ActivityBrowser.setupWindow(getWindow());
		
        SearchEngineManager manager = AppSettings.getInstance().getSearchEngineManager();
		
		if(autoCompleteAdapter == null) {
			autoCompleteAdapter = new AdapterAutoComplete();
		}
		
		autoCompleteAdapter.setSuggestEnabled(false);
		autoCompleteAdapter.setHistoryItems(AppSettings.getInstance().getSearchManager().getInputHistory());
		hasAutoComplete = false;
		autoCompleteAdapter.setExtraItems(null);
		autoCompleteAdapter.filter("");
		suggestionList.setAdapter(autoCompleteAdapter);
		
		selectedEngine = manager.getSelectedIndex();
		
		// The index must be below the size to be used; otherwise the icon from the previous show
		// stays.
		if(engines != null && engines.size() > 0) {
			
			if(selectedEngine < engines.size() && engines.get(selectedEngine) != null) {
				engineIcon.setBackgroundDrawable(new BitmapDrawable(((BookmarkEntry)engines.get(selectedEngine)).icon));
			}
			
		}
		
		rootView.setBackgroundColor(ThemeManager.getInstance().getColor(112));

		// The watcher is removed while the text is set, so the new text does not trigger filtering
		// or label changes; the label is set directly instead. A non-empty url is fully selected
		// so that typing replaces it.
		searchEditText.removeTextChangedListener(this);
		
		if(url != null && url.length() > 0) {
			searchEditText.setText(url);
			searchEditText.selectAll();
			cancelButton.setText(searchText);
			showingCancel = false;
		} else {
			searchEditText.setText("");
			cancelButton.setText(cancelText);
			showingCancel = true;
		}
		
		searchEditText.addTextChangedListener(this);
        searchEditText.requestFocus();
		
		super.show();
		relayoutEngines();
		
		if(ModelBrowser.getInstance() != null)
			ModelBrowser.getInstance().sendMessageToHandler(132);
		
		// In portrait the soft input is toggled, with HIDE_IMPLICIT_ONLY as the hide flag.
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
		
		// Closing the engine list last also gives focus back to the edit text and asks for the
		// keyboard. When the list is already gone, it does nothing.
		hideEngineList();
	}
	
	/**
	 * Unlike showAndReset, keeps the extra items and hasAutoComplete from the earlier session. It
	 * adds the text watcher before setting the text, so setting the url runs the watcher callbacks
	 * and filters again. The engines are laid out only on the first call.
	 */
	public void showKeepState(String url) {
		ActivityBrowser.setupWindow(getWindow());
		
		SearchEngineManager manager = AppSettings.getInstance().getSearchEngineManager();
		
		if(autoCompleteAdapter == null) {
			autoCompleteAdapter = new AdapterAutoComplete();
		}

		autoCompleteAdapter.setSuggestEnabled(false);
		autoCompleteAdapter.setHistoryItems(AppSettings.getInstance().getSearchManager().getInputHistory());
		suggestionList.setAdapter(autoCompleteAdapter);
		
		selectedEngine = manager.getSelectedIndex();
		
		if(engines != null) {
			if(selectedEngine < engines.size()) {
				if(engines.get(selectedEngine) != null) {
					engineIcon.setBackgroundDrawable(new BitmapDrawable(((BookmarkEntry)engines.get(selectedEngine)).icon));
				}
			} else {
				// When the stored index is out of range, the first engine's icon is shown, but
				// only if there is more than one engine.
				if(engines.size() > 1)
					engineIcon.setBackgroundDrawable(new BitmapDrawable(((BookmarkEntry)engines.get(0)).icon));
			}
		}
		
		rootView.setBackgroundColor(ThemeManager.getInstance().getColor(112));
		
		// If the adapter still has entries, the list is shown and down focus from the edit text
		// goes to it.
		if(suggestionList.getCount() > 0) {
			suggestionList.setVisibility(View.VISIBLE);
			searchEditText.setNextFocusDownId(suggestionList.getId());
		}
		
		searchEditText.addTextChangedListener(this);
		
		if(url != null && url.length() > 0) {
			searchEditText.setText(url);
			searchEditText.selectAll();
			cancelButton.setText(searchText);
			showingCancel = false;
		} else {
			searchEditText.setText("");
			cancelButton.setText(cancelText);
			showingCancel = true;
		}

		searchEditText.requestFocus();
		super.show();
		
        if(firstShow) {
		    relayoutEngines();
		    firstShow = false;
        }
        
		if(ModelBrowser.getInstance() != null)
			ModelBrowser.getInstance().sendMessageToHandler(132);
		
	   
	    hideEngineList();
	}
	
	public EditText getEditText(){
		return searchEditText;
	}
	
	public interface SearchBarListener{
		public void onSearchSubmit(String engineUrl);
		public void onDialogDismissed();
		public void onCancel();
 	}
	
	/**
	 * Dismisses the dialog and then calls the listener from setOnHideListener with a null dialog
	 * argument. In this class only this method calls that listener, so a plain dismiss does not
	 * reach it.
	 */
	public void hide() {
		dismiss();
		
		if(dismissListener != null)
			dismissListener.onDismiss(null);
	}
	
	/**
	 * Returns the view's position in engineItems, or -1 when it is not one of them.
	 */
	public int indexOfEngine(View view) {
		return engineItems.indexOf(view);
	}
	
	/**
	 * The empty check reads the field rather than s. Example: deleting the last character switches
	 * the label to cancelText and sets the input text color again.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		if(searchEditText.getText().length() == 0) {
			if(!showingCancel) {
				cancelButton.setText(cancelText);
				showingCancel = true;
				searchEditText.setTextColor(ThemeManager.getInstance().getColor(33));
			}
		} else {
			if(showingCancel) {
				cancelButton.setText(searchText);
				showingCancel = false;
			}
		}
	}
	
	/**
	 * Applies the theme drawables, colors and sizes again. On the call from initView, engines is
	 * still null, so the per-item loop is skipped; later calls recolor the built items.
	 */
	@Override
	public void onThemeChanged() {
		
		engineListBackground = ThemeManager.getInstance().getDrawable(10056);
		engineList.setBackgroundDrawable(engineListBackground);
		
		inputBarBackground = ThemeManager.getInstance().getDrawable(10261);
		searchBarInput.setBackgroundDrawable(inputBarBackground);
		suggestionList.setDivider(new ColorDrawable(ThemeManager.getInstance().getColor(113)));
		suggestionList.setDividerHeight(1);
		engineText =  (TextView) rootView.findViewById(R.id.search_engine_text);
		
		cancelBackground = ThemeManager.getInstance().getDrawable(10241);
		cancelButton.setBackgroundDrawable(cancelBackground);
		cancelButton.setTextColor(ThemeManager.getInstance().getColor(27));
		
		inputBackground = ThemeManager.getInstance().getDrawable(10242);
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ThemeManager.getInstance().getDimen(R.dimen.add_sch_edittext));
		searchEditText.setBackgroundDrawable(inputBackground);
		editPaddingLeft = ThemeManager.getInstance().getDimen(R.dimen.add_sch_sch_edittext_paddingleft);

		// The right padding is a third of the left: a left padding of 30 px gives 10 px.
		searchEditText.setPadding(editPaddingLeft, 
				searchEditText.getPaddingTop(), editPaddingLeft/3, 
				searchEditText.getPaddingBottom());
		
		searchEditText.setTextColor(ThemeManager.getInstance().getColor(33));
		searchEditText.setHighlightColor(ThemeManager.getInstance().getColor(0));
	
		engineDropdownIcon.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(10190));
		
		engineDivider = (ImageView)rootView.findViewById(R.id.search_engine_divider);
		engineDivider.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(10057));
		 		
		if (engines != null) {
        	for (int i = 0; i < engines.size(); i++){
        		((LinearLayout)engineItems.get(i)).setBackgroundDrawable(ThemeManager.getInstance().getDrawable(10245));
        		((TextView)((LinearLayout)engineItems.get(i)).findViewById(101)).setTextColor(ThemeManager.getInstance().getColor(30));
        	}
		}
		engineText =  (TextView) rootView.findViewById(R.id.search_engine_text);
		engineText.setTextColor(ThemeManager.getInstance().getColor(30));
	}
	
	/**
	 * Uses the view tree inflated in the constructor, so the views found there are the ones that
	 * appear on screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(rootView);
	}
}
