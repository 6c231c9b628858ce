/*
 * Extension helpers for inflation, parent removal, top margins and throttled clicks.
 * setOnViewClickListener asks ImplRegistry for a ThrottledClickListener factory, built from the
 * interval and callback, and uses OnViewClickListenerImpl when that yields null.
 */
package com.misano.lib.ktx.widget

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import registry.ImplRegistry

fun Activity.inflater(): LayoutInflater = LayoutInflater.from(this)

fun View.getParentGroup(): ViewGroup? = parent as? ViewGroup

fun View.removeFromParent() {
    getParentGroup()?.removeView(this)
}

fun View.setTopMargin(topMargin: Int) {
    // Does nothing when the layout params carry no margins; reassigning them requests a new
    // layout.
    val lp = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    lp.topMargin = topMargin
    layoutParams = lp
}

/**
 * 设定 View 点击监听器，提供监听间隔保护，避免出现连续点击的多次点击问题，适合实现按钮防抖动功能
 */
fun View.setOnViewClickListener(
    intervalMillis: Long = 1000,
    listener: (View) -> Unit
) {
    val block: (View) -> Unit = { listener(it) }
    // a registered ThrottledClickListener implementation takes precedence over the default one
    val custom = ImplRegistry.factoryOf(ThrottledClickListener::class.java)
        .create(arrayOf<Any?>(intervalMillis, block)) as ThrottledClickListener?
    setOnClickListener(custom ?: OnViewClickListenerImpl(intervalMillis, block))
}
