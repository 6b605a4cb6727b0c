/*
 * Encrypts and decrypts text with AES/CBC/PKCS5Padding. a puts a fresh random 16-byte IV before
 * the cipher text and Base64-encodes both; b decodes, takes the IV from the first IV_LENGTH bytes
 * and deciphers the rest. Both derive the key from the passphrase in the same way, so b needs the
 * passphrase that a used.
 */
package com.valrario.lightcast.h;

import android.util.Base64;

import com.valrario.lightcast.d.c;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text for local storage: AES/CBC with the SHA-256 of the key, a random IV in front of
 * the cipher text, all in Base64.
 */
public class n {

    private static final int IV_LENGTH = 16;

    /**
     * Any failure, such as a null key or text, comes back as c carrying the cause's text.
     */
    public String a(String key, String plain) throws c {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(key), new IvParameterSpec(iv));
            byte[] enc = cipher.doFinal(plain.getBytes("UTF-8"));

            byte[] out = new byte[iv.length + enc.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(enc, 0, out, iv.length, enc.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new c("Could not encrypt: " + e);
        }
    }

    public String b(String key, String encrypted) throws Exception {
        byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Throws on input under 16 bytes or on bad padding; nothing here catches it.
        cipher.init(Cipher.DECRYPT_MODE, key(key), new IvParameterSpec(in, 0, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
    }

    /**
     * SHA-256 gives 32 bytes, so the cipher runs as AES-256.
     */
    private static SecretKeySpec key(String key) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), "AES");
    }
}
