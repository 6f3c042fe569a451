/*
 * Handles the register button. It copies the account and password fields into panel.savedUsername
 * and panel.registerPassword and validates them. When every check passes, it resets both text
 * colours to black, builds a RegisterForm with the two values and starts a RegisterTask. One shake
 * animation is built per click and applied to whichever field fails.
 */
package com.torsaria.login.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torsaria.login.utils.DeviceHelper;
import com.torsaria.login.utils.RegisterForm;

/**
 * Validates the account and password inputs and starts the registration.
 */
class RegisterClickListener implements View.OnClickListener {
    final LoginWindow panel;
    final Context context;
    final LinearLayout layout;
    final ProgressBar bar;

    RegisterClickListener(LoginWindow panel, Context context, LinearLayout layout, ProgressBar bar) {
        this.panel = panel;
        this.context = context;
        this.layout = layout;
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        // The view shifts between 0 and 10 pixels horizontally. CycleInterpolator(10) repeats that
        // swing 10 times over the 1000 ms duration, so each cycle takes 100 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 10, 0, 0);
        animation.setDuration(1000);
        animation.setInterpolator(new CycleInterpolator(10));

        // These shared panel fields are overwritten on every click, even when validation then
        // fails.
        panel.savedUsername = panel.registerNameEdit.getText().toString();
        panel.registerPassword = panel.registerPasswordEdit.getText().toString();
        // The checks run in a fixed order and stop at the first failure, which gets a shake, a red
        // colour and a toast; registration then does not start. The account must be non-empty, 6
        // to 30 characters and pass isValidUsername. The password, filled from registerPassword, must
        // be non-empty, 6 to 30 characters and pass isAlphanumeric.
        if (!DeviceHelper.getInstance(context).isNotEmpty(panel.savedUsername)) {
            panel.registerNameEdit.startAnimation(animation);
            // An empty field has no text to colour, so its hint is turned red instead.
            panel.registerNameEdit.setHintTextColor(Color.RED);
            Toast.makeText(context, "账号不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            if (panel.savedUsername.length() < 6) {
                panel.registerNameEdit.startAnimation(animation);
                panel.registerNameEdit.setTextColor(Color.RED);
                Toast.makeText(context, "账号长度至少6位，请重新输入！", Toast.LENGTH_SHORT).show();
            } else {
                // The character check runs before the upper length bound. A 40-character name with
                // a character rejected by isValidUsername therefore gets the special-character
                // toast.
                if (!DeviceHelper.getInstance(context).isValidUsername(panel.savedUsername)) {
                    panel.registerNameEdit.startAnimation(animation);
                    panel.registerNameEdit.setTextColor(Color.RED);
                    Toast.makeText(context, "账号中包含特殊字符，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    // For example, a 31-character name of allowed characters passes the three
                    // checks above and stops here.
                    if (panel.savedUsername.length() > 30) {
                        panel.registerNameEdit.startAnimation(animation);
                        panel.registerNameEdit.setTextColor(Color.RED);
                        Toast.makeText(context, "账号长度最多30位,请重新输入", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!DeviceHelper.getInstance(context).isNotEmpty(panel.registerPassword)) {
                            panel.registerPasswordEdit.startAnimation(animation);
                            // As with the account, an empty password gets a red hint rather than
                            // red text.
                            panel.registerPasswordEdit.setHintTextColor(Color.RED);
                            Toast.makeText(context, "密码不能为空！", Toast.LENGTH_SHORT).show();
                        } else {
                            if (panel.registerPassword.length() < 6) {
                                panel.registerPasswordEdit.startAnimation(animation);
                                panel.registerPasswordEdit.setTextColor(Color.RED);
                                Toast.makeText(context, "密码长度至少6位，请重新输入！",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                if (panel.registerPassword.length() > 30) {
                                    panel.registerPasswordEdit.startAnimation(animation);
                                    panel.registerPasswordEdit.setTextColor(Color.RED);
                                    Toast.makeText(context, "密码长度最多30位，请重新输入", Toast.LENGTH_SHORT).show();
                                } else {
                                    // A password of 6 to 30 characters that contains anything
                                    // isAlphanumeric rejects, such as a space, gets this toast.
                                    if (!DeviceHelper.getInstance(context).isAlphanumeric(panel.registerPassword)) {
                                        panel.registerPasswordEdit.startAnimation(animation);
                                        panel.registerPasswordEdit.setTextColor(Color.RED);
                                        Toast.makeText(context, "密码只能为数字或字母，请重新输入",
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Both colours are reset before submitting, because an
                                        // earlier failed click may have left one of them red.
                                        panel.registerNameEdit.setTextColor(Color.BLACK);
                                        panel.registerPasswordEdit.setTextColor(Color.BLACK);
                                        RegisterForm form = new RegisterForm();
                                        form.setUsername(panel.savedUsername);
                                        form.setPassword(panel.registerPassword);
                                        // The account and password go into the form exactly as
                                        // typed, with no trimming.
                                        new RegisterTask(panel,context, layout, bar, form, layout).execute();
                                        // This logs at error level with tag "regist" only after
                                        // every check has passed and the task has been started.
                                        Log.e("regist", "on click!");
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
