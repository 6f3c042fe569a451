/*
 * Statics tie the login screen, its dialogs and its tasks together. The first onCreate to run sets
 * current, which getLoginResultListener hands to the dialogs. setLastDialog records the dialog on
 * screen so a login or onDestroy can dismiss it. The host's listener is kept apart from the screen
 * and is told first in onLoginResult.
 */
package com.torsaria.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsaria.base.TorsariaConnect;
import com.torsaria.login.LoginResultListener;
import com.torsaria.login.UserConnect;
import com.torsaria.login.task.LoginTask;
import com.torsaria.login.utils.DeviceHelper;
import com.torsaria.login.utils.LoadingView;
import com.torsaria.login.utils.RegisterForm;

/**
 * The SDK's login screen (the launcher). With auto-login on and a last login saved it logs in at
 * once; otherwise it shows the login dialog. After a login it tells the listener set with
 * setLoginResultListener, then starts the class given to TorsariaConnect.setSkipClassName.
 */
public class LoginActivity extends Activity implements LoginResultListener {
    /**
     * Only the latest dialog is kept; an earlier one is no longer reachable here.
     */
    private static Dialog lastDialog;
    /**
     * Null before any onCreate and after this screen's onDestroy, so getLoginResultListener can
     * return null.
     */
    private static LoginActivity current;
    private static LoginResultListener loginResultListener;

    /** The dialog showing now. */
    public static void setLastDialog(Dialog dialog) {
        lastDialog = dialog;
    }

    /** What the login screen's dialogs and tasks report a login to: the screen itself. */
    public static LoginResultListener getLoginResultListener() {
        // Returns the screen itself, not the host's listener; onLoginResult then forwards to the
        // host.
        return current;
    }

    /** The host's listener, told the account of each login on this screen. */
    public static void setLoginResultListener(LoginResultListener listener) {
        loginResultListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        SharedPreferences prefs = getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE);
        // -1 means the host never set an orientation, and the screen keeps its default.
        int orientation = prefs.getInt("orientation", -1);
        if (orientation == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LoadingView load = new LoadingView(this);
        layout.addView(load);
        LinearLayout statusLayout = new LinearLayout(this);
        statusLayout.setGravity(Gravity.CENTER);
        statusLayout.setVisibility(View.GONE);
        TextView text = new TextView(this);
        text.setTextColor(Color.WHITE);
        text.setTextSize(16);
        statusLayout.addView(text);
        layout.addView(statusLayout);
        setContentView(layout);

        String username = prefs.getString("last_login_username", "");
        String password = prefs.getString("last_login_password", "");
        // Auto-login needs the setting on and a saved username and password; otherwise the dialog
        // opens with whatever was saved as its fill.
        if (UserConnect.getInstance(this).getAutoLogin()
                && DeviceHelper.getInstance(this).isNotEmpty(username)
                && DeviceHelper.getInstance(this).isNotEmpty(password)) {
            RegisterForm form = new RegisterForm();
            form.setUsername(username);
            form.setPassword(password);
            // No dialog or button exists yet, so both are passed as null.
            new LoginTask(null, null, this, form, load, text, layout, statusLayout, this)
                    .execute();
        } else {
            new LoginAction().login("", this, username, password, this, load, text,
                    layout, statusLayout);
        }
    }

    @Override
    public void onLoginResult(String username) {
        // The host hears first, before the dialog closes and the next screen starts.
        if (loginResultListener != null) {
            loginResultListener.onLoginResult(username);
        }
        if ((lastDialog != null) && (lastDialog.isShowing())) {
            lastDialog.dismiss();
        }
        // With no skip class set, the screen only finishes. If the class is missing, the error is
        // printed and the screen still finishes.
        String skipClass = TorsariaConnect.getSkipClassName(this);
        if (skipClass != null && !"".equals(skipClass)) {
            try {
                startActivity(new Intent(this, Class.forName(skipClass)));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if ((lastDialog != null) && (lastDialog.isShowing())) {
            lastDialog.dismiss();
        }
        // Only clears current when it still points here, so a newer screen's reference survives
        // this one's late destroy.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
