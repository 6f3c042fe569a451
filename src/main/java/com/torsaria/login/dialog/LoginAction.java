/*
 * Builds and shows the login dialog, and handles its buttons. login builds the view, wraps it in a
 * dialog and registers that dialog with LoginActivity. submit checks the typed account and
 * password and hands a valid pair to LoginTask. The register button and the service link each
 * cancel this dialog and open theirs. toggleAccounts and showAccounts manage a dropdown of the
 * saved accounts read from FileStorage. The fields are filled by buildLoginView and showAccounts,
 * and are read later by click handlers, so one instance serves one dialog.
 */
package com.torsaria.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsaria.login.LoginResultListener;
import com.torsaria.login.task.LoginTask;
import com.torsaria.login.utils.DensityUtils;
import com.torsaria.login.utils.DeviceHelper;
import com.torsaria.login.utils.FileStorage;
import com.torsaria.login.utils.LoadingCallback;
import com.torsaria.login.utils.LoadingView;
import com.torsaria.login.utils.RegisterForm;

import java.util.List;

/**
 * The login screen's login dialog: account (with the saved-account dropdown), password, login,
 * register and customer service.
 */
public class LoginAction {
    /**
     * Null until showAccounts first runs; toggleAccounts uses it to tell whether the dropdown is
     * open.
     */
    PopupWindow popupWindow;
    /**
     * Set in showAccounts to the account field's height plus 8 px.
     */
    int itemHeight;
    EditText accountInput;
    EditText passwordInput;
    /**
     * Set by login after buildLoginView returns; the click handlers only run after that, so they
     * see it set.
     */
    Dialog dialog;

    // ***********************************************************
    //  显示账号登录对话框; an empty account is filled with the last login (else the last saved
    //  account) and an empty password with the account's saved one
    // **********************************************************
    public void login(String str, Context con, String account, String password,
            LoginResultListener listener, LoadingView load,
            TextView text, LinearLayout layout, LinearLayout statusLayout) {
        // Any failure while building prints its trace and leaves no dialog shown.
        try {
            View view = buildLoginView(con, account, password, listener,
                    load, text, layout, statusLayout);
            LoadingCallback callback = new LoadingCallback() {
                @Override
                public void onFinished() {
                    close(con);
                }
            };
            this.dialog = new DensityUtils(con).createDialog(view, callback);
            // Lets LoginActivity dismiss this dialog after a login or when the screen is
            // destroyed.
            LoginActivity.setLastDialog(this.dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 关闭: the login screen is left without a login
    void close(Context con) {
        // The dialog is cancelled before the activity finishes. The cast requires con to be an
        // Activity.
        if ((dialog != null) && (dialog.isShowing())) {
            dialog.cancel();
        }
        ((Activity) con).finish();
    }

    View buildLoginView(final Context con, String account, String password,
            final LoginResultListener listener, final LoadingView load,
            final TextView text, final LinearLayout layout, final LinearLayout statusLayout) {
        FileStorage storage = new FileStorage(con);
        List accounts = storage.listWpFiles(storage.getFilesPath());
        // Example: account "" with no last login and saved accounts [a, b] becomes b. The password
        // is reset to "" so a password passed in is not paired with a different account.
        if (!DeviceHelper.getInstance(con).isNotEmpty(account)) {
            account = DeviceHelper.getInstance(con).getLastLoginUsername(con);
            if (!DeviceHelper.getInstance(con).isNotEmpty(account) && accounts.size() > 0) {
                account = (String) accounts.get(accounts.size() - 1);
            }
            password = "";
        }
        if (!DeviceHelper.getInstance(con).isNotEmpty(password)) {
            // Fills the password from the chosen account's saved data.
            password = storage.getFirstField(account);
        }

        LinearLayout content = new LinearLayout(con);
        int width = DeviceHelper.getInstance(con).getScreenWidth();
        // When getOrientation returns 1, the width is set to 2 × screen − 50, so the halved width
        // below is screen − 25. Example: 1080 gives 1055; otherwise it gives 540.
        if (1 == DeviceHelper.getInstance(con).getOrientation(con))
            width = 2 * DeviceHelper.getInstance(con).getScreenWidth() - 50;
        content.setLayoutParams(new ViewGroup.LayoutParams(width / 2,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundResource(con.getResources().getIdentifier(
                "wplogin_dialog_bg", "drawable", con.getPackageName()));
        content.setPadding(0, DensityUtils.dipToPx(con, 16.0F), 0,
                DensityUtils.dipToPx(con, 16.0F));

        DensityUtils densityUtils = new DensityUtils(con);
        content.addView(densityUtils.createTitleView("账号登录", false,
                new LoadingCallback() {
                    @Override
                    public void onFinished() {
                        close(con);
                    }
                }));
        LinearLayout spacer = new LinearLayout(con);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtils.dipToPx(con, 8.0F)));
        content.addView(spacer);
        ImageView bottomLine = new ImageView(con);
        bottomLine.setBackgroundResource(con.getResources().getIdentifier(
                "wplogin_title_bottom_line", "drawable", con.getPackageName()));
        content.addView(bottomLine);
        spacer = new LinearLayout(con);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtils.dipToPx(con, 16.0F)));
        content.addView(spacer);

        // The password row is built first because the account row copies its padding, and the
        // account row's first callback clears this field. Element 0 of each row is the row view,
        // element 1 the EditText.
        List passwordRow = densityUtils.createPasswordField(password, false, false);
        this.passwordInput = (EditText) passwordRow.get(1);
        List accountRow = densityUtils.createAccountField(account,
                new LoadingCallback() {
                    @Override
                    public void onFinished() {
                        passwordInput.setText("");
                    }
                },
                new LoadingCallback() {
                    @Override
                    public void onFinished() {
                        toggleAccounts(con);
                    }
                },
                accounts.size() > 0, passwordInput.getPaddingLeft(),
                passwordInput.getPaddingTop(), passwordInput.getPaddingBottom());
        this.accountInput = (EditText) accountRow.get(1);
        content.addView((View) accountRow.get(0));
        LinearLayout gap = new LinearLayout(con);
        // 30 raw pixels, not converted from dp like the other spacers.
        gap.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 30));
        content.addView(gap);
        content.addView((View) passwordRow.get(0));

        LinearLayout buttonRow = new LinearLayout(con);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setPadding(DensityUtils.dipToPx(con, 12.0F),
                DensityUtils.dipToPx(con, 16.0F), DensityUtils.dipToPx(con, 12.0F), 0);
        Button registerButton = densityUtils.createSecondaryButton("注册", true);
        final Button loginButton = densityUtils.createPrimaryButton("登录", true);
        LinearLayout left = new LinearLayout(con);
        left.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
        left.setPadding(0, 0, DensityUtils.dipToPx(con, 6.0F), 0);
        left.addView(registerButton);
        LinearLayout right = new LinearLayout(con);
        right.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
        right.setPadding(DensityUtils.dipToPx(con, 6.0F), 0, 0, 0);
        right.addView(loginButton);
        buttonRow.addView(left);
        buttonRow.addView(right);
        content.addView(buttonRow);

        TextView serviceLink = new TextView(con);
        serviceLink.setText("联系客服");
        serviceLink.setTextColor(Color.parseColor("#4388dc"));
        serviceLink.setGravity(Gravity.RIGHT);
        serviceLink.setPadding(0, DensityUtils.dipToPx(con, 12.0F),
                DensityUtils.dipToPx(con, 12.0F), 0);
        content.addView(serviceLink);

        RelativeLayout root = new RelativeLayout(con);
        // Sizes the root to the full display; this cast also requires an Activity context.
        int screenWidth = ((Activity) con).getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = ((Activity) con).getWindowManager().getDefaultDisplay().getHeight();
        root.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
        root.addView(content);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(con, loginButton, listener, load, text, layout, statusLayout);
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is cancelled first so the register dialog replaces it instead of
                // stacking on it.
                dialog.cancel();
                new RegisterDialog().showRegisterDialog("", con, listener,
                        load, text, layout, statusLayout);
            }
        });
        serviceLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                new CustomerServiceDialog().showCustomerServiceDialog(con,
                        listener, load, text, layout, statusLayout);
            }
        });
        return root;
    }

    // 登录: the account and password rules of the other forms, then the server's login
    void submit(Context con, Button button, LoginResultListener listener,
            LoadingView load, TextView text, LinearLayout layout, LinearLayout statusLayout) {
        // Checks run in order and the first failure shows its toast and stops. The account must be
        // non-empty, at least 6 chars, pass isValidUsername, and be at most 30. The password must
        // be non-empty, 6 to 30 chars and alphanumeric. Example: a 5-char account stops at the
        // length check even if it holds special characters.
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        DeviceHelper helper = DeviceHelper.getInstance(con);
        if (!helper.isNotEmpty(account)) {
            Toast.makeText(con, "账号不能为空！", Toast.LENGTH_SHORT).show();
        } else if (account.length() < 6) {
            Toast.makeText(con, "账号长度至少6位，请重新输入！", Toast.LENGTH_SHORT).show();
        } else if (!helper.isValidUsername(account)) {
            Toast.makeText(con, "账号中包含特殊字符，请重新输入", Toast.LENGTH_SHORT).show();
        } else if (account.length() > 30) {
            Toast.makeText(con, "账号长度最多30位,请重新输入", Toast.LENGTH_SHORT).show();
        } else if (!helper.isNotEmpty(password)) {
            Toast.makeText(con, "密码不能为空！", Toast.LENGTH_SHORT).show();
        } else if (password.length() < 6) {
            Toast.makeText(con, "密码长度至少6位，请重新输入！", Toast.LENGTH_SHORT).show();
        } else if (password.length() > 30) {
            Toast.makeText(con, "密码长度最多30位，请重新输入", Toast.LENGTH_SHORT).show();
        } else if (!helper.isAlphanumeric(password)) {
            Toast.makeText(con, "密码只能为数字或字母，请重新输入", Toast.LENGTH_SHORT).show();
        } else {
            RegisterForm form = new RegisterForm();
            form.setUsername(account);
            form.setPassword(password);
            // The dialog and button go to the task along with the form, the views and the
            // listener.
            new LoginTask(dialog, button, con, form, load, text, layout,
                    statusLayout, listener).execute();
        }
    }

    // 账号下拉框: opens the saved accounts under the account field, or closes them
    void toggleAccounts(Context con) {
        // A second tap on the toggle closes the open dropdown.
        if ((popupWindow != null) && (popupWindow.isShowing())) {
            popupWindow.dismiss();
            return;
        }
        // Saved accounts are read again on each opening, so the list reflects files added or
        // removed since the dialog was built.
        List accounts = new FileStorage(con).listWpFiles(new FileStorage(con).getFilesPath());
        if (accounts.size() > 0) {
            showAccounts(con, accounts, accountInput, passwordInput);
            popupWindow.showAsDropDown(accountInput);
        } else {
            Toast.makeText(con, "您好，暂时没有用户供您选择", Toast.LENGTH_SHORT).show();
        }
    }

    // builds the dropdown of the saved accounts; the caller shows it
    final void showAccounts(Context con, List accounts, EditText account, EditText password) {
        // Uses the field's laid-out size; this is reached from a tap in toggleAccounts, so the
        // field has already been measured.
        itemHeight = account.getHeight() + 8;
        AccountListAdapter adapter = new AccountListAdapter(this, con, accounts, account, password);
        ListView listView = new ListView(con);
        listView.setCacheColorHint(Color.parseColor("#00000000"));
        listView.setDivider(null);
        listView.setAdapter(adapter);
        // The dropdown matches the account field's width and takes focus, so a tap outside
        // dismisses it.
        popupWindow = new PopupWindow(listView, account.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // All radii are 0, so the background is a plain square-cornered fill.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(
                new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, null, null));
        shapeDrawable.getPaint().setColor(Color.parseColor("#fcfcfc"));
        popupWindow.setBackgroundDrawable(shapeDrawable);
    }
}
