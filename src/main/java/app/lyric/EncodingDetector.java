/*
 * Detects a file's character set with UniversalDetector and returns "UTF-8" whenever detection
 * returns null or throws.
 */
package app.lyric;

import java.net.URL;

import org.mozilla.universalchardet.UniversalDetector;

public abstract class EncodingDetector {

    public static String detectCharset(String path) {
        try {
            URL url = new URL("file://" + path);
            String charset = UniversalDetector.detectCharset(new java.io.File(path));
            if (charset != null)
                return charset;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "UTF-8";
    }

}
