/*
 * Callback run when loading finishes. It first hides the soft keyboard using the window token of
 * layout. Then, if layout is still attached, it sets the float window's ad height from
 * JSUtils.innerHeight converted from dp to px. Finally it replaces every child of layout's parent
 * with a new account management view built by the panel.
 */
package com.torsaria.login.dialog2;

import android.content.Context;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.torsaria.login.utils.DensityUtils;
import com.torsaria.login.utils.JSUtils;
import com.torsaria.login.utils.LoadingCallback;

/**
 * Callback that hides the keyboard and switches back to the account view.
 */
class LayoutResetCallback implements LoadingCallback {
    final LoginWindow panel;
    final Context context;
    final LinearLayout layout;

    LayoutResetCallback(LoginWindow panel, Context context, LinearLayout layout) {
        this.panel = panel;
        this.context = context;
        this.layout = layout;
    }

    @Override
    public void onFinished() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token is read before layout is removed from its parent, while layout is still in the
        // window.
        imm.hideSoftInputFromWindow(layout.getApplicationWindowToken(), 0);
        ViewGroup parent = (ViewGroup) layout.getParent();
        // A null parent means layout has already been detached, so the view switch is skipped,
        // though the keyboard is still hidden.
        if (parent != null) {
            FloatWindowView.getInstance(context).setAdHeight(DensityUtils.dpToPx(context, JSUtils.innerHeight));
            parent.removeAllViews();
            parent.addView(panel.createAccountManageView(context));
        }
    }
}
