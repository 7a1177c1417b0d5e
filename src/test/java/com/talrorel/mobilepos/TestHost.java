package com.talrorel.mobilepos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrorel.mobilepos.Activity.LoginActivity;
import com.talrorel.mobilepos.Utility.MyPreferences;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backoffice.BackOfficeServer;

/**
 * The host's part that Robolectric leaves undone, for tests and for trying the app (AppHost): it runs
 * the services that screens start, delivers their broadcasts, starts the screens that screens start
 * and hands their results back, and reads what a screen shows.
 */
public class TestHost {

	/** The screens of earlier hosts: closed when a new host starts, so that they hear no more replies. */
	private static final List<ActivityController<? extends Activity>> earlier = new ArrayList<>();

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Intent> startIntents = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();

	/**
	 * Starts the back-office stand-in where the app looks for it (R.string.serviceURL), with the data
	 * of its data file as changed by edit (null: as it is).
	 */
	public static BackOfficeServer server(Consumer<JsonObject> edit) throws IOException {
		JsonObject data;
		try (FileReader in = new FileReader("stubs/backoffice-data.json")) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		}
		if (edit != null) {
			edit.accept(data);
		}
		File file = File.createTempFile("backoffice", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		// the port may be held for a while by another run of the tests on this machine
		for (int tries = 0; ; tries++) {
			try {
				return BackOfficeServer.start(8631, file.getPath());
			} catch (BindException e) {
				if (tries == 600) {
					throw e;
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException interrupted) {
					throw e;
				}
			}
		}
	}

	/**
	 * The stand-in for each test of a class, as {@code @Rule public final TestHost.Server server = new TestHost.Server();}
	 */
	public static class Server extends ExternalResource {
		private BackOfficeServer running;

		@Override
		protected void before() throws IOException {
			running = server(null);
		}

		@Override
		protected void after() {
			running.stop();
		}

		/** Starts it again with the data of its data file as changed by edit. */
		public void restart(Consumer<JsonObject> edit) throws IOException {
			running.stop();
			running = server(edit);
		}

		/** The data it works on. */
		public JsonObject data() {
			return running.data;
		}

		/** Its rows under key once it has n (the app sends some on threads of their own). */
		public JsonArray held(String key, int n) throws InterruptedException {
			for (int i = 0; i < 100 && !(data().has(key) && data().getAsJsonArray(key).size() >= n); i++) {
				Thread.sleep(100);
			}
			return data().getAsJsonArray(key);
		}
	}

	/** Logs user in on a new login screen. */
	public static TestHost login(String user, String password) {
		new MyPreferences(RuntimeEnvironment.getApplication()).setLoggedOut(true);
		return start(LoginActivity.class).type("userId", user).type("password", password).click("loginBtn");
	}

	public static TestHost start(Class<? extends Activity> screen) {
		return start(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	public static TestHost start(Intent intent) {
		// a device has an id of its own
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "host0001");
		for (int i = earlier.size() - 1; i >= 0; i--) {
			try {
				earlier.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// already closed
			}
		}
		earlier.clear();
		// background work (AsyncTask) runs in turn, so that a screen is settled when the host is
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		TestHost host = new TestHost();
		host.push(intent, -1);
		host.settle();
		return host;
	}

	public Activity current() {
		return stack.get(stack.size() - 1).get();
	}

	/** Runs started services, delivers what they send and follows screen changes until all is quiet. */
	public TestHost settle() {
		for (int round = 0; round < 50; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!runServices() && (stack.isEmpty() || !followScreens())) {
				return this;
			}
		}
		throw new IllegalStateException("the app does not settle");
	}

	private boolean runServices() {
		boolean ran = false;
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<?> cls = Class.forName(intent.getComponent().getClassName());
				@SuppressWarnings("unchecked")
				IntentService service = Robolectric.buildService((Class<IntentService>) cls, intent).create().get();
				Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
				handle.setAccessible(true);
				handle.invoke(service, intent);
				service.onDestroy();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
			ran = true;
		}
		return ran;
	}

	private boolean followScreens() {
		Activity top = current();
		if (top.isFinishing()) {
			finishTop();
			return true;
		}
		// screens started together stack as on a device: the one started last on top
		ArrayList<Intent> started = new ArrayList<>();
		for (Intent next; (next = shadowOf(top).getNextStartedActivity()) != null; ) {
			if (next.getComponent() != null) {
				started.add(0, next);
			}
		}
		ArrayList<org.robolectric.shadows.ShadowActivity.IntentForResult> forResults = new ArrayList<>();
		for (org.robolectric.shadows.ShadowActivity.IntentForResult r; (r = shadowOf(top).getNextStartedActivityForResult()) != null; ) {
			forResults.add(r);
		}
		for (Intent next : started) {
			int requestCode = -1;
			for (org.robolectric.shadows.ShadowActivity.IntentForResult r : forResults) {
				if (r.intent.filterEquals(next)) {
					requestCode = r.requestCode;
				}
			}
			stack.get(stack.size() - 1).pause().stop();
			push(next, requestCode);
		}
		return !started.isEmpty();
	}

	@SuppressWarnings("unchecked")
	private void push(Intent intent, int requestCode) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			stack.add(Robolectric.buildActivity(cls, intent).setup());
			earlier.add(stack.get(stack.size() - 1));
			startIntents.add(intent);
			requestCodes.add(requestCode);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private void finishTop() {
		int top = stack.size() - 1;
		Activity done = current();
		int resultCode = shadowOf(done).getResultCode();
		Intent data = shadowOf(done).getResultIntent();
		stack.get(top).pause().stop().destroy();
		Intent started = startIntents.remove(top);
		int requestCode = requestCodes.remove(top);
		stack.remove(top);
		if (stack.isEmpty()) {
			return;
		}
		ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
		if (requestCode >= 0) {
			shadowOf(below.get()).receiveResult(started, resultCode, data);
		}
		below.restart().resume(); // restart() starts it too, once, as a device does
	}

	/** The view of an id of the app, else of Android's (edit, button1, ...). */
	public View view(String idName) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.talrorel.mobilepos");
		View v = id == 0 ? null : current().findViewById(id);
		try {
			v = v != null ? v : current().findViewById(android.R.id.class.getField(idName).getInt(null));
		} catch (ReflectiveOperationException e) {
			// no such id
		}
		if (v == null) {
			throw new IllegalArgumentException("no view " + idName + " on " + current().getClass().getSimpleName());
		}
		return v;
	}

	/** Types text into a field; a search box also submits it. */
	public TestHost type(String idName, String text) {
		View v = view(idName);
		if (v instanceof SearchView) {
			((SearchView) v).setQuery(text, true);
		} else {
			((TextView) v).setText(text);
		}
		return settle();
	}

	/** The text a view shows. */
	public String text(String idName) {
		return ((TextView) view(idName)).getText().toString();
	}

	public TestHost click(String idName) {
		view(idName).performClick();
		return settle();
	}

	/** Picks an item of the screen's options menu, else of the popup menu on screen (a row's menu). */
	public TestHost menu(String idName) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.talrorel.mobilepos");
		Menu options = shadowOf(current()).getOptionsMenu();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		if ((options == null || options.findItem(id) == null) && popup != null && shadowOf(popup).isShowing()
				&& popup.getMenu().findItem(id) != null) {
			popup.dismiss();
			shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
		} else {
			shadowOf(current()).clickMenuItem(id);
		}
		return settle();
	}

	/** Clicks the n-th row (from 0) of a list or recycler view, or selects the n-th entry of a spinner. */
	public TestHost item(String idName, int n) {
		View list = view(idName);
		if (list instanceof Spinner) {
			((Spinner) list).setSelection(n);
			screen(); // lays the screen out, so the spinner reports the selection
		} else if (list instanceof AbsListView) {
			AbsListView lv = (AbsListView) list;
			View row = lv.getAdapter().getView(n, null, lv);
			lv.performItemClick(row, n, lv.getAdapter().getItemId(n));
		} else {
			RecyclerView rv = (RecyclerView) list;
			rv.measure(0, 0);
			rv.layout(0, 0, 1080, 5000);
			rv.findViewHolderForAdapterPosition(n).itemView.performClick();
		}
		return settle();
	}

	/** Clicks the row of a list that shows text. */
	public TestHost item(String idName, String text) {
		AbsListView lv = (AbsListView) view(idName);
		for (int n = 0; n < lv.getAdapter().getCount(); n++) {
			if (String.valueOf(lv.getAdapter().getItem(n)).equals(text)) {
				return item(idName, n);
			}
		}
		throw new IllegalArgumentException("no row " + text + " in " + idName);
	}

	/** Presses a button of the dialog on screen: BUTTON_POSITIVE (-1), BUTTON_NEGATIVE (-2). */
	public TestHost dialog(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		return settle();
	}

	/** The message of the alert dialog on screen. */
	public static String alert() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	/** Draws a stroke on a signature box (the pad is its first child). */
	public TestHost sign(String idName) {
		View pad = ((ViewGroup) view(idName)).getChildAt(0);
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 40, 0));
		return settle();
	}

	/** Lets the work of other threads go on, settling the app, until done holds (up to 5 s); whether it does. */
	public boolean await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			settle();
		}
		return done.getAsBoolean();
	}

	public TestHost back() {
		current().onBackPressed();
		return settle();
	}

	/**
	 * Leaves the app with the home key, the work of the host going on meanwhile, and comes back to
	 * the same screen; what the screen sends on coming back waits for the next settle.
	 */
	public TestHost home() {
		stack.get(stack.size() - 1).pause().stop();
		settle();
		stack.get(stack.size() - 1).restart().resume();
		return this;
	}

	/** What the screen shows: its title, the texts of its visible views, a dialog and the last toast. */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		Activity a = current();
		sb.append("== ").append(a.getClass().getSimpleName()).append(" : ").append(a.getTitle()).append('\n');
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, 1080, 5000);
		describe(root, sb, "  ");
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			sb.append("-- dialog:\n");
			describe(d.getWindow().getDecorView(), sb, "  ");
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			sb.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		return sb.toString();
	}

	private void describe(View v, StringBuilder sb, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = "";
		if (v.getId() > 0) {
			try {
				name = v.getResources().getResourceEntryName(v.getId());
			} catch (RuntimeException e) {
				name = "";
			}
		}
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			CharSequence hint = ((TextView) v).getHint();
			if (text.length() > 0 || hint != null || !name.isEmpty()) {
				sb.append(indent).append(v.getClass().getSimpleName()).append(name.isEmpty() ? "" : " #" + name)
						.append(v instanceof Checkable ? (((Checkable) v).isChecked() ? " [x]" : " [ ]") : "")
						.append(": ").append(text.length() == 0 && hint != null ? "(" + hint + ")" : text).append('\n');
			}
		} else if (!name.isEmpty() && !(v instanceof ViewGroup)) {
			sb.append(indent).append(v.getClass().getSimpleName()).append(" #").append(name).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				describe(g.getChildAt(i), sb, indent);
			}
		}
	}
}
