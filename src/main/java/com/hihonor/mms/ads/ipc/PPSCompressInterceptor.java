/*
 * Link that decompresses a command's content before passing it on and compresses the result
 * content on its way back. Only sendCmd is overridden; getServiceData and registerListener go to
 * the next link unchanged. The CompressConfig given at construction handles both directions, and
 * the key_compress flag in a bundle marks its content as compressed.
 */
package com.hihonor.mms.ads.ipc;

import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.adsdk.common.log.AdsLogger;
import com.hihonor.mms.ads.ppskit.base.utils.CompressConfig;

/**
 * The compression link: a client that sends its contract compressed (key_compress) gets it
 * unpacked here, and gets the content of its results compressed the same way.
 */
public class PPSCompressInterceptor extends AbsPPSServiceApiInterceptor {
    private static final String TAG = "PPSCompressInterceptor";
    private static final String KEY_CONTENT = "key_content";

    private final CompressConfig config;

    public PPSCompressInterceptor(CompressConfig config) {
        this.config = config;
    }

    @Override
    public void sendCmd(String cmd, Bundle params, RemoteCallResultCallback callback) throws RemoteException {
        // Without params, or with key_compress false or missing, the call passes through
        // untouched; getBoolean returns false for a missing key.
        if (params == null || !params.getBoolean(CompressConfig.KEY_COMPRESS)) {
            super.sendCmd(cmd, params, callback);
            return;
        }
        String content = params.getString(KEY_CONTENT);
        if (content != null) {
            try {
                // The decompressed text replaces key_content in the same bundle that the next link
                // receives.
                params.putString(KEY_CONTENT, config.decompress(content));
            } catch (Exception e) {
                // If decompression fails, the error is only logged, and the content goes on to the
                // next link still compressed.
                AdsLogger.error(TAG, "decompress error cmd=" + cmd + ": " + e.getMessage());
            }
        }
        // The client's callback is wrapped so its result can be compressed before it arrives. A
        // null callback stays null, so nothing is compressed for that call.
        super.sendCmd(cmd, params, callback == null ? null : new RemoteCallResultCallback.Default() {
            @Override
            public void onResult(String code, String msg, Bundle data) throws RemoteException {
                // Only a result bundle that has key_content is rewritten; a null bundle, or one
                // without content, reaches the client as it came.
                String result = data == null ? null : data.getString(KEY_CONTENT);
                if (result != null) {
                    // The compressed content and the key_compress flag are set on the same bundle,
                    // so the result carries the same flag the client sent.
                    data.putString(KEY_CONTENT, config.compress(result));
                    data.putBoolean(CompressConfig.KEY_COMPRESS, true);
                }
                // The original callback then gets the same code and message it would have received
                // unwrapped.
                callback.onResult(code, msg, data);
            }
        });
    }
}
