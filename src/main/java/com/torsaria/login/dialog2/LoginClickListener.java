/*
 * Reads the login view's two fields at click time and runs them through ordered checks that stop
 * at the first failure with a toast. Only when every check passes does it build a RegisterForm
 * with the username and password and start a LoginTask. Unlike the register form, a failure here
 * neither shakes the field nor turns it red.
 */
package com.torsaria.login.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.torsaria.login.utils.DeviceHelper;
import com.torsaria.login.utils.RegisterForm;

/**
 * The login view's login button: checks the account and password as the other forms do, then
 * logs in on the server.
 */
class LoginClickListener implements View.OnClickListener {
    final LoginWindow panel;
    final Context context;

    LoginClickListener(LoginWindow panel, Context context) {
        this.panel = panel;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        String username = panel.usernameEdit.getText().toString();
        String password = panel.passwordEdit.getText().toString();
        DeviceHelper helper = DeviceHelper.getInstance(context);
        // The order of the checks decides which message shows. For example, "ab#" reports the
        // short length first, while a 31-character name that contains a bad character reports the
        // character error.
        if (!helper.isNotEmpty(username)) {
            Toast.makeText(context, "账号不能为空！", Toast.LENGTH_SHORT).show();
        } else if (username.length() < 6) {
            Toast.makeText(context, "账号长度至少6位，请重新输入！", Toast.LENGTH_SHORT).show();
        } else if (!helper.isValidUsername(username)) {
            Toast.makeText(context, "账号中包含特殊字符，请重新输入", Toast.LENGTH_SHORT).show();
        } else if (username.length() > 30) {
            Toast.makeText(context, "账号长度最多30位,请重新输入", Toast.LENGTH_SHORT).show();
        } else if (!helper.isNotEmpty(password)) {
            Toast.makeText(context, "密码不能为空！", Toast.LENGTH_SHORT).show();
        } else if (password.length() < 6) {
            Toast.makeText(context, "密码长度至少6位，请重新输入！", Toast.LENGTH_SHORT).show();
        } else if (password.length() > 30) {
            Toast.makeText(context, "密码长度最多30位，请重新输入", Toast.LENGTH_SHORT).show();
        } else if (!helper.isAlphanumeric(password)) {
            Toast.makeText(context, "密码只能为数字或字母，请重新输入", Toast.LENGTH_SHORT).show();
        } else {
            RegisterForm form = new RegisterForm();
            form.setUsername(username);
            form.setPassword(password);
            // A new task is created on each click because an AsyncTask instance can be executed
            // only once.
            new LoginTask(panel, context, form).execute();
        }
    }
}
