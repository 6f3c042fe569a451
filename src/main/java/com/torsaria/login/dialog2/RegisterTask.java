/*
 * Shows the progress bar, sends the form to requestAccount in the background, and hides the bar
 * again on the UI thread before it branches on the reply. A null reply means the network failed,
 * and a status other than "1" shows the server's msg. On "1" it saves the account and marks the
 * registration, then replaces the register view with the login view.
 */
package com.torsaria.login.dialog2;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torsaria.login.utils.FileStorage;
import com.torsaria.login.utils.HttpUtils;
import com.torsaria.login.utils.RegisterForm;

import org.json.JSONObject;

/**
 * Registers the account on the server (`regist`). On success the account is saved, marked as
 * newly registered (`toLoginTag`, `new_regist_name`, read by the login view), and the login view
 * opens with it filled; otherwise the server's message shows.
 */
class RegisterTask extends AsyncTask<Void, Void, JSONObject> {
    final LoginWindow panel;
    final Context context;
    final LinearLayout layout;
    final ProgressBar bar;
    final RegisterForm form;
    /**
     * RegisterClickListener passes the same layout both as layout and as registerLayout. Only
     * registerLayout is used to find the view to replace.
     */
    final LinearLayout registerLayout;

    RegisterTask(LoginWindow panel, Context context, LinearLayout layout, ProgressBar bar, RegisterForm form, LinearLayout registerLayout) {
        this.panel = panel;
        this.context = context;
        this.layout = layout;
        this.bar = bar;
        this.form = form;
        this.registerLayout = registerLayout;
    }

    @Override
    protected void onPreExecute() {
        bar.setVisibility(View.VISIBLE);
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        // The form carries the username and password that were validated on click.
        return HttpUtils.requestAccount(context, form, "regist");
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        bar.setVisibility(View.GONE);
        if (json == null) {
            Toast.makeText(context, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
        } else if (!"1".equals(json.optString("status"))) {
            Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
        } else {
            String username = form.getUsername();
            // The account is saved with the password from the form and the server-assigned "id".
            // The saved record is what the login view's dropdown reads later.
            new FileStorage(context).saveAccount(username, form.getPassword(), json.optString("id"));
            // The tag "regist" and the new name are committed synchronously, so both are stored
            // before createLoginView runs.
            context.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE).edit()
                    .putString("toLoginTag", "regist")
                    .putString("new_regist_name", username)
                    .commit();
            Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
            // When registerLayout has already been detached, the view is not swapped, but the
            // account and the tag stay saved.
            ViewGroup parent = (ViewGroup) registerLayout.getParent();
            if (parent != null) {
                parent.removeAllViews();
                parent.addView(panel.createLoginView(context));
            }
        }
    }
}
