package com.misano.encrypt

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.KeyPairGenerator
import java.util.Base64
import javax.crypto.Cipher

@RunWith(RobolectricTestRunner::class)
class RSAUtilTest {
    @Test
    fun encryptsWithRegisteredKey() {
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
        RSAUtil.registerPublicKey("server", Base64.getEncoder().encodeToString(pair.public.encoded))
        val encrypted = RSAUtil.encrypt("server", "secret text")
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, pair.private) }
        assertEquals("secret text", String(cipher.doFinal(Base64.getDecoder().decode(encrypted))))
    }

    @Test
    fun unknownAliasReturnsPlainContent() {
        assertEquals("plain", RSAUtil.encrypt("no such alias", "plain"))
    }
}
