/*
 * A full-window dialog with an address input field, a state label and a suggestion list fed by
 * input history and extra suggestion sources. The constructor inflates the layout, registers for
 * theme changes and runs init, which styles the views through onThemeChanged and then attaches the
 * numbered listener classes. Those listeners share the dialog's package-private fields: the state
 * label's text decides whether a submit searches or cancels, and selectedItem carries a tapped
 * suggestion to the counting click handler. setURLBarListener must be called before input arrives,
 * because the handlers call urlBarListener without a null check.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.data.model.BookmarkEntry;

import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.theme.ThemeListener;
import com.uc.theme.ThemeManager;

public class WebsiteSearchWebDialog extends Dialog implements ThemeListener {

	/**
	 * True once the extra suggestion sources are loaded for the current input; the text watcher
	 * sets it, and both clearing the input and show reset it.
	 */
	boolean suggestionsLoaded = false;
	private Context context;
	EditText addressEditText;
	InputMethodManager inputMethodManager;
	WebsiteSearchListView listView;
	TextView stateTextView;
	String cancelText;
	String enterText;
	BookmarkEntry selectedItem;
	AdapterAutoComplete autoCompleteAdapter;
	WebsiteSearchWebDialog$URLBarListener urlBarListener;
	private RelativeLayout inputBar;
	private TextView addressBarTextView;
	private Drawable inputBarBackground;
	private Drawable editBackground;
	private Drawable stateBackground;
	private int editPaddingLeft;
	/**
	 * The dialog's own listener, separate from Dialog's dismiss listener.
	 */
	private DialogInterface.OnDismissListener dismissListener;
	private View contentView;

	/**
	 * contentView must be inflated before init(), because onThemeChanged looks up every child view in
	 * it and bindListeners uses those views.
	 */
	public WebsiteSearchWebDialog(Context context) {
		super(context, R.style.Transparent2);
		this.context = context;
		// Asks for the soft keyboard to be visible when the window gets focus.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		contentView = LayoutInflater.from(context).inflate(R.layout.websitedialog, null);
		ThemeManager.getInstance().addThemeListener(this);
		init();
	}

	private void bindListeners() {
		addressEditText.setOnEditorActionListener(new WebsiteSearchWebDialog$1(this));
		addressEditText.addTextChangedListener(new WebsiteSearchWebDialog$2(this));
		addressEditText.setOnKeyListener(new WebsiteSearchWebDialog$3(this));
		listView.setOnScrollListener(new WebsiteSearchWebDialog$4(this));
		addressBarTextView = (TextView)contentView.findViewById(R.id.address_bar_textView);
		addressBarTextView.setOnClickListener(new WebsiteSearchWebDialog$5(this));
		AppSettings.getInstance().getSearchManager();
		autoCompleteAdapter = new AdapterAutoComplete(AdapterAutoComplete.MODE_SEARCH);
		autoCompleteAdapter.filter("");
		listView.setAdapter(autoCompleteAdapter);
		listView.setOnItemClickListener(new WebsiteSearchWebDialog$6(this));
	}

	/**
	 * Only hide() calls this listener, passing null as the source; dismiss() on its own does not
	 * call it.
	 */
	public void setDismissListener(DialogInterface.OnDismissListener listener) {
		dismissListener = listener;
	}

	/**
	 * Nothing in the dialog calls this, so the owner must forward configuration changes: portrait
	 * shows the keyboard again for a focused input field on a showing dialog, and landscape hides
	 * it.
	 */
	public void handleOrientationChange(Configuration newConfig) {
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if(addressEditText != null && addressEditText.hasFocus() && isShowing()) {
				inputMethodManager.showSoftInput(addressEditText, InputMethodManager.SHOW_IMPLICIT);
			}
		} else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			if(addressEditText != null && addressEditText.hasFocus() && isShowing()) {
				inputMethodManager.hideSoftInputFromWindow(addressEditText.getWindowToken(), 0);
			}
		}
	}

	public void setStateClickListener(android.view.View.OnClickListener clickListener) {
		stateTextView.setOnClickListener(clickListener);
	}

	/**
	 * A view holds one OnKeyListener, so this replaces the Enter handler that bindListeners
	 * installed.
	 */
	public void setInputKeyListener(View.OnKeyListener keyListener) {
		addressEditText.setOnKeyListener(keyListener);
	}

	/**
	 * Installs the submit-and-count click handler on the state label; a later
	 * setStateClickListener call replaces it.
	 */
	public void setURLBarListener(WebsiteSearchWebDialog$URLBarListener urlBarListener) {
		this.urlBarListener = urlBarListener;
		setStateClickListener(new WebsiteSearchWebDialog$7(this));
		setDismissListener(new WebsiteSearchWebDialog$8(this));
	}

	/**
	 * Order matters. The strings must exist before onThemeChanged sets cancelText as the label, and
	 * onThemeChanged assigns the views that bindListeners uses.
	 */
	public void init() {
		cancelText = context.getResources().getString(R.string.add_cancle);
		enterText = context.getResources().getString(R.string.add_enter);
		onThemeChanged();
		addressEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		listView.setNextFocusUpId(addressEditText.getId());
		bindListeners();
	}

	public String getInputText() {
		return addressEditText.getText().toString();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every BACK event hides the dialog and is consumed, and SEARCH is consumed so it does
		// nothing while the dialog is open.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			hide();
			return true;
		} else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void hide() {
		this.dismiss();
		if(dismissListener != null) 
			dismissListener.onDismiss(null);
	}

	@Override
	public void onThemeChanged() {
		// Reloads every themed drawable, dimension and colour and looks up the child views again,
		// so it serves both the first styling from init and later theme switches.
		inputBarBackground = ThemeManager.getInstance().getDrawable(10261);
		editBackground = ThemeManager.getInstance().getDrawable(10242);
		stateBackground = ThemeManager.getInstance().getDrawable(10241);
		editPaddingLeft = ThemeManager.getInstance().getDimen(R.dimen.add_sch_add_edittext_paddingleft);
		listView = (WebsiteSearchListView) contentView.findViewById(R.id.address_input_list);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The list's top margin is the input state height less 5 pixels; for example, a 48 px
		// state height gives 43 px.
		params.setMargins(0, ThemeManager.getInstance().getDimen(R.dimen.add_sch_height_input_state) - 5, 0, 0);
		listView.setLayoutParams(params);
		listView.setDivider(new ColorDrawable(ThemeManager.getInstance().getColor(113)));
		listView.setDividerHeight(1);
		inputBar = (RelativeLayout) contentView.findViewById(R.id.address_bar_input);
		inputBar.setBackgroundDrawable(inputBarBackground);
		stateTextView = (TextView) contentView.findViewById(R.id.address_input_state);  
		stateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,ThemeManager.getInstance().getDimen(R.dimen.add_sch_state_text));
		stateTextView.setBackgroundDrawable(stateBackground);
		stateTextView.setTextColor(ThemeManager.getInstance().getColor(27));
		// A theme change keeps the label that the typed text calls for.
		stateTextView.setText(addressEditText != null && addressEditText.length() > 0 ? enterText : cancelText);
		// This field is assigned after the label is set, so on the first call from init it is
		// still null and the label becomes cancelText.
		addressEditText = (EditText) contentView.findViewById(R.id.address_bar_editText); 
		addressEditText.setBackgroundDrawable(editBackground);
		addressEditText.setPadding(editPaddingLeft, addressEditText.getPaddingTop(), editPaddingLeft, addressEditText.getPaddingBottom());
		addressEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeManager.getInstance().getDimen(R.dimen.add_sch_edittext));
		addressEditText.setTextColor(ThemeManager.getInstance().getColor(33));
		addressEditText.setSelectAllOnFocus(true);
		addressEditText.setHighlightColor(ThemeManager.getInstance().getColor(0));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view was inflated in the constructor, so init could style it before the dialog is
		// created.
		setContentView(contentView);
	}

	public void setInputText(String inputText) {
		addressEditText.setText(inputText);
		// Selecting all makes typing replace the preset text.
		addressEditText.selectAll();
	}

	@Override
	public void show() {
		ActivityBrowser.setupWindow(getWindow());
		// History is reloaded on each show, and the extra sources are cleared with the flag reset,
		// so they load again at the first typed character.
		autoCompleteAdapter.setHistoryItems(AppSettings.getInstance().getSearchManager().getInputHistory());
		autoCompleteAdapter.setExtraItems(null);
		suggestionsLoaded = false;
		autoCompleteAdapter.filter("");
		addressEditText.requestFocus();
		super.show();

		// The list, and the theme background colour of the content, appear only when the empty
		// filter left rows.
		listView.setVisibility(View.GONE);
		if(listView.getCount() > 0) {
			listView.setVisibility(View.VISIBLE);
			contentView.setBackgroundColor(ThemeManager.getInstance().getColor(112));
		}

		if(ModelBrowser.getInstance() != null)
			ModelBrowser.getInstance().sendMessageToHandler(132);
		// In portrait, the soft keyboard is toggled once more after the dialog is shown.
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
}
