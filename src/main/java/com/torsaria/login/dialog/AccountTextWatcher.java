/*
 * Copies the register dialog's account field text into RegisterDialog.account on each change. The
 * dialog then always holds the latest text, including "" after the field is cleared, without
 * reading the field.
 */
package com.torsaria.login.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the register dialog's account in step with its account field.
 */
class AccountTextWatcher implements TextWatcher {
    final RegisterDialog parent;

    AccountTextWatcher(RegisterDialog dialog) {
        parent = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        parent.account = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
