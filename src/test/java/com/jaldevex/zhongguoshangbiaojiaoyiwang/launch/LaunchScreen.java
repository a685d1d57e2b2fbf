package com.jaldevex.zhongguoshangbiaojiaoyiwang.launch;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.AppDriver;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app as a user sees it (run by AppLauncher, not a test). Properties:
 * launch.activity  class to open instead of the launcher (full name, or relative to the app package);
 * launch.click     steps, comma separated: ID (click), item:ID=N (list row), text:TEXT (tap the view showing
 *                  TEXT), scroll:ID (a list to its end), select:ID=N (drop-down entry), long:ID, longitem:ID=N,
 *                  type:ID=TEXT, back, ok / cancel (dialog buttons), wait:SECONDS;
 * launch.theme, launch.demo  the theme / demo value to run instead of those of res/xml/config.xml (the app reads
 *                  them at its start, as WiseSiteApplication.loadConfig sets them);
 * launch.wait      seconds to let the app run after the start and after each step (default 3);
 * After the start and each step it prints the screen (views with ids and texts) and saves a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LaunchScreen {

	@Test
	@SuppressWarnings("unchecked")
	public void run() throws Exception {
		String activity = System.getProperty("launch.activity", "").trim();
		String steps = System.getProperty("launch.click", "").trim();
		// Seconds, and fractions are allowed: "1.5" gives 1500 ms. A value that is not a number
		// throws and fails the run.
		long wait = (long) (Double.parseDouble(System.getProperty("launch.wait", "3")) * 1000);
		File out = new File("target/launch");
		String theme = System.getProperty("launch.theme", "").trim();
		String demo = System.getProperty("launch.demo", "").trim();
		// Set before the app is started, so its start reads these values and not those of
		// config.xml.
		if (!theme.isEmpty()) {
			WiseSiteApplication.getContext().setWiseTheme(theme);
		}
		if (!demo.isEmpty()) {
			WiseSiteApplication.getContext().setDemo(demo);
		}
		AppDriver app;
		if (activity.isEmpty()) {
			app = AppDriver.launcher();
		} else {
			String pkg = RuntimeEnvironment.getApplication().getPackageName();
			// A name that does not start with the package gets it prefixed:
			// "newview.ee.HomeActivity_12" becomes package + ".newview.ee.HomeActivity_12".
			String name = activity.startsWith(pkg) ? activity : pkg + "." + activity;
			app = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(),
					(Class<? extends Activity>) Class.forName(name)));
		}
		app.settle(wait);
		show(app, out, 0, "start");
		int n = 0;
		// An empty property gives no steps. Steps are split on every comma, so the TEXT of text:
		// or type: cannot contain one.
		for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
			step = step.trim();
			if (step.equals("back")) {
				app.back();
			} else if (step.equals("ok")) {
				app.dialogButton(DialogInterface.BUTTON_POSITIVE);
			} else if (step.equals("cancel")) {
				app.dialogButton(DialogInterface.BUTTON_NEGATIVE);
			} else if (step.startsWith("wait:")) {
				app.settle((long) (Double.parseDouble(step.substring(5)) * 1000));
			} else if (step.startsWith("text:")) {
				app.clickText(step.substring(5));
			} else if (step.startsWith("type:")) {
				// Only the first "=" splits, so the typed text may contain "=". A step without "="
				// fails on kv[1].
				String[] kv = step.substring(5).split("=", 2);
				app.type(kv[0], kv[1]);
			} else if (step.startsWith("select:")) {
				String[] kv = step.substring(7).split("=", 2);
				app.select(kv[0], Integer.parseInt(kv[1]));
			} else if (step.startsWith("item:") || step.startsWith("longitem:")) {
				// Skipping past the colon serves both item: and longitem:, whose prefixes differ
				// in length.
				String[] kv = step.substring(step.indexOf(':') + 1).split("=", 2);
				if (step.startsWith("item:")) {
					app.clickItem(kv[0], Integer.parseInt(kv[1]));
				} else {
					app.longClickItem(kv[0], Integer.parseInt(kv[1]));
				}
			} else if (step.startsWith("scroll:")) {
				app.scrollToEnd(step.substring(7));
			} else if (step.startsWith("long:")) {
				app.longClick(step.substring(5));
			} else {
				// Any other step is taken as a view id to click, so a misspelled keyword becomes a
				// click on that id.
				app.click(step);
			}
			app.settle(wait);
			// Steps are numbered from 1. The start screen is 0.
			show(app, out, ++n, step);
		}
	}

	private static void show(AppDriver app, File out, int n, String step) throws Exception {
		// Characters outside the listed set become "_", so Chinese text steps give underscores.
		// The number prefix keeps such names apart.
		File png = new File(out, n + "-" + step.replaceAll("[^A-Za-z0-9_.=-]", "_") + ".png");
		app.screenshot(png);
		System.out.println("---- after " + step + " (screenshot " + png + ")");
		System.out.print(app.tree());
		for (Intent i : app.outside) {
			System.out.println("outside intent: " + i);
		}
		// Cleared so that each printout lists only the intents sent since the previous screen.
		app.outside.clear();
	}
}
