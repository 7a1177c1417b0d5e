package com.talrorel.mobilepos.Activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class MyWebServiceTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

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
