package com.torsaria.login.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.torsaria.login.utils.HttpUtils;
import com.torsaria.login.utils.LoadingView;
import com.torsaria.login.utils.RegisterForm;

import org.json.JSONObject;

/**
 * Asks the server (`checkname`) whether a new account name is taken, and shows its answer.
 */
public class AccountCheckTask extends AsyncTask<Void, Void, JSONObject> {
    final Context context;
    final String account;
    final LoadingView load;

    /** busy: the register dialog's state when the check starts (it starts only when not busy). */
    public AccountCheckTask(Context context, String account, LoadingView load, boolean busy) {
        this.context = context;
        this.account = account;
        this.load = load;
    }

    @Override
    protected void onPreExecute() {
        load.show();
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        RegisterForm form = new RegisterForm();
        form.setUsername(account);
        return HttpUtils.requestAccount(context, form, "checkname");
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        load.dismiss();
        if (json == null) {
            Toast.makeText(context, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
        }
    }
}
