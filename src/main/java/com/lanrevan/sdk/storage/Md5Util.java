/*
 * Computes lowercase hexadecimal MD5 digests of strings, byte arrays and files, giving 32
 * characters for MD5's 16 bytes. All of them share one static MessageDigest, so each method that
 * touches it is synchronized to keep updates from different calls from interleaving. The file
 * variants reset the digest in finally, so a failed read leaves no partial state behind for the
 * next call.
 */
package com.lanrevan.sdk.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    protected static MessageDigest digest = null;

    static {
        // If MD5 cannot be obtained, the stack trace is printed and digest stays null, so any
        // later hashing call throws NullPointerException.
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static String md5OfString(String text) {
        // getBytes() uses the platform's default charset, so the same non-ASCII text can hash
        // differently on platforms with different defaults.
        return md5OfBytes(text.getBytes());
    }

    public static boolean verifyMd5(String text, String md5) {
        // The comparison is exact and case-sensitive, so md5 must be lowercase hex to match.
        return md5OfString(text).equals(md5);
    }

    public static synchronized String md5OfFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte buf[] = new byte[1024];
            int numRead = 0;
            // Feeds the file in 1024-byte chunks. The loop ends when read returns -1 at end of
            // file, or 0.
            while ((numRead = in.read(buf)) > 0)
                digest.update(buf, 0, numRead);
            return toHex(digest.digest());
        } finally {
            in.close();
            digest.reset();
        }
    }

    public static synchronized String md5OfMappedFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            FileChannel ch = in.getChannel();

            long len = file.length();
            // Maps the whole file read-only and hashes it in one update, with no chunked reads.
            MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, len);

            digest.update(byteBuffer);
            return toHex(digest.digest());
        } finally {
            in.close();
            digest.reset();
        }
    }

    public static synchronized String md5OfBytes(byte[] bytes) {
        digest.update(bytes);
        // digest() resets the MessageDigest after finishing, so the next call starts clean without
        // an explicit reset.
        return toHex(digest.digest());
    }

    private static String toHex(byte bytes[]) {
        return toHexRange(bytes, 0, bytes.length);
    }

    private static String toHexRange(byte bytes[], int offset, int length) {
        StringBuffer buffer = new StringBuffer(length * 2);
        for (int i = offset, end = offset + length; i < end; ++i)
            appendHexByte(bytes[i], buffer);
        return buffer.toString();
    }

    private static void appendHexByte(byte b, StringBuffer buffer) {
        // Masking before the shift keeps a negative byte from sign-extending. For (byte) 0xAB,
        // that is -85: (b & 0xF0) >> 4 = 10 gives 'a', and b & 0x0F = 11 gives 'b', so the output
        // is "ab".
        char high = HEX_DIGITS[(b & 0x00F0) >> 4];
        char low = HEX_DIGITS[b & 0x000F];
        buffer.append(high);
        buffer.append(low);
    }

    /**
     * Indexed by a nibble value from 0 to 15, which makes the output lowercase.
     */
    protected static char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };
}
