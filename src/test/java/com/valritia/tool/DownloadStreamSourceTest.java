/*
 * Tests DownloadStreamSource against a local HttpServer. setUp points the source's cacheDir at a
 * temporary folder and its baseUrl at the server's /files/ path, and each test reads names through
 * openStream. The handler counts every request in requests and answers with the status held in
 * status. Its body names the requested path, so a test can tell from the body which URL was
 * fetched, and from the counter whether the cached copy was used.
 */
package com.valritia.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadStreamSourceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	private final AtomicInteger requests = new AtomicInteger();
	/**
	 * Volatile because the server handler reads it on the server's own thread, while the tests
	 * change it between reads.
	 */
	private volatile int status = 200;
	private DownloadStreamSource source;

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system pick a free port, which is read back below to build baseUrl.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			byte[] body = ("body of " + exchange.getRequestURI().getPath()).getBytes("UTF-8");
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		GameGlobals.context = RuntimeEnvironment.getApplication();
		source = new DownloadStreamSource();
		source.cacheDir = folder.getRoot();
		source.baseUrl = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/files/");
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private String read(String name) throws IOException {
		try (InputStream in = source.openStream(name)) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void downloadsOnceThenServesTheCachedCopy() throws IOException {
		assertEquals("body of /files/data/a7", read("data/a7"));
		assertEquals("body of /files/data/a7", read("data/a7"));
		// Two reads but one request: the second read was served from the file the first read left
		// in cacheDir.
		assertEquals(1, requests.get());
		assertArrayEquals("body of /files/data/a7".getBytes("UTF-8"),
				Files.readAllBytes(new File(folder.getRoot(), "data/a7").toPath()));
	}

	@Test
	public void failedAnswerLeavesNoFileAndIsRetried() throws IOException {
		status = 404;
		try {
			read("data/e5.ogg");
			fail("a 404 must throw");
		} catch (IOException expected) {
		}
		assertFalse(new File(folder.getRoot(), "data/e5.ogg").exists());
		status = 200;
		assertEquals("body of /files/data/e5.ogg", read("data/e5.ogg"));
		// Two requests, the 404 and the retry, so the failed answer was not kept as a cached file.
		assertEquals(2, requests.get());
	}
}
