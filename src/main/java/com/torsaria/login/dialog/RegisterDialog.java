/*
 * Builds and shows the account registration dialog and holds the state that its listeners share.
 * buildRegisterView lays out a title, a divider, account and password rows, and a button row, then
 * stores the two EditTexts in package-visible fields. It wires a text watcher on the account
 * field, a touch listener on the password field that validates the account, and back and submit
 * handlers. Those listeners write the typed values into account and password and read busy, so
 * buildRegisterView must run before any of them fire. showRegisterDialog wraps the view in a
 * dialog whose callback clears busy and returns to login.
 */
package com.torsaria.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsaria.login.LoginResultListener;
import com.torsaria.login.utils.DeviceHelper;
import com.torsaria.login.utils.DensityUtils;
import com.torsaria.login.utils.LoadingCallback;
import com.torsaria.login.utils.LoadingView;

import java.util.List;

public class RegisterDialog {
    /**
     * Filled from accountInput by the touch and submit listeners; it stays null until one of them
     * runs.
     */
    String account;
    String password;
    Dialog dialog;
    /**
     * While true, the password-field touch listener skips the account check;
     * RegisterDialogCallback sets it back to false.
     */
    boolean busy = false;
    private View accountRow;
    private View passwordRow;
    EditText accountInput;
    EditText passwordInput;
    
    // ***********************************************************
    //  显示账号注册对话框
    // **********************************************************
    public void showRegisterDialog(String str, Context con,
            LoginResultListener listener, LoadingView load,
            TextView text, LinearLayout layout, LinearLayout statusLayout) {
        // Any exception while building is printed and swallowed, so no dialog appears and dialog
        // keeps its previous value.
        try {
            DensityUtils densityUtils = new DensityUtils(con);
            View view = buildRegisterView(str, con, listener,
                    load, text, layout, statusLayout);
            LoadingCallback callback = new RegisterDialogCallback(this, con,
                    listener, load, text, layout, statusLayout);
            
            this.dialog = densityUtils.createDialog(view, callback);
            LoginActivity.setLastDialog(this.dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
 
    public View buildRegisterView(String str1, Context con,
            LoginResultListener listener, LoadingView load,
            TextView text, LinearLayout layout, LinearLayout statusLayout) {
        float[] radii = { 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F,
                5.0F };
        RoundRectShape roundRectShape = new RoundRectShape(
                radii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(Color.parseColor("#99FF00FF"));

        LinearLayout content = new LinearLayout(con);
        int width = DeviceHelper.getInstance(con).getScreenWidth();

        int orientation = DeviceHelper.getInstance(con).getOrientation(con);
        // Same width rule as the customer-service panel, and the content takes half. For example,
        // a 1080 px screen in orientation 1 gives 2110 and a 1055 px wide panel.
        if (1 == orientation)
            width = 2 * DeviceHelper.getInstance(con).getScreenWidth() - 50;
        else if (2 == orientation)
            width = DeviceHelper.getInstance(con).getScreenWidth();
        else
            width = DeviceHelper.getInstance(con).getScreenWidth();

        content.setLayoutParams(new ViewGroup.LayoutParams(width / 2,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundResource(con.getResources()
                .getIdentifier("wplogin_dialog_bg", "drawable",
                        con.getPackageName()));
        // The 16 dp top padding is converted to pixels, so it scales with screen density.
        content.setPadding(0, DensityUtils.dipToPx(
                con, 16.0F), 0, 0);

        View titleView = new DensityUtils(con).createTitleView(
                "\u8d26\u53f7\u6ce8\u518c", true, new RegisterTitleBackCallback(
                        this, con, load, text, layout, statusLayout));
        content.addView(titleView);
        LinearLayout spacer = new LinearLayout(con);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtils.dipToPx(con, 8.0F)));
        content.addView(spacer);

        ImageView bottomLine = new ImageView(con);
        bottomLine.setBackgroundResource(con.getResources()
                .getIdentifier("wplogin_title_bottom_line", "drawable",
                        con.getPackageName()));
        content.addView(bottomLine);
        spacer = new LinearLayout(con);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtils.dipToPx(con, 16.0F)));
        content.addView(spacer);

        DensityUtils densityUtils = new DensityUtils(con);
        // As used here, each list holds the row view at index 0 and its EditText at index 1; true
        // builds the account row and false the password row.
        List accountRows = densityUtils.createInputRows(true);
        List passwordRows = densityUtils.createInputRows(false);
        this.accountRow = (View) accountRows.get(0);
        this.accountInput = (EditText) accountRows.get(1);
        this.passwordRow = (View) passwordRows.get(0);
        this.passwordInput = (EditText) passwordRows.get(1);
        // The list holds the row at index 0 and the back and submit buttons at 1 and 2; the casts
        // below depend on that order.
        List buttonRow = densityUtils.createButtonRow(16, true);
        Button backButton = (Button) buttonRow.get(1);
        Button submitButton = (Button) buttonRow.get(2);

        content.addView(this.accountRow);
        LinearLayout gap = new LinearLayout(con);
        // Unlike the dp-based spacers, this gap between the account and password rows is a fixed
        // 30 pixels.
        gap.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 30));
        content.addView(gap);
        content.addView(this.passwordRow);
        content.addView((View) buttonRow.get(0));
        spacer = new LinearLayout(con);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dipToPx(con, 16.0F)));
        content.addView(spacer);
        RelativeLayout root = new RelativeLayout(con);
        // The root spans the whole display, and the cast requires con to be an Activity.
        int screenWidth = ((Activity) con).getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = ((Activity) con).getWindowManager().getDefaultDisplay().getHeight();

        root.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
        root.addView(content);
        // Listeners are attached only after both EditTexts are assigned, because each listener
        // reads them back through this object.
        this.accountInput.addTextChangedListener(new AccountTextWatcher(this));
        this.passwordInput.setOnTouchListener(new AccountInputTouchListener(this, con, load));
        backButton.setOnClickListener(new RegisterBackClickListener(this, con, load, text, layout, statusLayout));
        submitButton.setOnClickListener(new RegisterSubmitListener(this, con, submitButton, load, text, layout, statusLayout, listener));
        return root;
    }
}
