/*
 * Exercises the float panel's web home, its title bar and the latest-messages view through
 * PanelSession's login, play and icon taps, against a local SdkServer holding two accounts. Much
 * of the state checked is static on JSUtils and FloatWindowView (the shared webView, the WINSIZE
 * and isBig size flags, the heights, and the dismissed and ready flags), which is why setUp and
 * tearDown reset several of those fields. Tests play the web view's page events by calling its
 * WebViewClient and WebChromeClient directly through Robolectric shadows, and poll the session's
 * views to see which web views are on screen.
 */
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsaria.base.ServerConfig;
import com.torsaria.login.PanelSession;
import com.torsaria.login.dialog2.FloatWindowView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import sdkserver.SdkServer;

/** The float panel's web home and latest messages, opened as the host opens them. */
@RunWith(RobolectricTestRunner.class)
public class WebPanelTest {

    private SdkServer server;
    private final PanelSession session = new PanelSession();

    @Before
    public void setUp() throws Exception {
        server = new SdkServer().start();
        server.addAccount("alice01", "abc123");
        server.addAccount("bob0001", "abc123");
        // each test is a new process for the program: let go of the prefs an earlier test's JSUtils read
        JSUtils.loginPrefs = JSUtils.payPrefs = null;
    }

    @After
    public void tearDown() {
        session.host.applicationDestroy(session.game);
        FloatWindowView.dismissed = JSUtils.isBig = false;
        // Restores the value tearDown expects the next test to start from; the size button sets it
        // to 1 and 0.
        JSUtils.WINSIZE = -1;
        server.stop();
    }

    /** The title bar's left button: not the size button (514). */
    private View leftButton() {
        // Returns the first clickable ImageView that is neither the id-514 button nor the float
        // icon itself; null when none is on screen, which makes callers throw.
        for (ImageView v : session.all(ImageView.class, null)) {
            if (v.hasOnClickListeners() && v.getId() != 514 && !(v instanceof FloatWindowView)) {
                return v;
            }
        }
        return null;
    }

    private TextView title() {
        // Looked up from the current JSUtils.webView each call, since after a new login the panel
        // can hold a different web view than an earlier lookup saw.
        return ((View) JSUtils.webView.getParent()).findViewById(0x212);
    }

    @Test
    public void webHomeShowsTheHomePageTitledWithTheLastLoginAndItsTitleBarWorks() {
        PanelSession.login("alice01", "abc123");
        session.play();
        WebView web = JSUtils.webView;
        // The home page is loaded at play, before the icon has been tapped.
        assertEquals("https://www.gameportal.example/GameSdk/index.jsp", shadowOf(web).getLastLoadedUrl());
        session.tapIcon();
        assertTrue(session.all(WebView.class, null).contains(web));
        TextView title = title();
        View size = ((View) web.getParent()).findViewById(514);
        assertEquals("alice01", title.getText().toString());

        // another page: progress while it loads, its title, a back button and the size button
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://home.example/news.html", null);
        // A page start shows the progress bar; the finish below hides it again.
        View bar = session.find(ProgressBar.class, null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://home.example/news.html");
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "News");
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("News", title.getText().toString());
        assertEquals(View.VISIBLE, leftButton().getVisibility());
        // Enlarging sets the panel height to the screen height less 60 dip and WINSIZE to 1; a
        // second click puts adHeight back to webHeight.
        size.performClick();
        int screen = DeviceHelper.getInstance(session.game).getScreenHeight(session.game);
        assertEquals(screen - DensityUtils.dip2px(session.game, 60), JSUtils.adHeight);
        assertEquals(1, JSUtils.WINSIZE);
        size.performClick();
        assertEquals(JSUtils.webHeight, JSUtils.adHeight);

        // back in the web view, then home once there is nothing to go back to
        shadowOf(web).setCanGoBack(true);
        // While the web view can go back the left button calls goBack once; when it cannot, it
        // loads HOME_PAGE, puts the user name back in the title and hides itself.
        leftButton().performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        leftButton().performClick();
        assertEquals(ServerConfig.HOME_PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals("alice01", title.getText().toString());
        assertEquals(View.GONE, leftButton().getVisibility());

        // the game leaves for a login as another account and comes back: the title is the new name
        session.tapIcon();
        session.host.onPause(session.game);
        PanelSession.login("bob0001", "abc123");
        session.play(session.game);
        session.tapIcon();
        // title() is looked up again because the panel may hold a new web view after the new
        // login.
        assertEquals("bob0001", title().getText().toString());

        // on the home page the right button closes the panel; the next open shows the messages
        web = JSUtils.webView;
        ((View) web.getParent()).findViewById(514).performClick();
        assertFalse(session.all(WebView.class, null).contains(web));
        assertTrue(FloatWindowView.dismissed);
    }

    @Test
    public void offlineErrorPageRetriesUntilTheNetworkIsBack() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = game.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // No active network makes the panel show an error page with a retry button instead of the
        // web home.
        shadowOf(cm).setActiveNetworkInfo(null);
        session.play(game);
        session.tapIcon();
        session.find(Button.class, null).performClick();
        assertEquals(View.VISIBLE, session.find(ProgressBar.class, null).getVisibility());
        // Three seconds of looper time without a network add no WebView; once network info is
        // back, one more second is enough for the home WebView to show with HOME_PAGE loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(session.all(WebView.class, null).isEmpty());
        shadowOf(cm).setActiveNetworkInfo(online);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(session.all(WebView.class, null).contains(JSUtils.webView));
        assertEquals(ServerConfig.HOME_PAGE, shadowOf(JSUtils.webView).getLastLoadedUrl());
    }

    @Test
    public void latestMessagesShownOnceAfterACloseTheirSizeButtonLeavesTheHomeCloseButton() throws Exception {
        PanelSession.login("alice01", "abc123");
        Activity game = session.play();
        session.tapIcon();
        View close = ((View) JSUtils.webView.getParent()).findViewById(514);
        // Closing the web home sets dismissed, so the pause and resume that follow show the latest
        // messages instead.
        close.performClick();
        session.host.onPause(game);
        session.host.onResume(game);
        WebView messages = session.find(WebView.class, null);
        // The messages page URL begins with the last login's name as the username parameter.
        assertTrue(shadowOf(messages).getLastLoadedUrl().startsWith(
                "https://www.gameportal.example/GameSdk/message_details_new.jsp?username=alice01&"));
        View size = ((View) messages.getParent()).findViewById(514);
        size.performClick();
        // In the messages view the id-514 button toggles size: both flags go to big and 1, then
        // back to not big and 0.
        assertTrue(JSUtils.isBig && JSUtils.WINSIZE == 1);
        size.performClick();
        assertTrue(!JSUtils.isBig && JSUtils.WINSIZE == 0);

        // the first show ends by itself after 15 s
        long end = System.currentTimeMillis() + 20000;
        // The hide runs on a real-time timer, so this polls in wall-clock time, allowing up to 20
        // s for the 15 s close.
        while (session.all(WebView.class, null).contains(messages) && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertFalse(session.all(WebView.class, null).contains(messages));
        assertTrue(FloatWindowView.ready && !FloatWindowView.dismissed);

        // the back button leads to the web home, whose right button still closes
        session.tapIcon();
        // In the messages view the left button leads to the web home instead of closing the panel.
        leftButton().performClick();
        assertTrue(session.all(WebView.class, null).contains(JSUtils.webView));
        assertEquals(ServerConfig.HOME_PAGE, shadowOf(JSUtils.webView).getLastLoadedUrl());
        int shutdown = game.getResources().getIdentifier("wplogin_shutdown_normal", "drawable", game.getPackageName());
        // The home's id-514 button still has the shutdown drawable, so the size toggling in the
        // messages view left it as the close button.
        assertEquals(shutdown, shadowOf(close.getBackground()).getCreatedFromResId());
        close.performClick();
        assertFalse(session.all(WebView.class, null).contains(JSUtils.webView));
    }
}
