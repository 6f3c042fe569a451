/*
 * Swaps the login view for a newly built register view inside the layout's parent, after first
 * setting the floating panel's height from JSUtils.innerHeight converted from dp to px.
 */
package com.torsaria.login.dialog2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torsaria.login.utils.DensityUtils;
import com.torsaria.login.utils.JSUtils;

/**
 * The login view's register button: replaces the login view with the register view.
 */
class RegisterEntryClickListener implements View.OnClickListener {
    final LoginWindow panel;
    final LinearLayout layout;
    final Context context;

    RegisterEntryClickListener(LoginWindow panel, LinearLayout layout, Context context) {
        this.panel = panel;
        this.layout = layout;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        ViewGroup parent = (ViewGroup) layout.getParent();
        // When the layout has no parent, nothing happens, and the height is left unchanged as
        // well.
        if (parent != null) {
            FloatWindowView.getInstance(context).setAdHeight(DensityUtils.dpToPx(context, JSUtils.innerHeight));
            parent.removeAllViews();
            parent.addView(panel.createRegisterView(context));
        }
    }
}
