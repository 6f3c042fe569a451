/*
 * Checks the float icon's overlay windows, its touch handling, edge docking and idle fade, driving
 * it through XMActivityStubImpl's resume, pause and destroy calls on a Robolectric activity.
 * windows() idles the main looper before listing the views the shadow window manager holds, so
 * every count includes posted work; icon() reads the static FloatWindowView.instance, which is a
 * new object each time the icon is shown again. Threads named "Timer-" are counted against a
 * baseline to show that resume/pause cycles keep a fixed number of timers and that destroy ends
 * them all. tearDown resets the static autoHidden and fixed flags, which outlive each test.
 */
package com.torsaria.login.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.torberio.game.proxy.XMActivityStubImpl;
import com.torsaria.login.utils.DensityUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The float icon, opened as the host opens it. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    private Activity activity;
    private final XMActivityStubImpl host = new XMActivityStubImpl();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it has a window manager
        // the icon can be added to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        host.applicationDestroy(activity);
        FloatWindowView.autoHidden = FloatWindowView.fixed = false;
    }

    private List<View> windows() {
        // Window adds and removes can be posted to the main looper, so it is run dry before the
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    private FloatWindowView icon() {
        return FloatWindowView.instance;
    }

    /** The timer threads alive half a second on that were not in {@code before}. */
    private Set<Thread> timersSince(Set<Thread> before) throws InterruptedException {
        // The half-second wait gives timers just started or cancelled time to appear or end before
        // threads are counted; threads in before are left out.
        Thread.sleep(500);
        Set<Thread> timers = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-") && t.isAlive() && !before.contains(t)) {
                timers.add(t);
            }
        }
        return timers;
    }

    @Test
    public void shownOnResumeHiddenOnPauseReleasedOnDestroy() throws Exception {
        // An empty baseline makes this the set of timer threads already alive, which every later
        // count excludes.
        Set<Thread> before = timersSince(new HashSet<>());
        int shown = windows().size();
        host.onResume(activity);
        assertTrue(windows().contains(icon()));
        // Timers started by a single resume; the same count after five more resume/pause cycles
        // shows pause does not leave timers behind.
        int resumed = timersSince(before).size();
        FloatWindowView first = icon();
        host.onPause(activity);
        assertEquals(shown, windows().size());
        for (int i = 0; i < 5; i++) {
            host.onResume(activity);
            host.onPause(activity);
        }
        host.onResume(activity);
        // Each resume shows a new icon object, not the one from the first resume.
        assertTrue(windows().contains(icon()) && icon() != first);
        assertEquals(resumed, timersSince(before).size());
        host.applicationDestroy(activity);
        assertEquals(shown, windows().size());
        assertTrue(timersSince(before).isEmpty());
        // the next activity's panel is built on it
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        host.onResume(next);
        assertTrue(windows().contains(icon()));
        // The panel is built on the new activity, so its view with that id carries next as its
        // context rather than the destroyed activity.
        assertSame(next, icon().adView.findViewById(0x114).getContext());
    }

    @Test
    public void tapOpensAndClosesThePanelLongPressPinsTheIcon() {
        host.onResume(activity);
        int shown = windows().size();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // A down and an up one pixel apart count as a tap, which opens the arrow and panel
        // windows; the same tap again closes both.
        touch(MotionEvent.ACTION_UP, 101, 101);
        assertTrue(windows().contains(icon().arrowView) && windows().contains(icon().adView));
        // the arrow is an overlay window like the icon and the panel
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE,
                ((WindowManager.LayoutParams) icon().arrowView.getLayoutParams()).type);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 101, 101);
        assertEquals(shown, windows().size());

        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // Holding for one second of looper time turns the touch into a long press, which pins the
        // icon and opens no window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(MotionEvent.ACTION_UP, 100, 100);
        assertTrue(FloatWindowView.fixed);
        assertEquals(shown, windows().size());

        // shown again while its panel is open: one icon, no panel left behind
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 101, 101);
        // A tap adds two windows, the arrow and the panel; the resume after it must remove both
        // along with the old icon.
        assertEquals(shown + 2, windows().size());
        host.onResume(activity);
        assertEquals(shown, windows().size());
    }

    private void touch(int action, float rawX, float rawY) {
        // The event carries the given screen position and is then placed at (5, 5) inside the
        // icon; the asserts below show the icon's x following the screen x minus that 5, e.g. a
        // drop at 150 leaves x at 145.
        MotionEvent e = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        e.setLocation(5, 5);
        icon().onTouchEvent(e);
    }

    /** A drag from (150, 300): it docks the icon and opens nothing. */
    private void drag(float x, float y) {
        // Every drag starts at (150, 300), and the final assert checks the move made it a drag
        // rather than a tap.
        touch(MotionEvent.ACTION_DOWN, 150, 300);
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        assertFalse(windows().contains(icon().adView));
    }

    @Test
    public void dragDocksToTheNearestEdgeInPortrait() {
        host.onResume(activity);
        int w = activity.getWindowManager().getDefaultDisplay().getWidth();
        // The icon is 40 dp wide, so docking to the right edge puts its x at w - size.
        int size = DensityUtils.dpToPx(activity, 40);
        drag(40, 300);
        // A drop at x 40 is nearest the left edge, so x becomes 0.
        assertEquals(0, FloatWindowView.mainParams.x);
        // no room beside the icon: the panel goes above it, the icon moved down until it fits
        assertEquals(FloatWindowView.adParams.height + FloatWindowView.arrowParams.height, FloatWindowView.mainParams.y);
        drag(w - 20, 300);
        assertEquals(w - size, FloatWindowView.mainParams.x);
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, FloatWindowView.arrowParams.gravity);
        // A drop at y 10 is nearest the top, so y becomes 0 and x stays at 150 - 5 = 145.
        drag(150, 10);
        assertEquals(145, FloatWindowView.mainParams.x);
        assertEquals(0, FloatWindowView.mainParams.y);
    }

    @Test
    @Config(qualifiers = "land")
    public void dragDocksToTopOrBottomInLandscape() {
        host.onResume(activity);
        int h = activity.getWindowManager().getDefaultDisplay().getHeight();
        // In landscape the icon docks to top or bottom only: a drop at y 30 gives y 0 and x 200 -
        // 5 = 195.
        drag(200, 30);
        assertEquals(195, FloatWindowView.mainParams.x);
        assertEquals(0, FloatWindowView.mainParams.y);
        drag(200, h - 30);
        // A drop 30 px from the bottom puts the icon's top at the screen height minus its 40 dp
        // size.
        assertEquals(h - DensityUtils.dpToPx(activity, 40), FloatWindowView.mainParams.y);
    }

    /** Waits for the icon's timers to post the message, and returns when they did. */
    private long tick(int what) throws InterruptedException {
        // Polls every 20 ms for up to 17 s for a message with that what on the icon's handler, and
        // the assert after the loop fails on timeout.
        long end = System.currentTimeMillis() + 17000;
        while (!icon().handler.hasMessages(what) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(icon().handler.hasMessages(what));
        return System.currentTimeMillis();
    }

    @Test
    public void iconFadesWhenIdleButNotMidDragAndComesBackOnTouch() throws Exception {
        long start = System.currentTimeMillis();
        host.onResume(activity);
        long first = tick(MessageHandler.AUTO_HIDE);
        // The first fade message arrives no sooner than 15 s after the icon is shown.
        assertTrue(first - start >= 15000);
        // Message handling is deferred until afterIdle runs the looper, so the alpha is read after
        // the fade took effect.
        assertEquals(MessageHandler.HIDDEN_ALPHA, afterIdle().getImageAlpha());
        touch(MotionEvent.ACTION_DOWN, 150, 300);
        // A move counts as activity and posts a message that resets the alpha to 255.
        touch(MotionEvent.ACTION_MOVE, 40, 300);
        tick(MessageHandler.RESET_ALPHA);
        assertEquals(255, afterIdle().getImageAlpha());
        // the next tick falls during the drag
        assertEquals(5000, tick(MessageHandler.AUTO_HIDE) - first, 1000);
        afterIdle();
        touch(MotionEvent.ACTION_UP, 40, 300);
        // A fade message handled mid-drag leaves the icon opaque, and lifting the finger keeps it
        // that way.
        assertEquals(255, afterIdle().getImageAlpha());
        // a pinned icon (long click) stays as it is
        icon().performLongClick();
        tick(MessageHandler.AUTO_HIDE);
        assertEquals(255, afterIdle().getImageAlpha());
    }

    private FloatWindowView afterIdle() {
        // Called only for its looper idle, which runs queued handler messages before the icon is
        // read.
        windows();
        return icon();
    }
}
