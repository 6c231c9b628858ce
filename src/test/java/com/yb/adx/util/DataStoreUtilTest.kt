/*
 * Round-trips values through DataStoreUtil once ContextHolder.init has given it the application: a
 * string, a map stored with setBean and read back as its JSON text, and a missing key that returns
 * the supplied default.
 */
package com.yb.adx.util

import appcontext.ContextHolder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataStoreUtilTest {
    @Test
    fun storesAndReadsBack() {
        ContextHolder.init(RuntimeEnvironment.getApplication())
        DataStoreUtil.setValue("name", "adx")
        DataStoreUtil.setBean("bean", mapOf("level" to 3))
        runBlocking {
            assertEquals("adx", DataStoreUtil.getString("name"))
            assertEquals("{\"level\":3}", DataStoreUtil.getString("bean"))
            assertEquals("none", DataStoreUtil.getString("missing", "none"))
        }
    }
}
