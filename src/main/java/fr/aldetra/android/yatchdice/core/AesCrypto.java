/*
 * Decrypts a hex-encoded AES ciphertext with a key rebuilt from a text seed. The seed bytes seed a
 * SHA1PRNG generator, which drives a 128-bit AES KeyGenerator, and the resulting key decrypts the
 * bytes parsed from the hex string. The plaintext is turned back into a String with the platform
 * default charset.
 */
package fr.aldetra.android.yatchdice.core;

import fr.aldetra.android.yatchdice.YahtzeeGlobal;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {


    public static String decrypt(String seedValue, String encrypted) throws InvalidKeyException,
    NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException,
    IllegalBlockSizeException, NoSuchPaddingException {
        final byte[] seed = seedValue.getBytes();

        byte[] rawKey = deriveKey(seed);
        final byte[] en = hexToBytes(encrypted);
        byte[] result = aesDecrypt(rawKey, en);

        return (new String(result));
    }

    private static byte[] deriveKey(byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        // Requests the "Crypto" provider by name, which throws NoSuchProviderException if it is
        // not installed. Because setSeed comes before any output, the key depends on the seed
        // bytes.
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        sr.setSeed(seed);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();
        return raw;
    }

    private static byte[] aesDecrypt(byte[] raw, byte[] clear) throws InvalidKeyException,
    NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
    NoSuchPaddingException {
        YahtzeeGlobal.logDebug(clear.toString());
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(clear);
        return decrypted;
    }

    public static byte[] hexToBytes(String str) {
        byte[] bytes = new byte[str.length()/2];
        for (int i = 0; i<bytes.length; i++) {
            // Each byte comes from two hex digits: "0aff" gives 0x0a and 255, which byteValue
            // turns into -1. A trailing odd digit is dropped, and a non-hex character throws
            // NumberFormatException.
            bytes[i] = Integer.valueOf(str.substring(2*i, 2*i+2), 16).byteValue();
        }
        return bytes;
    }
}
