package com.talrorel.mobilepos;

import com.talrorel.mobilepos.Activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app at its login screen under Robolectric, with TestHost as its host, and prints what
 * each screen shows. Not a test: run it with the README's start command. Steps to try, separated by
 * ';', come in the system property "steps": type ID TEXT, click ID, menu ID, item ID N (or ID TEXT), ok, cancel, back,
 * wait (a second, for the work of other threads, such as a note's push, to end).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void run() throws InterruptedException {
		TestHost host = TestHost.start(LoginActivity.class);
		System.out.println(host.screen());
		for (String step : System.getProperty("steps", "").split(";")) {
			String[] w = step.trim().split(" ", 3);
			switch (w[0]) {
				case "": continue;
				case "type": host.type(w[1], w.length > 2 ? w[2] : ""); break;
				case "click": host.click(w[1]); break;
				case "menu": host.menu(w[1]); break;
				case "item": if (w[2].matches("\\d+")) host.item(w[1], Integer.parseInt(w[2])); else host.item(w[1], w[2]); break;
				case "ok": host.dialog(-1); break;
				case "cancel": host.dialog(-2); break;
				case "back": host.back(); break;
				case "wait": Thread.sleep(1000); host.settle(); break;
				default: throw new IllegalArgumentException("unknown step " + step);
			}
			System.out.println("> " + step.trim() + "\n" + host.screen());
		}
	}
}
