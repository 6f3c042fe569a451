package com.torsaria.login.utils;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.torsaria.login.dialog2.LoginWindow;

/**
 * The object the panel's pages reach as SDKUtils (web home) and WFUtils (account security page).
 */
public class JavascriptInterfaces {
    final Context context;

    public JavascriptInterfaces(Context context, WebView webView, ProgressBar loadingBar) {
        this.context = context;
    }

    public JavascriptInterfaces(Context context) {
        this.context = context;
    }

    /**
     * Opens the account panel in place of the page: stores 1 for isfloatad, which LoginWindow.init
     * and the error page's retry read (WebInitTask stores -1 again on the way back).
     */
    @JavascriptInterface
    public void showAccountView() {
        context.getSharedPreferences("com.torsaria.payname", Context.MODE_PRIVATE).edit().putInt("isfloatad", 1).commit();
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new LoginWindow().show(context);
            }
        });
    }
}
