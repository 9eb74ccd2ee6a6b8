/*
 * Shared Robolectric setup for the form tests. Before each test it starts a CrmServer on a free
 * port, writes that address to both SharedPrefManager addresses and launches MainActivity; after
 * the test it stops the server. Helpers drive the UI by running the main looper until a condition
 * holds, set the GPS provider, and call the server over plain HTTP to seed or check data.
 * Answering serves fixed replies for the failure cases.
 */
package com.draridex.crmn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;



import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import crmserver.CrmServer;

/** Starts the CRM stand-in on a free port, points the app at it and starts MainActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    CrmServer server;
    MainActivity activity;

    @Before
    public void startApp() throws Exception {
        // Port 0 lets the system choose a free port, which baseUrl then reports.
        server = new CrmServer(0);
        SharedPrefManager prefs = SharedPrefManager.getInstance(RuntimeEnvironment.getApplication());
        // Both addresses are set before the activity is built, because the form starts loading as
        // soon as it is shown.
        prefs.setIpConfig(server.baseUrl());
        prefs.setSaveIpConfig(server.baseUrl());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A server on the loopback address that gives every call the same answer and counts the calls. */
    static class Answering implements AutoCloseable {
        /**
         * Counted atomically because the handler runs on a server thread, not the test thread.
         */
        final AtomicInteger calls = new AtomicInteger();
        final HttpServer server;

        Answering(int status, String body) throws IOException {
            // Port 0 picks a free port, and a backlog of 0 uses the system default.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                calls.incrementAndGet();
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                // The content length is the encoded byte count, not the string length.
                exchange.sendResponseHeaders(status, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            server.start();
        }

        String baseUrl() {
            return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }

        @Override
        public void close() {
            // Stops at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    AddMeetingFragment addMeeting() {
        return (AddMeetingFragment) shown();
    }

    /** The form once every list has arrived and the "Loading..." dialog has closed. */
    AddMeetingFragment loadedForm() {
        AddMeetingFragment form = addMeeting();
        // The counts are the sizes these lists reach once loaded, so the wait covers every list as
        // well as the dialog.
        waitFor(() -> !form.loading.isShowing() && form.spinnerAppointPur.getCount() == 4
                && form.spinnerMeetingExp.getCount() == 4 && form.spinnerEADA.getCount() == 5
                && form.tblProposition.getChildCount() == 3);
        return form;
    }

    /** Runs the main looper, frames included, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // After 20 seconds the loop fails the test through the assertion below.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advancing the paused main looper by 20 ms runs posted work and frames; the short
            // sleep gives network threads time to deliver replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last 100 ms idle flushes work posted by whatever made the condition true. waitFor(()
        // -> true) does only this step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // The selection listener runs on the looper, so the helper waits until the position has
        // settled.
        waitFor(() -> spinner.getSelectedItemPosition() == position);
    }

    static List<String> texts(List<EditText> fields) {
        List<String> texts = new ArrayList<>();
        for (EditText field : fields) {
            texts.add(field.getText().toString());
        }
        return texts;
    }

    static void click(View view) {
        view.performClick();
        waitFor(() -> true);
    }

    static void locationOn(boolean gps) {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Sets the GPS provider state and posts a fresh fix, so a recent location exists whenever
        // GPS is on.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(23.5);
        location.setLongitude(90.25);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
    }

    /** One GET to the stand-in, as the app would send it. */
    JSONObject get(String pathAndQuery) throws Exception {
        // Goes around the app's Volley queue and reads the whole body as one JSON object.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + pathAndQuery).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Saves a meeting straight to the stand-in, the way makeUrl builds the call. */
    JSONObject saveMeeting(String customerId, String date, String appoType, String location) throws Exception {
        // Only the meeting location and the four JSON payloads are URL-encoded; the other values
        // need no escaping.
        return get("mskbir/saveAppoScheduleMobile.htm?action=insertAppoScheduleAndroid&appoDateTime=" + date
                + "&customerId=" + customerId + "&appoPurpose=2&appoType=" + appoType + "&custComplaint=None"
                + "&eadaStage=3&meetHr=2&meetMi=15&meetingDetail=Talked&meetingExp=1"
                + "&meetingLocation=" + URLEncoder.encode(location, "utf-8")
                + "&nextAppoDateTime=&personToMeet=Asha&personDesignation=Buyer&personPhone=555&personEmail=a%40b.c"
                + "&personToMeet1=Vik&personDesignation1=&personPhone1=&personEmail1=&delegates=&tasks=Call+back"
                + "&propoData=" + URLEncoder.encode("[{\"id\":9}]", "utf-8")
                + "&volData=" + URLEncoder.encode("[{\"id\":\"8_1\",\"AID\":8,\"CG\":4,\"ACT\":\"Import\",\"SHR\":12}]", "utf-8")
                + "&teamData=" + URLEncoder.encode("[{\"id\":\"1\",\"MNM\":\"32\"}]", "utf-8")
                + "&data=" + URLEncoder.encode("[{\"id\":\"x\",\"COUNTRY_ID\":2,\"C_GROUP_ID\":5,\"OPPORTUNITY\":\"Rice\",\"VOL\":40,\"CURR\":2,\"DB_FLAG\":\"N\"}]", "utf-8"));
    }
}
