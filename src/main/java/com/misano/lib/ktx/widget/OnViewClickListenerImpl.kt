/*
 * Default ThrottledClickListener with no-op before and after hooks; lastClickTime starts at zero,
 * so the first click passes.
 */
package com.misano.lib.ktx.widget

import android.view.View

class OnViewClickListenerImpl(
    override val intervalMillis: Long,
    override val listener: (View) -> Unit
) : ThrottledClickListener {
    override var lastClickTime: Long = 0
    override val beforeAction: (View) -> Unit = {}
    override val afterAction: (View) -> Unit = {}
}
