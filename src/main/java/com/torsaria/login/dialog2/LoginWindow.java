/*
 * Builds the Android view trees shown inside one floating window for account management, login,
 * registration, password change and an account-security web page, and attaches that window to the
 * screen. A single static FloatWindowView is shared by every LoginWindow instance. init creates
 * and attaches it, choosing the content from network state, a stored flag and
 * FloatWindowView.dismissed. show swaps in the account-management layout. Each screen builder
 * reads dialogWidth and dialogHeight, which stay zero until createFloatLayout sets them, and each
 * calls floatWindow.setAdHeight, so floatWindow must already be non-null. Builders store the
 * EditTexts they create in instance fields, and the listener objects built with this drive
 * movement between screens.
 */
package com.torsaria.login.dialog2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsaria.login.ChangeUserListener;
import com.torsaria.login.UserConnect;
import com.torsaria.login.utils.DensityUtils;
import com.torsaria.login.utils.DeviceHelper;
import com.torsaria.login.utils.FileStorage;
import com.torsaria.login.utils.JSUtils;
import com.torsaria.login.utils.JavascriptInterfaces;

import java.util.List;

/**
 * Per-instance fields hold the sizes and input fields of the most recently built screen. The
 * window itself, the WindowManager, the listener and the JSUtils helper are static and shared by
 * every instance.
 */
public class LoginWindow {

	/**
	 * Shared floating window. null means nothing is attached. dismiss resets it to null, and init
	 * and show create a new one when it is null, so every instance works against the same window.
	 */
	static FloatWindowView floatWindow = null;
	/**
	 * Base spacing unit in dp. Paddings are built from integer multiples of it, for example
	 * spacing*3/2 = 24/2 = 12 dp and spacing*3 = 24 dp. Changing it rescales most gaps on every
	 * screen at the next build.
	 */
	public static int spacing = 8;
	/**
	 * Set in init from the application context, not the activity, and passed to
	 * floatWindow.attachView.
	 */
	static WindowManager windowManager;
	

	/**
	 * Replaced on every createFloatLayout call. It wraps the account-management view returned to
	 * show and init.
	 */
	LinearLayout rootLayout;
	
	/**
	 * Last layout handed to floatWindow by show or init. It is given zero-size LayoutParams before
	 * it is handed over.
	 */
	private LinearLayout contentLayout;
	
	/**
	 * Copied from JSUtils.webWidth in createFloatLayout. It stays 0 until then, so a builder
	 * called earlier produces zero-width dialogs.
	 */
	private int dialogWidth;
	/**
	 * Pixel height converted from contentHeight dp in createFloatLayout. Every screen root uses it
	 * and passes it to floatWindow.setAdHeight.
	 */
	private int dialogHeight;
	/**
	 * Fields below are assigned by the builders: username/password by createLoginView,
	 * loginName/oldPassword/newPassword by createChangePasswordView, and the register pair by
	 * createRegisterView. Building one screen leaves the others' references pointing at old views.
	 */
	EditText usernameEdit;
	EditText passwordEdit;
	EditText loginNameEdit;
	EditText oldPasswordEdit;
	EditText newPasswordEdit;
	EditText registerNameEdit;
	EditText registerPasswordEdit;
	
	/**
	 * Static, so the listener set through setChangeUserListener is shared by all instances and
	 * replaced by each later call.
	 */
	static ChangeUserListener changeUserListener;
	/**
	 * Content height in dp, converted to pixels into dialogHeight by createFloatLayout. It also
	 * sizes the offline message on the security screen. Because it is public and static, a change
	 * takes effect at the next createFloatLayout call.
	 */
	public static int contentHeight = 280;  //登录界面内容区域的高度
	
	String savedUsername;
	String savedPassword;
	String newPassword;
	String registerPassword;
	
	/**
	 * Created once in init on first use and then reused. Its initWH is called again on every init.
	 */
	public static JSUtils jsUtils;
	/**
	 * Replaces any previously registered listener for all instances, since the field is static.
	 */
	public static void setChangeUserListener(ChangeUserListener listener){
		LoginWindow.changeUserListener = listener;
	}

	/**
	 * 账号下拉框
	 */
	PopupWindow dropdownPopup;
	/**
	 * Set by showDropdown to the account field's pixel height plus 8. For example, a 40 px field
	 * gives 48 px rows.
	 */
	int dropdownItemHeight;
	
	/**
	 * Builds the account dropdown popup and stores it in dropdownPopup without showing it, so the
	 * caller must display it. Width and row height come from accountInput.getWidth() and
	 * getHeight(), which are 0 until the field has been laid out. The adapter gets both inputs
	 * along with this, so a picked username can fill both fields.
	 */
	final void showDropdown(Context context, List usernames, EditText accountInput, EditText passwordInput) {
		dropdownItemHeight = accountInput.getHeight() + 8;
		DropdownAdapter adapter = new DropdownAdapter(this, context, usernames, accountInput, passwordInput);
		ListView listView = new ListView(context);
		// A transparent cache-color hint stops ListView from painting a solid color behind rows
		// while scrolling over the light popup background.
		listView.setCacheColorHint(Color.parseColor("#00000000"));
		listView.setDivider(null);
		listView.setAdapter(adapter);
		// The popup is focusable and matches the account field's width; its height wraps the list
		// rows.
		dropdownPopup = new PopupWindow(listView, accountInput.getWidth(), LayoutParams.WRAP_CONTENT, true);
		dropdownPopup.setFocusable(true);
		// Outside touches close the popup. PopupWindow needs a background drawable for that on
		// older platform versions, which is why one is set below.
		dropdownPopup.setOutsideTouchable(true);
		// All eight corner radii are zero, so the shape draws a plain rectangle filled with the
		// light color set next.
		ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[]{0, 0, 0, 0, 0, 0, 0, 0}, null, null));
		shapeDrawable.getPaint().setColor(Color.parseColor("#fcfcfc"));
		dropdownPopup.setBackgroundDrawable(shapeDrawable);
	}

	/** 账号管理界面 */
	final LinearLayout createAccountManageView(Context context) {
		// 窗口布局
		LinearLayout root = new LinearLayout(context);
		// Builds the account-management screen: a title bar with the stored username,
		// switch-account, change-password and account-security buttons, and an auto-login toggle.
		// Needs dialogHeight set and floatWindow non-null.
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.TOP);
		// Root height is dialogHeight in pixels. The same value is pushed to the floating window
		// so it sizes itself to match.
		root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dialogHeight));
		floatWindow.setAdHeight(dialogHeight);

		root.setBackgroundResource(context.getResources().getIdentifier("wplogin_bg_selector", "drawable", context.getPackageName()));
		
		// The last login name falls back to "xxxxxx" when none is stored; it is shown in the title
		// bar. accountvisibility defaults to false, which hides the switch-account button.
		SharedPreferences preferences = context.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE);
		String username = preferences.getString("last_login_username", "xxxxxx");
		boolean visibility = preferences.getBoolean("accountvisibility", false);
		// displayFlag only changes side paddings here: value 2 gives 4 dp, and 1 or anything else
		// gives 2 dp. The bottom padding is always spacing*2 = 16 dp.
		int displayFlag = DeviceHelper.getInstance(context).getOrientation(context);
		
		//标题的下划线
		LinearLayout toptitle = new LinearLayout(context);
		toptitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		ImageView topline = new ImageView(context);
		topline.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		topline.setBackgroundResource(context.getResources().getIdentifier("wplogin_title_bottom_line", "drawable", context.getPackageName()));
		if(1 == displayFlag){
			toptitle.setPadding(DensityUtils.dip2px(context, 2), 0, DensityUtils.dip2px(context, 2), DensityUtils.dip2px(context, spacing*2));
		} else if(2 == displayFlag) {
			toptitle.setPadding(DensityUtils.dip2px(context, 4), 0, DensityUtils.dip2px(context, 4), DensityUtils.dip2px(context, spacing*2));
		} else {
			toptitle.setPadding(DensityUtils.dip2px(context, 2), 0, DensityUtils.dip2px(context, 2), DensityUtils.dip2px(context, spacing*2));
		}
		
		toptitle.addView(topline);
		
		// Vertical stack of the button rows. Its id 1000 is what bottomLineParams refers to with
		// RelativeLayout.BELOW, so the id must stay set before those rules are built.
		LinearLayout accountmanageLayout = new LinearLayout(context);
		LayoutParams AccountmanageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		accountmanageLayout.setLayoutParams(AccountmanageParams);
		accountmanageLayout.setOrientation(LinearLayout.VERTICAL);
		accountmanageLayout.setGravity(Gravity.CENTER);
		accountmanageLayout.setId(1000);
		//切换账号
		Button userSwitchButton = new Button(context);
		userSwitchButton.setText("切换账号");
		userSwitchButton.setTextColor(Color.WHITE);
		userSwitchButton.setTextSize(18);
		
		// Vertical button padding depends on how many buttons show: 4 dp top and bottom with three
		// buttons, 8 dp with two. This padding is also applied to the change-password and security
		// buttons below.
		int top;
		if(visibility){
			userSwitchButton.setVisibility(View.VISIBLE);
			top = 4;
		} else {
			userSwitchButton.setVisibility(View.GONE);
			top = 8;
		}
		
		userSwitchButton.setBackgroundResource(context.getResources().getIdentifier("wplogin_window_btn_selector", "drawable", context.getPackageName()));
		LayoutParams userSwitchParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		userSwitchButton.setLayoutParams(userSwitchParams);
		// Side padding is spacing*3/2 = 12 dp. Vertical padding is the top value chosen above.
		userSwitchButton.setPadding(DensityUtils.dip2px(context, spacing*3/2), DensityUtils.dip2px(context, top), DensityUtils.dip2px(context, spacing*3/2), DensityUtils.dip2px(context, top));
		userSwitchButton.setOnClickListener(new SwitchAccountClickListener(this, context, root));
				
		Button accChangePasswordButton = new Button(context);
		accChangePasswordButton.setText("修改密码");
		accChangePasswordButton.setTextColor(Color.WHITE);
		accChangePasswordButton.setTextSize(18);
		
		accChangePasswordButton.setBackgroundResource(context.getResources().getIdentifier("wplogin_window_btn_selector", "drawable", context.getPackageName()));
		LayoutParams AccchangePasswordParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		accChangePasswordButton.setLayoutParams(AccchangePasswordParams);
		accChangePasswordButton.setPadding(DensityUtils.dip2px(context, spacing*3/2), DensityUtils.dip2px(context, top), DensityUtils.dip2px(context, spacing*3/2), DensityUtils.dip2px(context, top));
		// The change-password handler gets root and context so it can swap in another screen.
		accChangePasswordButton.setOnClickListener(new PostSwitchPasswordClickListener(this, root, context));
		
		Button accAccountSecurityButton = new Button(context);
		accAccountSecurityButton.setText("账号安全");
		accAccountSecurityButton.setTextColor(Color.WHITE);
		accAccountSecurityButton.setTextSize(18);
		// Id 564 is referenced by change_loginParams with ALIGN_LEFT.
		accAccountSecurityButton.setId(564);
		
		accAccountSecurityButton.setBackgroundResource(context.getResources().getIdentifier("wplogin_window_btn_selector", "drawable", context.getPackageName()));
		LayoutParams AAccountSecurityParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		accAccountSecurityButton.setLayoutParams(AAccountSecurityParams);
		accAccountSecurityButton.setPadding(DensityUtils.dip2px(context, spacing*3/2), DensityUtils.dip2px(context, top), DensityUtils.dip2px(context, spacing*3/2), DensityUtils.dip2px(context, top));
		// The account-security handler likewise gets root and context.
		accAccountSecurityButton.setOnClickListener(new PostSwitchSecurityClickListener(this, root, context));
		
		LinearLayout s_layout = new LinearLayout(context);
		// Each button sits in its own row with 24 dp side padding and a 12 dp gap below. The
		// security row (z_layout) has no bottom gap because it is last.
		s_layout.setPadding(DensityUtils.dip2px(context, spacing*3), 0, DensityUtils.dip2px(context, spacing*3), DensityUtils.dip2px(context, spacing*3/2));
		LayoutParams switchParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		s_layout.setLayoutParams(switchParams);
		
		LinearLayout c_layout = new LinearLayout(context);
		c_layout.setPadding(DensityUtils.dip2px(context, spacing*3), 0, DensityUtils.dip2px(context, spacing*3), DensityUtils.dip2px(context, spacing*3/2));
		LayoutParams changeParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		c_layout.setLayoutParams(changeParams);
		
		LinearLayout z_layout = new LinearLayout(context);
		z_layout.setId(100);
		z_layout.setPadding(DensityUtils.dip2px(context, spacing*3), 0, DensityUtils.dip2px(context, spacing*3), 0);
		LayoutParams securityParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		z_layout.setLayoutParams(securityParams);

		s_layout.addView(userSwitchButton);
		c_layout.addView(accChangePasswordButton);
		z_layout.addView(accAccountSecurityButton);
		
		// The switch row is added only when visible. When hidden, the button is both GONE and
		// never attached.
		if(visibility){
			accountmanageLayout.addView(s_layout);
		}
		accountmanageLayout.addView(c_layout);
		accountmanageLayout.addView(z_layout);
		
		// RelativeLayout stacks the button column, centered horizontally, above the underline row
		// placed by bottomLineParams.
		RelativeLayout relativeLayout = new RelativeLayout(context);
		LayoutParams relativeLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		relativeLayout.setLayoutParams(relativeLayoutParams);
		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		centerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		
		LinearLayout toptitleConent = new LinearLayout(context);
		toptitleConent.setGravity(Gravity.CENTER);
		toptitleConent.setId(288);
		LayoutParams topParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		toptitleConent.setLayoutParams(topParams);
		ImageView bottomline = new ImageView(context);
		bottomline.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		bottomline.setBackgroundResource(context.getResources().getIdentifier("wplogin_title_bottom_line", "drawable", context.getPackageName()));
		// Same displayFlag rule as the top line: 4 dp sides for value 2, 2 dp otherwise. Top and
		// bottom are both 16 dp.
		if(1 == displayFlag){
			toptitleConent.setPadding(DensityUtils.dip2px(context, 2), DensityUtils.dip2px(context, spacing*2), DensityUtils.dip2px(context, 2), DensityUtils.dip2px(context, spacing*2));
		} else if(2 == displayFlag) {
			toptitleConent.setPadding(DensityUtils.dip2px(context, 4), DensityUtils.dip2px(context, spacing*2), DensityUtils.dip2px(context, 4), DensityUtils.dip2px(context, spacing*2));
		} else {
			toptitleConent.setPadding(DensityUtils.dip2px(context, 2), DensityUtils.dip2px(context, spacing*2), DensityUtils.dip2px(context, 2), DensityUtils.dip2px(context, spacing*2));
		}
		
		toptitleConent.addView(bottomline);
		RelativeLayout.LayoutParams bottomLineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomLineParams.addRule(RelativeLayout.BELOW, accountmanageLayout.getId());
		
		RelativeLayout.LayoutParams account_pw_loginParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		account_pw_loginParams.addRule(RelativeLayout.CENTER_VERTICAL);

		RelativeLayout.LayoutParams change_loginParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		change_loginParams.addRule(RelativeLayout.BELOW, toptitleConent.getId());
		change_loginParams.addRule(RelativeLayout.ALIGN_LEFT, accAccountSecurityButton.getId());
		
		// The auto-login row fills the remaining height and aligns its content to the
		// bottom-right, with 24 dp right and 8 dp bottom padding.
		LinearLayout autoLoginLayout = new LinearLayout(context);
		autoLoginLayout.setOrientation(LinearLayout.HORIZONTAL);
		autoLoginLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		autoLoginLayout.setGravity(Gravity.BOTTOM|Gravity.RIGHT);
		autoLoginLayout.setPadding(0, 0, DensityUtils.dip2px(context, spacing*3), DensityUtils.dip2px(context, spacing));
		
		LinearLayout autoLoginTextLayout=new LinearLayout(context);
		autoLoginTextLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		LinearLayout autoLoginImageLayout=new LinearLayout(context);
		autoLoginImageLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		TextView autoLoginText = new TextView(context);
		autoLoginText.setText("自动登录");
		autoLoginText.setTextColor(Color.BLACK);
		autoLoginText.setPadding(0, 0, DensityUtils.dip2px(context, spacing*2), 0);
		autoLoginText.setTextSize(15);
		ImageView img_accLogin = new ImageView(context);
		// The toggle icon shows the current auto-login setting from UserConnect.
		// AutoLoginToggleClickListener receives the ImageView so it can change the icon when
		// tapped.
		if(UserConnect.getInstance(context).getAutoLogin()){
			img_accLogin.setBackgroundResource(context.getResources().getIdentifier("wplogin_window_auto_login_open", "drawable", context.getPackageName()));
		} else {
			img_accLogin.setBackgroundResource(context.getResources().getIdentifier("wplogin_window_auto_login_close", "drawable", context.getPackageName()));
		}
		img_accLogin.setOnClickListener(new AutoLoginToggleClickListener(this, context, img_accLogin));
		autoLoginTextLayout.addView(autoLoginText);
		autoLoginImageLayout.addView(img_accLogin);
		autoLoginLayout.addView(autoLoginTextLayout);
		
		LinearLayout oLinearLayout = new LinearLayout(context);
		// Gap width in raw pixels between the label and the toggle depends on the screen bucket
		// value. Below 800 it is 1, from 800 to 1080 inclusive it is 15, and above 1080 it is 30.
		// For example, 1000 gives 15 and 1080 gives 15.
		int screenWidth=DeviceHelper.getInstance(context).getScreenBucket(context);
		Log.i("TAG", "displayFlag="+screenWidth);
		if(800>screenWidth){
			oLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(1,LayoutParams.WRAP_CONTENT));
		}else if(800<=screenWidth&&1080>=screenWidth){
			oLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(15,LayoutParams.WRAP_CONTENT));
		}else if(1080<screenWidth){
			oLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(30,LayoutParams.WRAP_CONTENT));
		}
		autoLoginLayout.addView(oLinearLayout);
		autoLoginLayout.addView(autoLoginImageLayout);
		
		// The button column is added before the underline row, so the BELOW rule can resolve
		// against id 1000.
		relativeLayout.addView(accountmanageLayout, centerParams);
		relativeLayout.addView(toptitleConent, bottomLineParams);
		
		String orientation = DeviceHelper.getInstance(context).getOrientationName(context);
		if("portrait".equals(orientation)){
			root.setBackgroundResource(context.getResources().getIdentifier("wplogin_bg_selector", "drawable", context.getPackageName()));
		} else if("landscape".equals(orientation)) {
			root.setBackgroundResource(context.getResources().getIdentifier("wplogin_bg_selector", "drawable", context.getPackageName()));
		} else {
			root.setBackgroundResource(context.getResources().getIdentifier("wplogin_bg_selector", "drawable", context.getPackageName()));
		}
		
		// An 8 dp spacer (spacing) above the title bar, and another below it.
		LinearLayout viewtitle = new LinearLayout(context);
		viewtitle.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,DensityUtils.dip2px(context, spacing)));
		root.addView(viewtitle);
		// Title bar labeled with the stored username. WebInitTask is the callback the bar is
		// given, built with this and context.
		root.addView(new DensityUtils(context).createTitleBar(username, true, new WebInitTask(this, context)));
		
		LinearLayout viewtitleBottom = new LinearLayout(context);
		viewtitleBottom.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,DensityUtils.dip2px(context, spacing)));
		root.addView(viewtitleBottom);
		// Final order from top: spacer, title bar, spacer, top underline, button area, auto-login
		// row.
		root.addView(toptitle);
		root.addView(relativeLayout);
		root.addView(autoLoginLayout);
		
		return root;
	}

	/** 账号登录界面 */
	final LinearLayout createLoginView(Context context) {
		// Builds the login screen: an account field prefilled from storage, a password field, and
		// register and login buttons. root is created first so the title callback and register
		// listener can hold it.
		LinearLayout root = new LinearLayout(context);
		// Drops any popup built for an earlier login view; showDropdown builds a new one from the
		// new fields.
		dropdownPopup = null;
		// Stored usernames, taken from the file list in the storage directory. Their order decides
		// the fallback account below.
		List usernames = new FileStorage(context).listWpFiles(new FileStorage(context).getFilesPath());
		SharedPreferences preferences = context.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE);
		preferences.edit();
		String username;
		String password;
		// Prefill order: after a registration (toLoginTag "regist"), use new_regist_name.
		// Otherwise use last_login_username if it is non-empty, else the last stored username,
		// else leave both blank. Example: no saved last name and stored names [a, b] gives b.
		// Passwords come from FileStorage.getFirstField for the chosen name.
		if("regist".equals(preferences.getString("toLoginTag", ""))){
			username = preferences.getString("new_regist_name", "");
			password = new FileStorage(context).getFirstField(username);
		} else {
			username = context.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE).getString("last_login_username", "");
			if(username != null && !"".equals(username)){
				password = new FileStorage(context).getFirstField(username);
			} else if(usernames.size() > 0){
				username = (String) usernames.get(usernames.size() - 1);
				password = new FileStorage(context).getFirstField(username);
			} else {
				username = "";
				password = "";
			}
		}
		
		LinearLayout dialogLayout = new LinearLayout(context);
		// Dialog width is dialogWidth, so createFloatLayout must have run first or the dialog is 0
		// px wide.
		dialogLayout.setLayoutParams(new LayoutParams(dialogWidth, LayoutParams.MATCH_PARENT));
		dialogLayout.setGravity(Gravity.TOP);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		dialogLayout.setBackgroundResource(context.getResources().getIdentifier("wplogin_dialog_bg", "drawable", context.getPackageName()));
		int displayFlag = DeviceHelper.getInstance(context).getOrientation(context);
		if(1 == displayFlag){
			dialogLayout.setPadding(0, DensityUtils.dip2px(context, spacing), 0, 0);
		} else if(2 == displayFlag) {
			dialogLayout.setPadding(0, DensityUtils.dip2px(context, spacing), 0, 0);
		} else {
			dialogLayout.setPadding(0, DensityUtils.dip2px(context, spacing), 0, DensityUtils.dip2px(context, 0));
		}
		// Alpha 0 makes the dialog's own background fully transparent, so the root background
		// shows through.
		dialogLayout.getBackground().setAlpha(0);
		// Title bar "账号登录". LayoutResetCallback gets root, the view it can rebuild or replace.
		dialogLayout.addView(new DensityUtils(context).createTitleBar("账号登录", true, new LayoutResetCallback(this, context, root)));
		
		LinearLayout titleSpace = new LinearLayout(context);
		titleSpace.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, spacing)));
		dialogLayout.addView(titleSpace);
		
		//标题的下划线
		ImageView topline = new ImageView(context);
		topline.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		topline.setBackgroundResource(context.getResources().getIdentifier("wplogin_title_bottom_line", "drawable", context.getPackageName()));
		LinearLayout toptitle = new LinearLayout(context);
		toptitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if(1 == displayFlag){
			toptitle.setPadding(DensityUtils.dip2px(context, 2), 0, DensityUtils.dip2px(context, 2), DensityUtils.dip2px(context, spacing*2));
		} else if(2 == displayFlag) {
			toptitle.setPadding(DensityUtils.dip2px(context, 4), 0, DensityUtils.dip2px(context, 4), DensityUtils.dip2px(context, spacing*2));
		} else {
			toptitle.setPadding(DensityUtils.dip2px(context, 2), 0, DensityUtils.dip2px(context, 2), DensityUtils.dip2px(context, spacing*2));
		}
		toptitle.addView(topline);
		dialogLayout.addView(toptitle);
		
		LinearLayout inputLayout = new LinearLayout(context);
		inputLayout.setOrientation(LinearLayout.VERTICAL);
		inputLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LinearLayout fieldsLayout = new LinearLayout(context);
		fieldsLayout.setOrientation(LinearLayout.VERTICAL);
		fieldsLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		// True only with two or more stored account files. It is passed to createAccountField
		// along with the two tasks that clear the input and show the user list.
		boolean hasMultipleAccounts = new FileStorage(context).listWpFiles(new FileStorage(context).getFilesPath()).size() > 1;
		// The password row is built first so its EditText paddings can be passed to the account
		// field, lining up the text in both fields. In each returned list, index 0 is the row view
		// and index 1 is its EditText.
		List passwordRow = new DensityUtils(context).createPasswordField(password, false, false);
		passwordEdit = (EditText) passwordRow.get(1);
		passwordEdit.setText(password);
		List usernameRow = new DensityUtils(context).createAccountField(username, new ClearInputTask(this), new ShowUserListTask(this, context),
				hasMultipleAccounts, passwordEdit.getPaddingLeft(), passwordEdit.getPaddingTop(), passwordEdit.getPaddingBottom());
		usernameEdit = (EditText) usernameRow.get(1);
		// Account row, a spacing*2 = 16 dp gap, then the password row.
		fieldsLayout.addView((View) usernameRow.get(0));
		LinearLayout fieldSpace = new LinearLayout(context);
		fieldSpace.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, spacing*2)));
		fieldsLayout.addView(fieldSpace);
		fieldsLayout.addView((View) passwordRow.get(0));
		inputLayout.addView(fieldsLayout);
		dialogLayout.addView(inputLayout);
		
		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		// 16 dp gap above the buttons.
		buttonLayout.setPadding(0, DensityUtils.dip2px(context, spacing*2), 0, 0);
		if(1 == DeviceHelper.getInstance(context).getOrientation(context)
				&& ((Activity) context).getWindowManager().getDefaultDisplay().getHeight() > 1000){
			buttonLayout.setPadding(0, DensityUtils.dip2px(context, spacing*2), 0, 0);
		}
		LinearLayout leftLayout = new LinearLayout(context);
		// Both halves have weight 1.0, so register and login split the row width equally. Outer
		// sides get 12 dp and inner sides 8 dp.
		leftLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0F));
		leftLayout.setPadding(DensityUtils.dip2px(context, spacing*3/2), 0, DensityUtils.dip2px(context, spacing), 0);
		leftLayout.setGravity(Gravity.LEFT);
		LinearLayout rightLayout = new LinearLayout(context);
		rightLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0F));
		rightLayout.setPadding(DensityUtils.dip2px(context, spacing), 0, DensityUtils.dip2px(context, spacing*3/2), 0);
		rightLayout.setGravity(Gravity.RIGHT);
		Button registerButton = new DensityUtils(context).createSecondaryButton("注册", true);
		Button loginButton = new DensityUtils(context).createPrimaryButton("登录", true);
		leftLayout.addView(registerButton);
		rightLayout.addView(loginButton);
		buttonLayout.addView(leftLayout);
		buttonLayout.addView(rightLayout);
		dialogLayout.addView(buttonLayout);
		
		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		relativeLayout.setGravity(Gravity.TOP);
		relativeLayout.addView(dialogLayout);
		// Listeners are attached after the layout is assembled. LoginClickListener gets this, so
		// it can reach usernameEdit and passwordEdit.
		loginButton.setOnClickListener(new LoginClickListener(this, context));
		registerButton.setOnClickListener(new RegisterEntryClickListener(this, root, context));
		
		// Root height is dialogHeight, reported to the floating window as on every screen.
		root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dialogHeight));
		floatWindow.setAdHeight(dialogHeight);
		root.setGravity(Gravity.TOP);
		if(1 == displayFlag){
			root.setBackgroundResource(context.getResources().getIdentifier("wplogin_bg_selector", "drawable", context.getPackageName()));
		} else if(2 == displayFlag) {
			root.setBackgroundResource(context.getResources().getIdentifier("wplogin_bg_selector", "drawable", context.getPackageName()));
		} else {
			root.setBackgroundResource(context.getResources().getIdentifier("wplogin_bg_selector", "drawable", context.getPackageName()));
		}
		root.addView(relativeLayout);
		return root;
	}

	/** 账号注册界面 */
	final LinearLayout createRegisterView(Context context) {
		// Builds the registration screen: name and password fields, one centered register button,
		// and a hidden progress spinner.
		LinearLayout root = new LinearLayout(context);
		LinearLayout dialogLayout = new LinearLayout(context);
		dialogLayout.setLayoutParams(new LayoutParams(dialogWidth, LayoutParams.MATCH_PARENT));
		dialogLayout.setGravity(Gravity.TOP);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		dialogLayout.setBackgroundResource(context.getResources().getIdentifier("wplogin_dialog_bg", "drawable", context.getPackageName()));
		int displayFlag = DeviceHelper.getInstance(context).getOrientation(context);
		if(1 == displayFlag){
			dialogLayout.setPadding(0, DensityUtils.dip2px(context, spacing), 0, 0);
		} else if(2 == displayFlag) {
			dialogLayout.setPadding(0, DensityUtils.dip2px(context, spacing), 0, 0);
		} else {
			dialogLayout.setPadding(0, DensityUtils.dip2px(context, spacing), 0, 0);
		}
		// Transparent dialog background, as on the login screen.
		dialogLayout.getBackground().setAlpha(0);
		// Title "账号注册". The back callback holds root.
		dialogLayout.addView(new DensityUtils(context).createTitleBar("账号注册", true, new LayoutResetCallback(this, context, root)));
		
		LinearLayout titleSpace = new LinearLayout(context);
		titleSpace.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, spacing)));
		dialogLayout.addView(titleSpace);
		
		//标题的下划线
		ImageView topline = new ImageView(context);
		topline.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		topline.setBackgroundResource(context.getResources().getIdentifier("wplogin_title_bottom_line", "drawable", context.getPackageName()));
		LinearLayout toptitle = new LinearLayout(context);
		toptitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if(1 == displayFlag){
			toptitle.setPadding(DensityUtils.dip2px(context, 2), 0, DensityUtils.dip2px(context, 2), DensityUtils.dip2px(context, spacing*2));
		} else if(2 == displayFlag) {
			toptitle.setPadding(DensityUtils.dip2px(context, 4), 0, DensityUtils.dip2px(context, 4), DensityUtils.dip2px(context, spacing*2));
		} else {
			toptitle.setPadding(DensityUtils.dip2px(context, 2), 0, DensityUtils.dip2px(context, 2), DensityUtils.dip2px(context, spacing*2));
		}
		toptitle.addView(topline);
		dialogLayout.addView(toptitle);
		
		// createRegisterField(true) builds the name row and (false) builds the password row. Index
		// 0 is the row view and index 1 the EditText, as with the login helpers.
		DensityUtils helper = new DensityUtils(context);
		List nameRow = helper.createRegisterField(true);
		List passwordRow = helper.createRegisterField(false);
		View nameView = (View) nameRow.get(0);
		View passwordView = (View) passwordRow.get(0);
		registerNameEdit = (EditText) nameRow.get(1);
		registerPasswordEdit = (EditText) passwordRow.get(1);
		Button submitButton = (Button) helper.createButtonRow(spacing).get(1);
		
		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setPadding(0, DensityUtils.dip2px(context, spacing*2), 0, 0);
		if(1 == DeviceHelper.getInstance(context).getOrientation(context)
				&& ((Activity) context).getWindowManager().getDefaultDisplay().getHeight() > 1000){
			buttonLayout.setPadding(0, DensityUtils.dip2px(context, spacing*2), 0, 0);
		}
		// A single weighted column centers the register button with 12 dp sides.
		LinearLayout centerLayout = new LinearLayout(context);
		centerLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0F));
		centerLayout.setPadding(DensityUtils.dip2px(context, spacing*3/2), 0, DensityUtils.dip2px(context, spacing*3/2), 0);
		centerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		Button registerButton = new DensityUtils(context).createSecondaryButton("注册", true);
		centerLayout.addView(registerButton);
		buttonLayout.addView(centerLayout);
		
		// Order: name row, 16 dp gap, password row, button row.
		dialogLayout.addView(nameView);
		LinearLayout fieldSpace = new LinearLayout(context);
		fieldSpace.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, spacing*2)));
		dialogLayout.addView(fieldSpace);
		dialogLayout.addView(passwordView);
		dialogLayout.addView(buttonLayout);
		
		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Gravity CENTER centers the dialog in the relative layout, where the other dialog screens
		// use TOP.
		relativeLayout.setGravity(Gravity.CENTER);
		relativeLayout.addView(dialogLayout);
		
		// The spinner is created hidden, is 60x60 raw pixels and is centered over the dialog. It
		// is handed to RegisterClickListener, which can show it while registering.
		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLargeInverse);
		progressBar.setEnabled(true);
		progressBar.setVisibility(View.GONE);
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(60, 60);
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout.addView(progressBar, progressParams);
		
		// Text watchers and touch listeners get this, so they can see the shared register fields.
		// The button listener gets root to move to another screen afterwards.
		registerNameEdit.addTextChangedListener(new RegisterNameWatcher(this));
		registerNameEdit.setOnTouchListener(new AccountFieldTouchListener(this, context));
		registerPasswordEdit.addTextChangedListener(new RegisterPasswordWatcher(this));
		registerPasswordEdit.setOnTouchListener(new AccountInputCheckListener(this, context));
		registerButton.setOnClickListener(new RegisterClickListener(this, context, root, progressBar));
		
		// Same root sizing and window height reporting as the other screens.
		root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dialogHeight));
		floatWindow.setAdHeight(dialogHeight);
		root.setGravity(Gravity.TOP);
		if(1 == displayFlag){
			root.setBackgroundResource(context.getResources().getIdentifier("wplogin_bg_selector", "drawable", context.getPackageName()));
		} else if(2 == displayFlag) {
			root.setBackgroundResource(context.getResources().getIdentifier("wplogin_bg_selector", "drawable", context.getPackageName()));
		} else {
			root.setBackgroundResource(context.getResources().getIdentifier("wplogin_bg_selector", "drawable", context.getPackageName()));
		}
		root.addView(relativeLayout);
		return root;
	}

	/** 修改密码界面 */
	final LinearLayout createChangePasswordView(Context context) {
		// Builds the change-password screen with the last login name shown read-only, a
		// new-password field and a submit button.
		LinearLayout root = new LinearLayout(context);
		List usernames = new FileStorage(context).listWpFiles(new FileStorage(context).getFilesPath());
		if(usernames.size() > 0){
			String lastUsername = (String) usernames.get(usernames.size() - 1);
			new FileStorage(context).getFirstField(lastUsername);
		}
		// displayFlag picks paddings below. For values 1 and 2 the dialog gets 8 dp top padding;
		// any other value gets none.
		int displayFlag = DeviceHelper.getInstance(context).getOrientation(context);
		
		LinearLayout dialogLayout = new LinearLayout(context);
		dialogLayout.setLayoutParams(new LayoutParams(dialogWidth, LayoutParams.MATCH_PARENT));
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		dialogLayout.setBackgroundResource(context.getResources().getIdentifier("wplogin_dialog_bg", "drawable", context.getPackageName()));
		dialogLayout.setGravity(Gravity.TOP);
		// Transparent dialog background so the root selector shows through.
		dialogLayout.getBackground().setAlpha(0);
		if(1 == displayFlag){
			dialogLayout.setPadding(0, DensityUtils.dip2px(context, spacing), 0, DensityUtils.dip2px(context, 0));
		} else if(2 == displayFlag) {
			dialogLayout.setPadding(0, DensityUtils.dip2px(context, spacing), 0, 0);
		} else {
			dialogLayout.setPadding(0, DensityUtils.dip2px(context, 0), 0, DensityUtils.dip2px(context, 0));
		}
		// Title "修改密码". The back callback holds root.
		dialogLayout.addView(new DensityUtils(context).createTitleBar("修改密码", true, new LayoutResetCallback(this, context, root)));
		
		LinearLayout titleSpace = new LinearLayout(context);
		titleSpace.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, spacing)));
		dialogLayout.addView(titleSpace);
		
		//标题的下划线
		ImageView topline = new ImageView(context);
		topline.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		topline.setBackgroundResource(context.getResources().getIdentifier("wplogin_title_bottom_line", "drawable", context.getPackageName()));
		LinearLayout toptitle = new LinearLayout(context);
		toptitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if(1 == displayFlag){
			// The underline here has a fixed 8 dp bottom gap, not spacing*2, so it is tighter than
			// on the other screens.
			toptitle.setPadding(DensityUtils.dip2px(context, 2), 0, DensityUtils.dip2px(context, 2), DensityUtils.dip2px(context, 8));
		} else if(2 == displayFlag) {
			toptitle.setPadding(DensityUtils.dip2px(context, 4), 0, DensityUtils.dip2px(context, 4), DensityUtils.dip2px(context, 8));
		} else {
			toptitle.setPadding(DensityUtils.dip2px(context, 2), 0, DensityUtils.dip2px(context, 2), DensityUtils.dip2px(context, 8));
		}
		toptitle.addView(topline);
		dialogLayout.addView(toptitle);
		
		DensityUtils helper = new DensityUtils(context);
		// Name and password come from the last-login preferences and default to empty. Both info
		// fields are made non-focusable so they cannot be edited.
		SharedPreferences preferences = context.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE);
		String username = preferences.getString("last_login_username", "");
		String password = preferences.getString("last_login_password", "");
		List usernameRow = helper.createInfoField(username, true, false);
		loginNameEdit = (EditText) usernameRow.get(1);
		loginNameEdit.setFocusable(false);
		oldPasswordEdit = (EditText) helper.createInfoField(password, false, false).get(1);
		oldPasswordEdit.setFocusable(false);
		// New-password field, created empty. Arguments are (text, false, true), where the login
		// screen passes (password, false, false).
		List newPasswordRow = helper.createPasswordField("", false, true);
		newPasswordEdit = (EditText) newPasswordRow.get(1);
		
		LinearLayout inputLayout = new LinearLayout(context);
		inputLayout.setOrientation(LinearLayout.VERTICAL);
		if(1 == displayFlag){
			inputLayout.setPadding(0, DensityUtils.dip2px(context, spacing), 0, 0);
		} else if(2 == displayFlag) {
			inputLayout.setPadding(0, DensityUtils.dip2px(context, spacing), 0, 0);
		} else {
			inputLayout.setPadding(0, DensityUtils.dip2px(context, spacing), 0, 0);
		}
		LinearLayout fieldsLayout = new LinearLayout(context);
		fieldsLayout.setOrientation(LinearLayout.VERTICAL);
		fieldsLayout.addView((View) usernameRow.get(0));
		LinearLayout fieldSpace = new LinearLayout(context);
		fieldSpace.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, spacing*2)));
		fieldsLayout.addView(fieldSpace);
		fieldsLayout.addView((View) newPasswordRow.get(0));
		// Button row with a spacing*2 = 16 dp gap. Index 0 is the row and index 1 the submit
		// button that gets the listener.
		List buttonRow = helper.createButtonRow(spacing*2);
		Button submitButton = (Button) buttonRow.get(1);
		inputLayout.addView(fieldsLayout);
		inputLayout.addView((View) buttonRow.get(0));
		dialogLayout.addView(inputLayout);
		
		RelativeLayout relativeLayout = new RelativeLayout(context);
		((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		relativeLayout.setGravity(Gravity.TOP);
		relativeLayout.addView(dialogLayout);
		
		// Hidden 60x60 px spinner centered over the dialog. ChangePasswordClickListener receives
		// it together with root.
		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLargeInverse);
		progressBar.setEnabled(true);
		progressBar.setVisibility(View.GONE);
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(60, 60);
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout.addView(progressBar, progressParams);
		submitButton.setOnClickListener(new ChangePasswordClickListener(this, context, root, progressBar));
		
		// Root height is dialogHeight, reported to the floating window.
		root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dialogHeight));
		floatWindow.setAdHeight(dialogHeight);
		root.setGravity(Gravity.TOP);
		if(1 == displayFlag){
			root.setBackgroundResource(context.getResources().getIdentifier("wplogin_bg_selector", "drawable", context.getPackageName()));
		} else if(2 == displayFlag) {
			root.setBackgroundResource(context.getResources().getIdentifier("wplogin_bg_selector", "drawable", context.getPackageName()));
		} else {
			root.setBackgroundResource(context.getResources().getIdentifier("wplogin_bg_selector", "drawable", context.getPackageName()));
		}
		root.addView(relativeLayout);
		return root;
	}

	/** 账号安全界面 */
	final LinearLayout createAccountSecurityView(Context context) {
		// Builds the account-security screen: a WebView page for the last login name, or an
		// offline message. The spinner is created first because the WebViewClient needs it.
		LinearLayout root = new LinearLayout(context);
		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLargeInverse);
		progressBar.setEnabled(true);
		progressBar.setVisibility(View.GONE);
		
		LinearLayout dialogLayout = new LinearLayout(context);
		// This dialog fills its parent, while the other screens size it to dialogWidth. The root
		// below is limited to dialogWidth instead.
		dialogLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		dialogLayout.setGravity(Gravity.TOP);
		dialogLayout.setBackgroundResource(context.getResources().getIdentifier("wplogin_dialog_bg", "drawable", context.getPackageName()));
		int displayFlag = DeviceHelper.getInstance(context).getOrientation(context);
		if(1 == displayFlag){
			// Padding depends on displayFlag: 8 dp top for 1 and 2, and 16 dp for any other value.
			// The bottom is always 16 dp.
			dialogLayout.setPadding(0, DensityUtils.dip2px(context, 8), 0, DensityUtils.dip2px(context, 16));
		} else if(2 == displayFlag) {
			dialogLayout.setPadding(0, DensityUtils.dip2px(context, 8), 0, DensityUtils.dip2px(context, 16));
		} else {
			dialogLayout.setPadding(0, DensityUtils.dip2px(context, 16), 0, DensityUtils.dip2px(context, 16));
		}
		dialogLayout.getBackground().setAlpha(0);
		// Uses ViewResetCallback, which takes (root, context) in that order, not
		// LayoutResetCallback.
		dialogLayout.addView(new DensityUtils(context).createTitleBar("账号安全", true, new ViewResetCallback(this, root, context)));
		
		LinearLayout titleSpace = new LinearLayout(context);
		titleSpace.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, 8)));
		dialogLayout.addView(titleSpace);
		
		WebView webView = new WebView(context);
		webView.setLayoutParams(new LayoutParams(dialogWidth, LayoutParams.WRAP_CONTENT));
		// Scripts in the loaded page can call the JavascriptInterfaces object under the name
		// WFUtils. SecurityWebViewClient gets the spinner so it can show or hide it around page
		// loads.
		webView.addJavascriptInterface(new JavascriptInterfaces(context), "WFUtils");
		webView.setWebViewClient(new SecurityWebViewClient(this, context, progressBar));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes each load fetch from the network, so the page always reflects
		// current account state.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.supportMultipleWindows();
		settings.setAllowFileAccess(true);
		settings.setNeedInitialFocus(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadsImagesAutomatically(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// When a network is available, the page is loaded with the last login name percent-encoded
		// by Uri.encode, so "a b" becomes "a%20b". Offline, a message of dialogWidth by
		// contentHeight dp takes the WebView's place.
		if(DeviceHelper.getInstance(context).isNetworkAvailable()){
			webView.loadUrl("https://www.sdk.example/GameSdk/safes.jsp?username="
					+ Uri.encode(context.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE).getString("last_login_username", "")));
			dialogLayout.addView(webView);
		} else {
			TextView errorText = new TextView(context);
			errorText.setText("请检查您的网络连接！");
			errorText.setTextSize(18);
			errorText.setGravity(Gravity.CENTER);
			errorText.setLayoutParams(new LayoutParams(dialogWidth, DensityUtils.dip2px(context, contentHeight)));
			dialogLayout.addView(errorText);
		}
		
		RelativeLayout relativeLayout = new RelativeLayout(context);
		((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		relativeLayout.addView(dialogLayout);
		// Spinner is 60x60 raw pixels, centered over the page.
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(60, 60);
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout.addView(progressBar, progressParams);
		
		// Unlike the other screens, the root width is fixed at dialogWidth instead of filling its
		// parent.
		root.setLayoutParams(new LayoutParams(dialogWidth, dialogHeight));
		floatWindow.setAdHeight(dialogHeight);
		if(1 == displayFlag){
			root.setBackgroundResource(context.getResources().getIdentifier("wplogin_bg_selector", "drawable", context.getPackageName()));
		} else if(2 == displayFlag) {
			root.setBackgroundResource(context.getResources().getIdentifier("wplogin_bg_selector", "drawable", context.getPackageName()));
		} else {
			root.setBackgroundResource(context.getResources().getIdentifier("wplogin_bg_selector", "drawable", context.getPackageName()));
		}
		root.addView(relativeLayout);
		return root;
	}

	/**
	 * Detaches the window's view, runs its onDismiss, then clears the static reference so the next
	 * init or show builds a new window. Does nothing when no window exists.
	 */
	public void dismiss() {
		if(floatWindow != null){
			floatWindow.detachView();
			floatWindow.onDismiss();
			floatWindow = null;
		}
	}

	
	/**
	 * Resets JSUtils.WINSIZE to -1, then puts the account-management layout into the window. If no
	 * window exists it creates one; this path does not call attachView, which init does.
	 */
	public void show(Context context) {
		JSUtils.WINSIZE = -1;
		if (floatWindow != null) {
			contentLayout = createFloatLayout(context);
			// Zero-size LayoutParams are given to the content before it is handed to the window,
			// the same as in init.
			contentLayout.setLayoutParams(new ViewGroup.LayoutParams(0,0));
			floatWindow.replaceAdView(contentLayout);
		} else if(floatWindow == null){
			floatWindow = new FloatWindowView(context);
			contentLayout = createFloatLayout(context);
			contentLayout.setLayoutParams(new ViewGroup.LayoutParams(0,0));
			floatWindow.replaceAdView(contentLayout);
		}
	}
	boolean initialized = false;
	/**
	 * Creates or reuses the floating window, picks its content and attaches it through the
	 * WindowManager. Both branches run the same content choice; the only difference is whether a
	 * new FloatWindowView is created first.
	 */
	public void init(final Context context) {
		// 窗口布局
		if (jsUtils == null) {
			jsUtils = new JSUtils(context);
			jsUtils.initWH();
		}
		if(jsUtils !=null){
			jsUtils.initWH();
		}

		// The window service comes from the application context, so it is not tied to the calling
		// activity.
		windowManager = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);


		if(floatWindow == null){
			floatWindow = new FloatWindowView(context);
			// Content choice, in order: offline gives the error layout; the isfloatad preference
			// equal to 1 gives account management; a dismissed window gives the info layout;
			// otherwise the web layout. Example: online, isfloatad unset (-1), not dismissed gives
			// the web layout.
			if(!DeviceHelper.getInstance(context).isNetworkAvailable()){
				contentLayout = jsUtils.initErrorLayout(context);
			}else if(context.getSharedPreferences("com.torsaria.payname", Context.MODE_PRIVATE).getInt("isfloatad", -1) == 1){
				contentLayout = createFloatLayout(context);
			}else if(FloatWindowView.dismissed) {
				contentLayout = jsUtils.initInfoLayout(context);
			}else {
				contentLayout = jsUtils.initWebLayout(context);
			}
			contentLayout.setLayoutParams(new ViewGroup.LayoutParams(0,0));
			// setAdView is used here, where show uses replaceAdView. The window is then attached
			// with the shared WindowManager.
			floatWindow.setAdView(contentLayout);
			floatWindow.attachView(floatWindow, windowManager);
			// When the window was dismissed before, showOnce runs after attaching.
			if(FloatWindowView.dismissed){
				floatWindow.showOnce();
			}
		}else{
			if(!DeviceHelper.getInstance(context).isNetworkAvailable()){
				contentLayout = jsUtils.initErrorLayout(context);
			}else if(context.getSharedPreferences("com.torsaria.payname", Context.MODE_PRIVATE).getInt("isfloatad", -1) == 1){
				contentLayout = createFloatLayout(context);
			}else if(FloatWindowView.dismissed) {
				contentLayout = jsUtils.initInfoLayout(context);
			}else {
				contentLayout = jsUtils.initWebLayout(context);
			}
			contentLayout.setLayoutParams(new ViewGroup.LayoutParams(0,0));
			// The existing window gets the new content and is attached again on every init call.
			floatWindow.setAdView(contentLayout);
			floatWindow.attachView(floatWindow, windowManager);
			if(FloatWindowView.dismissed){
				floatWindow.showOnce();
			}

		}
	}

	/**
	 * Sets dialogWidth and dialogHeight, then builds the account-management view. Sizes must be
	 * set first because that builder reads dialogHeight.
	 */
	public LinearLayout createFloatLayout(Context context) {
		int displayFlag = DeviceHelper.getInstance(context).getOrientation(context);
		// All three displayFlag branches take dialogWidth from JSUtils.webWidth.
		if(1 == displayFlag){
			dialogWidth = JSUtils.webWidth;
		} else if(2 == displayFlag) {
			dialogWidth = JSUtils.webWidth;
		} else {
			dialogWidth = JSUtils.webWidth;
		}
		Log.e("myhei",contentHeight+"-----myheight");
		// contentHeight dp is converted to pixels. For example, 280 dp at a density of 2.0 would
		// give 560 px under a standard dp conversion.
		dialogHeight = DensityUtils.dip2px(context, contentHeight);

		// 窗口布局
		rootLayout = new LinearLayout(context);

		LinearLayout accountManageView = createAccountManageView(context);
		
		rootLayout.addView(accountManageView);
		return rootLayout;

	}
	
}
