package com.torsaria.login.dialog;

import android.app.AlertDialog;
import android.view.View;

/**
 * The delete mark of a saved account in the dropdown: asks before the account is removed.
 */
class DeleteAccountListener implements View.OnClickListener {
    final AccountListAdapter adapter;
    final int position;

    DeleteAccountListener(AccountListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(adapter.context)
                .setTitle("提示")
                .setMessage("确定要删除账号" + adapter.accounts.get(position) + "吗？")
                .setPositiveButton("确定", new ConfirmDeleteListener(this))
                .setNegativeButton("取消", new DismissPopupListener(this))
                .show();
    }
}
