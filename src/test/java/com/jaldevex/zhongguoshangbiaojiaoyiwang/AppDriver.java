package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app in its host the way a device does for a user: starts the activities and services the app starts,
 * hands results back, lets the main looper run while the backend answers, and finds, clicks and types into views by
 * their id names. Used by the tests and by the launcher.
 */
public class AppDriver {

	/**
	 * One activity the driver started. requestCode -1 means it was not started for a result, so
	 * none is handed back when it finishes.
	 */
	private static class Screen {
		final ActivityController<? extends Activity> controller;
		final Intent intent;
		final int requestCode;
		/** the activity that started it for a result (a container's tab activity gets its results itself) */
		final Activity resultTo;

		Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Activity resultTo) {
			this.controller = controller;
			this.intent = intent;
			this.requestCode = requestCode;
			this.resultTo = resultTo;
		}
	}

	/**
	 * The head of the deque is the screen on top; push, peek and pop all work on that end.
	 */
	private final Deque<Screen> stack = new ArrayDeque<>();
	/**
	 * Class names of services already created. A service class is built and started only once;
	 * later starts of it are ignored.
	 */
	private final Set<String> services = new HashSet<>();
	/** intents the app started that no activity of this app answers (calls, browser, SMS, installs ...) */
	public final List<Intent> outside = new ArrayList<>();

	public static AppDriver launcher() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(main);
	}

	/**
	 * The launcher, the app running the given theme and demo values instead of those of res/xml/config.xml (set as
	 * WiseSiteApplication.loadConfig sets them at the start).
	 */
	public static AppDriver launcher(String theme, String demo) {
		WiseSiteApplication.getContext().setWiseTheme(theme);
		WiseSiteApplication.getContext().setDemo(demo);
		return launcher();
	}

	public static AppDriver start(Class<? extends Activity> cls) {
		return start(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public static AppDriver start(Intent intent) {
		AppDriver driver = new AppDriver();
		driver.startServices();
		// -1: the first screen is not started for a result.
		if (!driver.open(intent, -1)) {
			throw new IllegalArgumentException("no activity answers " + intent);
		}
		return driver.settle(300);
	}

	/** Starts an activity over the current screen, as the app's code does (e.g. a screen another theme's tab opens). */
	public AppDriver startActivity(Intent intent) {
		if (!open(intent, -1)) {
			throw new IllegalArgumentException("no activity answers " + intent);
		}
		return settle(300);
	}

	public Activity activity() {
		return stack.isEmpty() ? null : stack.peek().controller.get();
	}

	/** The activity shown in the top container's tab (ActivityGroup / TabActivity), or the top activity. */
	@SuppressWarnings("deprecation")
	public Activity shown() {
		Activity a = activity();
		// The loop goes down through nested containers until one shows no tab activity.
		while (a instanceof android.app.ActivityGroup && ((android.app.ActivityGroup) a).getCurrentActivity() != null) {
			a = ((android.app.ActivityGroup) a).getCurrentActivity();
		}
		return a;
	}

	/** Lets the app run for the given time (main looper clock and real time), following what it starts. */
	public AppDriver settle(long millis) {
		// do-while, so even settle(0) runs one step.
		long end = System.currentTimeMillis() + millis;
		do {
			step();
		} while (System.currentTimeMillis() < end);
		return this;
	}

	/** Lets the app run until the condition holds; fails after the timeout. */
	public AppDriver until(String what, BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		// The condition is checked before each step, so a condition that already holds costs no
		// time. After it holds, 100 ms more run what it set going.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + "\n" + tree());
			}
			step();
		}
		return settle(100);
	}

	/** Lets the app run until the given text is on screen. */
	public AppDriver untilText(String text) {
		return until("text '" + text + "'", () -> screenText().contains(text), 15000);
	}

	public AppDriver untilActivity(Class<? extends Activity> cls) {
		return until(cls.getSimpleName(), () -> cls.isInstance(activity()) || cls.isInstance(shown()), 15000);
	}

	private void step() {
		// Each step moves the looper clock 20 ms, then creates the services and follows the
		// activities that this work started. The 5 ms sleep gives background threads, such as
		// backend replies, real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		startServices();
		follow();
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void startServices() {
		Intent svc;
		// Drains every started service intent. Intents without an explicit component are skipped.
		while ((svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			String cls = svc.getComponent() == null ? null : svc.getComponent().getClassName();
			if (cls == null || !services.add(cls)) {
				continue;
			}
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Service> c = (Class<? extends Service>) Class.forName(cls);
				Robolectric.buildService(c, svc).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private void follow() {
		if (stack.isEmpty()) {
			return;
		}
		ShadowActivity top = shadowOf(activity());
		ShadowActivity.IntentForResult next;
		// After each open, top is read again from the new activity, so intents started during its
		// setup are followed too.
		while ((next = top.getNextStartedActivityForResult()) != null) {
			if (!open(next.intent, next.requestCode)) {
				outside.add(next.intent);
			}
			top = shadowOf(activity());
		}
		// Pops every finishing activity from the top down. The shadow is taken before destroy, so
		// its result code and intent can still be read. The result goes to resultTo before the
		// screen below restarts and resumes.
		while (!stack.isEmpty() && activity().isFinishing()) {
			Screen done = stack.pop();
			ShadowActivity finished = shadowOf(done.controller.get());
			done.controller.pause().stop().destroy();
			if (!stack.isEmpty()) {
				Screen back = stack.peek();
				if (done.requestCode >= 0) {
					shadowOf(done.resultTo).receiveResult(done.intent, finished.getResultCode(),
							finished.getResultIntent());
				}
				back.controller.restart().resume();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private boolean open(Intent intent, int requestCode) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			// An implicit intent is resolved through the package manager and then made explicit
			// with the component it resolves to.
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			if (info == null || info.activityInfo == null) {
				return false;
			}
			component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
			intent = new Intent(intent).setComponent(component);
		}
		if (!component.getClassName().startsWith(getClass().getPackage().getName())) {
			return false;
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
			// The starter is read before the push, so inside a container it is the tab activity,
			// which gets the result.
			Activity starter = shown();
			if (!stack.isEmpty()) {
				// The current top is paused and stopped before the new activity is created, as on
				// a device.
				stack.peek().controller.pause().stop();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
			stack.push(new Screen(controller, intent, requestCode, starter));
			controller.setup();
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/** The system back key, as the user presses it: to the dialog on top, or to the activity. */
	public AppDriver back() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog gets the back key only while it is showing and belongs to the activity on show.
		// Otherwise the key goes to that activity.
		if (dialog != null && dialog.isShowing() && ownerOf(dialog) == shown()) {
			dialog.onBackPressed();
		} else {
			shown().onBackPressed();
		}
		return settle(200);
	}

	/** The activity a dialog belongs to (a dialog of an activity under the top one does not get the keys). */
	private static Activity ownerOf(Dialog dialog) {
		Context c = dialog.getContext();
		while (!(c instanceof Activity) && c instanceof ContextWrapper) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return c instanceof Activity ? (Activity) c : null;
	}

	// ---- views ----

	/** Root views on screen, the top one first: dialogs and pop-ups, then the top activity's window. */
	private List<View> roots() {
		List<View> roots = new ArrayList<>();
		Set<View> others = new HashSet<>();
		// Windows of activities under the top one are left out, so their views are never found or
		// read.
		for (Screen s : stack) {
			if (s != stack.peek()) {
				others.add(s.controller.get().getWindow().getDecorView());
			}
		}
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		// Backwards through the window list, so the window added last (the topmost) comes first.
		for (int i = windows.size() - 1; i >= 0; i--) {
			View v = windows.get(i);
			if (!others.contains(v) && v.getVisibility() == View.VISIBLE && !roots.contains(v)) {
				roots.add(v);
			}
		}
		// The top activity's decor view is appended if it is not in the window list.
		if (activity() != null && !roots.contains(activity().getWindow().getDecorView())) {
			roots.add(activity().getWindow().getDecorView());
		}
		return roots;
	}

	public int id(String name) {
		try {
			// Looks up the R.id field by name; an unknown name throws IllegalArgumentException.
			return R.id.class.getField(name).getInt(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("no R.id." + name);
		}
	}

	/** The first view on screen with this id name (searching into the containers' tab activities too). */
	@SuppressWarnings("unchecked")
	public <T extends View> T find(String idName) {
		View v = findOrNull(idName);
		if (v == null) {
			throw new AssertionError("no view '" + idName + "' on screen\n" + tree());
		}
		return (T) v;
	}

	public View findOrNull(String idName) {
		int id = id(idName);
		for (View root : roots()) {
			View v = search(root, id);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	private static View search(View v, int id) {
		// A view that is not VISIBLE hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			// Children are searched last to first, so of two overlapping views the one drawn on
			// top wins.
			for (int i = g.getChildCount() - 1; i >= 0; i--) {
				View found = search(g.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public AppDriver click(String idName) {
		View v = find(idName);
		// performClick returns false when the view has no click listener; a list row then gets the
		// list's item click.
		if (!v.performClick() && v.getParent() instanceof AdapterView) {
			itemClick(v);
		}
		return settle(200);
	}

	/** A tap on this row of a list: the list's item click. */
	private static void itemClick(View row) {
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/**
	 * Taps the first view on screen showing exactly this text, as a finger on it does: the nearest clickable view
	 * around it takes the tap, or else the list row it is in.
	 */
	public AppDriver clickText(String text) {
		View v = null;
		for (View root : roots()) {
			if ((v = searchText(root, text)) != null) {
				break;
			}
		}
		// Walks up the parents from the matched text to the first view that takes a tap.
		for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
			if (at.isClickable() || at.hasOnClickListeners()) {
				at.performClick();
				return settle(200);
			}
			if (at.getParent() instanceof AdapterView) {
				itemClick(at);
				return settle(200);
			}
		}
		throw new AssertionError("nothing to tap showing '" + text + "'\n" + tree());
	}

	private static View searchText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Matches the whole text exactly, not a part of it. Children are searched in order, first
		// to last.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = searchText(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public AppDriver longClick(String idName) {
		find(idName).performLongClick();
		return settle(200);
	}

	public AppDriver type(String idName, String text) {
		EditText edit = find(idName);
		edit.requestFocus();
		edit.setText(text);
		return settle(100);
	}

	/** Logs in with this name and password on the login screen on show (the login screens share the field ids). */
	public AppDriver logIn(String name, String password) {
		return type("loginname_l", name).type("password_l", password).click("login");
	}

	/**
	 * Clicks the list row at this position (of the adapter, header rows included), as a tap on it does: a row with
	 * its own click listener takes the tap itself, other rows go to the list's item click.
	 */
	public AppDriver clickItem(String idName, int position) {
		AdapterView<?> list = find(idName);
		// The list is measured 720 wide and at most 4000 high before its children are read.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		// The adapter position minus the first visible position gives the child index: first
		// visible 3, position 5 is child 2. A row off screen is null.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row != null && row.hasOnClickListeners()) {
			row.performClick();
		} else {
			list.performItemClick(row, position, list.getAdapter().getItemId(position));
		}
		return settle(200);
	}

	/** Scrolls the list to its last row (the footer of a paged list), as a user's swipe to the bottom does. */
	public AppDriver scrollToEnd(String idName) {
		AbsListView list = find(idName);
		// At most 100 scrolls, each one list height long, or 1 px while the height is 0.
		for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(Math.max(list.getHeight(), 1));
			settle(20);
		}
		return settle(200);
	}

	/** Picks the entry at this position of a drop-down list (Spinner), as the user does in its pop-up. */
	public AppDriver select(String idName, int position) {
		AdapterView<?> spinner = find(idName);
		spinner.setSelection(position);
		return settle(200);
	}

	/** Clicks the view with this id inside the list row at this position (a check box or button of the row). */
	public AppDriver clickInItem(String listIdName, int position, String idName) {
		AdapterView<?> list = find(listIdName);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		View v = search(row, id(idName));
		if (v == null) {
			throw new AssertionError("no view '" + idName + "' in row " + position + " of '" + listIdName + "'\n" + tree());
		}
		v.performClick();
		return settle(200);
	}

	public AppDriver longClickItem(String idName, int position) {
		AdapterView<?> list = find(idName);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
		// The list must have a long-click listener set.
		l.onItemLongClick(list, row, position, list.getAdapter().getItemId(position));
		return settle(200);
	}

	/** Clicks a button of the dialog on screen: which = DialogInterface.BUTTON_POSITIVE / NEGATIVE / NEUTRAL. */
	public AppDriver dialogButton(int which) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only an android.app.AlertDialog that is still showing is accepted.
		if (!(dialog instanceof android.app.AlertDialog) || !dialog.isShowing()) {
			throw new AssertionError("no alert dialog on screen\n" + tree());
		}
		((android.app.AlertDialog) dialog).getButton(which).performClick();
		return settle(200);
	}

	/** The text of the TextView with this id name. */
	public String text(String idName) {
		return this.<TextView>find(idName).getText().toString();
	}

	/** The address last loaded into the WebView with this id name. */
	public String url(String idName) {
		return shadowOf(this.<WebView>find(idName)).getLastLoadedUrl();
	}

	/** Finishes the app's activities from the top one down; their windows leave the screen. */
	public void finishAll() {
		// activity() turns null once the last screen has been popped.
		while (activity() != null) {
			activity().finish();
			settle(20);
		}
	}

	public String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Every text on screen, one per line. */
	public String screenText() {
		StringBuilder sb = new StringBuilder();
		for (View root : roots()) {
			texts(root, sb);
		}
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), sb);
			}
		}
	}

	/** The view tree on screen: class, id name, text, as the launcher prints it. */
	public String tree() {
		StringBuilder sb = new StringBuilder();
		sb.append("== ").append(activity() == null ? "(no activity)" : activity().getClass().getName());
		if (shown() != activity()) {
			sb.append(" > ").append(shown().getClass().getName());
		}
		sb.append('\n');
		for (View root : roots()) {
			tree(root, "", sb);
		}
		// This is the latest toast of the run, which may be from an earlier screen.
		if (toast() != null) {
			sb.append("toast: ").append(toast()).append('\n');
		}
		return sb.toString();
	}

	private static void tree(View v, String indent, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		if (v.getId() != View.NO_ID) {
			try {
				id = " #" + v.getResources().getResourceEntryName(v.getId());
			} catch (RuntimeException e) {
				id = " #" + v.getId();
			}
		}
		sb.append(indent).append(v.getClass().getSimpleName()).append(id);
		if (v instanceof CompoundButton && ((CompoundButton) v).isChecked()) {
			sb.append(" [checked]");
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(" \"").append(((TextView) v).getText().toString().replace('\n', ' ')).append('"');
		}
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			sb.append(" (").append(((AdapterView<?>) v).getAdapter().getCount()).append(" items)");
		}
		if (v instanceof WebView && shadowOf((WebView) v).getLastLoadedUrl() != null) {
			sb.append(" <").append(shadowOf((WebView) v).getLastLoadedUrl()).append('>');
		}
		if (v instanceof VideoView && shadowOf((VideoView) v).getVideoURIString() != null) {
			sb.append(" <").append(shadowOf((VideoView) v).getVideoURIString()).append('>');
		}
		sb.append('\n');
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				tree(g.getChildAt(i), indent + "  ", sb);
			}
		}
	}

	/** Draws the screen (top window) into a PNG file. */
	public void screenshot(File file) throws IOException {
		if (roots().isEmpty()) {
			return; // the app's last activity has finished: nothing on screen
		}
		// The last root is the activity window, the bottom one; it gives the bitmap its size.
		View root = roots().get(roots().size() - 1);
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Drawn from the bottom up, so dialogs and pop-ups cover the activity, as on screen.
		for (int i = roots().size() - 1; i >= 0; i--) {
			View v = roots().get(i);
			int[] at = new int[2];
			v.getLocationOnScreen(at);
			canvas.save();
			canvas.translate(at[0], at[1]);
			v.draw(canvas);
			canvas.restore();
		}
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
