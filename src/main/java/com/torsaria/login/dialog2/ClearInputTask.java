package com.torsaria.login.dialog2;

import com.torsaria.login.utils.LoadingCallback;

/**
 * Clears the login view's password field once loading finishes.
 */
class ClearInputTask implements LoadingCallback {
    final LoginWindow owner;

    ClearInputTask(LoginWindow owner) {
        this.owner = owner;
    }

    @Override
    public void onFinished() {
        owner.passwordEdit.setText("");
    }
}
