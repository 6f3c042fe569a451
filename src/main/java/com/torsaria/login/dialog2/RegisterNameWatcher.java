package com.torsaria.login.dialog2;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Typing in the register view's account field turns a red error colour back to black.
 */
class RegisterNameWatcher implements TextWatcher {
    final LoginWindow panel;

    RegisterNameWatcher(LoginWindow panel) {
        this.panel = panel;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        panel.registerNameEdit.setTextColor(Color.BLACK);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
