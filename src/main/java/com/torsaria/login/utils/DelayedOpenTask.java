package com.torsaria.login.utils;

/**
 * Retries the error page's button a second later, while the network is still down.
 */
class DelayedOpenTask implements Runnable {
    final AdClickListener listener;

    DelayedOpenTask(AdClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onClick(null);
    }
}
