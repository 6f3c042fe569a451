/*
 * Runs when the user confirms deleting a saved account from the dropdown. It removes that
 * account's stored data, and if the account was the remembered last login, it clears the
 * remembered name and password. It then re-reads the stored accounts from disk. If any remain, the
 * last-listed one is loaded into the inputs and the dropdown is rebuilt and reopened; if none
 * remain, the inputs are cleared and the popup reference is dropped.
 */
package com.torsaria.login.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.torsaria.login.utils.FileStorage;

import java.util.List;

class ConfirmDeleteListener implements android.content.DialogInterface.OnClickListener {
    final DeleteAccountListener parent;
    
    ConfirmDeleteListener(DeleteAccountListener deleteListener) {
        parent = deleteListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Deletion runs only when the files directory lists at least one account file; with none,
        // control goes straight to refreshing the form.
        if (new FileStorage(parent.adapter.context).listWpFiles(
                    new FileStorage(parent.adapter.context).getFilesPath()
                ).size() > 0) {
            new FileStorage(parent.adapter.context).deleteData(
                (String)parent.adapter.accounts.get(parent.position)
            );
            
            SharedPreferences sharedprefs = parent.adapter.context.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE);
            String lastuser = sharedprefs.getString("last_login_username", "");
            // If the deleted account was the last one used, both remembered keys are blanked so
            // the login screen cannot refill it. The getString default of "" means an unset key
            // never matches a real name.
            if (((String) parent.adapter.accounts.get(parent.position)).equals(lastuser)) {
                android.content.SharedPreferences.Editor editor = sharedprefs.edit();
                editor.putString("last_login_username", "");
                editor.putString("last_login_password", "");
                editor.commit();
            }

            parent.adapter.dropdown.popupWindow.dismiss();
        }
        
        // The list is re-read from storage after the deletion instead of being edited in memory,
        // so the adapter's old list is not what is shown next.
        List accounts = new FileStorage(parent.adapter.context).listWpFiles(
                new FileStorage(parent.adapter.context).getFilesPath());

        if(accounts.size() > 0) {
            // The last entry of the fresh list becomes the current account. For example, with
            // stored files a, b and c, the form shows c and c's first stored field.
            parent.adapter.accountInput.setText(
                (String) accounts.get(accounts.size() - 1));
            parent.adapter.passwordInput.setText(
                new FileStorage(parent.adapter.context).getFirstField(
                    (String) accounts.get(accounts.size() - 1)));

            // showAccounts rebuilds the popup for the new list, and the popup is then shown again
            // under the account field.
            parent.adapter.dropdown.showAccounts(
                parent.adapter.context, accounts,
                parent.adapter.dropdown.accountInput, parent.adapter.dropdown.passwordInput);
            parent.adapter.dropdown.popupWindow.showAsDropDown(
                parent.adapter.dropdown.accountInput);
        }
        else {
            parent.adapter.accountInput.setText("");
            parent.adapter.passwordInput.setText("");
            parent.adapter.dropdown.popupWindow.dismiss();
            // The popup is set to null after being dismissed, which is why DismissPopupListener
            // checks for null before touching it.
            parent.adapter.dropdown.popupWindow = null;
        }
    }
}
