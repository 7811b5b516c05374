package com.quavadex.launcher;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;
import com.quavadex.launcher.stubs.DeviceStorage;
import com.quavadex.launcher.stubs.InstalledApps;
import com.quavadex.launcher.stubs.PeerDevice;
import com.quavadex.launcher.stubs.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device-to-device transfer (LocalSend) from the file manager's selection bar, with the other device a second
 * instance of the app's own client and request handling at 127.0.0.2 (loopback only: -Dquavadex.loopback=true).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class TransferTest {

    private Application app;
    private File storage;
    private FileManagerActivity fm;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        InstalledApps.install(app);
        storage = DeviceStorage.install();
        fm = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        click("Documents");
        View row = waitFor("channels.txt");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.requestFocus();
        row.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        click("LocalSend");
        assertNotNull(waitFor("NEARBY DEVICES"));
    }

    @After
    public void closePanel() throws Exception {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        idle(300);
    }

    @Test
    public void receivesAFileTheOtherDeviceSends() throws Exception {
        click("Receive");
        assertNotNull(waitFor("Ready to receive files"));
        PeerDevice.send(fm, "Pictures/sunset.png");
        assertNotNull("the request and its end are shown", waitFor("Complete! Saved to /sdcard/Download"));
        assertNotNull(waitFor("sunset.png"));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "sunset.png");
        assertArrayEquals(Files.readAllBytes(new File(StubServer.dir(), "data/storage/Pictures/sunset.png").toPath()),
                Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void discoversTheOtherDeviceAndSendsItTheSelection() throws Exception {
        PeerDevice.announce(fm);
        assertNotNull("the announce lists the device", waitFor("Living Room Phone"));
        assertNotNull(waitFor("Pixel  \u2022  127.0.0.2"));
        click("Living Room Phone");
        assertNotNull(waitFor("Transfer completed!"));
        assertNotNull(waitFor("To: Living Room Phone"));
        File received = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "channels.txt");
        assertEquals("News 101", Files.readAllLines(received.toPath()).get(0));
    }

    @Test
    public void theTabsSwitchBetweenTheSendAndReceivePanels() throws Exception {
        assertNotNull(waitFor("channels.txt (31.0 B)"));
        assertNull(find(popupRoot(), "Ready to receive files"));
        click("Receive");
        assertNotNull(waitFor("Ready to receive files"));
        assertNull("the send panel hides", find(popupRoot(), "NEARBY DEVICES"));
        click("Send");
        assertNotNull(waitFor("NEARBY DEVICES"));
        assertNull(find(popupRoot(), "Ready to receive files"));
    }

    @Test
    public void theServerAnswersInfoRefusesAWrongTokenAndSavesAPreparedUpload() throws Exception {
        PeerDevice.announce(fm);
        String base = "http://" + PeerDevice.ADDRESS + ":" + PeerDevice.PORT + "/api/localsend/v2/";
        assertEquals(200, call("GET", base + "info", null).getResponseCode());
        assertEquals(404, call("GET", base + "nothing", null).getResponseCode());
        assertEquals("an upload without a prepared session is refused", 403,
                call("POST", base + "upload?sessionId=s&fileId=f&token=t", "hello").getResponseCode());

        HttpURLConnection prepare = call("POST", base + "prepare-upload", new JSONObject()
                .put("info", new JSONObject().put("alias", "Tester"))
                .put("files", new JSONObject().put("f1", new JSONObject().put("fileName", "hello.txt").put("size", 5)))
                .toString());
        assertEquals(200, prepare.getResponseCode());
        JSONObject session = new JSONObject(new String(prepare.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        String token = session.getJSONObject("files").getString("f1");
        String sessionId = session.getString("sessionId");
        assertEquals("another session's id is refused", 403,
                call("POST", base + "upload?sessionId=x&fileId=f1&token=" + token, "hello").getResponseCode());
        assertEquals(200, call("POST", base + "upload?sessionId=" + sessionId + "&fileId=f1&token=" + token, "hello")
                .getResponseCode());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "hello.txt");
        assertEquals("hello", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void anUploadCutShortIsNeitherAnsweredOkNorKept() throws Exception {
        PeerDevice.announce(fm);
        String base = "http://" + PeerDevice.ADDRESS + ":" + PeerDevice.PORT + "/api/localsend/v2/";
        HttpURLConnection prepare = call("POST", base + "prepare-upload", new JSONObject()
                .put("info", new JSONObject().put("alias", "Tester"))
                .put("files", new JSONObject().put("f1", new JSONObject().put("fileName", "cut.txt").put("size", 10)))
                .toString());
        assertEquals(200, prepare.getResponseCode());
        JSONObject session = new JSONObject(new String(prepare.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        String query = "sessionId=" + session.getString("sessionId") + "&fileId=f1&token=" + session.getJSONObject("files").getString("f1");
        // The sender announces 10 bytes, sends 4 and stops sending.
        String status;
        try (java.net.Socket socket = new java.net.Socket(PeerDevice.ADDRESS, PeerDevice.PORT)) {
            socket.getOutputStream().write(("POST /api/localsend/v2/upload?" + query + " HTTP/1.1\r\nHost: " + PeerDevice.ADDRESS
                    + "\r\nContent-Length: 10\r\n\r\nhell").getBytes(StandardCharsets.UTF_8));
            socket.shutdownOutput();
            status = new java.io.BufferedReader(new java.io.InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
        }
        assertTrue("a cut-short upload is not answered OK: " + status, status != null && !status.contains(" 200 "));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "cut.txt");
        assertFalse("the truncated file is not kept", saved.exists());
    }

    // --- helpers ---

    private static HttpURLConnection call(String method, String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return c;
    }

    private View popupRoot() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup.getContentView().getRootView() : fm.getWindow().getDecorView();
    }

    private void click(String text) throws Exception {
        View v = waitFor(text);
        assertNotNull("no view shows " + text, v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle(300);
    }

    /** Waits up to 10 s for a shown view whose text is exactly text. */
    private View waitFor(String text) throws Exception {
        for (int t = 0; t < 200; t++) {
            View v = find(popupRoot(), text);
            if (v != null) {
                return v;
            }
            idle(50);
        }
        return null;
    }

    private static void idle(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private static View find(View v, String text) {
        if (v == null || !v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
