/*
 * Holds the fallback address and rebuilds the key parts used to configure HTTP DNS, decoding
 * stored byte tables and an asset file by XOR-ing each byte with KEY_CHAR and reading the result
 * as UTF-8. getDefaultIp prefers a value stored by updateDefaultIp and otherwise joins two decoded
 * host tables. updateDefaultIp also resets the NetClientManager for the given sdkType whenever the
 * stored value changes. The shared state is the public static defaultIp field.
 */
package com.hihonor.mms.ads.ppskit.base.net.dns;

import android.content.res.Resources;
import android.text.TextUtils;

import com.hihonor.adsdk.common.log.AdsLogger;
import com.hihonor.mms.ads.ppskit.base.net.NetClientManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * DnsUtil
 *
 */
public final class HnDnsUtil {
    private static final String TAG = "HnDnsUtil";

    /**
     * Asset read by readAssetBytes; once XOR-decoded, its bytes must split into exactly three
     * comma-separated parts.
     */
    private static final String ASSET_NAME = "honor_adsdk_devs.png";

    private static final char KEY_CHAR = 'H';

    /**
     * Decoded and appended to the second key part in loadKeyParts, while SUFFIX_DATA_B goes to the
     * third.
     */
    private static final byte[] SUFFIX_DATA_A = {
            113, 58, 4, 42
    };

    private static final byte[] SUFFIX_DATA_B = {
            14, 48, 48, 4, 127, 41, 56, 61
    };

    /**
     * Decoded and joined, A then B, to form the fallback address in getDefaultIp.
     */
    private static final byte[] HOST_DATA_A = {
            124, 123, 102, 121, 124, 123, 102
    };

    private static final byte[] HOST_DATA_B = {
            122, 122, 122, 102, 124, 113
    };

    /**
     * Empty until updateDefaultIp stores a value; while it is empty, getDefaultIp returns the
     * decoded fallback.
     */
    public static String defaultIp = "";

    private HnDnsUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * getDefaultIp
     *
     * @return default ip
     */
    public static String getDefaultIp() {
        String ip = defaultIp;
        if (!TextUtils.isEmpty(ip)) {
            return ip;
        }
        // the decoded fallback is returned without being stored in defaultIp
        if (TextUtils.equals("env_prod", "env_prod")) {
            // Copies are decoded because xorInPlace mutates its argument; decoding the static
            // tables directly would flip them back on every second call.
            byte[] bytesA = Arrays.copyOf(HOST_DATA_A, HOST_DATA_A.length);
            byte[] bytesB = Arrays.copyOf(HOST_DATA_B, HOST_DATA_B.length);
            xorInPlace(bytesA);
            xorInPlace(bytesB);
            ip = new String(bytesA, StandardCharsets.UTF_8) + new String(bytesB, StandardCharsets.UTF_8);
        }

        return ip;
    }

    /**
     * loadKeyParts
     *
     * @param res res
     * @return array
     */
    public static String[] loadKeyParts(Resources res) throws Exception {
        // Throws IOException if the asset cannot be opened; HttpDnsHolder catches it and continues
        // without a key.
        byte[] sourceKeyData = readAssetBytes(res);
        // load suffix
        byte[] suffixA = Arrays.copyOf(SUFFIX_DATA_A, SUFFIX_DATA_A.length);
        byte[] suffixB = Arrays.copyOf(SUFFIX_DATA_B, SUFFIX_DATA_B.length);
        // decode
        xorInPlace(sourceKeyData);
        xorInPlace(suffixA);
        xorInPlace(suffixB);
        // A comma inside any decoded part changes the count and trips the check below; split drops
        // trailing empty strings, so a trailing comma also fails it.
        String[] parts = new String(sourceKeyData, StandardCharsets.UTF_8).split(",");
        if (parts.length != 3) {
            throw new IllegalArgumentException("sourceKeyData.length!=3");
        }
        // Returned order is path, then q with suffix A, then r with suffix B.
        return new String[]{
                parts[0],
                parts[1] + new String(suffixA, StandardCharsets.UTF_8),
                parts[2] + new String(suffixB, StandardCharsets.UTF_8),
        };
    }

    /**
     * updateDefaultIp
     *
     * @param newDefaultIp default Ip
     * @param  sdkType sdkType
     */
    public static void updateDefaultIp(String newDefaultIp, int sdkType) {
        AdsLogger.info(TAG, "updateDefaultIp()...sdkType = " + sdkType);
        if (TextUtils.isEmpty(newDefaultIp)) {
            AdsLogger.warn(TAG, "updateDefaultIp()...defaultIp is empty.");
            return;
        }

        if (TextUtils.equals(newDefaultIp, defaultIp)) {
            AdsLogger.info(TAG, "updateDefaultIp()...defaultIp is the same.");
            return;
        }

        defaultIp = newDefaultIp;
        NetClientManager.getInstance(sdkType).reset();
    }

    /**
     * xor
     *
     * @param src src
     */
    private static void xorInPlace(byte[] src) {
        if (src == null) {
            throw new NullPointerException("src == null");
        }
        for (int i = 0; i < src.length; ++i) {
            // XOR with the same key is its own inverse, so applying this twice restores the input.
            src[i] ^= KEY_CHAR;
        }
    }

    /**
     * read bytes
     *
     * @param res res
     * @return byte
     * @throws IOException  IOException
     */
    private static byte[] readAssetBytes(Resources res) throws IOException {
        try (InputStream is = new BufferedInputStream(res.getAssets().open(ASSET_NAME));
                ByteArrayOutputStream os = new ByteArrayOutputStream()) {
            int n;
            byte[] buffer = new byte[1024];
            // Reads in 1024-byte chunks until end of stream; both streams are closed by
            // try-with-resources.
            while ((n = is.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return os.toByteArray();
        }
    }
}
