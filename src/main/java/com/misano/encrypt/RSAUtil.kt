/*
 * Encrypts strings with RSA public keys stored under aliases and returns the result as Base64
 * text. registerPublicKey decodes and stores a key, then drops any cached cipher for that alias.
 * encrypt then builds one encrypt-mode Cipher per alias, or reuses the cached one, under a
 * class-wide lock. A key must be registered under an alias before encrypt is called with it.
 */
package com.misano.encrypt

import android.os.Build
import java.security.Key
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher

object RSAUtil {
    private var transformation = "RSA/ECB/PKCS1Padding"

    private val publicKeyMap by lazy {
        mutableMapOf<String, Key?>()
    }

    private val publicCipherMap by lazy {
        mutableMapOf<String, Cipher>()
    }

    private val privateKeyMap by lazy {
        mutableMapOf<String, Key?>()
    }

    private val privateCipherMap by lazy {
        mutableMapOf<String, Cipher>()
    }

    /**
     * Expects Base64 of an X.509 public-key encoding. java.util.Base64 exists only from API 26, so
     * older devices use android.util.Base64 instead.
     */
    private fun parsePublicKey(key: String): PublicKey {
        val keyBytes = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Base64.getDecoder().decode(key)
        } else {
            android.util.Base64.decode(key, android.util.Base64.DEFAULT)
        }
        val keySpec = X509EncodedKeySpec(keyBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        return keyFactory.generatePublic(keySpec)
    }

    /**
     * Creates the cipher on first use and caches it, so later calls skip the key lookup and init.
     * Sharing the class lock with registerPublicKey keeps the cache check and insert atomic.
     */
    private fun getCipher(alias: String): Cipher {
        synchronized(RSAUtil::class.java) {
            publicCipherMap[alias]?.let {
                return it
            }
            return Cipher.getInstance(transformation).apply {
                init(Cipher.ENCRYPT_MODE, publicKeyMap[alias])
                publicCipherMap[alias] = this
            }
        }
    }

    fun registerPublicKey(alias: String, key: String) {
        synchronized(RSAUtil::class.java) {
            publicKeyMap[alias] = parsePublicKey(key)
            // Dropping the cached cipher makes the next encrypt re-init with the new key rather
            // than reuse the old one.
            publicCipherMap.remove(alias)
        }
    }

    // Throws IllegalStateException if encryption fails, so the plain content is never sent as if encrypted.
    fun encrypt(alias: String, content: String): String {
        try {
            val cipher = getCipher(alias)
            // A Cipher is not thread-safe, so doFinal is serialized per instance. Content is UTF-8
            // encoded, and PKCS#1 v1.5 padding limits it to the key size minus 11 bytes.
            val encrypted = synchronized(cipher) { cipher.doFinal(content.toByteArray()) }
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Base64.getEncoder().encodeToString(encrypted)
            } else {
                android.util.Base64.encodeToString(
                    encrypted,
                    android.util.Base64.DEFAULT
                )
            }
        }catch (e:Exception){
            throw IllegalStateException("RSA encryption failed for $alias", e)
        }
    }

}
