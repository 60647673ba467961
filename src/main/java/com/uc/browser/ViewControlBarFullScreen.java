/*
 * Full-screen control bar with two states: the main bar of buttons plus a URL input, and a default
 * bar holding popup and stop buttons. Bar item clicks and URL input events are turned into
 * ModelBrowser messages. Auto-hide works through the shared hideCountdown field.
 * startHideCountdown sets it to 2500 and makes sure a TickThread is running; that thread counts it
 * down and posts MSG_HIDE to mHandler, which calls hideControlBar on the handler's thread. Setting
 * hideCountdown to -1 cancels a pending hide and ends the tick loop.
 */
package com.uc.browser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.widget.controls.WindowCountButton;
import com.uc.widget.controls.UrlInputListener;
import com.uc.widget.ControlBarButton;
import com.uc.widget.BarItemListener;
import com.uc.widget.BarItem;
import com.uc.theme.ThemeListener;
import com.uc.theme.ThemeManager;

public class ViewControlBarFullScreen extends RelativeLayout implements View.OnClickListener,
        BarItemListener, ThemeListener {

    private ControlBarButton btnBack;
    private ControlBarButton btnForward;
    private ControlBarButton btnHome;
    private ControlBarButton btnReload;
    private ControlBarButton btnMenu;
    private WindowCountButton btnWindow;

    private BarLayout barLayout;
    private View popupButton;
    private View stopButton;
    
    private View mainBar;
    private View defaultBar;
    
    private boolean loading;
    
    private String url;

    private ViewWebSchVisitPage urlInput;

    private Animation fadeInAnim;
    private Animation fadeOutAnim;
    private Animation urlbarFadeInAnim;
    private Animation urlbarFadeOutAnim;

    /**
     * Bound to the thread that constructs the view, so the hide requested by TickThread runs on
     * that thread, not on the tick thread.
     */
    private Handler mHandler;

    private static final int HIDE_DELAY_MS = 2500;
    private static final int MSG_HIDE = 1;
    private ActivityBrowser activity;

    public ViewControlBarFullScreen(Context context, boolean disableHide) {
        super(context);
        // Created before initViews so that sendMessage has a handler as soon as any countdown can
        // start.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_HIDE:
                        hideControlBar(true);
                        break;
                }
            }
        };
        // The context must be an ActivityBrowser, or this cast throws ClassCastException.
        activity = (ActivityBrowser)context;
        initViews(disableHide);
    }

    /**
     * Milliseconds left before auto-hide. Any negative value means no countdown. It is written
     * both by the view's thread and by TickThread.
     */
    int hideCountdown = -1;

    // Counts hideCountdown down and hides the control bar once it runs out
    private class TickThread extends Thread {
        public void run() {
            // Each pass subtracts 325 before sleeping. From 2500: 2175, 1850, 1525, 1200, 875,
            // 550, 225, then -100 triggers the hide after seven sleeps, about 2275 ms. A reset to
            // 2500 during a sleep simply keeps this same thread counting.
            while (hideCountdown >= 0) {
                hideCountdown -= 325;
                if (hideCountdown < 0) {
                    //隐藏导航按钮
                    sendMessage(MSG_HIDE);
                    // Dropping to -1 makes the loop exit after this final sleep.
                    hideCountdown = -1;
                }

                try {
                    Thread.sleep(325);
                } catch (InterruptedException e) {
                    // Do nothing
                }
            }
        }
    }

    /**
     * At most one live tick thread is wanted; startHideCountdown starts a new one only when this
     * is null or finished.
     */
    private TickThread tickThread;
    /**
     * Search sends 120, shortcut sends 128, and an entered URL sends 119 with arg 1 and the URL.
     * Cancel and input start do nothing.
     */
    private UrlInputListener urlListener = new UrlInputListener() {

        @Override
        public void onCancel() {

        }

        @Override
        public void onSearchClicked() {
            if (ModelBrowser.getInstance() != null) {
                ModelBrowser.getInstance().sendMessageToHandler(120);
            }
        }

        @Override
        public void onShortcutClicked() {
            if (ModelBrowser.getInstance() != null) {
                ModelBrowser.getInstance().sendMessageToHandler(128);
            }
        }

        @Override
        public void onInputStarted() {
        }

        @Override
        public void onUrlEntered(String url) {
            if (ModelBrowser.getInstance() != null) {
                ModelBrowser.getInstance().sendMessage(119, 1, url);
            }
        }

    };

    private void initViews(boolean disableHide) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        inflater.inflate(R.layout.browser_controlbar_fullscreen, this, true);

        barLayout = (BarLayout)findViewById(R.id.controlbar_fs_main);
        // Must run before updateWindowCount and onThemeChanged, which both use the buttons it
        // creates.
        setupButtons();
        
        updateWindowCount();

        popupButton = findViewById(R.id.controlbar_fs_popup);
        popupButton.setOnClickListener(this);
        
        stopButton = findViewById(R.id.controlbar_fs_stop);
        stopButton.setOnClickListener(this);
        
        // Same id as barLayout, so mainBar is that bar viewed as a plain View; its visibility
        // decides which state the bar is in.
        mainBar = findViewById(R.id.controlbar_fs_main);
        defaultBar = findViewById(R.id.controlbar_fs_main_default);

        tickThread = null;

        fadeInAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.controlbar_fs_fade_in);
        fadeOutAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.controlbar_fs_fade_out);
        urlbarFadeInAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.controlbar_fs_urlbar_fade_in);
        urlbarFadeOutAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.controlbar_fs_urlbar_fade_out);

        // Runs only after popupButton and stopButton are found, since onThemeChanged sets their
        // backgrounds.
        onThemeChanged();
        ThemeManager.getInstance().addThemeListener(this);

        urlInput = (ViewWebSchVisitPage)findViewById(R.id.inputurl_layout);
        urlInput.setUrlInputListener(urlListener);
        // The URL input stays hidden until showUrlBar reveals it.
        urlInput.setVisibility(View.GONE);

        updatePopupVisibility();
    }

    public void setupButtons() {

        ThemeManager tManager = ThemeManager.getInstance();
        tManager.addThemeListener(this);

        int widthFr = tManager.getDimen(R.dimen.controlbar_item_width_5);
        int heightFr = tManager.getDimen(R.dimen.controlbar_height);
        barLayout.itemLayout.setItemSize(widthFr, heightFr);
        barLayout.itemLayout.setLayoutType((byte) 2);

        int btnHt;
        int btnWt;
        int txtSize;
        int paddingTop;

        btnHt = tManager
                .getDimen(R.dimen.controlbar_button_image_height);
        btnWt = tManager
                .getDimen(R.dimen.controlbar_button_image_width);
        txtSize = tManager.getDimen(R.dimen.controlbar_text_size);
        paddingTop = tManager.getDimen(R.dimen.controlbar_item_paddingTop);

        //后退/停止
        btnBack = new ControlBarButton(10043, 0, 0);
        btnBack.setIcons(btnWt, btnHt);
        btnBack.setPadding(0, paddingTop, 0, 4);
        // Back and forward start disabled; setLoading, updateBackButton and setForwardEnabled
        // enable them later.
        btnBack.setItemEnabled(false);
        barLayout.addItem(btnBack);

        //停止
        btnReload = new ControlBarButton(10052, 0, 0);
        btnReload.setIcons(btnWt, btnHt);
        btnReload.setPadding(0, paddingTop, 0, 4);
        btnReload.setVisibility(2);
        barLayout.addItem(btnReload);

        //前进
        btnForward = new ControlBarButton(10045, 0, 0);
        btnForward.setIcons(btnWt, btnHt);
        btnForward.setPadding(0, paddingTop, 0, 4);
        btnForward.setItemEnabled(false);
        barLayout.addItem(btnForward);

        //菜单
        btnMenu = new ControlBarButton(10051, 0, 0);
        btnMenu.setIcons(btnWt, btnHt);
        btnMenu.setTextSize(txtSize);
        btnMenu.setText(getResources().getString(R.string.controlbar_menu));
        btnMenu.setPadding(0, paddingTop, 0, 4);
        barLayout.addItem(btnMenu);

        //窗口
        btnWindow = new WindowCountButton(10053, 0, 0);
        btnWindow.setIcons(btnWt, btnHt);
        btnWindow.setTextSize(txtSize);
        btnWindow.setText(getResources().getString(R.string.controlbar_window));
        btnWindow.setPadding(0, paddingTop, 0, 4);
        
        btnWindow.setNumMarginLeft(tManager.getDimen(R.dimen.controlbar_winnum_margin_left));
        btnWindow.setNumMarginTop(tManager.getDimen(R.dimen.controlbar_winnum_margin_top));
        btnWindow.setNumTextSize(tManager.getDimen(R.dimen.controlbar_winnum_text_size));
        
        barLayout.addItem(btnWindow);

        //主页
        btnHome = new ControlBarButton(10050, 0, 0);
        btnHome.setIcons(btnWt, btnHt);
        btnHome.setTextSize(txtSize);
        btnHome.setPadding(0, paddingTop, 0, 4);
        barLayout.addItem(btnHome);

        // Items are laid out once, after all six have been added. The listener then routes taps to
        // onBarItemClick by id.
        barLayout.layoutItems();
        barLayout.setItemListener(this);
    }


    // Callers pass whether the home page is shown; the home button is disabled there.
    void setHomeEnabled(boolean isHome){
          if (!isHome){
            btnHome.setItemEnabled(true);
          }
          else{
            btnHome.setItemEnabled(false);
          }
    }

    void setForwardEnabled(boolean enable) {
        if (enable){
          btnForward.setItemEnabled(true);
        }
        else{
          btnForward.setItemEnabled(false);
        }
    }

    public void updatePopupVisibility() {
        if (popupButton != null) {
            String pop = AppSettings.getInstance().getPreferences().getValue("pop_button_fullscreen");
            // Any stored value containing "1" shows the popup button; anything else hides it.
            if (pop.contains("1")) {
                popupButton.setVisibility(View.VISIBLE);
            } else {
                popupButton.setVisibility(View.GONE);
            }
        }
    }
    
    public void updateWindowCount() {
        MultiWindowManager multiWindow = null;
        if (ModelBrowser.getInstance() != null) {
            multiWindow = ModelBrowser.getInstance().getMultiWindowManager();
        }

        // With no ModelBrowser or no window manager, the button shows a count of 1.
        if(multiWindow == null){
            btnWindow.setWindowCount(1);
        }
        else{
            btnWindow.setWindowCount(multiWindow.getWindowCount());
        }
    }
    
    public void refresh(){
        invalidate();
    }
    
    public String getUrl() {
        return url;
    }
    
    public void sendMessage(int msg) {
        mHandler.sendEmptyMessage(msg);
    }

    @Override
    public void onBarItemClick(BarItem barItem, int viewId) {
        switch (viewId) {
            // The back item doubles as stop while loading (setLoading gives it the 10052 icon), so
            // both ids send message 40.
            case 10043:
            case 10052:
                //后退，加载中则停止
                if (ModelBrowser.getInstance() != null) {
                    ModelBrowser.getInstance().sendMessageToHandler(40);
                }
                break;
            case 10045:
                //前进1步
                if (ModelBrowser.getInstance() != null) {
                    // Forward goes directly through goBackOrForward(1), not through a handler
                    // message.
                    ModelBrowser.getInstance().goBackOrForward(1);
                }
                break;
            case 10044:
                //刷新
                if (ModelBrowser.getInstance() != null) {
                    ModelBrowser.getInstance().sendMessage(18, 0);
                }
                break;
            case 10051:
                //菜单
                if (ModelBrowser.getInstance() != null) {
                    ModelBrowser.getInstance().sendMessage(118, false);
                }
                break;
            case 10053:
                //窗口
                MultiWindowManager windowManager = ModelBrowser.getInstance()
                        .getMultiWindowManager();
                if (windowManager != null) {
                    if (ModelBrowser.getInstance() != null) {
                        ModelBrowser.getInstance().sendMessageToHandler(14);
                    }
                }
                break;
            case 10050:
                //主页
                if (ModelBrowser.getInstance() != null) {
                    ModelBrowser.getInstance().sendMessageToHandler(10);
                }
                break;
            default:
                break;
        }
    }
    
    void onToggle(boolean on) {
    }
    
    /**
     * true turns the back item into an enabled stop button. It shows the separate stop button only
     * while the main bar is hidden, because hideControlBar shows it later from the loading flag.
     */
    public void setLoading(boolean value){
        if (value) {
            btnBack.setIcon(ThemeManager.getInstance().getDrawable(
                        10052));
            btnBack.setItemEnabled(true);
            
            if(mainBar.getVisibility() != View.VISIBLE) {
                stopButton.setVisibility(View.VISIBLE);
            }
            
            loading = true;
        }
        else{
            //如果浏览器模型还在，就使用模型的数据
            if (ModelBrowser.getInstance() != null) {
                updateBackButton(
                        ModelBrowser.getInstance().canGoBack(),
                        ModelBrowser.getInstance().isWindowReady());
                stopButton.setVisibility(View.INVISIBLE);
                loading = false;
            }
        }
    }

    /**
     * 显示urlbar
     */
    public void showUrlBar(boolean showControlBar) {
        // Does nothing if the main bar is already shown. The flag only chooses whether the fade-in
        // animation plays.
        if(mainBar.getVisibility() != View.VISIBLE) {
            if(showControlBar) {
                mainBar.startAnimation(fadeInAnim);
            }
            mainBar.setVisibility(View.VISIBLE);
            defaultBar.setVisibility(View.INVISIBLE);
            stopButton.setVisibility(View.INVISIBLE);
            // Refreshes the input with the last url stored by setUrl before showing it.
            urlInput.setUrl(url);
            urlInput.setVisibility(View.VISIBLE);
            urlInput.showWithAnimation(urlbarFadeInAnim);
        }
        
    }

    public void hideControlBar(boolean showControlBar) {
        // Does nothing if the main bar is already hidden, so a late MSG_HIDE after a manual hide
        // is harmless.
        if(mainBar.getVisibility() == View.VISIBLE) {
            if(showControlBar) {
                mainBar.startAnimation(fadeOutAnim);
                defaultBar.startAnimation(fadeInAnim);
            }
            mainBar.setVisibility(View.GONE);
            defaultBar.setVisibility(View.VISIBLE);
            // The stop button comes back only if a page load is still in progress.
            if(loading) {
                stopButton.setVisibility(View.VISIBLE);
            }
            // Cancels any pending countdown, which also ends a running TickThread after its
            // current sleep.
            hideCountdown = -1;
            urlInput.hideWithAnimation(urlbarFadeOutAnim);
        }
    }

    void updateBackButton(boolean canReturn, boolean bWindowReady) {
        // The icon depends only on bWindowReady: 10042 when ready, otherwise 10043. The item is
        // enabled either way, and the bar is redrawn.
        if (bWindowReady) {
            btnBack.setIcon(ThemeManager.getInstance().getDrawable(
                        10042));
            btnBack.setItemEnabled(true);
        } else {
            btnBack.setIcon(ThemeManager.getInstance().getDrawable(
                    10043));
            btnBack.setItemEnabled(true);
        }
        
        invalidate();
    }
    
    public void setUrl(String url) {
        this.url = url;
        // Keeps the input in step even while hidden, so showUrlBar finds the current address.
        urlInput.setUrl(url);
    }

    @Override
    public void onThemeChanged() {
      // Re-reads every drawable and colour from the current theme. It expects setupButtons and the
      // popup and stop lookups to have run first.
      ThemeManager tManager = ThemeManager.getInstance();
      barLayout.setBarBackground(tManager.getDrawable(10253));
      btnReload.setIcon(tManager.getDrawable(10052));
      btnBack.setIcon(tManager.getDrawable(10043));
      btnForward.setIcon(tManager.getDrawable(10045));
      btnWindow.setIcon(tManager.getDrawable(10053));
      btnWindow.setNumTextColor(tManager.getColor(12));
      btnHome.setIcon(tManager.getDrawable(10050));
      btnMenu.setIcon(tManager.getDrawable(10051));
      popupButton.setBackgroundDrawable(tManager.getDrawable(10233));
      stopButton.setBackgroundDrawable(tManager.getDrawable(10234));
    }
    
    
    @Override
    public void onClick(View v) {
        if (ModelBrowser.getInstance() != null) {
            // Every click first sends message 83 with false, whichever view was tapped.
            ModelBrowser.getInstance().sendMessage(83, 0, Boolean.valueOf(false));
        }
        
        switch(v.getId()) {
            case R.id.controlbar_fs_popup:
                showUrlBar(true);
                break;
            case R.id.controlbar_fs_stop:
                if (ModelBrowser.getInstance() != null) {
                    ModelBrowser.getInstance().sendMessageToHandler(40);
                }
                break;
        }

        // Any tap restarts the 2500 ms countdown, so the bar hides only after a quiet period.
        startHideCountdown();
    }

    /** Shown keeps the bar up; otherwise it hides itself once the delay has run out. */
    void setShown(boolean shown) {
        // true cancels a pending hide; false starts the countdown instead of hiding at once.
        if (shown) {
            hideCountdown = -1;
        } else {
            startHideCountdown();
        }
    }

    private void startHideCountdown() {
        hideCountdown = HIDE_DELAY_MS;
        // A thread that is still alive sees the reset value on its next tick, so no second thread
        // is started.
        if (tickThread == null || !tickThread.isAlive()) {
            tickThread = new TickThread();
            tickThread.start();
        }
    }
}
