package com.demo.sisyphus.hellorobot.uidmethod;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    /**
     * AES-128-CBC with PKCS5 padding, Base64 without line breaks. The key is the MD5 of the
     * secret; the IV is the first 16 bytes of iv.
     */
    public static String aesEncrypt(String text, String secret, String iv) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(secret.getBytes(StandardCharsets.UTF_8));
            byte[] ivBytes = new byte[16];
            byte[] given = iv.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(given, 0, ivBytes, 0, Math.min(16, given.length));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(ivBytes));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
