package com.misano.lib.ktx.text

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.misano.lib.httpktx.RetrofitSdk
import core.CharSequenceUtils
import java.security.MessageDigest

/**
 * Writes at index 0 unless an index is given.
 */
fun CharSequence.writeAt(index: Int = 0) = CharSequenceUtils.write(this, index)

/**
 * MD5 of the UTF-8 bytes, as 32 lowercase hex digits.
 */
fun String.md5(): String = MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8))
    .joinToString("") { "%02x".format(it) }

/**
 * Shows this text in a short toast with the library's application context; callable from any
 * thread, the toast is posted to the main thread.
 */
fun CharSequence.showToast() {
    val context = RetrofitSdk.context
    Handler(Looper.getMainLooper()).post { Toast.makeText(context, this, Toast.LENGTH_SHORT).show() }
}
