/*
 * Completion callback passed with the registration view to DensityUtils.createDialog. When
 * invoked, it cancels the dialog if it is still showing, clears busy on the owning RegisterDialog,
 * and starts the login flow again with empty strings.
 */
package com.torsaria.login.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsaria.login.LoginResultListener;
import com.torsaria.login.utils.LoadingCallback;
import com.torsaria.login.utils.LoadingView;

class RegisterDialogCallback implements LoadingCallback {
    final RegisterDialog parent;
    final Context context;
    final LoginResultListener listener;
    final LoadingView load;
    final TextView text;
    final LinearLayout layout;
    final LinearLayout statusLayout;
    
    RegisterDialogCallback(RegisterDialog dialog, Context con,
            LoginResultListener l, LoadingView ld,
            TextView tv, LinearLayout ll, LinearLayout ll2) {
        parent = dialog;
        context = con;
        listener = l;
        load = ld;
        text = tv;
        layout = ll;
        statusLayout = ll2;
    }
    
    @Override
    public void onFinished() {
        if ((parent.dialog != null) && (parent.dialog.isShowing())) {
            parent.dialog.cancel();
        }
        // Clearing busy means the password-field account check on this RegisterDialog is no longer
        // blocked if its view is used again.
        parent.busy = false;
        new LoginAction().login("", context, "", "", listener, load, text, layout, statusLayout);
    }
}
