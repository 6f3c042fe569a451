package com.torsaria.login.dialog2;

import android.view.ViewGroup;

import com.torsaria.login.utils.DensityUtils;
import com.torsaria.login.utils.JSUtils;

/**
 * Switches the screen to the change-password view when run. If the listener's layout still has a
 * parent, it sets the float window's ad height from JSUtils.innerHeight converted from dp to px.
 * It then removes all of the parent's children and adds the view from createChangePasswordView.
 */
class PostSwitchPasswordRunnable implements Runnable {

    final PostSwitchPasswordClickListener host;

    PostSwitchPasswordRunnable(PostSwitchPasswordClickListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        ViewGroup parent = (ViewGroup) host.layout.getParent();
        // With two quick clicks, the first posted run detaches layout, so the second finds a null
        // parent and does nothing.
        if (parent != null) {
            FloatWindowView.getInstance(host.context).setAdHeight(DensityUtils.dpToPx(host.context, JSUtils.innerHeight));
            parent.removeAllViews();
            parent.addView(host.panel.createChangePasswordView(host.context));
        }
    }
}
