package com.torsaria.login.dialog2;

import android.view.View;

/**
 * The icon's long-click listener: pins the icon fully visible, so the auto-hide leaves it alone,
 * or releases it again.
 */
class LongClickAction implements View.OnLongClickListener {
    final FloatWindowView owner;

    LongClickAction(FloatWindowView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        FloatWindowView.fixed = !FloatWindowView.fixed;
        if (FloatWindowView.fixed) {
            FloatWindowView.autoHidden = false;
            owner.setAlpha(255);
        }
        return true;
    }
}
