package com.torsaria.login.dialog2;

import android.content.Context;
import android.view.WindowManager;

/**
 * Adds the panel and the arrow windows beside the icon with the placement the icon computed, or
 * removes them when they are already shown.
 */
class AttachRunnable implements Runnable {
    final FloatWindowView owner;
    final WindowManager wm;

    AttachRunnable(FloatWindowView owner, WindowManager wm, Context context) {
        this.owner = owner;
        this.wm = wm;
    }

    @Override
    public void run() {
        if ((owner.arrowView.getParent() != null) && (owner.adView.getParent() != null)) {
            owner.dismissAuxViews();
            return;
        }
        if (owner.adView.getParent() == null) {
            wm.addView(owner.adView, FloatWindowView.adParams);
        }
        if (owner.arrowView.getParent() == null) {
            wm.addView(owner.arrowView, FloatWindowView.arrowParams);
        }
    }
}
