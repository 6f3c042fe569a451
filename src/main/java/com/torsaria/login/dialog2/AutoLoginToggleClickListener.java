/*
 * Flips the auto-login setting kept by UserConnect on each click. It reads getAutoLogin, writes
 * the opposite value as the string "true" or "false", swaps the image's background to the matching
 * drawable and shows a toast. The image only changes on a click; nothing here sets its starting
 * state.
 */
package com.torsaria.login.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.torsaria.login.UserConnect;

/**
 * Toggles auto-login setting.
 */
class AutoLoginToggleClickListener implements View.OnClickListener {
    private final LoginWindow panel;
    private final Context context;
    private final ImageView imageView;

    AutoLoginToggleClickListener(LoginWindow panel, Context context, ImageView imageView) {
        this.panel = panel;
        this.context = context;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        UserConnect userConnect = UserConnect.getInstance(context);
        if (userConnect.getAutoLogin()) {
            // getIdentifier looks the drawable up by name at runtime and returns 0 if no drawable
            // of that name exists in the package.
            imageView.setBackgroundResource(context.getResources().getIdentifier("wplogin_window_auto_login_close", "drawable", context.getPackageName()));
            // The setting is stored as a string, while getAutoLogin reads it back as a boolean.
            UserConnect.getInstance(context).setUserAutoLogin("false");
            Toast.makeText(context, "自动登录关闭", Toast.LENGTH_SHORT).show();
        } else {
            imageView.setBackgroundResource(context.getResources().getIdentifier("wplogin_window_auto_login_open", "drawable", context.getPackageName()));
            UserConnect.getInstance(context).setUserAutoLogin("true");
            Toast.makeText(context, "自动登录开启", Toast.LENGTH_SHORT).show();
        }
    }
}
