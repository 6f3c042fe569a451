/*
 * Builds and shows the customer-service dialog, a titled panel holding a WebView that loads a
 * fixed support page. showCustomerServiceDialog builds the view and wraps it in a dialog through
 * DensityUtils, with a callback that closes the dialog and reopens login. It then records the
 * dialog as LoginActivity's last dialog, finds the WebView by its id, and installs this object as
 * its touch listener. The loading field is not changed by the code here.
 */
package com.torsaria.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsaria.login.LoginResultListener;
import com.torsaria.login.utils.DeviceHelper;
import com.torsaria.login.utils.DensityUtils;
import com.torsaria.login.utils.LoadingCallback;
import com.torsaria.login.utils.LoadingView;

public class CustomerServiceDialog implements View.OnTouchListener {
    // id of the web view, used to find it again after the dialog is built
    private static final int ID_CUSTOMERSERVICE_WEBVIEW = 65552;

    /**
     * Assigned by showCustomerServiceDialog; CustomerServiceDialogCallback cancels it when it is
     * still showing.
     */
    Dialog dialog;
    boolean loading = false;
    
    // ***********************************************************
    //  联系客服对话框
    // **********************************************************
    public void showCustomerServiceDialog(Context con,
            LoginResultListener listener, LoadingView load,
            TextView text, LinearLayout layout, LinearLayout statusLayout) {
        // The view must exist before the dialog is created, because the WebView is looked up
        // inside it afterwards.
        View view = buildCustomerServiceView(con, listener,
                load, text, layout, statusLayout);
        DensityUtils densityUtils = new DensityUtils(con);
        LoadingCallback callback = new CustomerServiceDialogCallback(this,
                con, listener, load, text, layout, statusLayout);
        this.dialog = densityUtils.createDialog(view, callback);
        LoginActivity.setLastDialog(this.dialog);
        // The lookup succeeds only because buildCustomerServiceView set this id on the WebView
        // before adding it to the tree.
        view.findViewById(ID_CUSTOMERSERVICE_WEBVIEW).setOnTouchListener(this);
    }
    
    public View buildCustomerServiceView(Context con,
            LoginResultListener listener, LoadingView load,
            TextView text, LinearLayout layout, LinearLayout statusLayout){
        LinearLayout content = new LinearLayout(con);
        content.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundResource(con.getResources().getIdentifier(
                "wplogin_dialog_bg", "drawable", con.getPackageName()));
        content.setPadding(10, 10, 10, 10);
        
        View titleView = new DensityUtils(con).createTitleView(
                "联系客服", true, new CustomerServiceTitleBackCallback(this, con,
                        listener, load, text, layout, statusLayout));
        content.addView(titleView);
        LinearLayout spacer = new LinearLayout(con);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, 5));
        content.addView(spacer);
        ImageView bottomLine = new ImageView(con);
        bottomLine.setBackgroundResource(con.getResources()
                .getIdentifier("wplogin_title_bottom_line", "drawable",
                        con.getPackageName()));
        content.addView(bottomLine);
        spacer = new LinearLayout(con);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, 5));
        content.addView(spacer);
        WebView webView = new WebView(con);
        int width = DeviceHelper.getInstance(con).getScreenWidth();
        int orientation = DeviceHelper.getInstance(con).getOrientation(con);
        // Orientation 1 gives twice the screen width minus 50, and any other value gives the
        // screen width. The root later takes half of this, so a 720 px screen in orientation 1
        // gives 1390 and a 695 px panel.
        if (1 == orientation)
            width = 2 * DeviceHelper.getInstance(con).getScreenWidth() - 50;
        else if (2 == orientation)
            width = DeviceHelper.getInstance(con).getScreenWidth();
        else
            width = DeviceHelper.getInstance(con).getScreenWidth();
        // The WebView fills the panel's width and is fixed at 300 px high, independent of the
        // width computed above.
        webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 300));
        // JavaScript is turned on for the support page, and page navigation goes through a
        // LoadingWebViewClient that is handed this dialog and the loading view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new LoadingWebViewClient(
                this, con, load));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl("https://login-sdk.example/service.html");
        webView.setId(ID_CUSTOMERSERVICE_WEBVIEW);
        content.addView(webView);
        RelativeLayout root = new RelativeLayout(con);
        ((Activity) con).getWindowManager().getDefaultDisplay().getWidth();
        // These casts require con to be an Activity; any other Context throws ClassCastException
        // here.
        int screenHeight = ((Activity) con).getWindowManager().getDefaultDisplay().getHeight();
        // The root is half the computed width and the full display height, so in orientation 1 the
        // panel covers nearly the whole screen width.
        root.setLayoutParams(new RelativeLayout.LayoutParams(width / 2, screenHeight));
        root.addView(content);
        return root;
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true consumes every touch, so the WebView's own touch handling never runs: it
        // does not scroll or follow taps.
        return true;
    }
}
