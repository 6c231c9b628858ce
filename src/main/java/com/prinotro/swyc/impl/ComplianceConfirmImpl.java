/*
 * Lets the host show the compliance confirmation through the ComplianceDialogHost service: it
 * builds a ComplianceConfirmDialog with both callbacks and shows it at once.
 */
package com.prinotro.swyc.impl;

import host.ComplianceDialogHost;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.didi.drouter.annotation.Service;
import com.prinotro.swyc.dialog.ComplianceConfirmDialog;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

@Service(cache = 2, function = ComplianceDialogHost.class)
public class ComplianceConfirmImpl implements ComplianceDialogHost {

    /**
     * Neither callback runs here; both are only handed to the dialog.
     */
    @Override
    public void showComplianceConfirmDialog(@NonNull Activity activity, @NonNull Function0<Unit> negativeAction, @NonNull Function0<Unit> positiveAction) {
        // The dialog constructor takes positiveAction first, the reverse of this method's
        // parameter order.
        new ComplianceConfirmDialog(activity, positiveAction, negativeAction).show();
    }

}
