package com.torsaria.login.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.torberio.game.proxy.XMActivityStubImpl;
import com.torsaria.login.utils.DensityUtils;
import com.torsaria.login.utils.JSUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** The float icon (J2, J3), opened as the host opens it. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    private Activity activity;
    private final XMActivityStubImpl host = new XMActivityStubImpl();

    @Before
    public void setUp() {
        LoginWindow.jsUtils = null;
        FloatWindowView.instance = LoginWindow.floatWindow = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new JSUtils(activity).onDestroyWebView();
    }

    @After
    public void tearDown() {
        host.applicationDestroy(activity);
        FloatWindowView.autoHidden = FloatWindowView.fixed = false;
    }

    private List<View> windows() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    private FloatWindowView icon() {
        return FloatWindowView.instance;
    }

    @Test
    public void shownOnResumeHiddenOnPause() {
        int before = windows().size();
        host.onResume(activity);
        assertTrue(windows().contains(icon()));
        FloatWindowView first = icon();
        host.onPause(activity);
        assertEquals(before, windows().size());
        host.onResume(activity);
        assertEquals(before + 1, windows().size());
        assertTrue(windows().contains(icon()) && icon() != first);
        host.applicationDestroy(activity);
        assertEquals(before, windows().size());
        assertNull(FloatWindowView.autoHideTimer);
    }

    @Test
    public void tapOpensAndClosesThePanel() {
        host.onResume(activity);
        int shown = windows().size();
        icon().performClick();
        assertTrue(windows().contains(icon().arrowView) && windows().contains(icon().adView));
        icon().performClick();
        assertEquals(shown, windows().size());
        // a tap by touch does the same once its post runs
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 101, 101);
        assertTrue(windows().contains(icon().adView));
    }

    private void touch(int action, float rawX, float rawY) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        e.setLocation(5, 5);
        icon().onTouchEvent(e);
    }

    private void drag(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, 150, 200);
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void dragDocksToTheNearestEdgeInPortrait() {
        host.onResume(activity);
        int w = activity.getWindowManager().getDefaultDisplay().getWidth();
        int size = DensityUtils.dpToPx(activity, 40);
        drag(40, 300);
        assertEquals(0, FloatWindowView.mainParams.x);
        // no room beside the icon: the panel goes above it, the icon moved down until it fits
        assertEquals(FloatWindowView.adParams.height + FloatWindowView.arrowParams.height, FloatWindowView.mainParams.y);
        drag(w - 20, 300);
        assertEquals(w - size, FloatWindowView.mainParams.x);
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, FloatWindowView.arrowParams.gravity);
        drag(w / 2 + 20, 10);
        assertEquals(w / 2 + 15, FloatWindowView.mainParams.x);
        assertEquals(0, FloatWindowView.mainParams.y);
    }

    @Test
    @Config(qualifiers = "land")
    public void dragDocksToTopOrBottomInLandscape() {
        host.onResume(activity);
        int h = activity.getWindowManager().getDefaultDisplay().getHeight();
        drag(200, 30);
        assertEquals(195, FloatWindowView.mainParams.x);
        assertEquals(0, FloatWindowView.mainParams.y);
        drag(200, h - 30);
        assertEquals(h - DensityUtils.dpToPx(activity, 40), FloatWindowView.mainParams.y);
    }

    @Test
    public void iconFadesWhenIdleAndComesBackOnTouch() {
        host.onResume(activity);
        icon().autoHideTask.run();
        assertEquals(MessageHandler.HIDDEN_ALPHA, afterIdle().getImageAlpha());
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        icon().idleTask.run();
        assertEquals(255, afterIdle().getImageAlpha());
        // a pinned icon (long click) stays as it is
        icon().performLongClick();
        icon().autoHideTask.run();
        assertEquals(255, afterIdle().getImageAlpha());
    }

    private FloatWindowView afterIdle() {
        windows();
        return icon();
    }
}
