package com.torsaria.login.dialog2;

import java.util.TimerTask;

/**
 * Runs on the shared auto-hide timer and asks the icon's handler to fade the icon. Ends itself
 * once its icon is no longer the attached one.
 */
class AutoHideTask extends TimerTask {
    final FloatWindowView owner;

    AutoHideTask(FloatWindowView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (FloatWindowView.instance != owner) {
            cancel();
            return;
        }
        owner.handler.sendEmptyMessage(MessageHandler.AUTO_HIDE);
    }
}
