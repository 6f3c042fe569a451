/*
 * Validates the account field whenever the view it is attached to is touched. On every event it
 * copies both register fields into the shared panel fields and resets the password field's colours
 * to black. On a press, unless panel.initialized is set, it checks savedUsername in a fixed order:
 * empty, shorter than 6, rejected by isValidUsername, then longer than 30. At the first failure it
 * turns the account field red and shows a toast. It never consumes the event.
 */
package com.torsaria.login.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.torsaria.login.utils.DeviceHelper;

/**
 * Validates the account input when touched.
 */
class AccountInputCheckListener implements View.OnTouchListener {

    final LoginWindow panel;
    final Context context;

    AccountInputCheckListener(LoginWindow panel, Context context) {
        this.panel = panel;
        this.context = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both fields are copied on every event, including moves, so savedUsername and registerPassword
        // always hold the latest text.
        panel.savedUsername = panel.registerNameEdit.getText().toString();
        panel.registerPassword = panel.registerPasswordEdit.getText().toString();

        // This clears any red colour left on the password field by a failed register attempt.
        panel.registerPasswordEdit.setTextColor(Color.BLACK);
        panel.registerPasswordEdit.setHintTextColor(Color.BLACK);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!panel.initialized) {
                if (!DeviceHelper.getInstance(context).isNotEmpty(panel.savedUsername)) {
                    panel.registerNameEdit.setHintTextColor(Color.RED);
                    Toast.makeText(context, "账号不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    // For example, a 5-character name stops here, while a 31-character name of
                    // allowed characters passes this check and the next and is caught by the final
                    // length check.
                    if (panel.savedUsername.length() < 6) {
                        panel.registerNameEdit.setTextColor(Color.RED);
                        Toast.makeText(context, "账号长度至少六位，请重新输入！",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (!DeviceHelper.getInstance(context).isValidUsername(panel.savedUsername)) {
                            panel.registerNameEdit.setTextColor(Color.RED);
                            Toast.makeText(context, "账号中包含特殊字符，请重新输入",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            if (panel.savedUsername.length() > 30) {
                                panel.registerNameEdit.setTextColor(Color.RED);
                                Toast.makeText(context, "账号长度最多30位,请重新输入",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        }
        // The event is never consumed, so the view keeps its normal touch handling even when a
        // check fails.
        return false;
    }
}
