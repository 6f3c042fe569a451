/*
 * Handles a tap on a saved account name in the dropdown. It fills the account field with that name
 * and the password field with the first field that FileStorage reads for it, then closes the
 * popup.
 */
package com.torsaria.login.dialog;

import android.view.View;

import com.torsaria.login.utils.FileStorage;

class AccountItemClickListener implements View.OnClickListener {
    final AccountListAdapter adapter;
    final int position;
    
    AccountItemClickListener(AccountListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(View view) {
        adapter.accountInput.setText((CharSequence)adapter.accounts.get(position));
        adapter.passwordInput.setText(
            new FileStorage(adapter.context).getFirstField(
                (String) adapter.accounts.get(position))
        );
        // The popup is dismissed only after both fields are set, so the chosen credentials are in
        // place when the form reappears.
        adapter.dropdown.popupWindow.dismiss();
    }
}
