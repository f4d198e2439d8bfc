/*
 * Robolectric tests of the lib utilities: string hashing, cutting, random text and encryption, the
 * Base64 stream in both directions, the device address and IMEI, resource lookup by name, manifest
 * reading, and apk install. Network and phone values come from Robolectric shadows set up in each
 * test. Install is checked through the next activity the application started.
 */
package cn.bd.aide.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import cn.bd.aide.lib.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class LibUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void stringUtilsHashesCutsAndMakesRandomText() {
        // md5 returns 32 lowercase hex digits, and "abc" is the standard MD5 test vector.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtils.md5("abc"));
        // substring takes a start and a length: start 1 with length 3 gives "ell". A length past
        // the end stops at the end, and a start past the end gives empty text.
        assertEquals("ell", StringUtils.substring("hello", 1, 3));
        assertEquals("llo", StringUtils.substring("hello", 2, 10));
        assertEquals("", StringUtils.substring("hello", 6, 1));
        // a negative length takes the characters before start, a negative start cuts the window at 0
        assertEquals("ll", StringUtils.substring("hello", 4, -2));
        // Worked windows: start 4 with length -2 covers 2 to 4, giving "ll". Start 1 with length
        // -3 covers -2 to 1, cut to 0 to 1, giving "h". Start -2 with length 5 covers -2 to 3, cut
        // to 0 to 3, giving "hel". Start -2 with length 2 ends at 0, giving empty text.
        assertEquals("h", StringUtils.substring("hello", 1, -3));
        assertEquals("hel", StringUtils.substring("hello", -2, 5));
        assertEquals("", StringUtils.substring("hello", -2, 2));
        assertEquals("", StringUtils.substring("hello", -2, -1));
        assertEquals("lo", StringUtils.substringFrom("hello", 3));
        // 40 characters drawn from lowercase letters except i, and digits.
        assertTrue(StringUtils.randomString(40).matches("[a-hj-z0-9]{40}"));
    }

    @Test
    public void encryptGivesItsRandomKeyThenTheCipherInBase64() throws IOException {
        String first = StringUtils.encrypt("健身abc", "key");
        // The first 4 characters are the random key, and the rest is Base64.
        assertTrue(first.substring(0, 4).matches("[a-hj-z0-9]{4}"));
        // 10 zeros and 16 of a check hash before the text, 7 bytes in GBK
        assertEquals(26 + 7, Base64Util.decode(first.substring(4)).length);
        // Each call draws a new key, so the same input encrypts differently. Null text encrypts to
        // empty text.
        assertNotEquals(first, StringUtils.encrypt("健身abc", "key"));
        assertEquals("", StringUtils.encrypt(null, "key"));
    }

    /**
     * Writes the ISO-8859-1 bytes of in through a Base64OutputStream with the given options and
     * returns what came out. close flushes the last partial group. In these tests, options 1
     * encode, 9 encode with line wrapping, and 0 decode.
     */
    private static String through(int opts, String in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Base64OutputStream stream = new Base64OutputStream(out, opts);
        stream.write(in.getBytes("ISO-8859-1"));
        stream.close();
        return out.toString("ISO-8859-1");
    }

    @Test
    public void base64StreamEncodesAndWrapsWhenAsked() throws IOException {
        // Padding: 3 bytes give 4 characters, 2 bytes end in one =, and 1 byte ends in two =.
        assertEquals("TWFu", through(1, "Man"));
        assertEquals("TWE=", through(1, "Ma"));
        assertEquals("TQ==", through(1, "M"));
        String sixty = new String(new char[60]);
        // 60 zero bytes encode to 80 characters.
        assertEquals(80, through(1, sixty).length());
        String wrapped = through(9, sixty);
        // When wrapped, the break comes after 76 characters. The total of 81 is 80 plus one
        // newline, so the last line has no newline after it.
        assertEquals(76, wrapped.indexOf('\n'));
        assertEquals(81, wrapped.length());
    }

    @Test
    public void base64StreamDecodesAndRefusesBadInput() throws IOException {
        // CR and LF between groups are skipped: TWFu decodes to "Man" and IE1h to " Ma".
        assertEquals("Man Ma", through(0, "TWFu\r\nIE1h"));
        assertEquals("Ma", through(0, "TWE="));
        // A character outside the alphabet, a group cut short, too much padding, data after
        // padding, and a non-ASCII character each throw IOException.
        for (String bad : new String[]{"TW@u", "TWE", "A===", "AB=C", "TW\u00c1u"}) {
            try {
                through(0, bad);
                fail(bad);
            } catch (IOException expected) {
            }
        }
    }

    @Test
    public void networkUtilsReadTheWifiAddressAndImei() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.20"));
        shadowOf(wifi).setConnectionInfo(info);
        assertEquals("192.168.1.20", NetworkUtils.getDeviceAddress(context));
        // the octets mixed with XOR, as the code says: 192*256 ^ (3+168*256) ^ (2+1*256) ^ (20*256+1)
        assertEquals(32000, NetworkUtils.getDeviceIpLong(context));
        // off wifi, the machine's own interfaces give it: an IPv4 address, if any
        wifi.setWifiEnabled(false);
        String address = NetworkUtils.getDeviceAddress(context);
        // Null is accepted because the test machine may have no IPv4 interface.
        assertTrue(address, address == null || address.matches("\\d+(\\.\\d+){3}"));
        // The IMEI is whatever device id the telephony shadow reports.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        assertEquals("860000000000001", NetworkUtils.getImei(context));
    }

    @Test
    public void resUtilsFindResourcesByName() {
        // Lookup is by type and name. An unknown name gives empty text, and a null context gives
        // id 0.
        assertEquals(R.string.error_net, ResUtils.getResourceId(context, "string", "error_net"));
        assertEquals(context.getString(R.string.error_net), ResUtils.getStringByName(context, "error_net"));
        assertEquals("", ResUtils.getStringByName(context, "no_such_string"));
        assertEquals(0, ResUtils.getResourceId(null, "string", "error_net"));
    }

    @Test
    public void appUtilsReadTheManifestAndInstall() {
        // Values come from the test manifest. A missing key, a null context or an unknown package
        // gives null.
        assertEquals("familyjianshen", AppUtils.getMetaData(context, "OPENID"));
        assertNull(AppUtils.getMetaData(context, "NO_SUCH_KEY"));
        assertNull(AppUtils.getMetaData(null, "OPENID"));
        assertEquals(1, AppUtils.getVersionCode(context));
        assertEquals("1.0", AppUtils.getVersionName(context));
        assertNull(AppUtils.getPackageInfo(context, "com.example.none"));

        // installApk starts a view intent on the file uri with the apk MIME type.
        assertTrue(AppUtils.installApk(context, "/data/update.apk"));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file:///data/update.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The application context is not an activity, so starting an activity from it needs
        // NEW_TASK. The mask checks only that bit.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
