/*
 * Gives a lazy delegate that creates an empty mutable list on first access.
 */
package com.misano.lib.ktx.lazy

fun <T> lazyMutableList() = lazy { mutableListOf<T>() }
