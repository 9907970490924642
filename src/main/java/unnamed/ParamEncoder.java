/*
 * Percent-encodes strings for request parameters in the application/x-www-form-urlencoded style.
 * Letters, digits and - _ . * are kept and a space becomes '+'. Every other character is converted
 * to bytes by an OutputStreamWriter in the requested charset, and each byte is written as '%'
 * followed by two upper-case hex digits. The first call builds the kept-character table and picks
 * a fallback charset from microedition.encoding, or UTF-8 when that property is missing or blank.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public final class ParamEncoder {
    /**
     * Indexed by character codes below 256; built once, on the first urlEncode call.
     */
    private static boolean[] unreservedChars;

    private static String fallbackEncoding;

    private static boolean firstUse;

    static {
        // fallbackEncoding is replaced on the first urlEncode call.
        fallbackEncoding = "";
        firstUse = true;
    }

    private ParamEncoder() {
    }

    /** Encodes a request value as UTF-8. */
    public static String encode(String input) {
        return urlEncode(input, "UTF-8");
    }

    /**
     * encoding names the charset for characters that are not kept; if no writer can be made in it,
     * the fallback charset is used for the whole call.
     */
    public static String urlEncode(String input, String encoding) {
        if (firstUse) {
            unreservedChars = new boolean[256];
            char c;
            for (c = 'a'; c <= 'z'; ++c) {
                unreservedChars[c] = true;
            }
            for (c = 'A'; c <= 'Z'; ++c) {
                unreservedChars[c] = true;
            }
            for (c = '0'; c <= '9'; ++c) {
                unreservedChars[c] = true;
            }
            unreservedChars[' '] = true;
            unreservedChars['-'] = true;
            unreservedChars['_'] = true;
            unreservedChars['.'] = true;
            unreservedChars['*'] = true;
            ParamEncoder.fallbackEncoding = System.getProperty("microedition.encoding");
            if (ParamEncoder.fallbackEncoding == null || ParamEncoder.fallbackEncoding.trim().length() == 0) {
                ParamEncoder.fallbackEncoding = "UTF-8";
            }
            firstUse = false;
        }

        boolean encoded = false;
        // Set after a kept character, so the next encoded character gets a newly made writer.
        boolean writerStale = false;

        StringBuffer stringBuffer = new StringBuffer(input.length());
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(10);
        OutputStreamWriter outputStreamWriter = null;
        try {
            outputStreamWriter = new OutputStreamWriter(byteArrayOutputStream, encoding);
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            try {
                outputStreamWriter = new OutputStreamWriter(byteArrayOutputStream, fallbackEncoding);
                // Later writers are made in the encoding that worked.
                encoding = fallbackEncoding;
            } catch (UnsupportedEncodingException ignored) {
                // no usable encoding: the writer stays null
            }
        }
        int pos = 0;
        while (pos < input.length()) {
            char c;
            // Characters with code 256 or above never index the table and always go through the
            // writer.
            if ((c = input.charAt(pos)) < '\u0100' && unreservedChars[c]) {
                if (c == ' ') {
                    c = '+';
                    encoded = true;
                }
                stringBuffer.append(c);
                writerStale = true;
            } else {
                encodeChar : {
                    try {
                        if (writerStale) {
                            outputStreamWriter = new OutputStreamWriter(byteArrayOutputStream, encoding);
                            writerStale = false;
                        }
                        if (outputStreamWriter != null) {
                            outputStreamWriter.write(c);
                        }
                        // a surrogate pair is written as one character
                        if (!(c < '\ud800' || c > '\udbff' || pos + 1 >= input.length() || (c = input.charAt(pos + 1)) < '\udc00' || c > '\udfff')) {
                            outputStreamWriter.write(c);
                            ++pos;
                        }
                        outputStreamWriter.flush();
                    } catch (IOException iOException) {
                        // On a write failure the buffered bytes are discarded and nothing is
                        // appended for this character.
                        byteArrayOutputStream.reset();
                        break encodeChar;
                    }
                    // For example 'é' in UTF-8 gives bytes 0xC3 0xA9; the high nibble 12 maps to
                    // 'c', which is shifted by 32 to 'C', so the output is "%C3%A9".
                    byte[] bytes = byteArrayOutputStream.toByteArray();
                    int j = 0;
                    while (j < bytes.length) {
                        stringBuffer.append('%');
                        if (ParamEncoder.isAsciiLetter(c = ParamEncoder.toHexDigit(bytes[j] >> 4 & 0xF, 16))) {
                            c = (char)(c - 32);
                        }
                        stringBuffer.append(c);
                        if (ParamEncoder.isAsciiLetter(c = ParamEncoder.toHexDigit(bytes[j] & 0xF, 16))) {
                            c = (char)(c - 32);
                        }
                        stringBuffer.append(c);
                        ++j;
                    }
                    byteArrayOutputStream.reset();
                    encoded = true;
                }
            }
            ++pos;
        }
        // When no character was changed, the original string object is returned.
        if (encoded) {
            return stringBuffer.toString();
        }
        return input;
    }

    private static boolean isAsciiLetter(char ch) {
        if (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z') {
            return true;
        }
        return false;
    }

    /**
     * Maps 0-9 to '0'-'9' (48 + value) and 10-15 to 'a'-'f' (87 + 10 is 97, 'a'); any value
     * outside 0-15 gives character 0.
     */
    private static char toHexDigit(int value, int base) {
        if (value >= 16 || value < 0) {
            return 0;
        }
        if (value < 10) {
            return (char)(48 + value);
        }
        return (char)(87 + value);
    }
}
