/*
 * Launches AppActivity under Robolectric and watches what it does. scripts() collects, from the
 * JavaScript bridge's log tag, the scripts the activity sent to the game, and idleUntil and
 * awaitScript pump the main looper in real time until a condition holds. HostProvider answers
 * content-provider calls and records their arguments in static fields. ImageServer is an HTTP
 * server on a free local port that records POST bodies.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Plays the game's side for the tests: launches AppActivity and reads what it told the game. */
final class GameHost {
    private GameHost() {
    }

    static AppActivity launch(Intent intent) {
        // Storage is set to mounted on every launch, so a test that unmounted it does not leak
        // into the next launch.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // setup runs create, start and resume, so the returned activity is already resumed.
        return Robolectric.buildActivity(AppActivity.class, intent).setup().get();
    }

    static AppActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    /**
     * Builds a connected, available network info of the given type and subtype for the
     * connectivity shadow.
     */
    static NetworkInfo connected(int type, int subType) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true,
                NetworkInfo.State.CONNECTED);
    }

    /** Writes an image file, as the camera, the gallery or the game's screenshot would. */
    static void writeImage(String path, int width, int height) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // A blank ARGB bitmap of the given size at JPEG quality 90 is enough, because the
            // tests check only dimensions.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The scripts that the app evaluated, in order. */
    static List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        // Relies on the bridge logging each evaluated script under this tag, in the order the
        // scripts ran.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    /** Runs the main looper, in real time too, until done holds (10 s at most). */
    static void idleUntil(BooleanSupplier done) {
        // The deadline uses wall-clock time, because HTTP calls complete in real time rather than
        // on the paused looper's clock.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass runs the queued main-thread tasks, so callbacks posted by background work
            // get evaluated.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Sleeping 20 ms between passes gives background work time to progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails with "timed out" if the condition still does not hold after 10 s.
        assertTrue("timed out", done.getAsBoolean());
    }

    static void awaitScript(String script) {
        // Matches the whole script string exactly, not a prefix.
        idleUntil(() -> scripts().contains(script));
    }

    /**
     * Plays another app's content provider: the device's media provider, which Android asks to scan the camera's
     * output file (targets below 30) and which gives its content URI, or WeChat's, which takes queries.
     */
    public static class HostProvider extends ContentProvider {
        /**
         * Content URI that every call returns.
         */
        static final Uri SCANNED = Uri.parse("content://media/external/images/media/1");
        /**
         * Static, so tests can read what the app passed no matter which provider instance received
         * it.
         */
        static String callArg;
        static String[] queryArgs;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Keeps the argument, which the camera test reads as the file path, and always answers
            // with SCANNED under EXTRA_STREAM.
            callArg = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, SCANNED);
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Records the selection arguments and returns no cursor.
            queryArgs = args;
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A local image server on 127.0.0.1: GET serves the bytes "avatar" (404 for a path with "missing"),
     * POST answers 200 and keeps the request body.
     */
    static final class ImageServer {
        final HttpServer server;
        final List<String> uploads = new ArrayList<>();

        ImageServer() throws IOException {
            // Port 0 asks for a free port; url() reads back the one that was actually bound.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                byte[] body = "avatar".getBytes(StandardCharsets.UTF_8);
                // The status depends only on the path, for GET and POST alike, and the body is
                // always the six bytes "avatar".
                int status = exchange.getRequestURI().getPath().contains("missing") ? 404 : 200;
                if ("POST".equals(exchange.getRequestMethod())) {
                    // The handler runs on the server's threads, so the list is guarded by its own
                    // lock, which uploads() uses too.
                    synchronized (uploads) {
                        uploads.add(read(exchange.getRequestBody()));
                    }
                }
                // The headers must be sent before the body is written.
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
        }

        String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + path;
        }

        List<String> uploads() {
            synchronized (uploads) {
                // Returns a copy, so callers can iterate over it while the server keeps adding to
                // the list.
                return new ArrayList<>(uploads);
            }
        }

        void stop() {
            // A zero delay stops the server at once, so later requests fail to connect; the avatar
            // test relies on this for a connection failure.
            server.stop(0);
        }

        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            // ISO-8859-1 maps each byte to exactly one char, so binary image bytes in a multipart
            // body survive while the text fields can still be matched.
            return bytes.toString(StandardCharsets.ISO_8859_1);
        }
    }
}
