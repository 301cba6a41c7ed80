/*
 * Encrypts and decrypts UTF-8 text with AES: the key text is hashed by keySpec and both directions
 * build a fresh Cipher per call, so the methods share no state. Any failure, such as unreadable
 * Base64 or a padding error, propagates as an exception to the caller.
 */
package telderia.com.infobidding.uitl;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密：密钥为任意文本，取其UTF-8字节的MD5作为128位AES密钥；
 * AES/ECB/PKCS5Padding，密文为不换行的Base64文本
 */
public class AESUtil {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
        byte[] out = cipher.doFinal(plain.getBytes("UTF-8"));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String cipherText, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
        byte[] out = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
        return new String(out, "UTF-8");
    }

    private static SecretKeySpec keySpec(String key) throws Exception {
        // MD5 always yields 16 bytes, so key text of any length gives a 128-bit AES key.
        byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        return new SecretKeySpec(raw, "AES");
    }
}
