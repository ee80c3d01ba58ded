/*
 * Tests FileDownloader against a local HttpServer, and checks the result DownloadContent returns
 * when its Cancel button is pressed, all under Robolectric. The server sends a fixed 5000-byte
 * body only for /dice/d81_normal.png and answers 404 for every other path. Each test gets a new
 * server on a free port from @Before. download() attaches a listener that appends to the shared
 * progress and events lists, starts the task, then polls until a completion event appears. Each
 * test then checks the order of events, the bytes written and the last progress value.
 */
package fr.aldetra.android.yatchdice.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import fr.aldetra.android.yatchdice.DownloadContent;
import fr.aldetra.android.yatchdice.R;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

	private static final byte[] FACE = new byte[5000];

	private HttpServer server;
	/**
	 * JUnit makes a new instance per test, so both lists start empty. Listener callbacks write
	 * them while the polling loop reads them, hence copy-on-write lists.
	 */
	private final List<Integer> progress = new CopyOnWriteArrayList<Integer>();
	private final List<String> events = new CopyOnWriteArrayList<String>();

	@Before
	public void serve() throws Exception {
		for (int i = 0; i < FACE.length; i++) {
			FACE[i] = (byte) i;
		}
		// Port 0 lets the system pick a free port; local() reads the actual port back from
		// getAddress().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/dice/d81_normal.png");
			// A length of -1 means the 404 reply has no body. A 200 reply declares exactly
			// FACE.length bytes.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? FACE.length : -1);
			// Closing the body stream ends the exchange, even when nothing is written for a 404.
			try (OutputStream body = exchange.getResponseBody()) {
				if (found) {
					body.write(FACE);
				}
			}
		});
		server.start();
	}

	@After
	public void stop() {
		// A delay of 0 stops the server at once, without waiting for open exchanges.
		server.stop(0);
	}

	/** Runs a download as DownloadContent does and waits (bounded) for its completion. */
	private void download(String url, File target, int code) throws Exception {
		FileDownloader task = new FileDownloader();
		task.setListener(new FileDownloader.DownloadListener() {
			public void onError() {
				events.add("error");
			}

			public void onProgress(int percentage) {
				progress.add(percentage);
			}

			public void onComplete(int completionCode) {
				events.add("complete " + completionCode);
			}
		});
		// The code given here comes back unchanged in onComplete; the tests check this with 4, 2
		// and 3.
		task.configure(url, target.getAbsolutePath(), Integer.valueOf(code));
		task.execute(new String[] { "" });
		// Waits at most about 500 × 10 ms = 5 s. Idling the main looper runs callbacks posted
		// there. A timeout is not reported here; the test's asserts fail instead.
		for (int i = 0; i < 500 && !events.toString().contains("complete"); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private String local(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@Test
	public void fetchesAFileToDiskReportingProgressAndCompletion() throws Exception {
		File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "d81_normal.png");
		download(local("/dice/d81_normal.png"), target, 4);
		assertEquals(List.of("complete 4"), events);
		assertArrayEquals(FACE, Files.readAllBytes(target.toPath()));
		// The last reported progress must be 100, whatever steps came before it.
		assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
	}

	@Test
	public void aMissingFileOrANonListeningPortReportsAnErrorThenCompletion() throws Exception {
		File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.png");
		// For a 404, the error is reported before completion, and completion still happens.
		download(local("/dice/missing.png"), target, 2);
		assertEquals(List.of("error", "complete 2"), events);

		int port;
		// Binds a free port and closes it at once, so a request to that port is refused because
		// nothing listens there.
		try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			port = socket.getLocalPort();
		}
		events.clear();
		download("http://127.0.0.1:" + port + "/dice/d81_normal.png", target, 3);
		assertEquals(List.of("error", "complete 3"), events);
		// A download that fails must leave no file behind.
		assertFalse(target.exists());
	}

	@Test
	public void downloadScreenCancelReturnsCancelledWithItsNewGameFlag() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadContent.class).putExtra("FromNewGame",
				true);
		DownloadContent screen = Robolectric.buildActivity(DownloadContent.class, intent).setup().get();
		assertTrue(screen.findViewById(R.id.DBtnStartDL).isShown());
		screen.findViewById(R.id.DBtnCancel).performClick();
		assertTrue(screen.isFinishing());
		// Cancelling returns RESULT_OK, not RESULT_CANCELED; the cancel is signalled by the extra
		// checked below.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertTrue(result.getBooleanExtra("cancelled", false));
		// The FromNewGame flag from the launching intent is copied back into the result.
		assertTrue(result.getBooleanExtra("FromNewGame", false));
	}
}
