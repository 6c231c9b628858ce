// Stand-in for the vivo ad SDK (outside code, not served by any registry): its event report; the stand-in writes the report to the log.
package com.vivo.mobilead.util;

import android.util.Log;

import com.vivo.ad.model.AdItem;
import com.vivo.ad.model.EndingCardConfig;

public class ReportUtil {

    public static void report(AdItem adItem, EndingCardConfig config, int code) {
        Log.i("VivoReport", "report code=" + code + " ad=" + adItem.getMaterialInfo());
    }
}
