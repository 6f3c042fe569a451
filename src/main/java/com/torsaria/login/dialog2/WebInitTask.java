/*
 * Prepares the web content panel for the floating icon: it loads the stored window size into
 * JSUtils.WINSIZE, writes a flag to shared preferences, then reuses or creates the shared
 * LoginWindow.jsUtils and builds a new web layout from it. The layout is handed to the floating
 * icon through setAdView.
 */
package com.torsaria.login.dialog2;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torsaria.login.utils.JSUtils;
import com.torsaria.login.utils.LoadingCallback;

class WebInitTask implements LoadingCallback {
    final LoginWindow owner;
    final Context context;
    LinearLayout webLayout;

    WebInitTask(LoginWindow owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onFinished() {

        SharedPreferences sharedPreferences = context.getSharedPreferences("com.torsaria.payname",
                Context.MODE_PRIVATE);
        // getInt gives -1 when winsize was never saved.
        JSUtils.WINSIZE = sharedPreferences.getInt("winsize", -1);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("isfloatad", -1);
        // commit writes synchronously on the calling thread, unlike apply.
        editor.commit();

        if (LoginWindow.jsUtils != null) {
            // onDestroyWebView runs on the existing JSUtils before its new layout is built.
            LoginWindow.jsUtils.onDestroyWebView();
            webLayout = LoginWindow.jsUtils.initWebLayout(context);
        } else {
            // The new JSUtils is stored statically, so later runs reuse it.
            LoginWindow.jsUtils = new JSUtils(context);
            webLayout = LoginWindow.jsUtils.initWebLayout(context);
        }
        webLayout.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        // setAdView only stores the layout when no panel exists yet or arrow or panel is detached;
        // with both attached it swaps the panel window.
        LoginWindow.floatWindow.setAdView(webLayout);
    }

}
