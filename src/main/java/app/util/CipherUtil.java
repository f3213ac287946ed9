/*
 * Encrypts and decrypts strings with AES under one fixed key, and passes ciphertext around as
 * Base64 text without line breaks. The key is stored Base64-encoded in a constant, and getKey
 * turns it back into raw bytes on each call. Encrypt and decrypt are therefore inverses only while
 * both use that same constant.
 */
package app.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil {

    /**
     * Stored Base64-encoded, and getKey decodes it back. The AES key length is the byte length of
     * the original string, which must be 16, 24 or 32 bytes.
     */
    public static final String secretKey = encodeBase64("YOUR_AES_KEY_16B");//secret key must be a 16 char length key
    public static String decrypt(String encryptCipher) {
        try {
            // Cipher the string.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, getKey());
            // Undoes the Base64 step of encrypt. Malformed input or a wrong key lands in the
            // catch, so callers get null instead of an exception.
            byte[] plainTextbyte = Base64.decode(encryptCipher.getBytes(), Base64.NO_WRAP);
            byte[] decryptedBytes = cipher.doFinal(plainTextbyte);
            return new String(decryptedBytes);
        } catch (Exception e) {
            System.out.println("Error while decrypting: " + e.toString());
        }
        return null;
    }

    public static String encodeBase64(String cipherString) {
        byte[] encodedBytes = Base64.encode(cipherString.getBytes(), Base64.NO_WRAP);
        return new String(encodedBytes);
    }

    public static String encrypt(String plainText) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Cipher the string.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, getKey());
        byte[] encryptedBytes = cipher.doFinal(plainText.getBytes());
        byte[] base64encodedBytes = Base64.encode(encryptedBytes, Base64.NO_WRAP);
        return new String(base64encodedBytes);
    }


    public static Key getKey() {
        byte[] decodedBytes = Base64.decode(secretKey.getBytes(), Base64.NO_WRAP);
        return new SecretKeySpec(decodedBytes, "AES");
    }

}
