/*
 * Applies the RC4 stream cipher with a built-in key; because the keystream is XORed into the data,
 * the same call both encrypts and decrypts.
 */
package br.com.quavofen.wiztabhomeaccess.service;

public class CryptoService {
    // 64-character RC4 key
    private static final String KEY = "RC4_KEY_PLACEHOLDER_RC4_KEY_PLACEHOLDER_RC4_KEY_PLACEHOLDER_0000";

    public static byte[] rc4(byte[] data) {
        int[] state = new int[256];
        byte[] outData = new byte[data.length];

        for(int i = 0; i < 256; ++i) {
            state[i] = i;
        }

        int temp = 0;
        int index2 = 0;

        // Key scheduling cycles through the first 64 characters of KEY with i % 64, so KEY needs
        // at least that many characters or codePointAt throws.
        for(int i = 0; i < 256; ++i) {
            index2 = (index2 + KEY.codePointAt(i % 64) + state[i]) & 255;
            temp = state[i];
            state[i] = state[index2];
            state[index2] = temp;
        }

        int index1;
        int t1;
        index1 = index2 = 0;

        // State is rebuilt on every call, so each call restarts the keystream; the output is as
        // long as the input, and empty input gives empty output.
        for(int i = 0; i < data.length; ++i) {
            index1 = (index1 + 1) & 255;
            temp = state[index1];
            index2 = (index2 + temp) & 255;
            state[index1] = state[index2];
            state[index2] = temp;
            t1 = (state[index1] + temp) & 255;
            outData[i] = (byte) (data[i] ^ state[t1]);
        }

        return outData;
    }
}
