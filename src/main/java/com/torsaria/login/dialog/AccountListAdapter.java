/*
 * Supplies the rows of the saved-account dropdown owned by a LoginAction. Each row is built in
 * code as a horizontal layout, with the account name on the left and a delete icon on the right.
 * Each half gets its own listener carrying the row position: the name fills the login inputs, and
 * the icon starts the delete flow. The listeners read this adapter's package-visible fields, so
 * the list and both EditTexts must stay valid while the popup is shown.
 */
package com.torsaria.login.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

class AccountListAdapter extends BaseAdapter {
    Context context;
    /**
     * This is a raw list, and the listeners cast its entries to String, so it must hold account
     * names as strings.
     */
    List accounts;
    EditText accountInput;
    EditText passwordInput;
    final LoginAction dropdown;
    
    public AccountListAdapter(LoginAction dropdown, Context context, List accounts, EditText accountInput, EditText passwordInput) {
        super();
        this.dropdown = dropdown;
        this.accounts = accounts;
        this.context = context;
        this.accountInput = accountInput;
        this.passwordInput = passwordInput;
    }
    
    @Override
    public int getCount() {
        return accounts.size();
    }
    
    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the account name; code that needs the name reads
        // accounts directly.
        return position;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built on every call and convertView is ignored, so each row's listeners
        // stay bound to the position they were created with.
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundResource(context.getResources().getIdentifier("wplogin_et_dialog_bg2", "drawable", context.getPackageName()));
        // The row height comes from the LoginAction, so rows match the size that the dropdown
        // expects.
        layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dropdown.itemHeight));
        TextView textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setTextColor(Color.BLACK);
        textView.setText(String.valueOf(accounts.get(position)));
        textView.setTextAppearance(context, android.R.style.TextAppearance_Small_Inverse);
        // The left padding copies the login account field's padding, so listed names line up with
        // typed text.
        textView.setPadding(dropdown.accountInput.getPaddingLeft(), 0, 0, 0);
        
        ImageView deleteImage = new ImageView(context);
        deleteImage.setBackgroundResource(context.getResources().getIdentifier("wplogin_pop_names_delete", "drawable", context.getPackageName()));
        
        LinearLayout deleteLayout = new LinearLayout(context);
        deleteLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        deleteLayout.setPadding(0, 0, 10, 0);
        deleteLayout.addView(deleteImage);
        
        LinearLayout nameLayout = new LinearLayout(context);
        // The name takes weight 1 and the delete container weight 3. With MATCH_PARENT widths, the
        // negative leftover space is shared by weight, so the smaller weight ends up wider. For
        // example, in a 400 px row the name gets 400 − 400·1/4 = 300 px and the delete side gets
        // 100 px.
        nameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
        nameLayout.setGravity(Gravity.LEFT);
        LinearLayout deleteContainer = new LinearLayout(context);
        deleteContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 3.0F));
        deleteContainer.setGravity(Gravity.RIGHT);
        nameLayout.addView(textView);
        deleteContainer.addView(deleteLayout);
        layout.addView(nameLayout);
        layout.addView(deleteContainer);
        // Only the name area and the icon wrapper are clickable, so taps on the empty space around
        // the icon do nothing.
        nameLayout.setOnClickListener(new AccountItemClickListener(this, position));
        deleteLayout.setOnClickListener(new DeleteAccountListener(this, position));
        return layout;
    }
}
