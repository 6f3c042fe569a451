/*
 * The progress bar is shown in onPreExecute, and the server call runs in doInBackground off the UI
 * thread. onPostExecute then hides the bar before it branches on the reply, so the bar is cleared
 * on every outcome.
 */
package com.torsaria.login.dialog2;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torsaria.login.utils.FileStorage;
import com.torsaria.login.utils.HttpUtils;
import com.torsaria.login.utils.RegisterForm;

import org.json.JSONObject;

/**
 * Changes the password on the server (`modifypwd`). On success the saved password (account file
 * and last login) becomes the new one and the panel goes back to the account view; otherwise the
 * server's message shows.
 */
class ChangePasswordTask extends AsyncTask<Void, Void, JSONObject> {
    final LoginWindow panel;
    final Context context;
    final LinearLayout layout;
    final ProgressBar bar;
    final RegisterForm form;

    ChangePasswordTask(LoginWindow panel, Context context, LinearLayout layout, ProgressBar bar, RegisterForm form) {
        this.panel = panel;
        this.context = context;
        this.layout = layout;
        this.bar = bar;
        this.form = form;
    }

    @Override
    protected void onPreExecute() {
        bar.setVisibility(View.VISIBLE);
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        // The JSON reply, or null when requestAccount returns none, goes to onPostExecute on the
        // UI thread.
        return HttpUtils.requestAccount(context, form, "modifypwd");
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        bar.setVisibility(View.GONE);
        if (json == null) {
            Toast.makeText(context, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
        } else if (!"1".equals(json.optString("status"))) {
            Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
        } else {
            // The saved "password,id,flag" keeps its id and flag.
            FileStorage storage = new FileStorage(context);
            // The stored text must contain a comma. For example, a stored "old,42,1" keeps its
            // tail ",42,1", and the saved value becomes "new,42,1".
            String data = storage.readInternalFile(form.getUsername());
            storage.saveData(form.getNewPassword() + data.substring(data.indexOf(',')), form.getUsername(), "/TorsaRiaLogin", true);
            // commit writes synchronously, so the stored password is updated before the view is
            // rebuilt.
            context.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE).edit()
                    .putString("last_login_password", form.getNewPassword())
                    .commit();
            Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
            // The reset callback is invoked directly, not by a loading animation, to put the
            // account view back in place.
            new LayoutResetCallback(panel, context, layout).onFinished();
        }
    }
}
