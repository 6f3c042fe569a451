/*
 * show builds the layout and the dialog and wires the bind button to submit. submit checks the
 * input and starts a BindTask. The task first asks the pay API whether the phone exists, then
 * sends the login or register request. On the main thread it stores the result, closes the dialog
 * or shows the server's message. submit and the task use the fields and dialog that show creates,
 * so show has to run first.
 */
package com.torsaria.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torsaria.base.ServerConfig;
import com.torsaria.login.utils.DensityUtils;
import com.torsaria.login.utils.DeviceHelper;
import com.torsaria.login.utils.LoadingCallback;
import com.torsaria.login.utils.RegisterForm;
import com.torsaria.pay.recharge.PayApiClient;
import com.torsaria.pay.recharge.PayHttpRequester;
import com.torsaria.pay.recharge.PayLoadingDialog;
import com.torsaria.webpay.WebPayActivity;

import org.json.JSONObject;

import java.util.List;

/**
 * 绑定手机号: binds a phone pay account to the SDK account (PayConnect.SESSIONID). A phone the
 * pay server knows logs in (Login_yuebao), a new one is registered (Register_yuebao); the bound
 * phone is kept in "com.torsaria.payname" under "wuid".
 */
public class BindPhoneDialog {

	private final Context context;
	Dialog dialog;
	EditText phoneInput;
	EditText passwordInput;

	public BindPhoneDialog(Context context) {
		this.context = context;
	}

	public void show() {
		LinearLayout content = new LinearLayout(context);
		// With a screen width of 720, orientation 1 gives (1440 - 50) / 2 = 695 px for the
		// content. Otherwise the content gets 720 / 2 = 360 px.
		int width = DeviceHelper.getInstance(context).getScreenWidth();
		if (1 == DeviceHelper.getInstance(context).getOrientation(context)) {
			width = DeviceHelper.getInstance(context).getScreenWidth() * 2 - 50;
		}
		content.setLayoutParams(new ViewGroup.LayoutParams(width / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundResource(context.getResources().getIdentifier("wplogin_dialog_bg",
				"drawable", context.getPackageName()));
		content.setPadding(0, DensityUtils.dp2px(context, 16), 0, DensityUtils.dp2px(context, 16));

		DensityUtils helper = new DensityUtils(context);
		// This reads the dialog field only when it runs, so it works even though the dialog is
		// assigned at the end of show.
		LoadingCallback close = new LoadingCallback() {
			@Override
			public void onFinished() {
				dialog.dismiss();
			}
		};
		content.addView(helper.createTitleView("绑定手机号", false, close, false, false));
		ImageView line = new ImageView(context);
		line.setBackgroundResource(context.getResources().getIdentifier(
				"wplogin_title_bottom_line2", "drawable", context.getPackageName()));
		content.addView(line);

		// The helper returns the row to add to the layout at index 0 and the EditText at index 1.
		List<View> phoneRow = helper.createInfoField("", true, true);
		phoneInput = (EditText) phoneRow.get(1);
		phoneInput.setHint("请输入手机号");
		phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
		List<View> passwordRow = helper.createPasswordField("", false, false);
		passwordInput = (EditText) passwordRow.get(1);
		LinearLayout gap = new LinearLayout(context);
		gap.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context, 16)));
		content.addView(gap);
		content.addView(phoneRow.get(0));
		gap = new LinearLayout(context);
		gap.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context, 8)));
		content.addView(gap);
		content.addView(passwordRow.get(0));
		// The row goes at index 0 and its Button at index 1, following the same convention as the
		// field rows.
		List<View> buttonRow = helper.createButtonRow(16);
		Button submit = (Button) buttonRow.get(1);
		submit.setText("绑    定");
		content.addView(buttonRow.get(0));

		RelativeLayout root = new RelativeLayout(context);
		// The root is sized to the whole display. The cast requires the context to be an Activity.
		root.setLayoutParams(new RelativeLayout.LayoutParams(
				((Activity) context).getWindowManager().getDefaultDisplay().getWidth(),
				((Activity) context).getWindowManager().getDefaultDisplay().getHeight()));
		root.addView(content);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		// The dialog is assigned last, so neither the close callback nor the bind button can reach
		// it before this line.
		dialog = helper.createDialog(root, close);
	}

	void submit() {
		String phone = phoneInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		// matches tests the whole string: a 1 followed by exactly ten digits. So 13800000000
		// passes, while a 12-digit number or one starting with 2 fails.
		if (!phone.matches("1\\d{10}")) {
			Toast.makeText(context, "请输入正确的11位手机号！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The password is checked only for being non-empty after trimming.
		if (password.length() == 0) {
			Toast.makeText(context, "密码不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The phone number goes into the form as the username.
		RegisterForm form = new RegisterForm();
		form.setUsername(phone);
		form.setPassword(password);
		new BindTask(form).execute();
	}

	private class BindTask extends AsyncTask<Void, Void, JSONObject> {
		private final RegisterForm form;
		private PayLoadingDialog loading;

		BindTask(RegisterForm form) {
			this.form = form;
		}

		@Override
		protected void onPreExecute() {
			// Created in onPreExecute so that it is shown on the main thread before the requests
			// start.
			loading = new PayLoadingDialog(context);
			loading.show("绑定中,请稍后...");
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			String url = ServerConfig.url(ServerConfig.PAY_API);
			try {
				// The answer to ExistPayUser decides the next request: status "1" means the phone
				// is known and logs in, anything else registers it. An exception in either request
				// makes the task return null.
				boolean known = "1".equals(PayApiClient.requestJson(context, url, form, "ExistPayUser")
						.optString("status"));
				return PayHttpRequester.requestJson(context, url, form,
						known ? "Login_yuebao" : "Register_yuebao");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			loading.dismiss();
			if (json == null) {
				Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
			} else if ("1".equals(json.optString("status"))) {
				// This is where PayConnect.getPayUser reads the bound phone from. commit writes
				// the value before the dialog closes.
				context.getSharedPreferences("com.torsaria.payname", Context.MODE_PRIVATE).edit()
						.putString("wuid", form.getUsername()).commit();
				Toast.makeText(context, "绑定成功", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				// Only a WebPayActivity host moves on to its pay view; other hosts just lose the
				// dialog.
				if (context instanceof WebPayActivity) {
					((WebPayActivity) context).showPayView();
				}
			} else {
				Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
