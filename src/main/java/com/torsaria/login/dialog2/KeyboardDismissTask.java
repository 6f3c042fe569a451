package com.torsaria.login.dialog2;

import android.content.Context;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.torsaria.login.utils.DensityUtils;
import com.torsaria.login.utils.JSUtils;
import com.torsaria.login.utils.LoadingCallback;

/**
 * Hides the keyboard. Then, only if the layout still has a parent, shrinks the panel to
 * innerHeight dp and replaces the parent's children with the account-management view.
 */
class KeyboardDismissTask implements LoadingCallback {
    final LoginWindow owner;
    final Context context;
    final LinearLayout layout;

    KeyboardDismissTask(LoginWindow owner, Context context, LinearLayout layout) {
        this.owner = owner;
        this.context = context;
        this.layout = layout;
    }

    @Override
    public void onFinished() {
        // 去除软键盘
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(layout.getApplicationWindowToken(), 0);

        ViewGroup vg = (ViewGroup) layout.getParent();
        if (vg != null) {
            // getInstance returns an unattached view when none is set. setAdHeight then swallows
            // the layout error.
            FloatWindowView
                    .getInstance(context)
                    .setAdHeight(
                            DensityUtils.dpToPx(context, JSUtils.innerHeight));
            vg.removeAllViews();
            vg.addView(owner.createAccountManageView(context));
        }
    }
}
