/*
 * Validates the registration form when submit is clicked and, only if every rule passes, builds a
 * RegisterForm and starts a RegisterTask. The account is checked first, then the password. The
 * first failing rule shakes the offending field and shows one toast, and nothing after it runs.
 * The typed values are stored on the RegisterDialog before any check, so it holds the latest input
 * even after a failure.
 */
package com.torsaria.login.dialog;

import android.content.Context;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsaria.login.LoginResultListener;
import com.torsaria.login.task.RegisterTask;
import com.torsaria.login.utils.DeviceHelper;
import com.torsaria.login.utils.LoadingView;
import com.torsaria.login.utils.RegisterForm;

class RegisterSubmitListener implements View.OnClickListener {
    final RegisterDialog parent;
    final Context context;
    final Button button;
    final LoadingView load;
    final TextView text;
    final LinearLayout layout;
    final LinearLayout statusLayout;
    final LoginResultListener listener;
    
    RegisterSubmitListener(RegisterDialog dialog, Context con,
            Button btn, LoadingView ld, TextView tv,
            LinearLayout ll, LinearLayout ll2, LoginResultListener l) {
        parent = dialog;
        context = con;
        button = btn;
        load = ld;
        text = tv;
        layout = ll;
        statusLayout = ll2;
        listener = l;
    }
    
    @Override
    public void onClick(View v) {
        // The shake moves the field 10 px to the right through a CycleInterpolator with 10 cycles
        // over 1000 ms. The field swings back and forth ten times in one second and ends where it
        // started.
        TranslateAnimation animation = new TranslateAnimation(
                0.0F, 10.0F, 0.0F, 0.0F);
        animation.setDuration(1000L);
        animation.setInterpolator(new CycleInterpolator(10.0F));
        parent.account = parent.accountInput.getText().toString();
        parent.password = parent.passwordInput.getText().toString();
        if (!DeviceHelper.getInstance(context).isNotEmpty(parent.account)) {
            parent.accountInput.startAnimation(animation);
            Toast.makeText(context, "账号不能为空！", Toast.LENGTH_SHORT).show();
        }
        else {
            // Account rules run in this order: non-empty, at least 6 characters, isValidUsername,
            // at most 30 characters. "ab" fails here, while a 31-character name of allowed
            // characters gets past the character check and fails the 30 limit.
            if (parent.account.length() < 6) {
                parent.accountInput.startAnimation(animation);
                Toast.makeText(context, "账号长度至少6位，请重新输入！", Toast.LENGTH_SHORT)
                        .show();
            }
            else {
                if (!DeviceHelper.getInstance(context).isValidUsername(
                        parent.account)) {
                    parent.accountInput.startAnimation(animation);
                    Toast.makeText(context, "账号中包含特殊字符，请重新输入",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (parent.account.length() > 30) {
                        parent.accountInput
                                .startAnimation(animation);
                        Toast.makeText(context, "账号长度最多30位,请重新输入", Toast.LENGTH_SHORT)
                                .show();
                    }
                    else {
                        // Password rules run in this order: non-empty, 6 to 30 characters
                        // inclusive, then isAlphanumeric. Lengths of exactly 6 and 30 both pass.
                        if (!DeviceHelper.getInstance(context)
                                .isNotEmpty(parent.password)) {
                            parent.passwordInput
                                    .startAnimation(animation);
                            Toast.makeText(context, "密码不能为空！", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            if (parent.password.length() < 6) {
                                parent.passwordInput
                                        .startAnimation(animation);
                                Toast
                                        .makeText(context, "密码长度至少6位，请重新输入！", Toast.LENGTH_SHORT)
                                        .show();
                            }
                            else {
                                if (parent.password.length() > 30) {
                                    parent.passwordInput
                                            .startAnimation(animation);
                                    Toast
                                            .makeText(context, "密码长度最多30位，请重新输入",
                                                    Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    if (!DeviceHelper.getInstance(context)
                                            .isAlphanumeric(parent.password)) {
                                        parent.passwordInput
                                                .startAnimation(animation);
                                        Toast
                                                .makeText(context,
                                                        "密码只能为数字或字母，请重新输入", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                    else {
                                        // Reached only when all eight checks pass, four on the
                                        // account and four on the password.
                                        RegisterForm registerForm = new RegisterForm();
                                        registerForm
                                                .setAccount(parent.account);
                                        registerForm
                                                .setPassword(parent.password);
                                        // Only the RegisterDialog's Dialog is passed, not the
                                        // RegisterDialog itself, so the task receives the
                                        // credentials solely through registerForm and never sees
                                        // busy or the EditTexts.
                                        new RegisterTask(parent.dialog,
                                                button, context,
                                                registerForm, load, text,
                                                layout, statusLayout, listener)
                                                .execute();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
