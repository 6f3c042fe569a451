/*
 * Runs the example host under Robolectric through one JUnit test and prints what the SDK did. The
 * run starts a local server and builds GameActivity, whose lifecycle forwards to the SDK stub. It
 * then prints the settings the SDK stored and whether its float window is attached. It starts a
 * purchase and follows the chain of started activities to the pay screen. Finally it pauses the
 * game to check the float window again, and stops the server in every case.
 */
package com.zenbenex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.torberio.game.proxy.XMChargeParams;
import com.torsaria.login.dialog2.FloatWindowView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import sdkserver.SdkServer;

/**
 * Runs the example host under Robolectric (Android's host here) against the server stand-in and
 * prints what the SDK did. Started by main: mvn -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	public static void main(String[] args) {
		// JUnitCore runs the @Test method under the RobolectricTestRunner named on the class, so
		// main needs no Android device.
		Result result = new JUnitCore().run(ExampleRun.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("failed: " + failure.getTrace());
		}
		// Exit status 0 only when the test passed, so a build step can check the run.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// Started before the activity is built, and stopped in the finally block even when a step
		// throws.
		SdkServer server = new SdkServer().start();
		System.out.println("server stand-in at " + server.baseUrl());
		try {
			// setup() drives create, start and resume, so GameActivity has already handed onCreate
			// and onResume to its stub.
			ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
			GameActivity game = controller.get();
			// These preferences are the ones the SDK writes; a key it did not write prints null,
			// or -1 for orientation.
			SharedPreferences login = game.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE);
			System.out.println("settings stored: app_id=" + login.getString("app_id", null)
					+ " channel=" + login.getString("channel", null)
					+ " orientation=" + login.getInt("orientation", -1)
					+ " auto_login=" + login.getString("auto_login", null)
					+ " windowcolor="
					+ game.getSharedPreferences("com.torsaria.payname", Context.MODE_PRIVATE).getString("windowcolor", null));
			System.out.println("float window attached: " + floatShown(game));

			game.buy(new XMChargeParams.PayCallBack() {
				@Override
				public void onSuccess(String message) {
					System.out.println("host told: success");
				}

				@Override
				public void onFail(String message) {
					System.out.println("host told: fail");
				}
			});
			// buy starts one activity, and that activity starts the screen; each
			// getNextStartedActivity call takes the latest queued intent. If nothing was started,
			// the intent is null and start throws.
			Activity pay = start(shadowOf(game).getNextStartedActivity());
			Activity screen = start(shadowOf(pay).getNextStartedActivity());
			System.out.println("pay screen shown: " + screen.getClass().getName());

			// Pausing forwards onPause to the stub, so the second check shows whether pausing took
			// the float window down.
			controller.pause();
			System.out.println("float window attached after pause: " + floatShown(game));
			controller.stop().destroy();
		} finally {
			server.stop();
		}
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		// The component's class name is loaded directly; asSubclass throws ClassCastException if
		// it is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("started " + type.getSimpleName());
		return activity;
	}

	private static boolean floatShown(Activity activity) {
		// Runs the work posted to the main looper first, so windows added through a post are
		// already in the list.
		shadowOf(Looper.getMainLooper()).idle();
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
			if (view instanceof FloatWindowView) {
				return true;
			}
		}
		return false;
	}
}
