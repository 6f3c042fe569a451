/*
 * Builds the login and pay views in code. Every size goes through dip2px, so a value in dp becomes
 * pixels for the current screen density, and every image is looked up by drawable name in the
 * context's package at run time. Each factory returns a new view tree that the caller adds and
 * wires. The factories that answer lists keep a fixed order, so callers pick children by index.
 * The instance holds only the context, which supplies the resources, the package name and the
 * views' context.
 */
package com.torsaria.login.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * dp/px conversions, and the title bars, buttons, input rows and dialogs of the login and pay
 * views. The row factories answer a list: index 0 the row to add, then the EditText or the
 * buttons in it.
 */
public class DensityUtils {

	/**
	 * This context creates every view and resolves every drawable name, so it must reach the
	 * resources of the package that holds the wplogin_ drawables.
	 */
	private Context context;

	public DensityUtils(Context context) {
		this.context = context;
	}

	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 10dp gives
		// 15.5, truncated to 15, and 11dp gives 17.0, so 17.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** px 转 dp */
	public static int px2dip(Context context, float pxValue) {
		// The inverse rounding: 15px at density 1.5 gives 10.0 + 0.5, truncated to 10.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * dpToPx, dp2px and dipToPx are the same conversion under other names.
	 */
	public static int dpToPx(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}

	public static int dp2px(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}

	public static int dipToPx(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}

	/**
	 * getIdentifier answers 0 when the package has no drawable of that name.
	 */
	private int drawable(String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * 标题栏: the title (or the logo) between a back button on the left (showBack) and a close
	 * button on the right (shown when neither showBack nor hideClose); the shown button calls
	 * listener.
	 */
	public LinearLayout createTitleBar(String title, boolean showBack, View.OnClickListener listener,
			boolean showLogo, boolean hideClose) {
		LinearLayout titleBar = new LinearLayout(context);
		titleBar.setOrientation(LinearLayout.HORIZONTAL);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		titleBar.setPadding(dip2px(context, 8), 0, dip2px(context, 8), 0);

		// Both side buttons are 32dp squares, so the bar is at least 32dp tall plus its 8dp side
		// paddings.
		int size = dip2px(context, 32);
		ImageView backView = new ImageView(context);
		backView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		backView.setBackgroundResource(drawable("wplogin_title_left_normal"));

		View titleView;
		if (showLogo) {
			ImageView logo = new ImageView(context);
			logo.setImageResource(drawable("wplogin_title_center_logo"));
			titleView = logo;
		} else {
			TextView titleText = new TextView(context);
			titleText.setText(title);
			titleText.setTextSize(18);
			titleText.setTextColor(Color.parseColor("#333333"));
			titleText.setGravity(Gravity.CENTER);
			titleText.setSingleLine(true);
			titleView = titleText;
		}
		// A width of 0 with weight 1 gives the title or logo whatever width the two side buttons
		// leave.
		titleView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));

		ImageView closeView = new ImageView(context);
		closeView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		closeView.setBackgroundResource(drawable("wplogin_shutdown_normal"));

		// the hidden button keeps its room, so the title stays centred
		if (showBack) {
			backView.setOnClickListener(listener);
			closeView.setVisibility(View.INVISIBLE);
		} else {
			backView.setVisibility(View.INVISIBLE);
			// With showBack false and hideClose true, both buttons are invisible and nothing calls
			// listener, which leaves a bar with only the title.
			if (hideClose) {
				closeView.setVisibility(View.INVISIBLE);
			} else {
				closeView.setOnClickListener(listener);
			}
		}
		titleBar.addView(backView);
		titleBar.addView(titleView);
		titleBar.addView(closeView);
		return titleBar;
	}

	/**
	 * Same result as the three-argument createTitleView: a text title, with the close button shown
	 * whenever showBack is false.
	 */
	public LinearLayout createTitleBar(String title, boolean showBack, LoadingCallback callback) {
		return createTitleView(title, showBack, callback, false, false);
	}

	public LinearLayout createTitleView(String title, boolean showBack, LoadingCallback callback) {
		return createTitleView(title, showBack, callback, false, false);
	}

	public LinearLayout createTitleView(String title, boolean showBack, final LoadingCallback callback,
			boolean showLogo, boolean hideClose) {
		// The click calls callback.onFinished without a null check, so callback must be set
		// whenever a button is visible.
		return createTitleBar(title, showBack, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onFinished();
			}
		}, showLogo, hideClose);
	}

	/** fillWidth: as wide as its parent, else as wide as its text. */
	public Button createPrimaryButton(String text, boolean fillWidth) {
		return createButton(text, fillWidth, "wplogin_btn_commit_selector");
	}

	public Button createSecondaryButton(String text, boolean fillWidth) {
		return createButton(text, fillWidth, "wplogin_btn_back_selector");
	}

	public Button createButton(String text, boolean fillWidth) {
		return createPrimaryButton(text, fillWidth);
	}

	private Button createButton(String text, boolean fillWidth, String background) {
		Button button = new Button(context);
		// Buttons are 40dp tall and at least 96dp wide; fillWidth only chooses the width.
		button.setLayoutParams(new LinearLayout.LayoutParams(
				fillWidth ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, dip2px(context, 40)));
		button.setMinWidth(dip2px(context, 96));
		button.setBackgroundResource(drawable(background));
		button.setText(text);
		button.setTextSize(16);
		button.setTextColor(Color.WHITE);
		button.setGravity(Gravity.CENTER);
		return button;
	}

	/**
	 * 按钮行, spacing dp above it: [row, submit button], or with withBack [row, back button,
	 * submit button].
	 */
	public List<View> createButtonRow(int spacing, boolean withBack) {
		List<View> list = new ArrayList<View>();
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// spacing is in dp and becomes the top padding; the 12dp side paddings match the 12dp side
		// margins of the input rows.
		row.setPadding(dip2px(context, 12), dip2px(context, spacing), dip2px(context, 12), 0);
		list.add(row);
		if (withBack) {
			Button backButton = createSecondaryButton("返回", true);
			// With withBack each button sits in its own weighted cell, so both take half the row,
			// and the two 6dp inner paddings leave a 12dp gap between them.
			row.addView(wrap(backButton, 0, dip2px(context, 6)));
			list.add(backButton);
		}
		Button submitButton = createPrimaryButton("提交", true);
		// Without withBack the submit cell has no padding and, being the only weighted cell, fills
		// the row.
		row.addView(wrap(submitButton, withBack ? dip2px(context, 6) : 0, 0));
		// Callers depend on this order: without withBack index 1 is the submit button; with it
		// index 1 is back and index 2 is submit.
		list.add(submitButton);
		return list;
	}

	public List<View> createButtonRow(int spacing) {
		return createButtonRow(spacing, false);
	}

	/**
	 * left and right are already in pixels; the callers convert them with dip2px.
	 */
	private LinearLayout wrap(View view, int left, int right) {
		LinearLayout cell = new LinearLayout(context);
		cell.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
		cell.setPadding(left, 0, right, 0);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		cell.addView(view);
		return cell;
	}

	/** 输入行: [row, EditText]; a password is masked unless plain. */
	private List<View> createField(String text, String hint, String icon, boolean password,
			boolean plain) {
		List<View> list = new ArrayList<View>();
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The 12dp side margins line the fields up with the button row's 12dp paddings.
		rowParams.setMargins(dip2px(context, 12), 0, dip2px(context, 12), 0);
		row.setLayoutParams(rowParams);
		row.setBackgroundResource(drawable("wplogin_et_bg"));

		ImageView iconView = new ImageView(context);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dip2px(context, 24),
				dip2px(context, 24));
		iconParams.setMargins(dip2px(context, 8), 0, 0, 0);
		iconView.setLayoutParams(iconParams);
		iconView.setBackgroundResource(drawable(icon));
		row.addView(iconView);

		EditText editText = new EditText(context);
		// Weight 1 gives the text the width between the icon and any buttons that
		// createAccountField appends.
		editText.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
		// With the EditText's own background removed, the row's wplogin_et_bg frames both the icon
		// and the text.
		editText.setBackgroundDrawable(null);
		editText.setSingleLine(true);
		editText.setTextSize(16);
		editText.setTextColor(Color.BLACK);
		editText.setHint(hint);
		int pad = dip2px(context, 8);
		editText.setPadding(pad, pad, pad, pad);
		// Only a password that is not plain is masked; account rows pass password false, so they
		// are never masked.
		if (password && !plain) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		editText.setText(text);
		row.addView(editText);

		// Row first, EditText second: createAccountField reads them back by these indexes.
		list.add(row);
		list.add(editText);
		return list;
	}

	/** 密码输入行 [row, EditText]; newPassword asks for the new password. */
	public List<View> createPasswordField(String text, boolean plain, boolean newPassword) {
		// plain true shows the password as readable text; newPassword only changes the hint.
		return createField(text, newPassword ? "请输入新密码" : "请输入密码", "wplogin_et_password",
				true, plain);
	}

	/** 账号或密码显示行 [row, EditText]. */
	public List<View> createInfoField(String text, boolean account, boolean plain) {
		// For an account row plain is ignored, and the text is always readable.
		if (account) {
			return createField(text, "请输入账号", "wplogin_et_username", false, true);
		}
		return createField(text, "请输入密码", "wplogin_et_password", true, plain);
	}

	/**
	 * 账号输入行 [row, EditText]: a clear button (empties the field, then tells clearCallback)
	 * and, when showDropdown, the saved-account dropdown button (tells dropdownCallback). The
	 * EditText takes the given paddings, so that it lines up with the password field.
	 */
	public List<View> createAccountField(String username, final LoadingCallback clearCallback,
			final LoadingCallback dropdownCallback, boolean showDropdown, int paddingLeft,
			int paddingTop, int paddingBottom) {
		// Buttons are appended after the EditText, so the row reads icon, text, clear button,
		// dropdown button.
		List<View> list = createField(username, "请输入账号", "wplogin_et_username", false, true);
		LinearLayout row = (LinearLayout) list.get(0);
		final EditText editText = (EditText) list.get(1);
		// The three paddings are used as pixels, not dp; the right padding keeps the 8dp from
		// createField.
		editText.setPadding(paddingLeft, paddingTop, editText.getPaddingRight(), paddingBottom);

		int size = dip2px(context, 24);
		ImageView clearView = new ImageView(context);
		clearView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		clearView.setBackgroundResource(drawable("wplogin_pop_names_delete"));
		clearView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is emptied before clearCallback runs, so the callback sees an empty
				// field; clearCallback must not be null.
				editText.setText("");
				clearCallback.onFinished();
			}
		});
		row.addView(clearView);

		ImageView dropdownView = new ImageView(context);
		LinearLayout.LayoutParams dropdownParams = new LinearLayout.LayoutParams(size, size);
		dropdownParams.setMargins(dip2px(context, 8), 0, dip2px(context, 8), 0);
		dropdownView.setLayoutParams(dropdownParams);
		dropdownView.setBackgroundResource(drawable("wplogin_iv_et_right_bg"));
		// GONE rather than INVISIBLE: a hidden dropdown takes no room and cannot be tapped, so
		// dropdownCallback is only reached when showDropdown is true.
		dropdownView.setVisibility(showDropdown ? View.VISIBLE : View.GONE);
		dropdownView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dropdownCallback.onFinished();
			}
		});
		row.addView(dropdownView);
		return list;
	}

	/** 注册输入行 [row, EditText]: the new account name, or its password. */
	public List<View> createRegisterField(boolean account) {
		if (account) {
			// The account hint allows underscores and the password hint does not; only the
			// password row is masked.
			return createField("", "6-30位字母、数字或下划线", "wplogin_et_username", false, true);
		}
		return createField("", "6-30位字母或数字", "wplogin_et_password", true, false);
	}

	/**
	 * Same rows as createRegisterField.
	 */
	public List<View> createInputRows(boolean account) {
		return createRegisterField(account);
	}

	/**
	 * Shows view in a dialog without title or frame; the back key tells callback instead of
	 * closing the dialog.
	 */
	public Dialog createDialog(View view, final LoadingCallback callback) {
		Dialog dialog = new Dialog(context);
		// The feature must be requested before setContentView, because Android throws once content
		// has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the view's own background visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(view);
		// A touch outside never closes the dialog; with the back key handled below, only code can
		// close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
				// Keys other than back return false and get the dialog's normal handling.
				if (keyCode != KeyEvent.KEYCODE_BACK) {
					return false;
				}
				// Both the down and up events of back are consumed, so the dialog never closes
				// itself on back, and callback runs once per press, on the up event.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					callback.onFinished();
				}
				return true;
			}
		});
		// The dialog is already showing when it is returned; closing it is left to the caller.
		dialog.show();
		return dialog;
	}
}
