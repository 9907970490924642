/*
 * Base64 decoder that appends six bits per alphabet character to a buffer and writes a byte
 * whenever eight or more bits are waiting.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Base64 decoding of the session reply.
 */
public final class Codec {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /** Characters outside the alphabet, padding included, are skipped. */
    public static byte[] decode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < text.length(); i++) {
            int value = ALPHABET.indexOf(text.charAt(i));
            if (value < 0) {
                continue;
            }
            // Only the low bits are ever read, so bits lost off the top of the int do no harm. For
            // example, T=19 then W=22 gives a buffer of 1238 with 12 bits; (1238>>4)&0xff = 77 is
            // written and 4 bits remain.
            buffer = (buffer << 6) | value;
            bits += 6;
            if (bits >= 8) {
                bits -= 8;
                out.write((buffer >> bits) & 0xff);
            }
        }
        return out.toByteArray();
    }
}
