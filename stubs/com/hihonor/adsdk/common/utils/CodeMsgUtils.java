// Stand-in for Honor's common ad library (com.hihonor.adsdk.common.utils.CodeMsgUtils): joins an
// error code and its message into the one message string that goes back to the client.
package com.hihonor.adsdk.common.utils;

public final class CodeMsgUtils {
    private CodeMsgUtils() {
    }

    public static String conformityCodeMsg(int code, String msg) {
        return conformityCodeMsg(String.valueOf(code), msg);
    }

    public static String conformityCodeMsg(String code, String msg) {
        return "code:" + code + ",msg:" + (msg == null ? "" : msg);
    }
}
