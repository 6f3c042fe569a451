/*
 * Callback that, when loading finishes, replaces every child of layout's parent with a new account
 * management view built by the panel. Unlike LayoutResetCallback, it neither hides the keyboard
 * nor changes the float window's ad height. If layout has no parent, nothing happens.
 */
package com.torsaria.login.dialog2;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torsaria.login.utils.LoadingCallback;

/**
 * Callback implementation that switches back to the account view.
 */
class ViewResetCallback implements LoadingCallback {
    final LoginWindow panel;
    final LinearLayout layout;
    final Context context;

    ViewResetCallback(LoginWindow panel, LinearLayout layout, Context context) {
        this.panel = panel;
        this.layout = layout;
        this.context = context;
    }

    @Override
    public void onFinished() {
        ViewGroup parent = (ViewGroup) layout.getParent();
        if (parent != null) {
            // removeAllViews runs before addView so the parent ends up holding only the new view;
            // this also detaches layout itself.
            parent.removeAllViews();
            parent.addView(panel.createAccountManageView(context));
        }
    }
}
