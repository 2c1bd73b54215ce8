package com.bribetia.vv3c;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.utils.SessionUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the app the way the host does: the launcher from the manifest, then what it starts. */
public final class AppRunner {

	private AppRunner() {
	}

	/**
	 * Sets the stored session (null clears a key) on a fresh SessionUtil, whose singleton would
	 * otherwise keep the preferences of an earlier test's application.
	 */
	public static void session(String uuid, String deviceUserid, String userid) throws Exception {
		freshSingletons();
		SessionUtil su = SessionUtil.getInstance(RuntimeEnvironment.getApplication());
		su.setUuid(uuid);
		su.setDeviceUserId(deviceUserid);
		su.setUserid(userid);
	}

	/**
	 * Each test runs in a new application, while the app's singletons (SessionUtil, B's DataUtil)
	 * would keep the preferences of an earlier test's one: they start afresh, as in a new process.
	 */
	public static void freshSingletons() throws Exception {
		stopBannerTimers();
		// an earlier test's requests still queued would create the singletons again with its context
		java.util.concurrent.CountDownLatch drained = new java.util.concurrent.CountDownLatch(1);
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
		drained.await(30, java.util.concurrent.TimeUnit.SECONDS);
		for (Field f : new Field[] {SessionUtil.class.getDeclaredField("session"),
				com.bribetia.vv3c.net.DataUtil.class.getDeclaredField("mDataUtil")}) {
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/**
	 * B's banner pagers keep one static Timer each for the process; a test's application ends with
	 * the test, so its timers are stopped with it.
	 */
	public static void stopBannerTimers() throws Exception {
		for (Class<?> c : new Class<?>[] {com.bribetia.vv3c.fragment.FragmentMy.class,
				com.bribetia.vv3c.fragment.FragmentDiscover.class, com.bribetia.vv3c.activity.MallActivity.class}) {
			Field f = c.getDeclaredField("timer");
			f.setAccessible(true);
			if (f.get(null) != null) {
				((java.util.Timer) f.get(null)).cancel();
				f.set(null, null);
			}
		}
	}

	/** Logs in as the seeded user of stubs/data/a.json. */
	public static void seededUser() throws Exception {
		session("seeduuid10001", "10001", "10001");
	}

	/** Starts the server, resolves the MAIN/LAUNCHER activity and runs until MainAct shows. */
	public static Activity launch() throws Exception {
		return launch(null);
	}

	/**
	 * Starts the server, resolves the MAIN activity named by component (relative to the package,
	 * e.g. "activity.SplashActivity"; null: the launcher) and follows what it starts until a home
	 * screen (A's MainAct, B's MainActivity) shows.
	 */
	public static Activity launch(String component) throws Exception {
		StubServer.start();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent main = new Intent(Intent.ACTION_MAIN).setPackage(pkg);
		if (component == null) {
			main.addCategory(Intent.CATEGORY_LAUNCHER);
		}
		String name = null;
		for (ResolveInfo r : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
			if (name == null && (component == null || r.activityInfo.name.equals(pkg + "." + component))) {
				name = r.activityInfo.name;
			}
		}
		if (name == null) {
			throw new IllegalArgumentException("no MAIN activity " + component);
		}
		Activity act = start(Class.forName(name).asSubclass(Activity.class), main);
		final Activity[] current = {act};
		idleUntil(() -> {
			Intent next = shadowOf(current[0]).getNextStartedActivity();
			if (next != null) {
				current[0] = start(classOf(next), next);
			}
			return current[0] instanceof MainAct || current[0] instanceof com.bribetia.vv3c.activity.MainActivity;
		});
		idle(1000);
		return current[0];
	}

	/** Starts the activity that the given one asked for last. */
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : start(classOf(next), next);
	}

	public static Activity start(Class<? extends Activity> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper (and its clock) while background work finishes, until cond holds. */
	public static void idleUntil(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 800; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (cond.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("condition not reached");
	}

	/** Runs the main looper for about ms milliseconds of background and clock time. */
	public static void idle(int ms) throws InterruptedException {
		for (int i = 0; i < ms / 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	/** The list's rows of the given type, leaving out headers and footers. */
	public static <T> List<T> rows(ListView lv, Class<T> type) {
		List<T> out = new ArrayList<>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			if (type.isInstance(lv.getAdapter().getItem(i))) {
				out.add(type.cast(lv.getAdapter().getItem(i)));
			}
		}
		return out;
	}

	/** Scrolls to the list's end and lets it come to rest, as a user's fling does. */
	public static void scrollToEnd(ListView lv) throws Exception {
		lv.setSelection(lv.getCount() - 1);
		idle(100);
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((AbsListView.OnScrollListener) f.get(lv)).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Every view under root, root first. */
	public static List<View> all(View root) {
		List<View> out = new ArrayList<>();
		out.add(root);
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			out.addAll(all(((ViewGroup) root).getChildAt(i)));
		}
		return out;
	}

	/** The texts of the visible views under root, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
