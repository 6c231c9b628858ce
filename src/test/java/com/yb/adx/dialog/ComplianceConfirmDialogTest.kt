/*
 * Opens the compliance confirm dialog twice over AdvertTestActivity, clicking tvConfirm on the
 * first and tvCancel on the second, and checks that each click dismisses the dialog and runs
 * exactly one action.
 */
package com.yb.adx.dialog

import android.widget.TextView
import com.yb.adx.`R$id`
import com.yb.adx.activity.AdvertTestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ComplianceConfirmDialogTest {
    @Test
    fun buttonsRunTheirActionsAndDismiss() {
        val activity = Robolectric.buildActivity(AdvertTestActivity::class.java).setup().get()
        var ran = ""
        for (button in listOf(`R$id`.tvConfirm, `R$id`.tvCancel)) {
            // The first lambda is the negative action and the second the positive one, so confirm
            // and then cancel leave ran as positive then negative.
            ComplianceDialogLauncher().showComplianceConfirmDialog(activity, { ran += "negative " }, { ran += "positive " })
            // getLatestDialog returns the dialog shown in this pass, not the one dismissed in the
            // previous pass.
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<TextView>(button)!!.performClick()
            assertFalse(dialog.isShowing)
        }
        assertEquals("positive negative ", ran)
    }
}
