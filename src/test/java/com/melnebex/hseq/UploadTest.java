/*
 * Tests the upload paths against a local HTTP server started before each test and stopped after
 * it. The server's handler records the request body and Content-Type, then answers two lines with
 * the current value of status. One test checks Content's framed octet-stream POST, and the other
 * checks HttpsURLConnectionHelper's form POST, its joined reply and its failure on a non-200
 * answer.
 */
package com.melnebex.hseq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.melnebex.hseq.util.HttpsURLConnectionHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
	private HttpServer server;
	private String url;
	private byte[] received;
	private String contentType;
	/**
	 * The handler reads this field on each request, so changing it partway through a test changes
	 * the next answer.
	 */
	private int status = 200;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which the url then reads back from the bound
		// address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			received = exchange.getRequestBody().readAllBytes();
			contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			byte[] answer = "line one\nline two\n".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void framedJsonIsPostedAsOctetStream() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Content.class).putExtra("index", 1);
		Content content = Robolectric.buildActivity(Content.class, intent).setup().get();
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(expected);
		// The expected frame is a two-byte short of value 8 followed by writeUTF's two-byte length
		// and modified UTF-8 bytes. Here "ø" takes two bytes.
		out.writeShort(8);
		out.writeUTF("{\"place\":\"Kai ø\"}");

		content.post(content.getData("{\"place\":\"Kai ø\"}"), url);
		assertArrayEquals(expected.toByteArray(), received);
		assertEquals("application/octet-stream", contentType);
	}

	@Test
	public void formPostReturnsBodyAndFailsOnOtherStatus() throws Exception {
		HttpsURLConnectionHelper helper = new HttpsURLConnectionHelper();
		// The reply's line breaks are dropped, so the two lines come back joined.
		assertEquals("line oneline two", helper.getPostData(url, "name=Bj%C3%B8rn&id=7"));
		assertEquals("name=Bj%C3%B8rn&id=7", new String(received, StandardCharsets.UTF_8));
		assertEquals("application/x-www-form-urlencoded", contentType);

		// A 500 answer must make getPostData throw, with "Fail when connect" in its message.
		status = 500;
		try {
			helper.getPostData(url, "id=7");
			fail("a 500 answer must throw");
		} catch (Exception expectedFailure) {
			assertTrue(expectedFailure.getMessage().contains("Fail when connect"));
		}
	}
}
