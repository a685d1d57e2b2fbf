package com.jaldevex.zhongguoshangbiaojiaoyiwang.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stubserver.StubServer;

/**
 * Starts the app in its host: the backend stand-in first, then WiseSiteApplication and the launcher activity (or the
 * activity of -Dlaunch.activity) under Robolectric, then the steps of -Dlaunch.click. See LaunchScreen and README.
 */
public class AppLauncher {
	public static void main(String[] args) {
		// The server runs before Robolectric starts the app, so the app's first requests are
		// answered.
		StubServer.ensureStarted();
		Result result = new JUnitCore().run(LaunchScreen.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		// Exit code 0 only when the run passed. System.exit also ends the threads still running in
		// the JVM.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
