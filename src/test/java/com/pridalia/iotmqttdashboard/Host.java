/*
 * Shared test support that the Robolectric test classes extend. It starts one Mosquitto process
 * for the whole JVM and hands its port to every helper that builds a stored Connection or a Paho
 * test client, so all tests of a run talk to the same broker. The waiting helpers poll a condition
 * while idling the main looper, because under Robolectric the app's callbacks and UI updates
 * posted there would otherwise never run. The helpers for dialogs, snackbars and message
 * expectations also idle the looper before reading state, so pending posts are visible.
 */
package com.pridalia.iotmqttdashboard;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pridalia.iotmqttdashboard.model.entity.Connection;
import com.pridalia.iotmqttdashboard.model.pubsub.PubSubItem;
import com.pridalia.iotmqttdashboard.mqtt.ConnectionManager;
import com.pridalia.iotmqttdashboard.mqtt.MqConnection;
import com.pridalia.iotmqttdashboard.mqtt.ReceivedMessage;
import com.pridalia.iotmqttdashboard.util.ProManager;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import timber.log.Timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a test: the Mosquitto broker on a loopback port, Robolectric's binding of
 * Paho's MqttService, and idling the main looper while waiting. Static state of the app (the
 * Timber forest, the billing stand-in) is reset after each test, as a new process would have it.
 */
public abstract class Host {

    /**
     * Shared by every test class in the JVM; it stays null until the first brokerPort call, which
     * also sets port.
     */
    private static Process broker;
    private static int port;
    /**
     * Feeds the client ids of stored connections and test clients, so no two clients of a run
     * share an id even when tests reuse the same name.
     */
    private static final AtomicInteger ids = new AtomicInteger();

    @After
    public void resetProcessState() throws Exception {
        // Without this, the Timber trees planted in one test would still be planted when the next
        // test's application plants its own.
        Timber.uprootAll();
        ProManager.getInstance().setPurchased(false);
        // Nulls ConnectionManager's private static instance field by reflection, so the next test
        // does not reach the connections the previous one registered there.
        Field manager = ConnectionManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /** Starts mosquitto once per test run on a free loopback port; fails when it is missing. */
    public static synchronized int brokerPort() throws Exception {
        // The synchronized method and the null check start the broker at most once per JVM; later
        // calls only return the cached port.
        if (broker == null) {
            port = freePort();
            broker = startBroker(port);
            // The broker is killed only when the test JVM exits; there is no teardown for each
            // test.
            Runtime.getRuntime().addShutdownHook(new Thread(broker::destroy));
        }
        return port;
    }

    public static int freePort() throws Exception {
        // Binding port 0 lets the OS choose a free port; try-with-resources closes the socket, so
        // the port is released again for mosquitto to bind.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    /** Starts a mosquitto of its own on the loopback port and waits until it listens. */
    public static Process startBroker(int port) throws Exception {
        File exe = new File("/usr/sbin/mosquitto");
        // fail throws an AssertionError, so the process is never started when the binary is
        // absent.
        if (!exe.canExecute()) {
            fail("mosquitto not installed (.ci/run installs it)");
        }
        // Output and errors go to one file in append mode, so the logs of successive runs
        // accumulate in target/mosquitto.log.
        Process process = new ProcessBuilder(exe.getPath(), "-p", Integer.toString(port))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/mosquitto.log"))).start();
        // Probes with a TCP connect (500 ms connect timeout, 100 ms pause between tries) until the
        // broker accepts or 10 s pass; the probe socket is closed as soon as it connects.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress("127.0.0.1", port), 500);
                return process;
            } catch (java.io.IOException e) {
                // Refused connections are expected while mosquitto starts; only after the deadline
                // does the last IOException become the cause of the failure.
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("broker not listening on " + port, e);
                }
                Thread.sleep(100);
            }
        }
    }

    /** A device with mounted external storage that the user let the app write to. */
    public static void grantStorage() {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Both the storage state and the grant are set on Robolectric's shadows; tests that skip
        // this call see storage permission as missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Robolectric binds no service by itself: build Paho's MqttService and hand out its binder. */
    public static void bindMqttService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, MqttService.class.getName());
        // create() runs the service's onCreate; the binder it returns is what every later
        // bindService with a matching intent receives.
        MqttService service = Robolectric.buildService(MqttService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(app, MqttService.class), service.onBind(intent));
    }

    /** A stored connection to the test broker, with a client id no other test uses. */
    public static Connection storedConnection(String name) throws Exception {
        Connection c = new Connection();
        c.setClientId(name + "-" + ids.incrementAndGet() + "-" + System.nanoTime());
        c.setServer("127.0.0.1");
        // brokerPort may start the broker here, so the first stored connection of a run waits for
        // broker startup.
        c.setPort(Integer.toString(brokerPort()));
        // save assigns the id that tests later pass to setConnectionId and
        // ConnectionManager.findById.
        c.save();
        return c;
    }

    /** A plain Paho client of the test's own, connected to the broker. */
    public static MqttClient testClient() throws Exception {
        // MemoryPersistence keeps Paho from writing state files; connect() blocks until the broker
        // accepts.
        MqttClient client = new MqttClient("tcp://127.0.0.1:" + brokerPort(),
                "test-" + ids.incrementAndGet() + "-" + System.nanoTime(), new MemoryPersistence());
        client.connect();
        return client;
    }

    /** Runs the main looper, frames included, in a bounded loop until the condition holds. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The 15 s budget covers the whole wait, not each poll.
        long deadline = System.currentTimeMillis() + 15_000;
        // The condition is checked before any idling, so a condition that already holds returns
        // without running the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            // idleFor advances the paused main looper's clock by 20 ms and runs whatever falls
            // due; the real sleep gives Paho's own threads time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Publishes until the app's subscription receives, then empties its buffer once all arrived. */
    public static void awaitSubscribed(MqttClient other, MqConnection live, PubSubItem s, String topic) throws Exception {
        await("subscribed to " + topic, () -> {
            // The subscription may not be active at the broker yet, so a probe is sent on every
            // poll until one lands; the probes are not retained, so any sent too early are simply
            // lost.
            publish(other, topic, "probe");
            return !live.getTopicBuffer(s).getMessages().isEmpty();
        });
        // Probes may still be in flight after the first one arrives; the marker, sent later by the
        // same client on the same topic at QoS 1, arrives after them, so once it is last no probe
        // can trail in after the clear.
        publish(other, topic, "marker");
        await("marker", () -> {
            List<ReceivedMessage> m = live.getTopicBuffer(s).getMessages();
            // m is not empty here, since the first wait already saw a message.
            return m.get(m.size() - 1).getPayload().equals("marker");
        });
        // Emptied so that the calling test counts only the messages it sends itself.
        live.getTopicBuffer(s).clearMessages();
    }

    public static void publish(MqttClient client, String topic, String payload) {
        try {
            // QoS 1 and not retained, so the payload reaches only the subscribers present now and
            // never a later test's subscriptions.
            client.publish(topic, payload.getBytes(), 1, false);
        } catch (Exception e) {
            // Wrapping in AssertionError lets the lambdas passed to await call publish without a
            // throws clause.
            throw new AssertionError(e);
        }
    }

    /** A subscriber of the test's own on the filter, collecting "topic=payload". */
    public static BlockingQueue<String> collect(MqttClient client, String filter) throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // The callback runs on Paho's thread; the LinkedBlockingQueue hands each entry over to the
        // test thread.
        client.subscribe(filter, 1, (topic, message) -> received.add(topic + "=" + new String(message.getPayload())));
        return received;
    }

    /** Waits for the expected "topic=payload" among what the subscriber received. */
    public static void expect(BlockingQueue<String> received, String expected) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            // Main-looper tasks run first on every turn, so publishes the app posts there go out;
            // entries that do not match are consumed and dropped.
            shadowOf(Looper.getMainLooper()).idle();
            String next = received.poll(20, TimeUnit.MILLISECONDS);
            if (expected.equals(next)) {
                return;
            }
        }
        fail("not published: " + expected);
    }

    /** Builds the activity that the given one started last, as the host would start it. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity is handed out once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The text of the snackbar the activity shows, or null. */
    public static String snackbar(Activity activity) {
        // Idled first so that a snackbar posted to be shown is already in the view hierarchy.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Presses a dialog button; the dialog hands the click on through the main looper. */
    public static void press(Dialog dialog, int which) {
        ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        // The button's handler delivers the click through a message on the main looper, so it only
        // takes effect after idling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Dialog latestDialog() {
        // ShadowDialog.getLatestDialog returns the last dialog shown in the process, which may
        // belong to an activity created earlier.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }
}
