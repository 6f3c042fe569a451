/*
 * Validates the account name on the registration dialog whenever the password field is touched. It
 * starts an AccountCheckTask only once the name passes every local check. On every touch event it
 * first copies both input fields into the RegisterDialog's account and password, so those fields
 * hold the latest text even when validation fails.
 */
package com.torsaria.login.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.torsaria.login.task.AccountCheckTask;
import com.torsaria.login.utils.DeviceHelper;
import com.torsaria.login.utils.LoadingView;

class AccountInputTouchListener implements View.OnTouchListener {
    final RegisterDialog parent;
    final Context context;
    final LoadingView load;
    
    AccountInputTouchListener(RegisterDialog dialog, Context con, LoadingView ld) {
        parent = dialog;
        context = con;
        load = ld;
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // These copies run on every event, not only on a press, so moves and releases also refresh
        // RegisterDialog.account and password.
        parent.account = parent.accountInput.getText().toString();
        parent.password = parent.passwordInput.getText().toString();
        // Validation starts only on a press and only while busy is false. The checks run in order,
        // so the first failing rule gives the only toast. For example, a 4-character name fails
        // the minimum-length check before the character check is reached.
        if ((event.getAction() == MotionEvent.ACTION_DOWN)
                && (!parent.busy)) {
            if (!DeviceHelper.getInstance(context).isNotEmpty(parent.account)) {
                Toast.makeText(context, "账号不能为空！", Toast.LENGTH_SHORT).show();
            }
            else {
                if (parent.account.length() < 6) {
                    Toast.makeText(context, "账号长度至少六位，请重新输入！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (!DeviceHelper.getInstance(context).isValidUsername(
                            parent.account)) {
                        Toast.makeText(context, "账号中包含特殊字符，请重新输入",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (parent.account.length() > 30) {
                            Toast.makeText(context, "账号长度最多30位,请重新输入",
                                    Toast.LENGTH_SHORT).show();
                        }
                        else {
                            new AccountCheckTask(context, parent.account,
                                    load, parent.busy).execute();
                        }
                    }
                }
            }
        }
        // Returning false leaves the event unconsumed, so the EditText still handles the touch and
        // takes focus as usual.
        return false;
    }
}
