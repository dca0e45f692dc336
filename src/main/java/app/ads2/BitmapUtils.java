package app.ads2;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import app.util.AppDebug;
import app.util.FileUtil;
import app.util.IoUtil;

public abstract class BitmapUtils {

    /**
     * Returns false for a null bitmap, a failed compress or an exception. Quality 100 has no effect
     * on lossless PNG.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        FileOutputStream out = null;
        boolean b = false;
        try {
            FileUtil.createFile(path, true);
            out = new FileOutputStream(file);
            b = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            if (b) {
                return true;
            }
        } catch (Exception e) {
            AppDebug.logError("BitmapUtils", e);
        } finally {
            // Closing in finally releases the stream on both the success and the failure path.
            IoUtil.closeQuietly(out);
        }
        if (!b) {
            // Reached after an exception or a failed compress. The partly written file is removed
            // unless compress had already succeeded.
            file.delete();
        }
        return false;
    }
}
