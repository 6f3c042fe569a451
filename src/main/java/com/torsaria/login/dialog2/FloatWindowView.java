/*
 * Runs a draggable floating icon as a system overlay window, with two companion windows: a
 * triangle arrow and a content panel (adView) placed beside, above or below it. The three windows'
 * layout params, the attached instance and the auto-hide timer are static, so every
 * FloatWindowView shares one placement state; attachViewAt must run first, since it builds those
 * params and adds the icon. Touches drive placement: ACTION_DOWN enlarges and docks the icon,
 * ACTION_MOVE drags it and detaches arrow and panel past a 10 px move, and ACTION_UP shrinks it,
 * saves the release point in snapX and snapY and docks again. dockToEdge moves the icon window but
 * only rewrites the arrow and panel params; setAdHeight, setAdWidth and refreshLayout push those
 * to the window manager.
 */
package com.torsaria.login.dialog2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.torsaria.login.utils.DensityUtils;
import com.torsaria.login.utils.DeviceHelper;
import com.torsaria.login.utils.JSUtils;
import com.torsaria.login.utils.TriangleView;

import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowView extends ImageView {
    /**
     * Read by resetAlpha, which leaves the icon's alpha alone while this is true; showOnce and
     * ACTION_DOWN clear it.
     */
    public static boolean autoHidden = false;
    // 是否允许执行 showOnce
    public static boolean ready = true;
    // 主窗口参数
    protected static WindowManager.LayoutParams mainParams;
    // 广告窗口参数
    protected static WindowManager.LayoutParams adParams;
    // 三角尖参数
    protected static WindowManager.LayoutParams arrowParams;
    // 当前实例
    static FloatWindowView instance;
    /**
     * When true, resetAlpha returns before touching the icon's alpha.
     */
    public static boolean fixed;
    public static boolean dismissed = false;
    /**
     * Shared by all icons: startAutoHide creates it lazily, and onDismiss cancels it and sets it
     * to null, so the next startAutoHide builds a fresh one, since a cancelled Timer rejects
     * schedule with IllegalStateException.
     */
    static Timer autoHideTimer;
    WindowManager windowManager;
    /**
     * Replaced by a new AutoHideTask on each startAutoHide; tasks scheduled earlier stay on the
     * shared timer.
     */
    TimerTask autoHideTask;
    /**
     * Screen size from DeviceHelper, read in attachViewAt; dockToEdge uses these in some branches
     * and the display's width and height, fetched on each call, in others.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * Finger position inside the icon at ACTION_DOWN; subtracting it from the raw screen position
     * keeps the grabbed point under the finger while dragging. Zeroed on ACTION_UP.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * Last raw screen coordinates, updated on every touch event and read by updateDragPosition and
     * refreshLayout.
     */
    private float rawTouchX;
    private float rawTouchY;
    private int prevX = 0, prevY = 0;
    /**
     * Icon position saved on ACTION_UP and used by dockToEdge as the docked x or y; -1 means none
     * saved yet. setAdHeight seeds snapY from the current y, and landscape bottom docking goes to
     * the right edge while snapX is -1.
     */
    private int snapX = -1, snapY = -1;
    /**
     * Gap in pixels between the panel and a screen edge when the panel is pinned there;
     * attachViewAt sets it to 0 for layout types 1 and 2.
     */
    private int edgeMargin = 30;
    private Rect tempRect = new Rect();
    View adView;
    Context context;
    TriangleView arrowView;
    /**
     * Value from DeviceHelper.getOrientation, passed to every arrowView.setDirection call; types 1
     * and 2 also choose arrow and panel sizes in attachViewAt.
     */
    int adLayoutType;
    /**
     * Raw position of the first event of the current gesture, taken once per gesture through
     * firstTouch; the 10 px drag and 5 px tap thresholds are measured from it.
     */
    int touchStartX;
    int touchStartY;
    boolean firstTouch = true;

    /**
     * Only stores the context; nothing is attached and the static params stay as they were until
     * attachViewAt runs.
     */
    public FloatWindowView(Context context) {
        super(context);
        this.context=context;
    }

    /**
     * Returns the attached icon if there is one; otherwise a new view that is neither attached nor
     * stored, since only attachViewAt sets instance.
     */
    public static FloatWindowView getInstance(Context context) {
        if (instance == null) {
            return new FloatWindowView(context);
        } else {
            return instance;
        }
    }

    Handler handler = new MessageHandler(this);

    View.OnClickListener clickListener = new ClickAction(this);

    View.OnLongClickListener longClickListener = new LongClickAction(this);

    /**
     * Defers AttachRunnable, which gets this view, the window manager and the context, to a later
     * turn of the calling thread's message loop; new Handler() binds to the calling thread's
     * Looper, so the caller needs one.
     */
    private void postAddView(final Context context, final WindowManager wm) {
        new Handler().post(new AttachRunnable(this, wm, context));
    }

    /** Made by the handler where the idle task is first scheduled. */
    Timer scheduler;
    TimerTask idleTask = new IdleTask(this);

    // 根据当前位置计算吸附边
    private void dockToEdge(boolean fromTouch) {
        // 获取手机屏幕宽度、高度
        int systemWidth = windowManager.getDefaultDisplay().getWidth();
        // Fetched on every call, so it follows the current rotation.
        int systemHeight = windowManager.getDefaultDisplay().getHeight();
        // 判断屏幕方位
        final int orientation = this.context.getResources().getConfiguration().orientation;
        // Portrait splits left and right at the middle of the icon's free range: width 1080 and
        // icon width 120 give (1080 - 120) / 2 = 480, so x 400 counts as left and x 700 as right.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏
            if (mainParams.x <= (systemWidth - mainParams.width) / 2) { // 靠左
                // 判断当前y值，比较靠上还是靠下
                if (mainParams.y <= mainParams.x) {    // 靠上
                    // Top docking: y becomes 0 and x is snapX. The test above docks top when y is
                    // at most x, so an icon at x 300, y 200 lands here.
                    mainParams.x = snapX;
                    mainParams.y = 0;
                    // Only the icon window moves here; the arrow and panel params below are just
                    // computed.
                    windowManager.updateViewLayout(this, mainParams);
                    // Directions pair with drawables throughout: 0 with up, 1 with down, 2 with
                    // left, 3 with right. fromTouch is true only from onTouchEvent, so setAdHeight
                    // and setAdWidth leave the image unchanged.
                    arrowView.setDirection(0, adLayoutType);
                    if (fromTouch) {
                        instance.setImageResource(
                                context.getResources().getIdentifier("wplogin_window_small_up_bg", "drawable", context.getPackageName()));
                    }
                    arrowParams.gravity = Gravity.TOP | Gravity.LEFT;
                    // Centres the arrow under the icon: icon x 300, width 120 and arrow width 54
                    // give 300 + 60 - 27 = 333.
                    arrowParams.x = mainParams.x + mainParams.width / 2 - arrowParams.width / 2;
                    // The icon sits at y 0, so the arrow starts right at its bottom edge.
                    arrowParams.y = mainParams.height;
                    // 判断广告窗口放置位置【上、左、右】
                    if (adParams.width >= (mainParams.x + mainParams.width)) {// 靠上
                        // A panel at least as wide as the icon's right edge would cross x 0 if
                        // centred on the icon, so it is pinned to the left margin; a 900 px panel
                        // with the icon's right edge at 420 takes this path.
                        adParams.gravity = Gravity.TOP | Gravity.LEFT;
                        adParams.x = edgeMargin;
                        adParams.y = mainParams.height + arrowParams.height;
                    } else {
                        adParams.gravity = Gravity.TOP | Gravity.LEFT;
                        // Otherwise the panel is centred on the icon, under the arrow.
                        adParams.x = mainParams.x - adParams.width / 2 + mainParams.width / 2;
                        adParams.y = mainParams.height + arrowParams.height;
                    }

                } else {    // 靠下
                    // Side docking on the left: x 0 and y from snapY.
                    mainParams.x = 0;
                    mainParams.y = snapY;
                    // The test below needs panel, icon and arrow widths to fit across the screen;
                    // if they do, the panel goes right of the icon, else above or below it.
                    windowManager.updateViewLayout(this, mainParams);
                    // 判断侧边是否有足够空间显示广告
                    if (adParams.width + mainParams.width + arrowParams.width <= systemWidth) {    // 够

                        arrowView.setDirection(2, adLayoutType);
                        if (fromTouch) {
                            instance.setImageResource(
                                    context.getResources().getIdentifier("wplogin_window_small_left_bg", "drawable", context.getPackageName()));
                        }
                        arrowParams.gravity = Gravity.TOP | Gravity.LEFT;
                        // With the icon at x 0 the arrow starts at the icon's right edge, centred
                        // on it vertically.
                        arrowParams.x = mainParams.width;
                        arrowParams.y = mainParams.y + mainParams.height / 2 - arrowParams.height / 2;
                        // 判断广告窗口放置位置【左上、左下、左居中】
                        if ((mainParams.y + mainParams.height / 2) < adParams.height / 2) {    // 左上
                            // Pinned to the top when centring would cross y 0: icon y 100 and
                            // height 120 give centre 160, less than half of a 600 px panel.
                            adParams.gravity = Gravity.TOP | Gravity.LEFT;
                            adParams.x = mainParams.width + arrowParams.width;
                            adParams.y = edgeMargin;
                        } else if ((systemHeight - mainParams.y - mainParams.height / 2) < adParams.height / 2) { // 左下
                            // BOTTOM gravity measures y up from the screen bottom, so y edgeMargin
                            // pins the panel to the bottom edge when centring would cross it.
                            adParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                            adParams.x = mainParams.width + arrowParams.width;
                            adParams.y = edgeMargin;
                        } else {
                            adParams.gravity = Gravity.TOP | Gravity.LEFT;
                            adParams.x = mainParams.width + arrowParams.width;
                            // Centred: panel y is the icon's centre minus half the panel height.
                            adParams.y = mainParams.y + mainParams.height / 2 - adParams.height / 2;
                        }

                    } else {

                        // No side room: an icon in the lower half gets the panel above it, one in
                        // the upper half below it.
                        if (mainParams.y >= (systemHeight - mainParams.height) / 2) {    // 看哪儿边放得开
                            // 判断上方是否放得下广告窗口
                            if (adParams.height > mainParams.y - arrowParams.height) {
                                // Makes room above: panel 600, arrow 36 and icon y 500 give 600 >
                                // 464, so the icon moves to y 636.
                                mainParams.y = adParams.height + arrowParams.height;
                            }
                            // Keeps the icon's bottom on screen; this clamp runs last, so it wins
                            // over the push above.
                            if (mainParams.y + mainParams.height >= systemHeight) {
                                mainParams.y = systemHeight - mainParams.height;
                            }
                            arrowView.setDirection(1, adLayoutType);
                            if (fromTouch) {
                                instance.setImageResource(
                                        context.getResources().getIdentifier("wplogin_window_small_down_bg", "drawable", context.getPackageName()));
                            }

                            arrowParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                            arrowParams.x = mainParams.x + mainParams.width / 2 - arrowParams.width / 2;
                            // BOTTOM gravity: the arrow's y is the distance from the screen bottom
                            // to the icon's top, so the arrow ends at the icon.
                            arrowParams.y = systemHeight - mainParams.y;
                            // 判断广告窗口放置位置【下左】
                            adParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                            adParams.x = edgeMargin;
                            // The panel sits on the arrow, one arrow height further up.
                            adParams.y = systemHeight - mainParams.y + arrowParams.height;
                        } else {
                            // 判断下方是否放得下广告窗口
                            if (adParams.height + arrowParams.height > screenHeight - mainParams.y - mainParams.height) {
                                // When panel and arrow don't fit below, the icon goes to the top.
                                // This test uses screenHeight from DeviceHelper, not the display
                                // height.
                                mainParams.y = 0;
                            }
                            arrowView.setDirection(0, adLayoutType);
                            if (fromTouch) {
                                instance.setImageResource(
                                        context.getResources().getIdentifier("wplogin_window_small_up_bg", "drawable", context.getPackageName()));
                            }
                            arrowParams.gravity = Gravity.TOP | Gravity.LEFT;
                            arrowParams.x = mainParams.x + mainParams.width / 2 - arrowParams.width / 2;
                            arrowParams.y = mainParams.y + mainParams.height;
                            // 判断广告窗口放置位置【上左】
                            adParams.gravity = Gravity.TOP | Gravity.LEFT;
                            adParams.x = edgeMargin;
                            adParams.y = mainParams.y + mainParams.height + arrowParams.height;
                        }

                    }
                }
                // 窗口不是靠左，那么就是靠右！
            } else {

                // Right half: docks top when y is at most the gap between the icon's right edge
                // and the screen's right edge.
                if (mainParams.y <= (systemWidth - (mainParams.x + mainParams.width))) { // 靠上
                    mainParams.x = snapX;
                    mainParams.y = 0;
                    windowManager.updateViewLayout(this, mainParams);
                    arrowView.setDirection(0, adLayoutType);
                    if (fromTouch) {
                        instance.setImageResource(
                                context.getResources().getIdentifier("wplogin_window_small_up_bg", "drawable", context.getPackageName()));
                    }
                    arrowParams.gravity = Gravity.TOP | Gravity.LEFT;
                    arrowParams.x = mainParams.x + mainParams.width / 2 - arrowParams.width / 2;
                    arrowParams.y = mainParams.height;
                    // 判断广告窗口放置位置【上、左、右】
                    if ((systemWidth - mainParams.x - mainParams.width) <= adParams.width / 2) {// 靠上 右
                        // Pinned right when the gap right of the icon is at most half the panel
                        // width; RIGHT gravity counts x from the right edge.
                        adParams.gravity = Gravity.TOP | Gravity.RIGHT;
                        adParams.x = edgeMargin;
                        adParams.y = mainParams.height + arrowParams.height;
                    } else {
                        adParams.gravity = Gravity.TOP | Gravity.LEFT;
                        adParams.x = mainParams.x - adParams.width / 2 + mainParams.width / 2;
                        adParams.y = mainParams.height + arrowParams.height;
                    }
                } else {    // 靠下
                    // Side docking on the right: the icon's right edge meets the screen's.
                    mainParams.x = systemWidth - mainParams.width;
                    mainParams.y = snapY;
                    windowManager.updateViewLayout(this, mainParams);
                    // 判断侧边是否有足够空间显示广告
                    if (adParams.width + mainParams.width + arrowParams.width <= systemWidth) {    // 够

                        arrowView.setDirection(3, adLayoutType);
                        if (fromTouch) {
                            instance.setImageResource(
                                    context.getResources().getIdentifier("wplogin_window_small_right_bg", "drawable", context.getPackageName()));
                        }
                        // RIGHT gravity: x equal to the icon width puts the arrow just left of the
                        // icon.
                        arrowParams.gravity = Gravity.TOP | Gravity.RIGHT;
                        arrowParams.x = mainParams.width;
                        arrowParams.y = mainParams.y + mainParams.height / 2 - arrowParams.height / 2;
                        // 判断广告窗口放置位置【右上、右下、右居中】
                        if ((mainParams.y + mainParams.height / 2) < adParams.height / 2) {    // 右上
                            // Same top, bottom and centred choice as the left side, mirrored with
                            // RIGHT gravity.
                            adParams.gravity = Gravity.TOP | Gravity.RIGHT;
                            adParams.x = mainParams.width + arrowParams.width;
                            adParams.y = edgeMargin;
                        } else if ((systemHeight - mainParams.y - mainParams.height / 2) < adParams.height / 2) { // 右下
                            adParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                            adParams.x = mainParams.width + arrowParams.width;
                            adParams.y = edgeMargin;
                        } else {
                            adParams.gravity = Gravity.TOP | Gravity.RIGHT;
                            adParams.x = mainParams.width + arrowParams.width;
                            adParams.y = mainParams.y + mainParams.height / 2 - adParams.height / 2;
                        }

                    } else {

                        if (mainParams.y >= (systemHeight - mainParams.height) / 2) {    // 看哪儿边放得开
                            // 判断上方是否放得下广告窗口
                            if (adParams.height > mainParams.y - arrowParams.height) {
                                mainParams.y = adParams.height + arrowParams.height;
                            }
                            if (mainParams.y + mainParams.height >= systemHeight) {
                                mainParams.y = systemHeight - mainParams.height;
                            }
                            // Mirrors the left-side above and below layout; the arrow keeps LEFT
                            // gravity while the panel uses RIGHT.
                            arrowView.setDirection(1, adLayoutType);
                            if (fromTouch) {
                                instance.setImageResource(
                                        context.getResources().getIdentifier("wplogin_window_small_down_bg", "drawable", context.getPackageName()));
                            }

                            arrowParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                            arrowParams.x = mainParams.x + mainParams.width / 2 - arrowParams.width / 2;
                            arrowParams.y = systemHeight - mainParams.y;
                            // 判断广告窗口放置位置【下右】
                            adParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                            adParams.x = edgeMargin;
                            adParams.y = systemHeight - mainParams.y + arrowParams.height;
                        } else {
                            // 判断下方是否放得下广告窗口
                            if (adParams.height + arrowParams.height > screenHeight - mainParams.y - mainParams.height) {
                                // Also measured with screenHeight.
                                mainParams.y = 0;
                            }
                            arrowView.setDirection(0, adLayoutType);
                            if (fromTouch) {
                                instance.setImageResource(
                                        context.getResources().getIdentifier("wplogin_window_small_up_bg", "drawable", context.getPackageName()));
                            }
                            arrowParams.gravity = Gravity.TOP | Gravity.LEFT;
                            arrowParams.x = mainParams.x + mainParams.width / 2 - arrowParams.width / 2;
                            arrowParams.y = mainParams.y + mainParams.height;
                            // 判断广告窗口放置位置【上右】
                            adParams.gravity = Gravity.TOP | Gravity.RIGHT;
                            adParams.x = edgeMargin;
                            adParams.y = mainParams.height + mainParams.y + arrowParams.height;
                        }

                    }
                }

            }
        } else {  // 横屏
            // Landscape splits on the vertical midpoint: height 1080 and icon 120 give 480, so y
            // 300 docks top and y 600 docks bottom.
            if (mainParams.y <= (systemHeight - mainParams.height) / 2) { // 靠上
                mainParams.x = snapX;
                mainParams.y = 0;
                // Top docking keeps snapX; then the panel goes beside the icon if icon, arrow and
                // panel together are taller than screenHeight, else below it.
                windowManager.updateViewLayout(this, mainParams);
                // 判断上下是否放得下
                if ((adParams.height + mainParams.height + arrowParams.height) > (screenHeight)) {

                    // An icon in the left half gets the panel on its right.
                    if (mainParams.x <= screenWidth / 2) {
                        // 左竖边靠屏幕中心
                        if ((screenWidth - mainParams.x - mainParams.width) < (arrowParams.width + adParams.width)) {
                            // Moves the icon left until arrow and panel fit to its right:
                            // screenWidth 2340, arrow 54, panel 1000 and icon 120 allow x 1166 at
                            // most.
                            mainParams.x = screenWidth - (arrowParams.width + adParams.width) - mainParams.width;
                        }
                        arrowView.setDirection(2, adLayoutType);
                        if (fromTouch) {
                            instance.setImageResource(context.getResources().getIdentifier("wplogin_window_small_left_bg",
                                    "drawable", context.getPackageName()));
                        }
                        arrowParams.gravity = Gravity.TOP | Gravity.LEFT;
                        arrowParams.x = mainParams.x + mainParams.width;
                        // The icon is at y 0, so this centres the arrow on it vertically.
                        arrowParams.y = mainParams.height / 2 - arrowParams.height / 2;

                        adParams.gravity = Gravity.TOP | Gravity.LEFT;
                        adParams.x = mainParams.x + mainParams.width + arrowParams.width;
                        adParams.y = edgeMargin;
                    } else {
                        // 右竖边靠屏幕中心
                        if (mainParams.x < (arrowParams.width + adParams.width)) {
                            // Right half: the icon moves right until arrow and panel fit to its
                            // left.
                            mainParams.x = arrowParams.width + adParams.width;
                        }
                        arrowView.setDirection(3, adLayoutType);
                        if (fromTouch) {
                            instance.setImageResource(context.getResources().getIdentifier("wplogin_window_small_right_bg",
                                    "drawable", context.getPackageName()));
                        }
                        arrowParams.gravity = Gravity.TOP | Gravity.RIGHT;
                        // RIGHT gravity: x = screenWidth minus icon x puts the arrow's right edge
                        // at the icon's left edge.
                        arrowParams.x = screenWidth - mainParams.x;
                        arrowParams.y = mainParams.height / 2 - arrowParams.height / 2;

                        adParams.gravity = Gravity.TOP | Gravity.RIGHT;
                        // The panel sits one arrow width further left.
                        adParams.x = screenWidth - mainParams.x + arrowParams.width;
                        adParams.y = edgeMargin;
                    }
                } else {
                    // Enough height: the panel goes below the icon.
                    arrowView.setDirection(0, adLayoutType);
                    if (fromTouch) {
                        instance.setImageResource(context.getResources().getIdentifier("wplogin_window_small_up_bg",
                                "drawable", context.getPackageName()));
                    }
                    arrowParams.gravity = Gravity.TOP | Gravity.LEFT;
                    arrowParams.x = mainParams.x + mainParams.width / 2 - arrowParams.width / 2;
                    // When the icon reaches the right edge at its 48 dp touch size, the arrow
                    // moves left by 8 dp, the gap between the 48 dp and 40 dp sizes.
                    if ((mainParams.x + mainParams.width) >= systemWidth) {
                        if (mainParams.width == DensityUtils.dpToPx(context, 48)) {
                            arrowParams.x = mainParams.x - (DensityUtils.dpToPx(context, 48) - DensityUtils.dpToPx(context, 40)) + mainParams.width / 2 - arrowParams.width / 2;
                        } else {
                            arrowParams.x = mainParams.x + mainParams.width / 2 - arrowParams.width / 2;
                        }
                    }
                    arrowParams.y = mainParams.height;
                    // 判断广告窗口放置位置【上、左、右】
                    if (mainParams.x <= adParams.width / 2) {// 靠上 左
                        // Icon x at most half the panel width: centring would cross x 0, so the
                        // panel is pinned left.
                        adParams.gravity = Gravity.TOP | Gravity.LEFT;
                        adParams.x = edgeMargin;
                        // The panel starts 4 px above the arrow's bottom, overlapping it; the same
                        // minus 4 appears in each case here and in showOnce.
                        adParams.y = mainParams.height + arrowParams.height - 4;
                    } else if ((systemWidth - mainParams.x) <= adParams.width / 2) {// 靠上 右
                        adParams.gravity = Gravity.TOP | Gravity.RIGHT;
                        adParams.x = edgeMargin;
                        adParams.y = mainParams.height + arrowParams.height - 4;
                    } else {// 靠上 左
                        adParams.gravity = Gravity.TOP | Gravity.LEFT;
                        // Otherwise centred on the icon.
                        adParams.x = mainParams.x - adParams.width / 2 + mainParams.width / 2;
                        adParams.y = mainParams.height + arrowParams.height - 4;
                    }
                }

            } else {    // 靠下
                // Bottom docking keeps snapX, or goes to the right edge while no release has been
                // saved.
                if (snapX == -1) {
                    mainParams.x = systemWidth - mainParams.width;
                } else {
                    mainParams.x = snapX;
                }
                // The icon's bottom is flush with the display bottom.
                mainParams.y = systemHeight - mainParams.height;
                windowManager.updateViewLayout(this, mainParams);
                // 判断上下是否放得下
                if ((adParams.height + mainParams.height + arrowParams.height) > (screenHeight)) {

                    // Same beside-the-icon placement as the top case, with BOTTOM gravity so y
                    // counts up from the screen bottom.
                    if (mainParams.x <= screenWidth / 2) {
                        // 左竖边靠屏幕中心
                        if ((screenWidth - mainParams.x - mainParams.width) < (arrowParams.width + adParams.width)) {
                            mainParams.x = screenWidth - (arrowParams.width + adParams.width) - mainParams.width;
                        }
                        arrowView.setDirection(2, adLayoutType);
                        if (fromTouch) {
                            instance.setImageResource(context.getResources().getIdentifier("wplogin_window_small_left_bg",
                                    "drawable", context.getPackageName()));
                        }
                        arrowParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                        arrowParams.x = mainParams.x + mainParams.width;
                        arrowParams.y = mainParams.height / 2 - arrowParams.height / 2;

                        adParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                        adParams.x = mainParams.x + arrowParams.width + mainParams.width;
                        adParams.y = edgeMargin;
                    } else {
                        // 右竖边靠屏幕中心
                        if (mainParams.x < (arrowParams.width + adParams.width)) {
                            mainParams.x = arrowParams.width + adParams.width;
                        }
                        arrowView.setDirection(3, adLayoutType);
                        if (fromTouch) {
                            instance.setImageResource(context.getResources().getIdentifier("wplogin_window_small_right_bg",
                                    "drawable", context.getPackageName()));
                        }
                        arrowParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                        arrowParams.x = screenWidth - mainParams.x;
                        arrowParams.y = mainParams.height / 2 - arrowParams.height / 2;

                        adParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                        adParams.x = screenWidth - mainParams.x + arrowParams.width;
                        adParams.y = edgeMargin;
                    }
                } else {
                    // Enough height: the panel goes above the icon.
                    arrowView.setDirection(1, adLayoutType);
                    if (fromTouch) {
                        instance.setImageResource(context.getResources().getIdentifier("wplogin_window_small_down_bg",
                                "drawable", context.getPackageName()));
                    }
                    // BOTTOM gravity with y equal to the icon height puts the arrow just above the
                    // icon, which touches the bottom edge.
                    arrowParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    arrowParams.x = mainParams.x + mainParams.width / 2 - arrowParams.width / 2;
                    if ((mainParams.x + mainParams.width) >= systemWidth) {
                        // Unlike the top case, the 8 dp shift also needs a saved snapX.
                        if (mainParams.width == DensityUtils.dpToPx(context, 48) && snapX != -1) {
                            arrowParams.x = mainParams.x - (DensityUtils.dpToPx(context, 48) - DensityUtils.dpToPx(context, 40)) + mainParams.width / 2 - arrowParams.width / 2;
                        } else {
                            arrowParams.x = mainParams.x + mainParams.width / 2 - arrowParams.width / 2;
                        }
                    }
                    arrowParams.y = mainParams.height;
                    // 判断广告窗口放置位置【下、左、右】
                    if (mainParams.x <= adParams.width / 2) {// 靠下 左
                        // Same left, right and centred choice as the top case, counted from the
                        // bottom.
                        adParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                        adParams.x = edgeMargin;
                        adParams.y = mainParams.height + arrowParams.height - 4;
                    } else if ((systemWidth - mainParams.x) <= adParams.width / 2) {// 靠下 右
                        adParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                        adParams.x = edgeMargin;
                        adParams.y = mainParams.height + arrowParams.height - 4;
                    } else {// 靠下 左
                        adParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                        adParams.x = mainParams.x - adParams.width / 2 + mainParams.width / 2;
                        adParams.y = mainParams.height + arrowParams.height - 4;
                    }
                }
            }
        }
    }

    /**
     * 开始自动隐藏悬浮窗
     */
    final void startAutoHide() {
        // Reuses the shared timer when one exists; each call schedules one more task on it.
        if (autoHideTimer == null) {
            autoHideTimer = new Timer();
        }
        autoHideTask = new AutoHideTask(this);
        // 15秒后开始，之后每5秒执行一次
        autoHideTimer.schedule(autoHideTask, 15000, 5000);
    }

    /**
     * 还原悬浮图片透明度
     */
    final void resetAlpha() {
        // Either flag stops the alpha from being restored.
        if (fixed) {
            return;
        }
        if (autoHidden) {
            return;
        }
        if (instance != null) {
            // Acts on the attached icon, not necessarily this view; ImageView.setAlpha(int) takes
            // 0 to 255, so 255 is fully opaque.
            instance.setAlpha(255);
        }
    }

    /**
     * The window origin is the raw finger position minus the grab offset: raw x 500 and offset 30
     * give x 470.
     */
    private void updateDragPosition() {
        mainParams.x = (int) (rawTouchX - touchOffsetX);
        mainParams.y = (int) (rawTouchY - touchOffsetY);
        windowManager.updateViewLayout(this, mainParams);
    }

    public void dismissAuxViews() {
        // Removing a window that isn't attached throws, so nothing happens unless both arrow and
        // panel are attached; the icon then gets the success drawable back.
        if ((arrowView.getParent() == null) || (adView.getParent() == null)) {
            return;
        }
        instance.setImageResource(
                context.getResources().getIdentifier("wplogin_window_small_success_bg", "drawable", context.getPackageName()));
        windowManager.removeView(arrowView);
        windowManager.removeView(adView);
    }

    public void setAdHeight(int height) {
        // Each updateViewLayout throws if its view isn't attached; the catch drops that, so with
        // arrow or panel detached the new params stay only in the fields.
        try {
            // When JSUtils.adHeight already equals contentHeight dp in pixels, that height is kept
            // and the argument is ignored; otherwise the argument is used and stored back into
            // JSUtils.adHeight.
            if(JSUtils.adHeight==DensityUtils.dpToPx(context, LoginWindow.contentHeight)){
                adParams.height = JSUtils.adHeight;
                if (snapY == -1) {
                    // Seeding snapY keeps the current y for docking instead of the -1 sentinel.
                    snapY = mainParams.y;
                }
                dockToEdge(false);

                // Icon, arrow and panel are all pushed so the new placement shows at once.
                windowManager.updateViewLayout(this, mainParams);
                windowManager.updateViewLayout(arrowView, arrowParams);
                windowManager.updateViewLayout(adView, adParams);
            }else {

                adParams.height = height;
                JSUtils.adHeight = adParams.height;
                if (snapY == -1) {
                    snapY = mainParams.y;
                }
                dockToEdge(false);

                windowManager.updateViewLayout(this, mainParams);
                windowManager.updateViewLayout(arrowView, arrowParams);
                windowManager.updateViewLayout(adView, adParams);
            }

        } catch (Exception e) {
        }

    }

    public void setAdWidth(int width) {
        try {
            // Same recompute and push as setAdHeight, without seeding snapY.
            adParams.width = width;
            dockToEdge(false);
            windowManager.updateViewLayout(this, mainParams);
            windowManager.updateViewLayout(arrowView, arrowParams);
            windowManager.updateViewLayout(adView, adParams);
        } catch (Exception e) {
        }
    }


    public void setAdView(View adView) {
        // First call only stores the view; nothing is added.
        if (this.adView == null) {
            this.adView = adView;
            return;
        }

        // With arrow or panel detached, the reference is just swapped and the windows are left
        // alone.
        if ((this.adView.getParent() == null) || (arrowView.getParent() == null)) {
            this.adView = adView;
        } else {
            // Both attached: the old panel and the arrow are removed so the new panel can take its
            // window.
            windowManager.removeView(this.adView);
            windowManager.removeView(arrowView);
            this.adView = adView;
            // The new panel takes the stored JSUtils.adHeight before being added.
            adParams.height = JSUtils.adHeight;
            // The panel is re-added before the arrow.
            windowManager.addView(this.adView, adParams);
            windowManager.addView(arrowView, arrowParams);
            windowManager.updateViewLayout(this.adView, adParams);
        }
    }

    public void replaceAdView(View adView) {
        if (this.adView == null) {
            // With no panel yet, the argument is ignored and a fresh layout from
            // LoginWindow.createFloatLayout is stored instead.
            this.adView = new LoginWindow().createFloatLayout(context);
        } else if ((this.adView.getParent() != null) && (arrowView.getParent() != null)) {
            windowManager.removeView(arrowView);
            windowManager.removeView(this.adView);
            this.adView = adView;
            // The swapped-in panel is reset to contentHeight dp.
            adParams.height = DensityUtils.dpToPx(context, LoginWindow.contentHeight);
            windowManager.addView(this.adView, adParams);
            windowManager.addView(arrowView, arrowParams);
            windowManager.updateViewLayout(this.adView, adParams);
            // Reapplies the icon params and, both being attached, the arrow and panel params.
            refreshLayout();
        } else {
            // Otherwise only the reference changes.
            this.adView = adView;
        }
    }

    protected void attachView(FloatWindowView floatView, WindowManager wm) {
        // Places the 40 dp icon flush with the bottom-right corner: on a 1080 by 1920 display at 3
        // px per dp, 40 dp is 120 px, giving 960, 1800.
        int offsetx = DensityUtils.dpToPx(context, 40);
        int offsety = DensityUtils.dpToPx(context, 40);
        attachViewAt(floatView, wm, wm.getDefaultDisplay().getWidth() - offsetx, wm.getDefaultDisplay().getHeight() - offsety);
    }

    /**
     * Removes any attached icon first, with its arrow and panel, so only one icon window exists. All
     * three static params are replaced, which discards earlier placements.
     */
    protected void attachViewAt(FloatWindowView floatView, WindowManager wm, final int x, final int y) {
        if ((instance != null) && (wm != null) && (instance.getParent() != null)) {
            instance.detachView();
        }
        windowManager = wm;
        instance = floatView;
        instance.setOnLongClickListener(longClickListener);
        instance.setOnClickListener(clickListener);
        mainParams = new WindowManager.LayoutParams();
        adParams = new WindowManager.LayoutParams();
        arrowParams = new WindowManager.LayoutParams();
        instance.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        instance.setImageResource(context.getResources().getIdentifier("wplogin_window_small_success_bg", "drawable", context.getPackageName()));
        // A new arrow view per attach; neither arrow nor panel window is added here.
        arrowView = new TriangleView(context);
        // 悬浮窗口初始化
        mainParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        mainParams.format = PixelFormat.RGBA_8888;
        // Icon and arrow can't take focus, and touches outside them go to the windows behind.
        mainParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // 广告窗口初始化
        adParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        adParams.format = PixelFormat.RGBA_8888;
        // The panel stays focusable so it can take keyboard input; the keyboard starts hidden and
        // the window pans rather than resizes when it opens.
        adParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        adParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        // 三角尖窗口初始化
        arrowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        arrowParams.format = PixelFormat.RGBA_8888;
        arrowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // 设置起始位置
        mainParams.gravity = Gravity.LEFT | Gravity.TOP;
        adParams.gravity = Gravity.LEFT | Gravity.TOP;
        arrowParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Resting size; ACTION_DOWN enlarges it to 48 dp and ACTION_UP returns it here.
        mainParams.width = DensityUtils.dpToPx(context, 40);
        mainParams.height = DensityUtils.dpToPx(context, 40);
        adLayoutType = DeviceHelper.getInstance(context).getOrientation(context);
        screenHeight = DeviceHelper.getInstance(context).getScreenHeight(context);
        screenWidth = DeviceHelper.getInstance(context).getScreenWidth();
        // Layout types 1 and 2 get an 18 by 12 dp arrow, no edge margin and panel size from
        // JSUtils; any other type only sets the panel width to the screen width.
        if (1 == adLayoutType) {
            arrowParams.width = DensityUtils.dpToPx(context, 18);
            arrowParams.height = DensityUtils.dpToPx(context, 12);
            edgeMargin = DensityUtils.dpToPx(context, 0);
            adParams.width = JSUtils.adWidth;
            adParams.height = JSUtils.adHeight;
        } else if (2 == adLayoutType) {
            arrowParams.width = DensityUtils.dpToPx(context, 18);
            arrowParams.height = DensityUtils.dpToPx(context, 12);
            edgeMargin = DensityUtils.dpToPx(context, 0);
            adParams.width = JSUtils.adWidth;
            adParams.height = JSUtils.adHeight;
        } else {
            adParams.width = DeviceHelper.getInstance(context).getScreenWidth();
        }
        // All three windows start from the requested point; the arrow sits one icon height above
        // it.
        mainParams.x = x;
        mainParams.y = y;
        adParams.x = x;
        adParams.y = y;
        arrowParams.x = x;
        arrowParams.y = y - mainParams.height;
        // 添加窗口到WindowManger
        Log.e("abc", x + "+++++width+++++");

        // Only the icon is added; arrow and panel stay detached here.
        wm.addView(instance, mainParams);
        // Every attach schedules another auto-hide task on the shared timer.
        startAutoHide();
    }

    protected void detachView() {
        // Needs a window manager from an earlier attach and an attached icon.
        if ((windowManager != null) && (instance != null)) {
            windowManager.removeView(instance);
            // If the arrow isn't attached, the panel is assumed not to be either and only the icon
            // is removed.
            if( (arrowView == null) || (arrowView.getParent() == null) ){
                // instance is cleared on both paths, so getInstance afterwards returns a new view.
                instance = null;
                return;
            }
            windowManager.removeView(arrowView);
            windowManager.removeView(adView);
            instance = null;
        }
    }

    public void applyToastAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0.1F, 1.0F);
        animation.setDuration(3000L);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        // Sets the icon window's animation style to the platform toast style; it applies when
        // mainParams is next passed to the window manager.
        mainParams.windowAnimations = android.R.style.Animation_Toast;
    }

    public void onDismiss() {
        // Lets go of the timers: the shared auto-hide timer and this icon's scheduler.
        if (autoHideTimer != null) {
            autoHideTimer.cancel();
            autoHideTimer = null;
        }
        if (scheduler != null) {
            scheduler.cancel();
        }
    }

    public void show() {
        // Acts on the attached icon; GONE hides it without removing the window, which VISIBLE
        // undoes.
        instance.setVisibility(View.VISIBLE);
    }

    public void hide() {
        instance.setVisibility(View.GONE);
    }

    public void setNewIcon() {
        instance.setImageResource(context.getResources().getIdentifier("wplogin_window_small_new_bg", "drawable", context.getPackageName()));
    }

    public void setSuccessIcon() {
        instance.setImageResource(
                context.getResources().getIdentifier("wplogin_window_small_success_bg", "drawable", context.getPackageName()));
    }

    public void showOnce() {
        // ready is cleared here, so later calls do nothing until it is set back to true.
        if (ready == true) {
            ready = false;
            autoHidden = false;
            Log.e("abc", "--------------");
            windowManager.getDefaultDisplay().getWidth();
            int systemHeight = windowManager.getDefaultDisplay().getHeight();
            // 判断上方是否放得下广告窗口
            if (adParams.height > mainParams.y - arrowParams.height) {
                mainParams.y = adParams.height + arrowParams.height;
            }
            arrowView.setDirection(1, adLayoutType);
            arrowParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            arrowParams.x = mainParams.x + mainParams.width / 2 - arrowParams.width / 2;
            // BOTTOM gravity puts the arrow's bottom at the icon's top.
            arrowParams.y = systemHeight - mainParams.y;
            // 判断广告窗口放置位置【下右】
            adParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            adParams.x = edgeMargin;
            // Panel above the arrow, overlapping it by 4 px, pinned right.
            adParams.y = systemHeight - mainParams.y + arrowParams.height - 4;

            // The params are set before the deferred attach runs.
            postAddView(context, windowManager);
            // Each call makes its own Timer, running ShowOnceTask once after 15 seconds.
            new Timer().schedule(new ShowOnceTask(this), 15000);
        }
    }

    public void refreshLayout() {
        // When JSUtils.adHeight equals contentHeight dp in pixels, the icon keeps its params;
        // otherwise its position is rebuilt from the last raw touch minus the grab offset, which
        // during ACTION_DOWN is the point under the finger and replaces the x and y dockToEdge
        // just set.
        if(JSUtils.adHeight==DensityUtils.dpToPx(context, LoginWindow.contentHeight)){
        }else {
            mainParams.x = (int) (rawTouchX - touchOffsetX);
            mainParams.y = (int) (rawTouchY - touchOffsetY);
        }

        windowManager.updateViewLayout(this, mainParams);
        // Arrow and panel are updated only when both are attached, since updating a detached view
        // throws.
        if ((arrowView.getParent() == null) || (adView.getParent() == null)) {
            return;
        }
        windowManager.updateViewLayout(arrowView, arrowParams);
        windowManager.updateViewLayout(adView, adParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        rawTouchX = event.getRawX();
        rawTouchY = event.getRawY();

        // Captures the gesture's start once; ACTION_UP sets firstTouch back so the next gesture
        // captures again.
        if (firstTouch) {
            firstTouch = false;
            touchStartX = (int) event.getRawX();
            touchStartY = (int) event.getRawY();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                autoHidden = false;
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                // Enlarged while touched; dockToEdge and refreshLayout then work with the 48 dp
                // size.
                mainParams.width = DensityUtils.dpToPx(context, 48);
                mainParams.height = DensityUtils.dpToPx(context, 48);

                // Docks with fromTouch true, so the icon drawable follows the arrow direction.
                dockToEdge(true);
                refreshLayout();

                prevX = mainParams.x;
                prevY = mainParams.y;

                break;
            case MotionEvent.ACTION_MOVE:
                // A move of more than 10 px on either axis counts as a drag.
                if ((Math.abs(event.getRawX() - touchStartX) > 10) | ((Math.abs(event.getRawY() - touchStartY)) > 10)) {
                    // A drag is no long press.
                    cancelLongPress();
                    //设置初始化图片
                    instance.setImageResource(
                            context.getResources().getIdentifier("wplogin_window_small_success_bg", "drawable", context.getPackageName()));
                    // Arrow and panel are detached for the rest of the drag.
                    if (arrowView.getParent() != null) {
                        windowManager.removeView(arrowView);
                        windowManager.removeView(adView);
                    }
                }
                // Runs on every move, including those under the threshold.
                updateDragPosition();
                break;
            case MotionEvent.ACTION_UP:
                // Back to the 40 dp resting size before the final position is taken.
                mainParams.width = DensityUtils.dpToPx(context, 40);
                mainParams.height = DensityUtils.dpToPx(context, 40);

                // The release point becomes the icon position.
                updateDragPosition();

                // Saved for dockToEdge: a release at x 700 on a 1080 px portrait display with a
                // 120 px icon exceeds 480 and docks right.
                snapX = mainParams.x;
                snapY = mainParams.y;
                dockToEdge(true);

                // Counts as a tap when both axes moved less than 5 px.
                if ((Math.abs(event.getRawX() - touchStartX)) < 5 && (Math.abs(event.getRawY() - touchStartY)) < 5) {
                    // The base handling below clicks: the click listener opens or closes the panel.
                } else {
                    // A drag is no click.
                    setPressed(false);
                    instance.setImageResource(
                            context.getResources().getIdentifier("wplogin_window_small_success_bg", "drawable", context.getPackageName()));
                }
                // Resets the gesture state for the next touch.
                firstTouch = true;
                touchOffsetX = touchOffsetY = 0;
                break;

            default:
                break;
        }
        // The base handling presses the icon and fires its click and long-click listeners.
        return super.onTouchEvent(event);
    }

}
