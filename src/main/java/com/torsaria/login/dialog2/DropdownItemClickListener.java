package com.torsaria.login.dialog2;

import android.view.View;

import com.torsaria.login.utils.FileStorage;

/**
 * A pick in the saved-account list: the account and its saved password go into the login view,
 * and the list closes.
 */
class DropdownItemClickListener implements View.OnClickListener {
    final DropdownAdapter adapter;
    final int position;

    DropdownItemClickListener(DropdownAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        String username = (String) adapter.accounts.get(position);
        adapter.accountInput.setText(username);
        adapter.passwordInput.setText(new FileStorage(adapter.context).getFirstField(username));
        adapter.panel.dropdownPopup.dismiss();
    }
}
