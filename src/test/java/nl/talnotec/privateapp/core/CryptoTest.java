/*
 * Robolectric tests of CryptoUtils key renewal and of LogBuilder against a BackendStandIn started
 * for each test. setUp clears the stored AES key and the renewal time and counts INTENT_NEW_KEY
 * broadcasts, so each test begins with no key and with renewal allowed. Replies and errors from
 * getPublicKey are collected in lists, and await runs the main looper until a condition holds,
 * because Volley delivers the network results through the main looper.
 */
package nl.talnotec.privateapp.core;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import backend.BackendStandIn;

import com.android.volley.VolleyError;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

    private final BackendStandIn backend = new BackendStandIn();
    private final List<JSONObject> replies = new ArrayList<>();
    private final List<VolleyError> errors = new ArrayList<>();
    private int newKeys;

    @Before
    public void setUp() throws Exception {
        // The address returned by start is set before any request is made.
        Application.SERVER_ADDRESS = backend.start();
        Application.clearAESkey();
        // Static state, so it is reset to keep one test's renewal from affecting the next.
        CryptoUtils.lastKeyRenewalTime = 0;
        LocalBroadcastManager.getInstance(Application.context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                newKeys++;
            }
        }, new IntentFilter(CryptoUtils.INTENT_NEW_KEY));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Stops quietly after the given number of rounds, leaving the assertions after it to report
     * what is missing; 200 rounds of 25 ms is about 5 seconds.
     */
    private static void await(int rounds, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private void renew() {
        CryptoUtils.getPublicKey(replies::add, errors::add);
    }

    @Test
    public void renewedKeyIsStoredAndThrottled() throws Exception {
        renew();
        // One renewal gives one reply and one broadcast, and after clearAESkey the key still reads
        // back as the reply's iv and key, in that order.
        await(200, () -> !replies.isEmpty());
        assertEquals(1, newKeys);
        JSONObject reply = replies.get(0);
        Application.clearAESkey();
        assertArrayEquals(new String[]{reply.getString("iv"), reply.getString("key")},
                Application.getAESKeyAndIv());

        // A second renewal right after the first gets no reply within 20 rounds, about half a
        // second, and sends no broadcast.
        renew();
        await(20, () -> replies.size() > 1);
        assertEquals(1, replies.size());
        assertEquals(1, newKeys);
    }

    @Test
    public void garbledStoredKeyLogsWarningAndRenews() throws Exception {
        // An unreadable saved key makes getAESKeyAndIv return null, then a WARNING log with action
        // decrypt reaches the backend and a new key is fetched, which reads back as two strings.
        Pref.save("AESkey", "garbled");
        assertNull(Application.getAESKeyAndIv());
        await(200, () -> newKeys > 0 && !backend.logs.isEmpty());
        JSONObject log = new JSONObject(backend.logs.get(0));
        assertEquals("decrypt", log.getString("action"));
        assertEquals("WARNING", log.getString("level"));
        assertEquals(1, newKeys);
        assertEquals(2, Application.getAESKeyAndIv().length);
    }

    @Test
    public void failedRenewalCallsErrorListenerAndCanRetry() throws Exception {
        // With the backend stopped, the error listener runs once and lastKeyRenewalTime stays 0,
        // so a later renewal is not held back.
        backend.stop();
        renew();
        await(200, () -> !errors.isEmpty());
        assertEquals(1, errors.size());
        assertEquals(0, CryptoUtils.lastKeyRenewalTime);
        assertEquals(0, newKeys);
    }

    @Test
    public void logRecordReachesBackend() throws Exception {
        // Each field set on the builder must arrive in the backend's JSON log; joining three of
        // them checks them all in one assertion.
        LogBuilder.get().setAction("a").setLevel(LogBuilder.Level.WARNING).setResult("r").setError("e").send();
        await(200, () -> !backend.logs.isEmpty());
        JSONObject log = new JSONObject(backend.logs.get(0));
        assertEquals("a r e", log.getString("action") + " " + log.getString("result") + " "
                + log.getString("error"));
    }
}
