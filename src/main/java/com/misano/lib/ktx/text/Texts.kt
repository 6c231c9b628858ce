package com.misano.lib.ktx.text

import core.CharSequenceUtils

/**
 * Writes at index 0 unless an index is given.
 */
fun CharSequence.writeAt(index: Int = 0) = CharSequenceUtils.write(this, index)
