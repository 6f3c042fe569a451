package com.torsaria.login.dialog2;

import android.view.View;

/**
 * The icon's click listener: opens the arrow and panel beside the icon, or closes them when they
 * are shown.
 */
class ClickAction implements View.OnClickListener {
    final FloatWindowView owner;

    ClickAction(FloatWindowView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        new AttachRunnable(owner, owner.windowManager, owner.context).run();
    }
}
