/*
 * Rebuilds the panel for another login: it sets the floating panel's height from
 * JSUtils.innerHeight converted from dp to px, then empties the layout's parent and adds a newly
 * built login view.
 */
package com.torsaria.login.dialog2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torsaria.login.utils.DensityUtils;
import com.torsaria.login.utils.JSUtils;

/**
 * Switch account: replaces the account view with the login view.
 */
class SwitchAccountClickListener implements View.OnClickListener {
    final LoginWindow panel;
    final Context context;
    final LinearLayout layout;

    SwitchAccountClickListener(LoginWindow panel, Context context, LinearLayout layout) {
        this.panel = panel;
        this.context = context;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        ViewGroup parent = (ViewGroup) layout.getParent();
        // When the account layout is detached, the click does nothing at all, and the height is
        // not changed either.
        if (parent != null) {
            FloatWindowView.getInstance(context).setAdHeight(DensityUtils.dpToPx(context, JSUtils.innerHeight));
            parent.removeAllViews();
            parent.addView(panel.createLoginView(context));
        }
    }
}
