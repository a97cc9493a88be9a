package app.lyrical.ui.media.files;

import android.content.Context;
import android.os.Environment;

import com.jalverix.lyrical.etcc.Sky_Main2Activity;

import java.io.File;

/**
 * Files of the Apply Effect command: the first saved photo, the template picture the player
 * downloads, and the result beside the photo.
 */
public class MediaPaths
{
    /**
     * These files are resolved once, when the class loads, so folderName must already be set by
     * then.
     */
    public static final File mainImage = new File(Environment.getExternalStorageDirectory(), Sky_Main2Activity.folderName + "/Images/IMG_000.jpg");
    /**
     * No separator is added here, so this path is right only when folderName starts with a slash,
     * as the home screen's folder name does.
     */
    public static final File overlayImage = new File(Environment.getExternalStorageDirectory() + Sky_Main2Activity.folderName + "/gg.png");
    /**
     * The result goes in the same Images folder as the main image.
     */
    public static final File outputImage = new File(mainImage.getParentFile(), "IMG_effect.jpg");

    // Where FFmpeg.loadBinary installs the binary
    public static String getBinaryPath(Context context)
    {
        return new File(context.getFilesDir(), "ffmpeg").getAbsolutePath();
    }
}
