/*
 * Handles a click on the register dialog's back control by closing that dialog and starting a
 * login. The click cancels parent.dialog only if it exists and is showing, and it clears
 * parent.busy either way. It then starts a fresh LoginAction login with empty strings for the text
 * arguments and the login activity's result listener, handing over the loading view, text view and
 * both layouts this listener holds.
 */
package com.torsaria.login.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsaria.login.utils.LoadingView;

class RegisterBackClickListener implements View.OnClickListener {
    final RegisterDialog parent;
    final Context context;
    final LoadingView load;
    final TextView text;
    final LinearLayout layout;
    final LinearLayout statusLayout;
    
    RegisterBackClickListener(RegisterDialog dialog, Context con,
            LoadingView ld, TextView tv, LinearLayout ll, LinearLayout ll2) {
        parent = dialog;
        context = con;
        load = ld;
        text = tv;
        layout = ll;
        statusLayout = ll2;
    }
    
    @Override
    public void onClick(View v) {
        if ((parent.dialog != null) && (parent.dialog.isShowing())) {
            parent.dialog.cancel();
        }
        parent.busy = false;
        new LoginAction().login("", context, "", "",
                LoginActivity.getLoginResultListener(), load, text, layout, statusLayout);
    }
}
