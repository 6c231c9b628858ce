/*
 * Shows a confirm dialog with the compliance layout that the user cannot dismiss except through
 * its two buttons. Each button runs its action and then closes the dialog.
 */
package com.yb.adx.dialog

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.activity.ComponentDialog
import com.yb.adx.`R$style`
import com.yb.adx.databinding.DialogComplianceConfirmBinding

internal class ComplianceConfirmDialog(
    context: Context,
    private val positiveAction: () -> Unit,
    private val negativeAction: () -> Unit,
) : ComponentDialog(context, `R$style`.adxStyle) {

    /**
     * Inflated lazily with the dialog's own inflater, so the view exists only once onCreate asks
     * for it.
     */
    private val binding by lazy {
        DialogComplianceConfirmBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        // Back presses and outside taps are both blocked, so one of the two actions always runs
        // before the dialog goes away.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // Full width and content height; this is set after setContentView, once the window is in
        // use.
        window?.setLayout(
            MATCH_PARENT,
            WRAP_CONTENT
        )

        // The action runs before dismiss, so it still sees the dialog as showing.
        binding.tvCancel.setOnClickListener {
            negativeAction()
            dismiss()
        }

        binding.tvConfirm.setOnClickListener {
            positiveAction()
            dismiss()
        }
    }
}
