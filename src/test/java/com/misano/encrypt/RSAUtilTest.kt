/*
 * Checks RSAUtil.encrypt against public keys registered by alias. Each test makes a fresh 1024-bit
 * RSA pair and registers the Base64 X.509 encoding of its public half. It then decrypts RSAUtil's
 * Base64 output with the private half using RSA/ECB/PKCS1Padding, so encrypt has to produce output
 * in exactly that format.
 */
package com.misano.encrypt

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.util.Base64
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import javax.crypto.Cipher

@RunWith(RobolectricTestRunner::class)
class RSAUtilTest {
    private fun newPair() = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()

    private fun register(alias: String, pair: KeyPair) =
        RSAUtil.registerPublicKey(alias, Base64.getEncoder().encodeToString(pair.public.encoded))

    private fun decrypt(pair: KeyPair, encrypted: String) =
        String(Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, pair.private) }
            .doFinal(Base64.getDecoder().decode(encrypted)))

    @Test
    fun encryptsWithRegisteredKey() {
        val pair = newPair()
        register("server", pair)
        assertEquals("secret text", decrypt(pair, RSAUtil.encrypt("server", "secret text")))
    }

    @Test
    fun failureThrowsInsteadOfReturningPlainContent() {
        assertThrows(IllegalStateException::class.java) { RSAUtil.encrypt("no such alias", "plain") }
        register("short", newPair())
        // A 1024-bit key with PKCS#1 v1.5 padding holds at most 128 − 11 = 117 bytes, so 200 bytes
        // must fail. An unknown alias must fail too, and both failures must be
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) { RSAUtil.encrypt("short", "x".repeat(200)) }
    }

    @Test
    fun concurrentEncryptsWithOneAliasAllDecrypt() {
        val pair = newPair()
        register("shared", pair)
        val pool = Executors.newFixedThreadPool(8)
        try {
            // 2000 encryptions on 8 threads share one alias; each result is paired with its index,
            // so every ciphertext is checked against its own plaintext.
            val results = pool.invokeAll((0 until 2000).map { i -> Callable { i to RSAUtil.encrypt("shared", "id-$i") } })
            results.map { it.get() }.forEach { (i, encrypted) -> assertEquals("id-$i", decrypt(pair, encrypted)) }
        } finally {
            pool.shutdown()
        }
    }
}
