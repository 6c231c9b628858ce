/*
 * Contract for the compliance dialog, given the activity and one callback per user choice.
 */
package host

import android.app.Activity

/**
 * 合规确认弹窗，宿主App可通过@Service替换SDK自带的弹窗
 */
interface ComplianceDialogHost {
    fun showComplianceConfirmDialog(
        activity: Activity,
        negativeAction: () -> Unit,
        positiveAction: () -> Unit
    )
}
