/*
 * Backs the saved-account list with the accounts list: count and items come straight from it, and
 * each item id is its position. getView builds a new row every time and ignores convertView. Each
 * row gets its own DropdownItemClickListener holding the row's position, and that listener reads
 * the name back from the same list on a click.
 */
package com.torsaria.login.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The login view's saved-account list. A pick fills the account and its saved password.
 */
class DropdownAdapter extends BaseAdapter {
    final LoginWindow panel;
    final Context context;
    /**
     * This is a raw List. The rows display String.valueOf of each item, but the click listener
     * casts items to String, so the list must hold strings only.
     */
    final List accounts;
    final EditText accountInput;
    final EditText passwordInput;

    DropdownAdapter(LoginWindow panel, Context context, List accounts, EditText accountInput, EditText passwordInput) {
        this.panel = panel;
        this.context = context;
        this.accounts = accounts;
        this.accountInput = accountInput;
        this.passwordInput = passwordInput;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // The background drawable is looked up by name at runtime. If no drawable has that name,
        // getIdentifier returns 0, and setBackgroundResource(0) removes the background.
        layout.setBackgroundResource(context.getResources().getIdentifier("wplogin_et_dialog_bg2", "drawable", context.getPackageName()));
        // AbsListView.LayoutParams are used because the row is placed inside a list, and its
        // height is panel.dropdownItemHeight.
        layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, panel.dropdownItemHeight));
        TextView textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setTextColor(Color.BLACK);
        textView.setText(String.valueOf(accounts.get(position)));
        // The left padding copies the account input's, so the names line up with the text typed in
        // that field.
        textView.setPadding(accountInput.getPaddingLeft(), 0, 0, 0);
        layout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOnClickListener(new DropdownItemClickListener(this, position));
        return layout;
    }
}
