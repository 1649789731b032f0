/*
 * Exercises voice chat, recording, speech-to-message and URL download through MainActivity's
 * engine calls. A second client on the voice service plays the other room member. Time is moved by
 * idling the main looper, and results are read from the JSON strings engine callbacks received in
 * NativeLog. The download test serves files from a local JDK HTTP server on a free port.
 */
package com.meltevia.integrate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.games.ddt.startup.MainActivity;
import com.meltevia.integrate.helper.VoiceHelper;
import com.rallabex.ddten.host.EngineTestBase;
import com.rallabex.ddten.host.NativeLog;
import com.standin.voice.VoiceChatService;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Voice chat and file download, as the engine asks MainActivity for them. */
public class VoiceTest extends EngineTestBase {
    private MainActivity main;
    private File dir;

    @Before
    public void setUp() {
        main = launchMain();
        dir = main.getCacheDir();
        // Voice is initialised once after launch, before any test's calls.
        main.initVoice();
    }

    private static void run(int seconds) {
        // Advances the main looper clock by this many seconds, running what falls due; run(0) runs
        // only work already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static JSONObject last(String name) throws Exception {
        // Throws NullPointerException when the callback was never made, which fails the test.
        return new JSONObject((String) NativeLog.last("SDKJNI." + name).args[0]);
    }

    private static List<String> all(String name) {
        // Keeps every call of a callback in order, for one that is called more than once.
        List<String> answers = new ArrayList<>();
        for (NativeLog.Entry e : NativeLog.entries()) {
            if (e.name.equals("SDKJNI." + name)) {
                answers.add((String) e.args[0]);
            }
        }
        return answers;
    }

    @Test
    public void twoMembersOfARoomExchangeVoiceMessages() throws Exception {
        List<VoiceChatService.Message> bobGot = new ArrayList<>();
        // Messages reaching the second client are collected in arrival order.
        VoiceChatService.Client bob = VoiceChatService.get().connect(bobGot::add);
        bob.login("bob", "sig-b");
        bob.joinRoom("guild-7");
        main.voiceLogin("alice", "sig-a", "{}");
        // Login answers errorCode 0 with the user id.
        assertEquals("{\"errorCode\":0,\"userId\":\"alice\"}", last("voiceLoginCallback").toString());
        main.joinChatRoom("guild-7");

        // The shadowed recorder writes nothing: the test speaks into the file in its place.
        File take = new File(dir, "voice/take.aac");
        // Recorded with a length of 2; the sent message reports audioTime 2 even though five
        // seconds pass before sending.
        main.startRecordAudio(take.getPath(), 2);
        Files.write(take.toPath(), bytes("alice-audio"));
        run(5);
        main.stopAndSendAudio("hi bob");
        run(0);
        // After run(0) the other client has the file's bytes, and the send callback's requestID is
        // that message's id.
        VoiceChatService.Message got = bobGot.get(0);
        assertEquals("alice", got.senderId);
        assertArrayEquals(bytes("alice-audio"), got.getAudio());
        JSONObject sent = last("onSendAudioMessageCallBack");
        assertEquals(got.id, sent.getLong("requestID"));
        assertEquals(0, sent.getInt("errorcode"));
        assertEquals(2, sent.getInt("audioTime"));

        // A message from the other member reaches the engine as receiveVoiceMsg with its id and
        // sender.
        long bobsId = bob.send(bytes("bob-audio"), 3, "hi alice").message.id;
        run(0);
        JSONObject heard = last("receiveVoiceMsg");
        assertEquals(bobsId, heard.getLong("msgId"));
        assertEquals("bob", heard.getString("userId"));
        File saved = new File(dir, "inbox/" + bobsId + ".aac");
        // Downloading by that id writes its audio to the given path; id -1 answers errorCode 1
        // instead.
        main.downloadVoice(bobsId, saved.getPath());
        assertEquals(saved.getPath(), last("onDownloadCallBack").getString("savePath"));
        assertArrayEquals(bytes("bob-audio"), Files.readAllBytes(saved.toPath()));
        main.downloadVoice(-1, saved.getPath());
        assertEquals("{\"errorCode\":1}", last("onDownloadCallBack").toString());

        // Start then stop of speech sends a message to the room, the other client's second, and
        // reports ERR_NO_RECOGNISER with that message's id.
        main.startAudioSpeech(true);
        main.stopAudioSpeech();
        run(0);
        JSONObject speech = last("OnStopAudioSpeechStatusCallBack");
        assertEquals(VoiceChatService.ERR_NO_RECOGNISER, speech.getInt("errorcode"));
        assertEquals(bobGot.get(1).id, speech.getLong("msgId"));
        // Both clients log out so no session is left on the voice service.
        main.voiceLogout();
        assertEquals("{\"errorCode\":0}", last("voiceLogoutCallback").toString());
        bob.logout();
    }

    @Test
    public void sendingNeedsALoginARoomAndARecording() throws Exception {
        // An empty user and signature are refused with ERR_BAD_LOGIN.
        main.voiceLogin("", "", "{}");
        assertEquals(VoiceChatService.ERR_BAD_LOGIN, last("voiceLoginCallback").getInt("errorCode"));
        main.voiceLogin("carol", "sig-c", "{}");
        File take = new File(dir, "take.aac");
        main.startRecordAudio(take.getPath(), 10);
        // Logged in but in no room, sending fails with ERR_NOT_IN_ROOM.
        main.stopAndSendAudio("nobody hears");
        assertEquals(VoiceChatService.ERR_NOT_IN_ROOM, last("onSendAudioMessageCallBack").getInt("errorcode"));
        main.joinChatRoom("guild-9");
        main.leaveChatRoom("guild-9");
        main.startRecordAudio(take.getPath(), 10);
        // After leaving the room, a cancelled recording leaves no file, and the next send fails
        // with ERR_NO_RECORDING.
        main.cancelRecordAudio();
        assertFalse(take.exists());
        main.stopAndSendAudio("cancelled");
        assertEquals(VoiceHelper.ERR_NO_RECORDING, last("onSendAudioMessageCallBack").getInt("errorcode"));
    }

    @Test
    public void downloadFileByUrlSavesTheFileOrAnswersAnErrorCode() throws Exception {
        // Port 0 makes the server pick a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/files/skin.png");
            byte[] body = found ? bytes("png-bytes") : new byte[0];
            // Only /files/skin.png gets 200 with a body; anything else gets 404, and length -1
            // sends no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
            File saved = new File(dir, "dl/skin.png");
            main.downloadFileByUrl(base + "skin.png", saved.getPath());
            // Downloads answer off the main thread, so the callback count is polled, and the
            // second starts only after the first has answered.
            await("first download", () -> all("onDownloadByUrlCallBack").size() == 1);
            main.downloadFileByUrl(base + "gone.png", new File(dir, "dl/gone.png").getPath());
            await("second download", () -> all("onDownloadByUrlCallBack").size() == 2);
            // The first callback reports errorcode 0 and the file holds the served bytes; the 404
            // comes back as the second one's errorcode.
            assertEquals(0, new JSONObject(all("onDownloadByUrlCallBack").get(0)).getInt("errorcode"));
            assertArrayEquals(bytes("png-bytes"), Files.readAllBytes(saved.toPath()));
            assertEquals(404, last("onDownloadByUrlCallBack").getInt("errorcode"));
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }
}
