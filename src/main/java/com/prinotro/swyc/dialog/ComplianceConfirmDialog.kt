/*
 * Shows a two-button AlertDialog with the shell's texts and runs at most one of the two actions
 * per showing. Each show() builds a fresh dialog, so two calls give two dialogs.
 */
package com.prinotro.swyc.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.prinotro.swyc.R

/**
 * The shell's compliance confirmation, shown for the ad SDK (ComplianceDialogHost). Like the SDK's
 * own dialog it takes the positive action first. Only its two buttons close it.
 */
class ComplianceConfirmDialog(
    private val activity: Activity,
    private val positiveAction: () -> Unit,
    private val negativeAction: () -> Unit,
) {
    fun show() {
        // The dialog needs a live activity here, not the application context.
        AlertDialog.Builder(activity)
            .setMessage(R.string.compliance_confirm_content)
            .setCancelable(false)
            .setNegativeButton(R.string.compliance_cancel) { _, _ -> negativeAction() }
            .setPositiveButton(R.string.compliance_confirm) { _, _ -> positiveAction() }
            .show()
    }
}
