/*
 * Guesses a file's type by matching its first 12 bytes against a table of fixed byte signatures,
 * each found at a set offset. The first entry that matches gives the extension.
 */
package files;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

// Tells a file's type from its first bytes
public final class FileTypeDetector {

    // extension, offset, signature
    private static final Object[][] SIGNATURES = {
            {"png", 0, new int[]{0x89, 'P', 'N', 'G'}},
            {"jpg", 0, new int[]{0xFF, 0xD8, 0xFF}},
            {"gif", 0, new int[]{'G', 'I', 'F', '8'}},
            {"webp", 8, new int[]{'W', 'E', 'B', 'P'}},
            {"bmp", 0, new int[]{'B', 'M'}},
            {"pdf", 0, new int[]{'%', 'P', 'D', 'F'}},
            {"zip", 0, new int[]{'P', 'K', 3, 4}},
            {"mp4", 4, new int[]{'f', 't', 'y', 'p'}},
            {"mp3", 0, new int[]{'I', 'D', '3'}},
    };

    public final Context context;

    public FileTypeDetector(Context context) {
        this.context = context;
    }

    // The extension (without the dot) matching the file's start; "bin" when none matches or it cannot be read
    public static String detectExtension(File file) {
        // Twelve bytes cover the farthest signature, which is webp's 4 bytes at offset 8.
        byte[] head = new byte[12];
        int length = 0;
        try (InputStream in = new FileInputStream(file)) {
            int n;
            // read may return fewer bytes than asked, so the loop keeps filling until 12 bytes
            // arrive or the stream ends. An empty file reads nothing, and every entry is then
            // skipped.
            while (length < head.length && (n = in.read(head, length, head.length - length)) > 0) {
                length += n;
            }
        } catch (Exception e) {
            return "bin";
        }
        for (Object[] entry : SIGNATURES) {
            int offset = (Integer) entry[1];
            int[] signature = (int[]) entry[2];
            // Files shorter than offset plus signature can't match this entry, and the check also
            // keeps the index inside head.
            if (offset + signature.length > length) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < signature.length && match; i++) {
                // Masking with 0xFF turns the signed byte into 0 to 255; without it, a first byte
                // of 0x89 would read as -119 and never match.
                match = (head[offset + i] & 0xFF) == signature[i];
            }
            if (match) {
                return (String) entry[0];
            }
        }
        return "bin";
    }
}
