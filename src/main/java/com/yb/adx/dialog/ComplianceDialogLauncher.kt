/*
 * Implements the host interface by showing a ComplianceConfirmDialog on the given activity,
 * matching each action to its button by name.
 */
package com.yb.adx.dialog

import host.ComplianceDialogHost
import android.app.Activity

internal class ComplianceDialogLauncher : ComplianceDialogHost {
    override fun showComplianceConfirmDialog(
        activity: Activity,
        negativeAction: () -> Unit,
        positiveAction: () -> Unit
    ) {
        ComplianceConfirmDialog(activity, positiveAction, negativeAction).show()
    }
}
