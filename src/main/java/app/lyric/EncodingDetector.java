package app.lyric;

import java.net.URL;
import java.nio.charset.Charset;

import q9.f_2;

public abstract class EncodingDetector {

    private static final q9.c_2 detector;

    static {
        detector = q9.c_2.c();
        detector.b(q9.g_2.b());
        detector.b(q9.e_2.c());
        detector.b(new f_2(false));
        detector.b(q9.a_2.b());
    }

    /**
     * Falls back to "UTF-8" when no URL can be built, the detector throws, or no charset is
     * detected.
     */
    public static String detectCharset(String path) {
        try {
            URL url = new URL("file://" + path);
            Charset charset = detector.r(url);
            if (charset != null)
                return charset.name();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "UTF-8";
    }

}
