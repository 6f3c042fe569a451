/*
 * Handles the change-password button. It copies the account, old password and new password fields
 * into shared panel fields, then checks them in a fixed order and stops at the first failure with
 * a toast. Only when every check passes does it build a RegisterForm and start a
 * ChangePasswordTask. The account must be non-empty, 6 to 30 characters long and pass
 * isValidUsername. The old password must be non-empty, 6 to 30 characters long and pass
 * isAlphanumeric. A failed check only shows a toast and leaves field colours unchanged.
 */
package com.torsaria.login.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torsaria.login.utils.DeviceHelper;
import com.torsaria.login.utils.FileStorage;
import com.torsaria.login.utils.RegisterForm;

/**
 * Validates the account, old and new password inputs and starts the password change.
 */
class ChangePasswordClickListener implements View.OnClickListener {
    final LoginWindow panel;
    final Context context;
    /**
     * layout and bar are not used here; they are handed unchanged to ChangePasswordTask.
     */
    final LinearLayout layout;
    final ProgressBar bar;

    ChangePasswordClickListener(LoginWindow panel, Context context, LinearLayout layout, ProgressBar bar) {
        this.panel = panel;
        this.context = context;
        this.layout = layout;
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        // This overwrites shared panel fields: savedUsername comes from loginNameEdit,
        // savedPassword from oldPasswordEdit, and newPassword from newPasswordEdit.
        panel.savedUsername = panel.loginNameEdit.getText().toString();
        panel.savedPassword = panel.oldPasswordEdit.getText().toString();
        panel.newPassword = panel.newPasswordEdit.getText().toString();
        if (!DeviceHelper.getInstance(context).isNotEmpty(panel.savedUsername)) {
            Toast.makeText(context, "账号不能为空！",
                    Toast.LENGTH_SHORT).show();
        } else {
            if (panel.savedUsername.length() < 6) {
                Toast.makeText(context, "账号长度至少6位，请重新输入！", Toast.LENGTH_SHORT).show();
            } else {
                // The character check runs before the upper length bound. A 40-character name
                // containing a character rejected by isValidUsername therefore gets the
                // special-character toast, not the length one.
                if (!DeviceHelper.getInstance(context).isValidUsername(panel.savedUsername)) {
                    Toast.makeText(context, "账号中包含特殊字符，请重新输入",Toast.LENGTH_SHORT).show();
                } else {
                    if (panel.savedUsername.length() > 30) {
                        Toast.makeText(context, "账号长度最多30位,请重新输入", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!DeviceHelper.getInstance(context).isNotEmpty(panel.savedPassword)) {
                            Toast.makeText(context, "旧密码不能为空,请输入", Toast.LENGTH_SHORT).show();
                        } else {
                            // For example, an old password of 5 characters stops here, while one
                            // of 6 moves on to the upper bound.
                            if (panel.savedPassword.length() < 6) {
                                Toast.makeText(context, "旧密码长度至少6位，请重新输入", Toast.LENGTH_SHORT).show();
                            } else {
                                if (panel.savedPassword.length() > 30) {
                                    Toast.makeText(context, "旧密码长度最多30位，请重新输入", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (!DeviceHelper.getInstance(context).isAlphanumeric(panel.savedPassword)) {
                                        Toast.makeText(context, "密码只能为数字或字母", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // newPassword must be non-empty, differ from savedPassword,
                                        // be 6 to 30 characters and be alphanumeric.
                                        if (!DeviceHelper.getInstance(context).isNotEmpty(panel.newPassword)) {
                                            Toast.makeText(context, "新密码不能为空,请输入", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // The old password has already passed the same length
                                            // and character rules, so a new password equal to it
                                            // would pass them too. This equality check is the only
                                            // thing that rejects it.
                                            if (panel.savedPassword.equals(panel.newPassword)) {
                                                Toast.makeText(context, "新密码与旧密码相同，请重新输入", Toast.LENGTH_SHORT).show();
                                            } else {
                                                if (panel.newPassword.length() < 6) {
                                                    Toast.makeText(context, "新密码至少6位，请重新输入", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    if (panel.newPassword.length() > 30) {
                                                        Toast.makeText(context, "新密码长度最多30位，请重新输入", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        if (!DeviceHelper.getInstance(context).isAlphanumeric(panel.newPassword)) {
                                                            Toast.makeText(context, "新密码只能为数字或字母", Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            // The session info stored under this account name is
                                                            // read through getSecondField and put into the form
                                                            // as returned, with no check.
                                                            FileStorage storage = new FileStorage(context);
                                                            String sessionInfo = storage.getSecondField(panel.savedUsername);
                                                            RegisterForm form = new RegisterForm();
                                                            form.setUsername(panel.savedUsername);
                                                            form.setSessionInfo(sessionInfo);
                                                            // The form carries the old password and the new one
                                                            // (newPassword) together.
                                                            form.setPassword(panel.savedPassword);
                                                            form.setNewPassword(panel.newPassword);
                                                            // Each click that passes every check creates and
                                                            // executes a new ChangePasswordTask, handing it the
                                                            // panel, layout, progress bar and form.
                                                            new ChangePasswordTask(panel,context, layout, bar, form).execute();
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
                }
            }
        }
    }
}
