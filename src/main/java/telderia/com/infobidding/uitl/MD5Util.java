/*
 * Hashes text with MD5 one or more times, each round feeding the previous round's lowercase hex
 * text back in as the next input, and returns the last round's 32-character hex string.
 */
package telderia.com.infobidding.uitl;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为32位小写十六进制
 */
public class MD5Util {

    /**
     * 对文本做times次MD5，每次对上一次结果的十六进制文本再做MD5
     */
    public static String getMd5AllTimes(String text, int times, String charsetName)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // With times 0 or below the loop never runs and the input text is returned unhashed.
        String result = text;
        for (int i = 0; i < times; i++) {
            result = getMd5(result, charsetName);
        }
        return result;
    }

    private static String getMd5(String text, String charsetName)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        // The charset only shapes the bytes of the first round's input; later rounds hash hex text
        // made only of 0-9 and a-f.
        byte[] digest = md.digest(text.getBytes(charsetName));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff turns the signed byte into 0..255, so byte -1 prints as ff rather
            // than ffffffff; %02x pads 10 to 0a, keeping two characters per byte.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
