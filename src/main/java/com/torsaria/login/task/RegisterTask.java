/*
 * Runs one registration request off the UI thread and, on a reply whose "status" is "1", chains
 * straight into a LoginTask with the same form, so the new username and password log in at once.
 * The button stays disabled from onPreExecute to onPostExecute so a second tap cannot start a
 * second request; unlike in LoginTask it must not be null. A null reply or a status other than "1"
 * ends with a toast and leaves the register dialog open.
 */
package com.torsaria.login.task;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsaria.login.LoginResultListener;
import com.torsaria.login.utils.HttpUtils;
import com.torsaria.login.utils.LoadingView;
import com.torsaria.login.utils.RegisterForm;

import org.json.JSONObject;

/**
 * The register dialog's registration on the server (`regist`). On success the dialog closes and
 * the new account is logged in; otherwise the server's message shows.
 */
public class RegisterTask extends AsyncTask<Void, Void, JSONObject> {
    final Dialog dialog;
    final Button button;
    final Context context;
    final RegisterForm form;
    final LoadingView load;
    final TextView text;
    final LinearLayout layout;
    final LinearLayout statusLayout;
    final LoginResultListener listener;

    public RegisterTask(Dialog dialog, Button button, Context context, RegisterForm form,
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
        button.setEnabled(false);
        load.show();
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        return HttpUtils.requestAccount(context, form, "regist");
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        load.dismiss();
        button.setEnabled(true);
        if (json == null) {
            Toast.makeText(context, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
        } else if (!"1".equals(json.optString("status"))) {
            Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
            if ((dialog != null) && (dialog.isShowing())) {
                dialog.cancel();
            }
            // The login gets a null dialog and button: the register dialog has just been
            // cancelled, and a null dialog is what lets a failed login fall back to the login
            // dialog; load, text and both layouts are shared, so LoginTask shows the spinner and
            // status row again.
            new LoginTask(null, null, context, form, load, text, layout, statusLayout, listener)
                    .execute();
        }
    }
}
