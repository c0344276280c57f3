/*
 * Fetches a fresh AES iv/key pair from the backend and keeps it both in memory (Application) and
 * in preferences, encrypted with a key derived from UUID.get(). Failed encryption or decryption is
 * logged and triggers a renewal. Renewals are throttled to one per 20 seconds after a success.
 * Each success broadcasts INTENT_NEW_KEY so receivers can pick up the new pair.
 */
package nl.talnotec.privateapp.core;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.HashMap;

import javax.crypto.SecretKey;

import org.json.JSONException;
import org.json.JSONObject;

public class CryptoUtils extends BaseCryptoUtils {

    @Override
    protected void onBadEncryption(String error) {
        LogBuilder.get().setAction("encrypt")
                .setLevel(LogBuilder.Level.WARNING)
                .setResult("error")
                .setError(error)
                .send();
        // Requests a new pair without callbacks; the request is skipped if a renewal succeeded
        // less than 20 seconds ago.
        getPublicKey(null, null);
    }

    @Override
    protected void onBadDecryption(String error) {
        LogBuilder.get().setAction("decrypt")
                .setLevel(LogBuilder.Level.WARNING)
                .setResult("error")
                .setError(error)
                .send();

        getPublicKey(null, null);
    }


    /**
     * Stores "iv:key" under the "AESkey" preference, encrypted with a key derived from UUID.get(),
     * which serves as both password and salt. The first 16 bytes of that derived key serve as the
     * iv. Returns without saving if UUID.get() is null or key derivation throws.
     */
    protected static void saveKey(String iv, String key) {
        if (UUID.get() == null) {
            return;
        }
        try {
            SecretKey secret = generateKey(UUID.get().toCharArray(), UUID.get().getBytes());
            Pref.save("AESkey",new CryptoUtils().encrypt(
                    iv+":"+key
                    , secret.getEncoded()
                    , Arrays.copyOfRange(secret.getEncoded(), 0, 16)
            ));

        } catch (NoSuchAlgorithmException e) {
        } catch (InvalidKeySpecException e) {
        }
    }
    /**
     * Time in milliseconds of the last successful renewal; it is set only in onResponse, so failed
     * requests never start the throttle window.
     */
    protected static long lastKeyRenewalTime=0;
    /**
     * Reverses saveKey by deriving the same key, decrypting the stored pair and splitting it on
     * ':'. For example, "abc:def" gives {"abc","def"}, while a value with no colon or with extra
     * colons gives null.
     */
    protected static String[] getKey() {
        try {
            SecretKey secret = generateKey(UUID.get().toCharArray(), UUID.get().getBytes());
            String encryptedPair = Pref.get().getString("AESkey", null);
            String pair = new CryptoUtils().decrypt(encryptedPair, secret.getEncoded(), Arrays.copyOfRange(secret.getEncoded(), 0, 16));
            if (pair == null) {
                return null;
            }
            String[] arr = pair.split(":");
            return (arr.length == 2 ? arr : null);
        } catch (NoSuchAlgorithmException e) {
        } catch (InvalidKeySpecException e) {
        }
        return null;
    }

    public static final String INTENT_NEW_KEY = "NEW_KEY";
    public static void getPublicKey(final Response.Listener<JSONObject> listener, final Response.ErrorListener errListener) {
        // If the last renewal succeeded at 100000 ms, a call at 115000 returns here without a
        // request and without calling either listener, while a call at 120000 proceeds.
        if (System.currentTimeMillis() - lastKeyRenewalTime < 20000) {
            return;
        }

        String url = Application.SERVER_ADDRESS + "/auth/public-key";
        HashMap<String, String> map = new HashMap<>();
        map.put("key", "test");

        RequestQueue queue = Application.getRequestQueue();
        final JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, new JSONObject(map), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Parse reply
                            String iv = response.getString("iv");
                            String key = response.getString("key");
                            // The in-memory copy is set first, so Application.getAESKeyAndIv
                            // returns the new pair even if saving to preferences silently fails.
                            Application.setAESkey(iv, key);
                            CryptoUtils.saveKey(iv, key);

                            // The timestamp is set only after both copies are stored and before
                            // the broadcast, so receivers see a pair that is already in place.
                            lastKeyRenewalTime = System.currentTimeMillis();
                            LocalBroadcastManager.getInstance(Application.context).sendBroadcast(new Intent(INTENT_NEW_KEY));

                            if (listener != null) {
                                listener.onResponse(response);
                            }


                        } catch (JSONException e) {
                            String error = "no iv and/or key in JSON";
                            // getString throws when a field is absent, so this check tells a reply
                            // missing iv or key apart from one that has both but still failed to
                            // parse.
                            if (response.has("iv") && response.has("key")) {
                                error = "bad decryption of JSON";
                            }
                            LogBuilder.get().setAction("renew-key").setLevel(LogBuilder.Level.WARNING).setResult("error").setError(error).send();

                            DLog.v("AESKey", "onBadEncryption json error");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors are only logged and forwarded; lastKeyRenewalTime is
                        // unchanged, so the next call retries at once.
                        DLog.v("AESKey", "onBadEncryption json error: " + error);
                        if (errListener != null) {
                            errListener.onErrorResponse(error);
                        }
                    }
                });
        // Caching is disabled so that every renewal reaches the server.
        jsObjRequest.setShouldCache(false);
        queue.add(jsObjRequest);
    }

}
