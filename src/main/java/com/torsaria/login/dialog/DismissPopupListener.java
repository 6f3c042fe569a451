/*
 * Dialog button handler tied to a DeleteAccountListener. It only closes the account dropdown and
 * leaves stored accounts untouched.
 */
package com.torsaria.login.dialog;

import android.content.DialogInterface;

class DismissPopupListener implements android.content.DialogInterface.OnClickListener {
    final DeleteAccountListener parent;
    
    DismissPopupListener(DeleteAccountListener deleteListener) {
        parent = deleteListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The null check covers the case where ConfirmDeleteListener has already cleared the popup
        // after the last account was deleted.
        if ((parent.adapter.dropdown.popupWindow != null)
                && (parent.adapter.dropdown.popupWindow.isShowing())) {
            parent.adapter.dropdown.popupWindow.dismiss();
        }
    }
}
