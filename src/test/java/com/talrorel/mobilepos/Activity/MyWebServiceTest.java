package com.talrorel.mobilepos.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;
import com.talrorel.mobilepos.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import backoffice.BackOfficeServer;

@RunWith(RobolectricTestRunner.class)
public class MyWebServiceTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void loginIsPostedAndItsReplyBroadcast() throws Exception {
		BackOfficeServer server = BackOfficeServer.start(0, "stubs/backoffice-data.json");
		try {
			List<Intent> got = new ArrayList<>();
			IntentFilter filter = new IntentFilter(ctx.getString(R.string.serviceResponse));
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			LocalBroadcastManager.getInstance(ctx).registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					got.add(intent);
				}
			}, filter);

			Intent request = new Intent(ctx, MyWebService.class);
			request.putExtra("requestType", "Login");
			request.putExtra("requestURL", "http://localhost:" + server.port() + "/s2kws/");
			request.putExtra("userId", "REP1");
			request.putExtra("password", "Sales&1");
			Robolectric.buildService(MyWebService.class, request).create().get().onHandleIntent(request);
			shadowOf(Looper.getMainLooper()).idle();

			assertEquals(1, got.size());
			assertEquals("Login", got.get(0).getStringExtra("requestType"));
			assertTrue(new JSONObject(got.get(0).getStringExtra("response")).getBoolean("success"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void unreachableOrFailingServerGivesError() throws Exception {
		Bundle extras = new Bundle();
		extras.putString("requestType", "Login");
		ServerSocket closed = new ServerSocket(0);
		extras.putString("requestURL", "http://localhost:" + closed.getLocalPort() + "/");
		closed.close();
		assertEquals("error", MyWebService.callService(ctx, extras));

		HttpServer failing = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		failing.createContext("/", ex -> ex.sendResponseHeaders(503, -1));
		failing.start();
		try {
			extras.putString("requestURL", "http://localhost:" + failing.getAddress().getPort() + "/");
			assertEquals("error", MyWebService.callService(ctx, extras));
		} finally {
			failing.stop(0);
		}
	}
}
