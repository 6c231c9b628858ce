package com.prinotro.swyc.impl;

import host.ComplianceDialogHost;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.didi.drouter.annotation.Service;
import com.prinotro.swyc.dialog.ComplianceConfirmDialog1;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

@Service(cache = 2, function = ComplianceDialogHost.class)
public class ComplianceConfirmImpl implements ComplianceDialogHost {

    @Override
    public void showComplianceConfirmDialog(@NonNull Activity activity, @NonNull Function0<Unit> onConfirm, @NonNull Function0<Unit> onCancel) {
        // Callbacks go in as onCancel then onConfirm, the reverse of this method's parameter
        // order; keep that order matching the dialog constructor.
        new ComplianceConfirmDialog1(activity, onCancel, onConfirm).show();
    }

}
