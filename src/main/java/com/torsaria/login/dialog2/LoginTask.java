/*
 * Sends the form to requestAccount in the background and handles the reply on the UI thread. A
 * null reply means the network failed, and a status other than "1" shows msg. On "1" it stores the
 * account and preferences, notifies the listener, resizes the floating panel and swaps in the
 * account view, in that order.
 */
package com.torsaria.login.dialog2;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.torsaria.login.utils.DensityUtils;
import com.torsaria.login.utils.FileStorage;
import com.torsaria.login.utils.HttpUtils;
import com.torsaria.login.utils.JSUtils;
import com.torsaria.login.utils.RegisterForm;

import org.json.JSONObject;

/**
 * Logs in on the server (`login`). On success the account is saved ("password,id,flag") and
 * becomes the last login, the change-user listener is told, and the panel goes back to the
 * account view; otherwise the server's message shows.
 */
class LoginTask extends AsyncTask<Void, Void, JSONObject> {
    final LoginWindow panel;
    final Context context;
    final RegisterForm form;

    LoginTask(LoginWindow panel, Context context, RegisterForm form) {
        this.panel = panel;
        this.context = context;
        this.form = form;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        // Returns null when the request gives no reply, and onPostExecute treats that as a network
        // failure.
        return HttpUtils.requestAccount(context, form, "login");
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        if (json == null) {
            Toast.makeText(context, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
        } else if (!"1".equals(json.optString("status"))) {
            Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
        } else {
            String username = form.getUsername();
            // The account id stored with the password comes from the server's "id" field.
            new FileStorage(context).saveAccount(username, form.getPassword(), json.optString("id"));
            // Setting toLoginTag to "" clears the mark that a successful registration leaves.
            // commit writes synchronously before the views change.
            context.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE).edit()
                    .putString("last_login_username", username)
                    .putString("last_login_password", form.getPassword())
                    .putString("toLoginTag", "")
                    .commit();
            // changeUserListener is static and may be unset, so the listener is called only when
            // one is set.
            if (LoginWindow.changeUserListener != null) {
                LoginWindow.changeUserListener.onChangeUser(username);
            }
            Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
            // The ad height is converted from JSUtils.innerHeight dp to pixels. It is set before
            // the view swap so the panel is resized for the new content.
            FloatWindowView.getInstance(context).setAdHeight(DensityUtils.dpToPx(context, JSUtils.innerHeight));
            panel.rootLayout.removeAllViews();
            panel.rootLayout.addView(panel.createAccountManageView(context));
        }
    }
}
