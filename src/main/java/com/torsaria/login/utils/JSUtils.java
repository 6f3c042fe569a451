/*
 * Builds the view trees for a floating web panel: a title bar over a WebView with a centered
 * progress spinner, plus a news panel, a network-error panel and the sizing logic around them.
 * initWH must run first, because it fills the static orientation, padding, webWidth and webHeight
 * that every layout builder reads. initWebLayout then resolves the home URL into INFO before
 * getWebView() lets initWebView load it. The WebView, spinner and title bar live in static fields,
 * so every instance and every rebuild reuses the same views until onDestroyWebView releases them.
 * Window size flows out through adWidth, adHeight and FloatWindowView, and the big/small state
 * through isBig and setWindowSize.
 */
package com.torsaria.login.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torsaria.base.ServerConfig;
import com.torsaria.login.dialog2.FloatWindowView;
import com.torsaria.login.dialog2.LoginWindow;

import java.util.Timer;
import java.util.TimerTask;

public class JSUtils {

    /**
     * Set to true when getWebView() has to create a fresh shared WebView, and again by
     * onDestroyWebView. While true, the shared title bar shows the shutdown icon and initWebLayout
     * reports the small panel size instead of consulting WINSIZE.
     */
    public static boolean ISHOME=false;
    /**
     * Home page address, read from the "homeurl" preference (falling back to
     * ServerConfig.HOME_PAGE) by initWebLayout only while it is null, then kept for later calls.
     */
    public static String HOMEURL=null;
    /**
     * Address that initWebView loads; it must be set before the shared WebView is first created,
     * because getWebView() builds the WebView only when none exists.
     */
    public static String INFO=null;
    /**
     * "-1" is a sentinel that initWebLayout replaces with the last login username; the shared
     * title bar shows the value trimmed and cut to 12 characters.
     */
    public static String TITLE="-1";
    /**
     * Panel width in pixels; 300 only until initWH replaces it for orientation 1 or 2.
     */
    public static int webWidth=300;
    /**
     * Panel height in pixels; -1 equals LayoutParams.MATCH_PARENT, so until initWH sets it the
     * panels fill their parent's height.
     */
    public static int webHeight=-1;
    public static boolean loadOver = false;
    /**
     * Spinner shared by every instance; getWebView() creates it lazily and detaches it from its
     * previous parent before re-adding it.
     */
    private static ProgressBar loadingBar;
    /**
     * Title bar shared across instances; once built it is handed to
     * LoadingWebViewClient.updateTitleBar rather than rebuilt, until onDestroyWebView clears it.
     */
    private static View titleView;
    /**
     * Shared WebView, assigned inside initWebView and cleared by onDestroyWebView.
     */
    static WebView webView;
    /**
     * Title button size in dp, used by the news title bar.
     */
    private static int iconSize = 32;
    public static int innerHeight=264;
    /** 判断初始化的窗口大小 ，true为大，false为小，默认为小*/
    public static boolean isBig=false;
    public static boolean isReady=false;
    public static boolean GOBACKTWICE=false;
    /**显示窗口的大小 （-1表示默认,1:表示大窗口;0:表示小窗口）*/
    public static int WINSIZE=-1;
    /**
     * Per-instance handles into the shared title bar; only the instance that builds titleView
     * fills them, so on another instance they stay null and setWindowSize skips the icon update.
     */
    ImageView titleLeftButton;
    ImageView sizeButton;
    TextView titleText;
    Context context;
    /**
     * Set to 1 or 2 by initWH (its log text labels 2 landscape and 1 portrait); any other value
     * makes initWebLayout and initInfoLayout add no content.
     */
    static int orientation;
    /**
     * Set to 12 dp by initWH for both orientations and subtracted, with 48 dp, from the screen
     * height for the landscape panel and the big portrait window.
     */
    static  int padding;
    Timer timer;
    TimerTask timerTask;
    boolean isLoaded=false;
    /**
     * Lazily opened preference files: loginPrefs supplies the last login username, payPrefs the
     * window color and home URL.
     */
    static SharedPreferences loginPrefs,payPrefs;

    /**
     * The stored context drives getWebView(), the shared title bar, initWH, initWebView, isConnect
     * and setWindowSize; several builders also take their own context parameter.
     */
    public JSUtils(Context context){
        this.context=context;
    }

    /** 得带圆角的 ShapeDrawable*/
    private ShapeDrawable getShapeDrawable(float r, String color) {
        // Radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left, so r=8
        // rounds only the two top corners by 8 px and leaves the bottom square; with no inset the
        // shape is filled solid. Color.parseColor throws IllegalArgumentException for any string
        // it cannot parse.
        float[] outerR = new float[] { r, r, r, r, 0, 0, 0, 0 };
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(Color.parseColor(color));
        return drawable;
    }

    /**
     * Builds the news panel: a title bar with the news heading, an 8 dp gap, then either a fresh
     * uncached WebView on the message page or an offline notice. This WebView and spinner are
     * local and separate from the shared static ones, and nothing in this method makes the spinner
     * visible.
     */
    private LinearLayout getWebView(Context context){
        RelativeLayout paddingLayout;
        LinearLayout colorLayout;
        LinearLayout webLayout = new LinearLayout(context);
        ProgressBar loadingBar = new ProgressBar(context,null,android.R.attr.progressBarStyleLargeInverse);
        loadingBar.setEnabled(true);
        loadingBar.setVisibility(View.GONE);
        colorLayout = new LinearLayout(context);
        // Sized with the static webWidth and webHeight, so initWH must have run for real
        // dimensions.
        colorLayout.setLayoutParams(new LayoutParams(webWidth, webHeight));
        colorLayout.setOrientation(LinearLayout.VERTICAL);
        colorLayout.setGravity(Gravity.CENTER);
        colorLayout.setBackgroundResource(context.getResources().getIdentifier("wplogin_bg_selector", "drawable", context.getPackageName()));
        int orien=DeviceHelper.getInstance(context).getOrientation(context);
        // Alpha 0 makes this layer's selector background fully transparent, leaving webLayout's
        // background to show behind the panel.
        colorLayout.getBackground().setAlpha(0);
        // The LatestMessageClickListener becomes the reload callback passed to both title buttons.
        colorLayout.addView(getTitleView(context, "最新消息", new LatestMessageClickListener(this,context)));
        LinearLayout information = new LinearLayout(context);
        information.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, 8)));
        colorLayout.addView(information);

        WebView webView = new WebView(context);
        webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every open fetch the message page from the network, unlike the
        // shared WebView, which prefers the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.supportMultipleWindows();
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webView.setWebViewClient(new PageLoadClient(this));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Loading is attempted only when DeviceHelper reports a network; otherwise the same slot
        // gets a centered 18sp error line instead of the WebView.
        if(DeviceHelper.getInstance(context).isNetworkAvailable()){
            if (loginPrefs == null)
                loginPrefs = this.context.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE);
            // The username is URI-encoded because it goes inside a query string; with no stored
            // username the parameter is sent empty.
            webView.loadUrl("https://www.gameportal.example/GameSdk/message_details_new.jsp?username="+Uri.encode(loginPrefs.getString("last_login_username", ""))+"&app_id="+HttpUtils.getAppId(context)+"&channel="+HttpUtils.getChannel(context)+"&type=new&menu_id=5");
            colorLayout.addView(webView);
        } else {
            TextView errText = new TextView(context);
            errText.setText("请检查您的网络连接！");
            errText.setTextSize(18);
            errText.setGravity(Gravity.CENTER);
            errText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            colorLayout.addView(errText);
        }
        paddingLayout = new RelativeLayout(context);
        int w = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        int h = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        paddingLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        paddingLayout.setPadding(0, 0, 0, DensityUtils.dip2px(context, 8));
        paddingLayout.addView(colorLayout);
        // The local spinner is a raw 60 by 60 px square centered over the panel.
        RelativeLayout.LayoutParams params3=new RelativeLayout.LayoutParams(60, 60);
        params3.addRule(RelativeLayout.CENTER_IN_PARENT);
        paddingLayout.addView(loadingBar,params3);
        webLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if(1==orien)
            webLayout.setBackgroundResource(context.getResources().getIdentifier("wplogin_bg_selector", "drawable", context.getPackageName()));
        else if(2==orien)
            webLayout.setBackgroundResource(context.getResources().getIdentifier("wplogin_bg_selector", "drawable", context.getPackageName()));
        else
            webLayout.setBackgroundResource(context.getResources().getIdentifier("wplogin_bg_selector", "drawable", context.getPackageName()));
        webLayout.addView(paddingLayout);
        return webLayout;
    }


    /** 复用静态的 WebView、进度条和标题栏，先从原父布局中移除再加入 */
    private RelativeLayout getWebView(){
        // The returned layout holds, top to bottom, the title bar, the WebView and a spinner
        // centered over both.
        ScrollView scrollView=new ScrollView(context);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrollView.setVerticalScrollBarEnabled(true);
        RelativeLayout contentLayout = new RelativeLayout(context);
        contentLayout.setBackgroundColor(Color.WHITE);
        // 0x114 is the content ID; the error panel uses the same one.
        contentLayout.setId(0x114);
        contentLayout.setBackgroundResource(context.getResources().getIdentifier("wplogin_bg_selector", "drawable", context.getPackageName()));
        contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The spinner must exist before the WebView is built, because initWebView hands it to the
        // JavaScript bridge and the page client.
        if(loadingBar==null){
            loadingBar=new ProgressBar(context,null,android.R.attr.progressBarStyleLargeInverse);
            loadingBar.setEnabled(true);
            loadingBar.setVisibility(View.GONE);
        }
        // addView throws IllegalStateException if the child still has a parent, so the spinner is
        // removed from its earlier layout first; the cast assumes that layout is a RelativeLayout,
        // as the contentLayout built here is.
        if(loadingBar.getParent()!=null){
            ((RelativeLayout)loadingBar.getParent()).removeView(loadingBar);
        }

        // A missing WebView is built from the current INFO and marks the panel as home; an
        // existing one keeps its page, history and ISHOME value.
        if(webView ==null){
            webView =initWebView(loadingBar);
            ISHOME=true;
        }
        if(webView.getParent()!=null)
            ((RelativeLayout)webView.getParent()).removeView(webView);
        if(titleView==null){
            titleLeftButton =new ImageView(context);
            sizeButton =new ImageView(context);
            titleText = new TextView(context);
            // Only the instance that builds the title bar fills its button and text fields; both
            // title callbacks receive this instance.
            titleView = getTitleView(ISHOME,titleLeftButton ,sizeButton, titleText, false, new HomeClickListener(this), new BackClickListener(this));
        }else
            LoadingWebViewClient.updateTitleBar(this);
        if(titleView.getParent()!=null){
            ((RelativeLayout)titleView.getParent()).removeView(titleView);
        }

        // The ID must be set before the BELOW rule reads it, since addRule stores the anchor ID at
        // that moment; without it the WebView would not sit under the title bar.
        titleView.setId(0x115);
        RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, titleView.getId());
        // The spinner is a 72 dp square centered over the whole content, so it overlays the page
        // while visible.
        RelativeLayout.LayoutParams params3=new RelativeLayout.LayoutParams(DensityUtils.dip2px(context,72), DensityUtils.dip2px(context,72));
        params3.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.addView(titleView, params2);
        contentLayout.addView(webView, params);
        contentLayout.addView(loadingBar,params3);
        // Bottom padding is 6 raw pixels, not dp.
        contentLayout.setPadding(0, 0, 0, 6);
        return contentLayout;
    }

    /**
     * Float window size: initWH copies the panel size here, and initWebLayout may enlarge one side
     * for a big window.
     */
    public static int adWidth,adHeight;
    /**
     * Builds the news-panel title bar: logo and title centered, a left button and a size toggle at
     * the sides, on a card with rounded top corners. Both buttons forward onReloadCallback through
     * their listeners, and the toggle icon reflects the static isBig only at build time.
     */
    public View getTitleView(Context context, String title, LoadingCallback onReloadCallback) {
        RelativeLayout titleLayout = new RelativeLayout(context);
        // Copying through MarginLayoutParams still yields a full-width, wrap-height frame.
        titleLayout.setLayoutParams(new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)));
        ImageView titleImage = new ImageView(context);
        titleImage.setBackgroundResource(context.getResources().getIdentifier("wplogin_title_center_logo", "drawable", context.getPackageName()));
        ImageView titleLeftButton = new ImageView(context);
        titleLeftButton.setBackgroundResource(context.getResources().getIdentifier("wplogin_title_left_normal", "drawable", context.getPackageName()));
        ImageView sizeButton = new ImageView(context);
        sizeButton.setId(514);
        // isBig true shows the shrink icon and false the enlarge icon, matching setWindowSize.
        if(isBig){
            sizeButton.setBackgroundResource(context.getResources().getIdentifier("wplogin_small_normal", "drawable", context.getPackageName()));
        }else{
            sizeButton.setBackgroundResource(context.getResources().getIdentifier("wplogin_big_normal", "drawable", context.getPackageName()));
        }

        TextView titleText = new TextView(context);
        // Titles are trimmed and capped at 12 characters plus an ellipsis; for example
        // "Announcements for players" shows as "Announcement...". A null title prints as "null"
        // because of String.valueOf.
        if(String.valueOf(title).trim().length()>12) 
            titleText.setText(String.valueOf(title).trim().substring(0, 12) +"...");
        else
            titleText.setText(String.valueOf(title).trim());
        titleText.setTextSize(16);
        titleText.setTextColor(Color.BLACK);
        titleText.setId(0x212);

        ImageView titleBottomLine = new ImageView(context);
        titleBottomLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleBottomLine.setBackgroundResource(context.getResources().getIdentifier("wplogin_title_bottom_line", "drawable", context.getPackageName()));
        LinearLayout paddingLayout = new LinearLayout(context);
        paddingLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if(1==orientation)
            paddingLayout.setPadding(DensityUtils.dip2px(context, 2), DensityUtils.dip2px(context, 4), DensityUtils.dip2px(context, 2), DensityUtils.dip2px(context, 8));
        else if(2==orientation)
            paddingLayout.setPadding(DensityUtils.dip2px(context, 4), DensityUtils.dip2px(context, 4), DensityUtils.dip2px(context, 4), DensityUtils.dip2px(context, 8));
        else
            paddingLayout.setPadding(DensityUtils.dip2px(context, 2), DensityUtils.dip2px(context, 4), DensityUtils.dip2px(context, 2), DensityUtils.dip2px(context, 8));
        paddingLayout.addView(titleBottomLine);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Both side buttons are iconSize (32) dp squares, inset 8 dp from their edges and
        // vertically centered.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, iconSize), DensityUtils.dip2px(context, iconSize));
        params2.leftMargin = DensityUtils.dip2px(context, 8);
        params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, iconSize), DensityUtils.dip2px(context, iconSize));
        params4.rightMargin = DensityUtils.dip2px(context, 8);
        params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params4.addRule(RelativeLayout.CENTER_VERTICAL);

        LinearLayout titleAndImage=new LinearLayout(context);
        titleAndImage.setOrientation(LinearLayout.HORIZONTAL);
        titleAndImage.setGravity(Gravity.CENTER_VERTICAL);
        titleAndImage.addView(titleImage);
        LinearLayout bianju=new LinearLayout(context);
        bianju.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 8), LayoutParams.WRAP_CONTENT));
        titleAndImage.addView(bianju);
        titleAndImage.addView(titleText);
        LinearLayout leftButtonLayout = new LinearLayout(context);
        leftButtonLayout.setPadding(0,0, 0, 0);
        leftButtonLayout.addView(titleLeftButton);
        LinearLayout sizeButtonLayout = new LinearLayout(context);
        sizeButtonLayout.setPadding(0, 0, 0, 0);
        sizeButtonLayout.addView(sizeButton);
        titleLayout.addView(titleAndImage, params);
        titleLayout.addView(leftButtonLayout, params2);
        titleLayout.addView(sizeButtonLayout, params4);
        LinearLayout colorLayout = new LinearLayout(context);
        colorLayout.setOrientation(LinearLayout.VERTICAL);
        // Padding is 12 raw pixels top and bottom.
        colorLayout.setPadding(0, 12, 0, 12);
        colorLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A non-empty "windowcolor" preference replaces the white card color; it must be a string
        // Color.parseColor accepts, such as "#33aaff", or building the bar throws.
        if (payPrefs == null)
            payPrefs = this.context.getSharedPreferences("com.torsaria.payname", Context.MODE_PRIVATE);
        String windowColor = payPrefs.getString("windowcolor", "");
        if (!windowColor.equals(""))
            colorLayout.setBackgroundDrawable(getShapeDrawable(8, windowColor));
        else
            colorLayout.setBackgroundDrawable(getShapeDrawable(8, "#ffffff"));
        colorLayout.addView(titleLayout);
        titleLeftButton.setOnClickListener(new TitleLeftClickListener(this, onReloadCallback));
        sizeButton.setOnClickListener(new TitleRightClickListener(this, onReloadCallback));
        return colorLayout;
    }

    /**
     * 获取标题栏
     * 
     * @param showLeftButton 是否显示左键
     */
    public View getTitleView(boolean isHome,ImageView titleLeftButton ,ImageView sizeButton, TextView titleText, boolean showLeftButton, ResultCallback leftCallback, ResultCallback rightCallback) {
        // Builds the shared title bar into the caller's own ImageView and TextView objects, so
        // later code can change icon and text in place. Unlike the news variant, the title comes
        // from the static TITLE and the left button is hidden unless showLeftButton is true. The
        // size icon follows the static ISHOME, while the listeners receive the isHome parameter.
        RelativeLayout titleLayout = new RelativeLayout(context);
        titleLayout.setLayoutParams(new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)));
        ImageView titleImage = new ImageView(context);
        titleImage.setBackgroundResource(context.getResources().getIdentifier("wplogin_title_center_logo", "drawable", context.getPackageName()));
        titleLeftButton.setBackgroundResource(context.getResources().getIdentifier("wplogin_title_left_normal", "drawable", context.getPackageName()));
        if (!showLeftButton) {

            titleLeftButton.setVisibility(View.GONE);

        }

        sizeButton.setId(514);
        // The home page shows the shutdown icon regardless of isBig; otherwise the icon offers the
        // opposite of the current size.
        if (ISHOME)
            sizeButton.setBackgroundResource(context.getResources().getIdentifier("wplogin_shutdown_normal", "drawable", context.getPackageName()));
        else if(isBig)
            sizeButton.setBackgroundResource(context.getResources().getIdentifier("wplogin_small_normal", "drawable", context.getPackageName()));
        else
            sizeButton.setBackgroundResource(context.getResources().getIdentifier("wplogin_big_normal", "drawable", context.getPackageName()));

        // Same 12-character cap as the news title: a 15-character username shows its first 12
        // characters followed by "...".
        if(String.valueOf(TITLE).trim().length()>12)
            titleText.setText(String.valueOf(TITLE).trim().substring(0, 12) +"...");
        else
            titleText.setText(String.valueOf(TITLE).trim());
        titleText.setTextSize(16);
        titleText.setTextColor(Color.BLACK);
        titleText.setId(0x212);
        ImageView titleBottomLine = new ImageView(context);
        titleBottomLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleBottomLine.setBackgroundResource(context.getResources().getIdentifier("wplogin_title_bottom_line", "drawable", context.getPackageName()));
        LinearLayout paddingLayout = new LinearLayout(context);
        paddingLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if(1==orientation)
            paddingLayout.setPadding(DensityUtils.dip2px(context, 2), DensityUtils.dip2px(context, 4), DensityUtils.dip2px(context, 2), DensityUtils.dip2px(context, 8));
        else if(2==orientation)
            paddingLayout.setPadding(DensityUtils.dip2px(context, 4), DensityUtils.dip2px(context, 4), DensityUtils.dip2px(context, 4), DensityUtils.dip2px(context, 8));
        else
            paddingLayout.setPadding(DensityUtils.dip2px(context, 2), DensityUtils.dip2px(context, 4), DensityUtils.dip2px(context, 2), DensityUtils.dip2px(context, 8));
        paddingLayout.addView(titleBottomLine);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Hard-coded 32 dp here, equal to iconSize.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 32), DensityUtils.dip2px(context, 32));
        params2.leftMargin = DensityUtils.dip2px(context, 8);
        params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 32), DensityUtils.dip2px(context, 32));
        params4.rightMargin = DensityUtils.dip2px(context, 8);
        params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params4.addRule(RelativeLayout.CENTER_VERTICAL);
        LinearLayout titleAndImage=new LinearLayout(context);
        titleAndImage.setOrientation(LinearLayout.HORIZONTAL);
        titleAndImage.setGravity(Gravity.CENTER_VERTICAL);
        titleAndImage.addView(titleImage);
        LinearLayout bianju=new LinearLayout(context);
        bianju.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 8), LayoutParams.WRAP_CONTENT));
        titleAndImage.addView(bianju);
        titleAndImage.addView(titleText);
        LinearLayout leftButtonLayout = new LinearLayout(context);
        leftButtonLayout.setPadding(0, 0, 0, 0);
        leftButtonLayout.addView(titleLeftButton);
        LinearLayout sizeButtonLayout = new LinearLayout(context);
        sizeButtonLayout.setPadding(0, 0, 0, 0);
        sizeButtonLayout.addView(sizeButton);
        titleLayout.addView(titleAndImage, params);
        titleLayout.addView(leftButtonLayout, params2);
        titleLayout.addView(sizeButtonLayout, params4);
        LinearLayout colorLayout = new LinearLayout(context);
        colorLayout.setOrientation(LinearLayout.VERTICAL);
        colorLayout.setPadding(0, 12, 0, 12);
        colorLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (payPrefs == null)
            payPrefs = context.getSharedPreferences("com.torsaria.payname", Context.MODE_PRIVATE);
        String windowColor = payPrefs.getString("windowcolor", "");
        if (!windowColor.equals(""))
            colorLayout.setBackgroundDrawable(getShapeDrawable(8, windowColor));
        else
            colorLayout.setBackgroundDrawable(getShapeDrawable(8, "#ffffff"));
        colorLayout.addView(titleLayout);
        titleLeftButton.setOnClickListener(new LeftClickListener(this, leftCallback, isHome));
        // The size button's listener is given the button and title text together with
        // rightCallback and isHome.
        sizeButton.setOnClickListener(new RightClickListener(this, sizeButton, titleText, rightCallback, isHome));
        return colorLayout;
    }
    /** 显示的LinearLayout */
    public LinearLayout initErrorLayout(Context context) {
        // Builds the offline panel: a red centered notice, a confirm button below it, and a hidden
        // 72 dp spinner over both, in a webWidth by webHeight frame. The button's AdClickListener
        // gets this panel's own spinner, not the shared one.
        RelativeLayout contentLayout;
        LinearLayout webLayout = new LinearLayout(context);
        webLayout.setBackgroundResource(context.getResources().getIdentifier("wplogin_bg_selector", "drawable", context.getPackageName()));
        webLayout.setLayoutParams(new LinearLayout.LayoutParams(webWidth, webHeight));
        webLayout.setGravity(Gravity.CENTER);
        webLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout = new RelativeLayout(context);
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setId(0x114);
        contentLayout.setBackgroundResource(context.getResources().getIdentifier("wplogin_bg_selector", "drawable", context.getPackageName()));
        contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView textView=new TextView(context);
        textView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.RED);
        textView.setTextSize(18);
        // The ID is set before params2 uses it as the BELOW anchor for the button.
        textView.setId(0x201);
        textView.setText("网络异常，请检查您的网络连接！");
        ProgressBar loadingBar=new ProgressBar(context,null,android.R.attr.progressBarStyleLargeInverse);
        loadingBar.setEnabled(true);
        loadingBar.setVisibility(View.GONE);
        Button button=new Button(context);
        button.setText("确定");
        button.setOnClickListener(new AdClickListener(this,context,loadingBar));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.BELOW,textView.getId());
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 72), DensityUtils.dip2px(context, 72));
        params3.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.addView(textView, params);
        contentLayout.addView(button,params2);
        contentLayout.addView(loadingBar,params3);
        webLayout.addView(contentLayout);
        return webLayout;
    }


    /** 显示的LinearLayout */
    public LinearLayout initInfoLayout(Context context) {
        // Adds the news panel only for orientation 1 or 2 and always reports webWidth and
        // webHeight to FloatWindowView. adHeight is reset to webHeight so a big-window height from
        // an earlier call does not carry over.
        adHeight=webHeight;
        RelativeLayout contentLayout;
        LinearLayout webLayout = new LinearLayout(context);
        webLayout.setBackgroundResource(context.getResources().getIdentifier("wplogin_bg_selector", "drawable", context.getPackageName()));
        webLayout.setLayoutParams(new LinearLayout.LayoutParams(webWidth, webHeight));
        webLayout.setGravity(Gravity.CENTER);
        webLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout = new RelativeLayout(context);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if(1==orientation)
            contentLayout.addView(getWebView(context));
        else if(2==orientation)
            contentLayout.addView(getWebView(context));
        // FloatWindowView failures are printed and swallowed, so the panel is still returned.
        try {
            FloatWindowView.getInstance(context).setAdWidth(webWidth);
            FloatWindowView.getInstance(context).setAdHeight(webHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webLayout.addView(contentLayout);
        return webLayout;
    }

    /** 初始化 webWidth,webHeight */
    public void initWH(){
        // Resolves the stored orientation and derives the panel size from it. A stored 1 maps to 1
        // and 0 to 2, while -1 or a missing key asks DeviceHelper; any other stored number keeps
        // the previous orientation, size and padding. Portrait takes the full screen width and two
        // thirds of the height, so 1920 px gives 1280. Landscape width is four 72 dp cells plus
        // five 8 dp gaps, or 328 dp (656 px at density 2). Landscape height is the screen height
        // minus 48 dp and the 12 dp padding, so at density 2, 1080 - 96 - 24 = 960.
        try {
            int ori = context.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE).getInt("orientation", -1);
            if (ori == 1)
                orientation = 1;
            else if (ori == 0)
                orientation = 2;
            else if (ori == -1)
                orientation = DeviceHelper.getInstance(context).getOrientation(context);
            Log.e("status", orientation + "--"+"横2竖1"+"--" + ori+"--"+"横0竖1"+"--");
            if(1==orientation){
                padding=DensityUtils.dip2px(context, 12);
                webWidth=DeviceHelper.getInstance(context).getScreenWidth();
                webHeight=DeviceHelper.getInstance(context).getScreenHeight(context)*2/3;
            } else if(2==orientation){
                padding=DensityUtils.dip2px(context, 12);
                webWidth=DensityUtils.dip2px(context, 72)*4+DensityUtils.dip2px(context, 8)*5;
                webHeight=DeviceHelper.getInstance(context).getScreenHeight(context)-DensityUtils.dip2px(context, 48)-padding;
                Log.e("status", webHeight + "----" + DeviceHelper.getInstance(context).getScreenHeight(context)+"----");
                // The login window's content height is clamped to the new panel height; the
                // comparison is made in pixels and the stored value converted back to dp.
                if (DensityUtils.dip2px(context, LoginWindow.contentHeight) > webHeight)
                    LoginWindow.contentHeight = DensityUtils.px2dip(context, webHeight);
            }
            // The float window size starts equal to the panel size.
            adWidth=webWidth;
            adHeight=webHeight;
            Log.e("status", adHeight + "----" +adWidth+"----");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /** 加载主页 显示的LinearLayout */
    public LinearLayout initWebLayout(Context context) {
        // Builds the main panel around the shared WebView and sizes the float window. In portrait
        // the variable side is height, in landscape width: a home page always reports the small
        // size, WINSIZE 1 forces big, 0 forces small, and -1 keeps the isBig icon state but
        // reports the small size. With any orientation other than 1 or 2 the frame stays empty and
        // FloatWindowView is not touched.
        adHeight=webHeight;
        RelativeLayout contentLayout;
        LinearLayout webLayout = new LinearLayout(context);
        webLayout.setBackgroundResource(context.getResources().getIdentifier("wplogin_bg_selector", "drawable", context.getPackageName()));
        if (loginPrefs == null)
            loginPrefs = context.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE);
        // Only the "-1" sentinel is replaced, so an empty stored username turns TITLE into "" and
        // no later call looks it up again.
        if(TITLE.equals("-1"))
            TITLE=loginPrefs.getString("last_login_username", "");
        webLayout.setLayoutParams(new LinearLayout.LayoutParams(webWidth, webHeight));
        webLayout.setGravity(Gravity.CENTER);
        webLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout = new RelativeLayout(context);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if(1==orientation){
            // INFO must equal HOMEURL before getWebView(), because a first call creates the
            // WebView and loads INFO; a reused WebView ignores it.
            if(HOMEURL!=null){
                JSUtils.INFO=HOMEURL;
                contentLayout.addView(getWebView());
            }else{
                if (payPrefs == null)
                    payPrefs = context.getSharedPreferences("com.torsaria.payname", Context.MODE_PRIVATE);
                // The preference is consulted only while HOMEURL is null; later calls reuse the
                // static value.
                HOMEURL=payPrefs.getString("homeurl",ServerConfig.HOME_PAGE);
                JSUtils.INFO=HOMEURL;
                contentLayout.addView(getWebView());
            }
            try {
                // ISHOME is read after getWebView(), which sets it whenever it had to create the
                // WebView.
                if(ISHOME){
                    FloatWindowView.getInstance(context).setAdHeight(webHeight);
                }else{
                    //传入的窗口大小判断 （默认为 -1，1表示大，0表示小）
                    Log.e("height",WINSIZE+"============");
                    if(WINSIZE==1){
                        // The big portrait height is the screen height less 48 dp and the padding,
                        // so at density 2 a 1920 px screen gives 1920 - 96 - 24 = 1800.
                        adHeight=DeviceHelper.getInstance(context).getScreenHeight(context)-DensityUtils.dip2px(context, 48)-padding;
                        FloatWindowView.getInstance(context).setAdHeight(adHeight);
                        setWindowSize(true);
                    }else if(WINSIZE==0){
                        // WINSIZE 0 reports webHeight and clears isBig.
                        adHeight=webHeight;
                        FloatWindowView.getInstance(context).setAdHeight(adHeight);
                        setWindowSize(false);
                    }else{
                        setWindowSize(isBig);
                        FloatWindowView.getInstance(context).setAdHeight(webHeight);
                    }

                }
                FloatWindowView.getInstance(context).setAdWidth(webWidth);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(2==orientation){
            if(HOMEURL!=null){
                JSUtils.INFO=HOMEURL;
                contentLayout.addView(getWebView());
            }else{
                if (payPrefs == null)
                    payPrefs = context.getSharedPreferences("com.torsaria.payname", Context.MODE_PRIVATE);
                HOMEURL=payPrefs.getString("homeurl",ServerConfig.HOME_PAGE);
                JSUtils.INFO=HOMEURL;
                contentLayout.addView(getWebView());
            }
            try {
                if(ISHOME){
                    FloatWindowView.getInstance(context).setAdWidth(webWidth);
                }else{
                    if(WINSIZE==1){
                        // The big landscape width is the full screen width, while the height stays
                        // webHeight.
                        adWidth=DeviceHelper.getInstance(context).getScreenWidth();
                        FloatWindowView.getInstance(context).setAdWidth(adWidth);
                        setWindowSize(true);
                    }else if(WINSIZE==0){
                        adWidth=webWidth;
                        FloatWindowView.getInstance(context).setAdWidth(adWidth);
                        setWindowSize(false);
                    }else{
                        // -1 keeps the current isBig but still reports the small width.
                        setWindowSize(isBig);
                        FloatWindowView.getInstance(context).setAdWidth(webWidth);
                    }

                }
                FloatWindowView.getInstance(context).setAdHeight(webHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        webLayout.addView(contentLayout);
        return webLayout;
    }

    /** 
     * 初始话显示的WebView 
     * @param loadingBar 进度条
     * @return WebView(webView)
     * 
     */  
    public WebView initWebView(ProgressBar loadingBar) {
        // Creates the shared WebView, stores it in the static field as well as returning it, and
        // starts loading INFO right away. The page reaches the Java side through the bridge named
        // "SDKUtils", and LoadingWebViewClient and ChromeClient both receive this instance.
        // Caching prefers stored copies over the network, with DOM storage on and an 8 MB
        // (8,388,608-byte) app cache.
        webView = new WebView(context);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The spinner passed in is shared by the bridge and by the page client at 566.
        webView.addJavascriptInterface(new JavascriptInterfaces(context,webView,loadingBar), "SDKUtils");
        webView.loadUrl(INFO);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setBackgroundColor(Color.parseColor("#ffffff"));
        webView.setWebViewClient(new LoadingWebViewClient(this, loadingBar));
        webView.setWebChromeClient(new ChromeClient(this));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.supportMultipleWindows();
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, before going to the
        // network.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        return webView;
    }

    /** 网络检测 */
    public boolean isConnect() {
        // Returns true as soon as an active network entry exists, without checking its connected
        // state; a null ConnectivityManager or any other exception is printed and yields false.
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity.getActiveNetworkInfo() != null)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Tears down the shared WebView and drops every shared view, so the next getWebView() builds
     * them fresh from INFO; clearCache(true) also deletes the disk cache files. ISHOME goes back
     * to true, the same state a newly created WebView sets. With no WebView present it only resets
     * the fields.
     */
    public void onDestroyWebView(){
        if(webView !=null){
            webView.clearCache(true);
            webView.clearHistory();
            // Any parent type is accepted here, unlike the RelativeLayout cast in getWebView().
            if (webView.getParent() != null)
                ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
        webView =null; 
        loadingBar=null;
        titleView=null;
        titleLeftButton =null;
        sizeButton =null;
        titleText=null;
        ISHOME=true;
    }

    /** 设置大小窗口图标 */
    public void setWindowSize(boolean isBig){
        // Updates the shared size flag even when this instance holds no title bar handle; only the
        // icon change is skipped then. Big shows the shrink icon, small the enlarge icon.
        JSUtils.isBig=isBig;
        if(sizeButton !=null)
            if(isBig){
                sizeButton.setBackgroundResource(context.getResources().getIdentifier("wplogin_small_normal", "drawable", context.getPackageName()));
            }else{
                sizeButton.setBackgroundResource(context.getResources().getIdentifier("wplogin_big_normal", "drawable", context.getPackageName()));
            }
    }
}
