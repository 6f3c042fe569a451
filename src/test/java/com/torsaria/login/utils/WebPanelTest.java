package com.torsaria.login.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torberio.game.proxy.XMActivityStubImpl;
import com.torsaria.login.dialog2.FloatWindowView;
import com.torsaria.login.dialog2.LoginWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The float panel's web home (J4) and latest messages (J5), opened as the host opens them. */
@RunWith(RobolectricTestRunner.class)
public class WebPanelTest {

    private static final String HOME = "http://home.example/index.html";
    private Activity activity;
    private final XMActivityStubImpl host = new XMActivityStubImpl();

    @Before
    public void setUp() throws Exception {
        java.lang.reflect.Field f = LoginWindow.class.getDeclaredField("jsUtils");
        f.setAccessible(true);
        f.set(null, null);
        JSUtils.loginPrefs = JSUtils.payPrefs = null;
        JSUtils.HOMEURL = null;
        JSUtils.TITLE = "-1";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new JSUtils(activity).onDestroyWebView();
        activity.getSharedPreferences("com.torsaria.payname", 0).edit().putString("homeurl", HOME).commit();
        activity.getSharedPreferences("com.torsaria.login", 0).edit().putString("last_login_username", "alice")
                .putString("app_id", "A1").putString("channel", "C1").commit();
    }

    @After
    public void tearDown() {
        host.applicationDestroy(activity);
        FloatWindowView.dismissed = JSUtils.isBig = false;
        JSUtils.WINSIZE = -1;
    }

    private List<View> find(Class<?> type) {
        shadowOf(Looper.getMainLooper()).idle();
        List<View> found = new ArrayList<>();
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (root != activity.getWindow().getDecorView()) {
                collect(root, type, found);
            }
        }
        return found;
    }

    private void collect(View v, Class<?> type, List<View> found) {
        if (type.isInstance(v)) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), type, found);
        }
    }

    /** The title bar's left button: not the size button (514). */
    private View leftButton() {
        for (View v : find(ImageView.class)) {
            if (v.hasOnClickListeners() && v.getId() != 514 && !(v instanceof FloatWindowView)) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void webHomeTitleBarAndBigSmall() {
        host.onResume(activity);
        WebView web = JSUtils.webView;
        assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
        FloatWindowView.getInstance(activity).performClick();
        assertTrue(find(WebView.class).contains(web));
        View panel = (View) web.getParent();
        TextView title = panel.findViewById(0x212);
        View size = panel.findViewById(514);
        assertEquals("alice", title.getText().toString());

        // another page: progress while it loads, its title, a back button and the size button
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://home.example/news.html", null);
        View bar = find(ProgressBar.class).get(0);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://home.example/news.html");
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "News");
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("News", title.getText().toString());
        assertEquals(View.VISIBLE, leftButton().getVisibility());
        size.performClick();
        int screen = DeviceHelper.getInstance(activity).getScreenHeight(activity);
        assertEquals(screen - DensityUtils.dip2px(activity, 60), JSUtils.adHeight);
        assertEquals(1, JSUtils.WINSIZE);
        size.performClick();
        assertEquals(JSUtils.webHeight, JSUtils.adHeight);

        // back in the web view, then home once there is nothing to go back to
        shadowOf(web).setCanGoBack(true);
        leftButton().performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        leftButton().performClick();
        assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
        assertEquals("alice", title.getText().toString());
        assertEquals(View.GONE, leftButton().getVisibility());

        // on the home page the right button closes the panel; the next open shows the messages
        size.performClick();
        assertFalse(find(WebView.class).contains(web));
        assertTrue(FloatWindowView.dismissed);
    }

    @Test
    public void offlineErrorPageRetriesUntilTheNetworkIsBack() {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        host.onResume(activity);
        FloatWindowView.getInstance(activity).performClick();
        find(Button.class).get(0).performClick();
        assertEquals(View.VISIBLE, find(ProgressBar.class).get(0).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(find(WebView.class).isEmpty());
        shadowOf(cm).setActiveNetworkInfo(online);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(find(WebView.class).contains(JSUtils.webView));
        assertEquals(HOME, shadowOf(JSUtils.webView).getLastLoadedUrl());
    }

    @Test
    public void latestMessagesShownOnceAfterAClose() throws Exception {
        host.onResume(activity);
        FloatWindowView.getInstance(activity).performClick();
        View close = ((View) JSUtils.webView.getParent()).findViewById(514);
        close.performClick();
        host.onPause(activity);
        host.onResume(activity);
        WebView messages = (WebView) find(WebView.class).get(0);
        assertEquals("http://www.gameportal.example/GameSdk/message_details_new.jsp?username=alice&app_id=A1&channel=C1&type=new&menu_id=5",
                shadowOf(messages).getLastLoadedUrl());
        View size = ((View) messages.getParent()).findViewById(514);
        size.performClick();
        assertTrue(JSUtils.isBig && JSUtils.WINSIZE == 1);
        size.performClick();
        assertTrue(!JSUtils.isBig && JSUtils.WINSIZE == 0);

        // the first show ends by itself after 15 s
        long end = System.currentTimeMillis() + 20000;
        while (find(WebView.class).contains(messages) && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertFalse(find(WebView.class).contains(messages));
        assertTrue(FloatWindowView.ready && !FloatWindowView.dismissed);

        // the back button leads to the web home, whose right button still closes
        FloatWindowView.getInstance(activity).performClick();
        leftButton().performClick();
        assertTrue(find(WebView.class).contains(JSUtils.webView));
        assertEquals(HOME, shadowOf(JSUtils.webView).getLastLoadedUrl());
        int shutdown = activity.getResources().getIdentifier("wplogin_shutdown_normal", "drawable", activity.getPackageName());
        assertEquals(shutdown, shadowOf(close.getBackground()).getCreatedFromResId());
        close.performClick();
        assertFalse(find(WebView.class).contains(JSUtils.webView));
    }
}
