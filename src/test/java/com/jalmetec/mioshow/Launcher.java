package com.jalmetec.mioshow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmetec.mioshow.activity.LoginAndRegisterActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Deque;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of a start, as a phone's launcher and system do it: run with
 * {@code mvn -B -q test -Dtest=Launcher [-Dlauncher.user=name:password]} (README). It starts the stand-in
 * server, prepares the phone's storage, launches the activity the manifest names for MAIN/LAUNCHER and
 * follows the activities and services the app starts, printing each screen and its visible texts.
 * With launcher.user, an earlier run logs that account in on the app's own login screen, opened as the
 * start opens it for a new user, with auto-login ticked; then that process ends and the phone keeps the
 * app's data folder for the next start.
 * Left out of the plain test run by the pom.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Launcher {

	/** The app's data folder kept between the two runs, as the phone keeps it between processes. */
	private static final Path KEPT = new File(System.getProperty("java.io.tmpdir"), "mioshow-launcher-data").toPath();

	private final Deque<ActivityController<? extends Activity>> mStack = new ArrayDeque<>();
	private final Set<Activity> mForResult = new HashSet<>();

	@BeforeClass
	public static void setUpHost() throws IOException {
		TestServer.start();
		TestHost.prepare();
		copy(KEPT, null);
	}

	/** The phone's storage stays across runs; the host resets its state after each. */
	@Before
	public void mount() {
		TestHost.mount();
	}

	@Test
	public void a_earlierLogin() throws Exception {
		String user = System.getProperty("launcher.user");
		if (user == null) {
			return;
		}
		System.out.println("== earlier start: " + user.split(":")[0] + " logs in on the login screen the start opens for a new user");
		Intent login = new Intent(RuntimeEnvironment.getApplication(), LoginAndRegisterActivity.class);
		login.putExtra("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_IS_FROM_LOGOUT", "1");
		login.putExtra("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_ACTION", 1);
		start(login);
		Activity a = follow();
		((EditText) a.findViewById(R.id.username)).setText(user.split(":")[0]);
		((EditText) a.findViewById(R.id.password)).setText(user.split(":")[1]);
		((CheckBox) a.findViewById(R.id.CB_auto_login)).setChecked(true);
		click(a, R.id.btn_login);
		follow();
		copy(RuntimeEnvironment.getApplication().getDataDir().toPath(), KEPT);
	}

	@Test
	public void b_start() throws Exception {
		copy(KEPT, RuntimeEnvironment.getApplication().getDataDir().toPath());
		System.out.println("== start");
		launch();
		copy(KEPT, null);
	}

	/** Starts what the manifest names for MAIN/LAUNCHER, as a launcher does, and follows the app. */
	private Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		main.setClassName(app, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		start(main);
		return follow();
	}

	private void click(Activity a, int id) throws Exception {
		System.out.println("-- tap " + ((TextView) a.findViewById(id)).getText());
		a.findViewById(id).performClick();
	}

	/**
	 * Runs the app until it rests: the services and activities it starts are started, a finished
	 * activity gives way to the one below it; then prints the screen on top and returns it.
	 */
	private Activity follow() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (long quiet = System.currentTimeMillis(); System.currentTimeMillis() - quiet < 3000; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null) {
				@SuppressWarnings("unchecked")
				Class<? extends Service> c = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
				Robolectric.buildService(c, service).create().startCommand(0, 1);
				quiet = System.currentTimeMillis();
			}
			ShadowActivity.IntentForResult next = mStack.isEmpty() ? null : shadowOf(mStack.peek().get()).getNextStartedActivityForResult();
			if (next != null && next.intent.getComponent() != null
					&& next.intent.getComponent().getPackageName().equals(app.getPackageName())) {
				start(next.intent);
				if (next.requestCode >= 0) {
					mForResult.add(mStack.peek().get());
				}
				quiet = System.currentTimeMillis();
			}
			for (ActivityController<? extends Activity> ac : new ArrayList<>(mStack)) {
				if (ac.get().isFinishing()) {
					boolean top = ac == mStack.peek();
					mStack.remove(ac);
					Activity done = (top ? ac.pause().stop() : ac).destroy().get();
					if (top && mStack.peek() != null) {
						if (mForResult.contains(done)) {
							shadowOf(mStack.peek().get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
									shadowOf(done).getResultIntent());
						}
						mStack.peek().restart().resume();
					}
					quiet = System.currentTimeMillis();
				}
			}
		}
		Activity shown = mStack.peek() == null ? null : mStack.peek().get();
		System.out.println("screen: " + (shown == null ? "none (the app has ended)" : shown.getClass().getSimpleName()));
		if (shown != null) {
			print(shown.getWindow().getDecorView(), "  ");
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
		}
		return shown;
	}

	/** Starts an activity of the app; one of launch mode singleTask already there is brought back up. */
	@SuppressWarnings("unchecked")
	private void start(Intent intent) throws Exception {
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		System.out.println("-> " + c.getSimpleName());
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
		if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && mStack.stream().anyMatch(a -> a.get().getClass() == c)) {
			ActivityController<? extends Activity> there = mStack.stream().filter(a -> a.get().getClass() == c).findFirst().get();
			mStack.stream().takeWhile(a -> a != there).forEach(a -> a.get().finish());
			there.newIntent(intent);
			return;
		}
		if (mStack.peek() != null && !mStack.peek().get().isFinishing()) {
			mStack.peek().pause().stop();
		}
		mStack.push(Robolectric.buildActivity(c, intent).setup());
	}

	/** The texts a user sees, and how many items each shown list or grid holds. */
	private static void print(View v, String indent) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText().toString().replace('\n', ' '));
		}
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			System.out.println(indent + v.getResources().getResourceEntryName(v.getId()) + ": "
					+ ((AdapterView<?>) v).getAdapter().getCount() + " items");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}

	/** Copies a folder over another; a null target deletes the source. */
	private static void copy(Path from, Path to) throws IOException {
		if (!Files.exists(from)) {
			return;
		}
		try (Stream<Path> files = to == null ? Files.walk(from).sorted((x, y) -> y.compareTo(x)) : Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				if (to == null) {
					Files.delete(p);
				} else if (Files.isDirectory(p)) {
					Files.createDirectories(to.resolve(from.relativize(p)));
				} else {
					Files.copy(p, to.resolve(from.relativize(p)), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
