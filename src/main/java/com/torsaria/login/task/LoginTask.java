/*
 * Runs one login request off the UI thread. onPreExecute locks the button and shows the status row
 * and spinner, doInBackground posts the form through HttpUtils.requestAccount, and onPostExecute,
 * back on the UI thread, restores the controls and branches on the reply. Only a "status" equal to
 * the string "1" counts as success. A null reply, a missing status (optString gives "") or any
 * other value takes the failure branch.
 */
package com.torsaria.login.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsaria.base.TorsariaConnect;
import com.torsaria.login.LoginResultListener;
import com.torsaria.login.dialog.LoginAction;
import com.torsaria.login.utils.FileStorage;
import com.torsaria.login.utils.HttpUtils;
import com.torsaria.login.utils.LoadingView;
import com.torsaria.login.utils.RegisterForm;

import org.json.JSONObject;

/**
 * The login screen's login on the server (`login`). On success the account is saved
 * ("password,id,flag") and becomes the last login, the dialog closes and the listener is told;
 * otherwise the server's message shows, and when no login dialog is open (auto-login, login after
 * register) the login dialog opens with the account filled.
 */
public class LoginTask extends AsyncTask<Void, Void, JSONObject> {
    /**
     * dialog and button are null when RegisterTask starts this login, and both are checked before
     * use; text, statusLayout, load, context and form must always be set.
     */
    final Dialog dialog;
    final Button button;
    final Context context;
    final RegisterForm form;
    final LoadingView load;
    final TextView text;
    final LinearLayout layout;
    final LinearLayout statusLayout;
    final LoginResultListener listener;

    public LoginTask(Dialog dialog, Button button, Context context, RegisterForm form,
            LoadingView load, TextView text, LinearLayout layout, LinearLayout statusLayout,
            LoginResultListener listener) {
        this.dialog = dialog;
        this.button = button;
        this.context = context;
        this.form = form;
        this.load = load;
        this.text = text;
        this.layout = layout;
        this.statusLayout = statusLayout;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (button != null) {
            button.setEnabled(false);
        }
        // The status row names the account being logged in, and it is hidden again only on
        // failure.
        text.setText("正在登录：" + form.getUsername());
        statusLayout.setVisibility(View.VISIBLE);
        load.show();
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        return HttpUtils.requestAccount(context, form, "login");
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        load.dismiss();
        if (button != null) {
            button.setEnabled(true);
        }
        // A null reply is tested first, so json.optString is never reached on null; for example
        // {"status":"0","msg":"..."} shows msg and fails.
        if (json == null || !"1".equals(json.optString("status"))) {
            Toast.makeText(context, json == null ? "网络连接失败，请稍后重试" : json.optString("msg"),
                    Toast.LENGTH_SHORT).show();
            statusLayout.setVisibility(View.GONE);
            // A null dialog marks a login not started from the login dialog, so only then does
            // failure fall back to LoginAction with the form's username and password; with a
            // dialog the user stays on it.
            if (dialog == null) {
                new LoginAction().login("", context, form.getUsername(), form.getPassword(),
                        listener, load, text, layout, statusLayout);
            }
            return;
        }
        String username = form.getUsername();
        new FileStorage(context).saveAccount(username, form.getPassword(), json.optString("id"));
        // commit writes synchronously before the toast and listener run; the cast requires context
        // to be an Activity, or a ClassCastException is thrown here.
        context.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE).edit()
                .putString("last_login_username", username)
                .putString("last_login_password", form.getPassword())
                .putString("last_login_udid", TorsariaConnect.getInstance(context).getDeviceId((Activity) context))
                .commit();
        Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
        // The dialog may already be closed or absent, so it is cancelled only while showing.
        if ((dialog != null) && (dialog.isShowing())) {
            dialog.cancel();
        }
        // The listener is optional and hears only successes, with the username just saved.
        if (listener != null) {
            listener.onLoginResult(username);
        }
    }
}
