/*
 * Exercises the native HTTP get/post calls and the file downloader against a local HttpServer that
 * is started before each test and stopped after it. For every path except /file.bin, the server
 * answers with its method, path and request body, separated by spaces. For /file.bin it answers
 * 300,000 zero bytes. Each test calls a Native entry point, waits with awaitNative for the
 * matching callback recorded in NativeLog, and then checks that callback's arguments. The server
 * is up and base is set before launchMain runs.
 */
package com.zentarel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rallabex.ddten.host.EngineTestBase;
import com.rallabex.ddten.host.NativeLog;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** B11 HTTP get/post and B12 file download, against a local server. */
public class NetworkTest extends EngineTestBase {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so no fixed port can clash; base reads back the
        // port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] in = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            // For a GET of /hello with an empty body, the echo is "GET /hello " with a trailing
            // space, which is 11 bytes long.
            byte[] body = path.equals("/file.bin") ? new byte[300_000]
                    : (exchange.getRequestMethod() + " " + path + " " + new String(in, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            // The declared length equals the body's length, so the client gets a fixed
            // Content-Length rather than a chunked answer.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        launchMain();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getAndPostAnswerWithTheBodyAndBadUrlFails() {
        Native.get(7, base + "/hello");
        NativeLog.Entry get = awaitNative("HttpClient.nativeOnResponseCallback");
        // The expected line holds the request id 7, the echoed body with its trailing space (hence
        // the double space), and 11, that body's byte length.
        assertEquals("native HttpClient.nativeOnResponseCallback 7 GET /hello  11", get.toString());

        // Clearing the log keeps the GET's response callback from satisfying the next wait.
        NativeLog.clear();
        Native.post(8, base + "/save", "{\"a\":1}");
        // args[1] of the response callback holds the body bytes, so the JSON sent by the POST must
        // come back verbatim after the method and the path.
        assertEquals("POST /save {\"a\":1}", new String((byte[]) awaitNative("HttpClient.nativeOnResponseCallback").args[1], StandardCharsets.UTF_8));

        // An unparseable URL must end in the failure callback, with the request id as its first
        // argument.
        Native.get(9, "not a url");
        assertEquals(9, awaitNative("HttpClient.nativeOnFailureCallback").args[0]);
        Native.get(10, null);
        // The test polls until the latest failure carries id 10, so the failure already logged for
        // 9 cannot satisfy this wait.
        await("failure 10", () -> Integer.valueOf(10).equals(NativeLog.last("HttpClient.nativeOnFailureCallback").args[0]));
    }

    @Test
    public void startDownloadsTheFileWithConnectedAndCompleted() throws Exception {
        connectFileDownloader();
        File folder = Files.createTempDirectory("dl").toFile();
        JSONObject json = new JSONObject().put("url", base + "/file.bin").put("fileName", "file.bin")
                .put("folderPath", folder.getPath()).put("autoRetryTimes", 1);
        // Of the five numbers, 4 must come back as the completed callback's first argument and 1
        // as the connected callback's; the JSON names the URL, the file name, the target folder
        // and one automatic retry.
        Native.start(1, 2, 3, 4, 5, json.toString());
        NativeLog.Entry done = awaitNative("Downloader.nativeCompletedCallback");
        assertEquals(4, done.args[0]);
        // The completed callback's JSON must give the path of the file inside the chosen folder.
        assertEquals(new File(folder, "file.bin").getPath(), new JSONObject((String) done.args[1]).getString("filePath"));
        // The file on disk must hold all 300,000 bytes the server sent.
        assertEquals(300_000, new File(folder, "file.bin").length());
        assertEquals(1, NativeLog.last("Downloader.nativeConnectedCallback").args[0]);
        // No error callback may appear, even though one retry was allowed; on failure, the message
        // prints every logged line.
        assertTrue(NativeLog.lines().toString(), NativeLog.last("Downloader.nativeErrorCallback") == null);
    }
}
