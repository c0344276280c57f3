/*
 * Holds app-wide settings and the AES iv/key pair. The pair is cached in memory as one "iv:key"
 * string, and when nothing is cached it is loaded lazily from the stored copy through
 * CryptoUtils.getKey.
 */
package nl.talnotec.privateapp.core;

public class Application extends BaseApplication {

    public static String SERVER_ADDRESS = "https://backend.customer.example";

    public static String LMW_WEBSITE = "http://www.vendor.example/?source=customerapp";

    public static boolean isPrivateVersion(){
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    protected static String AESkey;

    /**
     * Returns {iv, key}. On a cold cache it reads the persisted pair, and returns null unless
     * exactly two parts come back, leaving the cache empty so the next call tries again.
     */
    public static String[] getAESKeyAndIv() {
        if (AESkey == null) {
            String []arr = CryptoUtils.getKey();
            if (arr == null || arr.length != 2) {
                return null;
            }
            AESkey = arr[0] + ":" + arr[1];
        }
        return AESkey.split(":");
    }

    public static void setAESkey(String iv, String key) {
        DLog.v("AESKey", "Application stored in RAM");
        AESkey = iv+":"+key;
    }

    public static void clearAESkey() {
        DLog.v("AESKey", "Application cleared");
        AESkey = null;
    }

}
