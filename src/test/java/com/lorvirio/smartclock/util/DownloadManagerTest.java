/*
 * Runs DownloadManager against a local HTTP server that sends a 200,000-byte body in two halves.
 * One test lets a download finish and checks the callbacks, the thread they ran on and the saved
 * file. The other holds the server halfway, calls removeAll and checks that the download stops and
 * leaves no file. Listener records progress percentages, completions and whether any callback ran
 * off the main thread. The release latch, shared by the server handler and the tests, decides when
 * a held response may finish.
 */
package com.lorvirio.smartclock.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.liulishuo.filedownloader.a_2;
import com.liulishuo.filedownloader.o;
import com.lorvirio.smartclock.AppTestCase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DownloadManagerTest extends AppTestCase {

    /**
     * Each byte is its index cut to 8 bits, so the pattern repeats every 256 bytes and a misplaced
     * chunk fails the content check.
     */
    private final byte[] body = new byte[200_000];
    /**
     * A count of one, so a single countDown lets every held response finish.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private String base;

    /** Records the callbacks and the thread each ran on. */
    private static class Listener extends o {
        final List<Integer> progress = new ArrayList<>();
        int completed;
        boolean offMain;

        @Override
        protected void a(a_2 task, int soFarBytes, int totalBytes) {
            // offMain only ever turns true, so a single callback off the main looper is enough to
            // fail the test.
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            // Integer percent: 100,000 of 200,000 bytes gives 50, and the product stays within int
            // range for this body size.
            progress.add(soFarBytes * 100 / totalBytes);
        }

        @Override
        protected void a(a_2 task) {
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            completed++;
        }
    }

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        // Port 0 lets the system pick a free loopback port, which is read back below into base.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/skin", exchange -> {
            // Declares the full length before sending, so the client knows the total while only
            // the first half is out.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, 0, body.length / 2);
                out.flush();
                // Only a request with a query, such as ?hold, waits up to 5 s on release before
                // the second half; a plain request is sent straight through.
                if (exchange.getRequestURI().getQuery() != null) {
                    release.await(5, TimeUnit.SECONDS);
                }
                out.write(body, body.length / 2, body.length - body.length / 2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Counting down first releases any handler still held by a test before the server stops.
        release.countDown();
        server.stop(0);
    }

    @Test
    public void downloadReportsProgressOnTheMainThreadThenCompletes() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "skin/Neon");
        Listener listener = new Listener();
        DownloadManager.getInstance().download(base + "/skin", target.getPath(), listener);
        // Polls up to 50 times, sleeping 100 ms and then idling so that callbacks posted to the
        // main looper run.
        for (int i = 0; i < 50 && listener.completed == 0; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(1, listener.completed);
        assertFalse(listener.offMain);
        assertEquals(Integer.valueOf(100), listener.progress.get(listener.progress.size() - 1));
        // More than one report shows that progress came in steps, not only at the end.
        assertTrue(listener.progress.size() > 1);
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
        // The download is written to the target path with .temp appended, and no such file may be
        // left after completion.
        assertFalse(new File(target.getPath() + ".temp").exists());
    }

    /** removeAll stops a running download: no more callbacks, no file, the partial one dropped. */
    @Test
    public void removeAllStopsARunningDownload() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "skin/Neon");
        File temp = new File(target.getPath() + ".temp");
        Listener listener = new Listener();
        DownloadManager.getInstance().download(base + "/skin?hold", target.getPath(), listener);
        // Waits for a first progress report, which can only come from the half the server sends
        // before it holds.
        for (int i = 0; i < 50 && listener.progress.isEmpty(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertFalse(listener.progress.isEmpty());
        int heard = listener.progress.size();

        DownloadManager.getInstance().removeAll();
        // Releasing the server after removeAll offers the rest of the body to a download that is
        // already stopped.
        release.countDown();
        for (int i = 0; i < 50 && temp.exists(); i++) {
            Thread.sleep(100);
        }
        // A last idle runs any callbacks still posted, so the counts below include them.
        idle();
        assertFalse(temp.exists());
        assertFalse(target.exists());
        assertEquals(0, listener.completed);
        assertEquals(heard, listener.progress.size());
    }
}
