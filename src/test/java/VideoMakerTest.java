import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.net.Uri;
import app.lyrical.ui.media.files.MediaPaths;
import app.photo.video.data.*;
import com.jalverix.lyrical.*;
import com.jalverix.lyrical.etcc.Sky_Main2Activity;
import com.jalverix.lyrical.videores.*;
import java.io.File;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/**
 * Runs the app's ffmpeg flows for real; ff() needs an ffmpeg binary on the host PATH.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMakerTest {
    /**
     * M and L are the folders the app reads and writes under the emulated external storage.
     */
    static final File S = new File("/storage/emulated/0"), M = new File(S, "Marlo"), L = new File(S, "LyricalVideo");

    /**
     * Paths pick the case: /2 gives a null cursor, /4 gives only a "title" column, /1 gives one
     * _data row with path, and anything else gives an empty cursor.
     */
    public static class Prov extends ContentProvider {
        static String path;
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            String k = u.getPath();
            if (k.equals("/2")) return null;
            MatrixCursor c = new MatrixCursor(new String[]{k.equals("/4") ? "title" : "_data"});
            if (k.equals("/1")) c.addRow(new Object[]{path});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    static class Rec implements VideoProgressListener {
        /**
         * Volatile so until() sees values set from whichever thread runs the callbacks.
         */
        Sky_MainActivity a; volatile float e; volatile String v;
        public void onProgress(float f) { }
        public void onVideoCreated(String s) { v = s; a.onVideoCreated(s); }
        public void onExportProgress(float f) { e = f; }
    }

    static Sky_MainActivity start() {
        Sky_Main2Activity.folderName = "/LyricalVideoT";
        // SpotsDialog animates forever: frames only as the clock moves (idle())
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(Sky_MainActivity.class).setup().get();
    }

    static Rec rec(Sky_MainActivity a) {
        Rec r = new Rec();
        r.a = a;
        a.app.setVideoProgressListener(r);
        return r;
    }

    static MediaItem item(Sky_MainActivity a, String path) {
        MediaItem m = new MediaItem();
        m.path = path;
        a.app.addImageItem(m);
        return m;
    }

    /**
     * Prepends a lavfi input. The last argument is the output file; its folder is created first. A
     * non-zero exit fails the test.
     */
    static void ff(String... a) throws Exception {
        List<String> c = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i"));
        c.addAll(Arrays.asList(a));
        new File(a[a.length - 1]).getParentFile().mkdirs();
        assertEquals(0, new ProcessBuilder(c).inheritIO().start().waitFor());
    }

    static void idle() {
        // Moves the clock 50 ms so paused frames and delayed posts get to run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void until(BooleanSupplier c) throws Exception {
        // Up to 1000 rounds (~30 s of sleep). The final assert reports a timeout as a failure.
        for (int i = 0; i < 1000 && !c.getAsBoolean(); i++) { idle(); Thread.sleep(30); }
        assertTrue(c.getAsBoolean());
    }

    static void clips() throws Exception {
        // L/clip.mp4 is found by typing "clip"; the two overlay.mp4 files are what the overlay
        // steps read.
        ff("testsrc=s=64x64:d=1", L + "/clip.mp4");
        ff("color=black:s=64x64:d=1", L + "/overlay.mp4");
        ff("testsrc=s=32x32:d=1", M + "/overlay.mp4");
    }

    static String title() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    static void rm(File f) {
        File[] k = f.listFiles();
        if (k != null) for (File c : k) rm(c);
        f.delete();
    }

    @After public void clean() {
        rm(M);
        rm(L);
        // Removes the storage root, then its parents, stopping at the first one that won't delete.
        for (File f = S; f.delete(); f = f.getParentFile());
    }

    @Test public void startLoadsFfmpegOrSaysNotSupported() {
        Sky_MainActivity a = start();
        assertTrue(new File(a.getFilesDir(), "ffmpeg").canExecute());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        System.setProperty("ffmpeg.path", "/nonexistent/ffmpeg");
        // Cleared in finally so the missing-binary path cannot leak into other tests.
        try { a = start(); } finally { System.clearProperty("ffmpeg.path"); }
        assertEquals("Not supported...!", title());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test public void selectPhotoOpensFolders() {
        Sky_MainActivity a = start();
        a.selectPhotoButton.performClick();
        assertEquals(Sky_FolderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void applyEffect() throws Exception {
        Sky_MainActivity a = start();
        File o = MediaPaths.outputImage;
        ff("color=red:s=64x48", "-frames:v", "1", MediaPaths.mainImage.getPath());
        ff("color=blue:s=16x16", "-frames:v", "1", MediaPaths.overlayImage.getPath());
        a.app.imageItems.clear();
        MediaItem m = item(a, MediaPaths.mainImage.getPath());
        a.applyEffectButton.performClick();
        assertTrue(a.progressDialog.isShowing());
        until(() -> o.length() > 0);
        Bitmap b = BitmapFactory.decodeFile(o.getPath());
        assertEquals(64, b.getWidth());
        // The red base keeps its 64 px width; the blue pixel shows the overlay was drawn there.
        assertTrue(Color.blue(b.getPixel(50, 12)) > 200);
        Intent i = shadowOf(a).getNextStartedService();
        assertEquals(ImageService.class.getName(), i.getComponent().getClassName());
        assertEquals("default", i.getStringExtra("selected_theme"));
        Robolectric.buildService(ImageService.class, i).create().startCommand(0, 1);
        until(() -> !a.progressDialog.isShowing());
        // ImageService moves the item into a folder named after the theme and scales it to
        // 720×720.
        assertEquals("default", new File(m.path).getParentFile().getName());
        b = BitmapFactory.decodeFile(m.path);
        assertEquals(720, b.getWidth());
        assertEquals(720, b.getHeight());
    }

    @Test public void createVideoOverlaysClip() throws Exception {
        Sky_MainActivity a = start();
        Rec r = rec(a);
        a.app.imageItems.clear();
        for (String c : new String[]{"red", "green"}) ff("color=" + c + ":s=64x48", "-frames:v", "1", item(a, a.getCacheDir() + "/" + c + ".jpg").path);
        clips();
        a.createVideoButton.performClick();
        Intent i = shadowOf(a).getNextStartedService();
        assertEquals(VideoService.class.getName(), i.getComponent().getClassName());
        VideoService s = Robolectric.buildService(VideoService.class, i).create().startCommand(0, 1).get();
        // Waits for both the output path and the end of the running command.
        until(() -> r.v != null && !a.ffmpeg.isFFmpegCommandRunning());
        assertTrue(r.e > 0);
        assertTrue(shadowOf(s).isStoppedBySelf());
        File v = new File(r.v);
        // The finished video lands in LyricalVideoStatus, while M/complited.mp4 is written as
        // well.
        assertEquals(android.os.Environment.getExternalStorageDirectory() + "/LyricalVideoStatus", v.getParent());
        assertTrue(v.length() > 1000);
        assertTrue(new File(M, "complited.mp4").length() > 1000);
    }

    @Test public void overlayTypedName() throws Exception {
        Sky_MainActivity a = start();
        clips();
        a.inputEdit.setText("clip");
        a.overlayButton.performClick();
        assertTrue(a.progressDialog.isShowing());
        until(() -> !a.progressDialog.isShowing());
        assertTrue(new File(L, "complited.mp4").length() > 1000);
    }

    @Test public void watermarkPickedVideo() throws Exception {
        Sky_MainActivity a = start();
        a.watermarkButton.performClick();
        ShadowActivity.IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(101, f.requestCode);
        Intent pick = f.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("video/*", pick.getType());
        // A PNG written without an extension, as the watermark step expects the file name "water".
        ff("color=blue:s=16x16", "-frames:v", "1", "-c:v", "png", "-f", "image2", M + "/water");
        ff("testsrc=s=64x64:d=1", Prov.path = a.getCacheDir() + "/in.mp4");
        Robolectric.setupContentProvider(Prov.class, "v");
        // -1 is RESULT_OK; the picked URI resolves through Prov to in.mp4.
        shadowOf(a).receiveResult(f.intent, -1, new Intent().setData(Uri.parse("content://v/1")));
        assertTrue(a.progressDialog.isShowing());
        until(() -> !a.progressDialog.isShowing());
        // The output is a numeric-named mp4 in M.
        String[] o = M.list((d, n) -> n.matches("\\d+\\.mp4"));
        assertEquals(1, o.length);
        assertTrue(new File(M, o[0]).length() > 1000);
    }

    @Test public void commandWhileOneRunsIsNotRun() throws Exception {
        Sky_MainActivity a = start();
        clips();
        a.inputEdit.setText("clip");
        a.overlayButton.performClick();
        // Requested while the overlay command runs, so it is not started and M/complited.mp4 never
        // appears.
        a.onVideoCreated(L + "/clip.mp4");
        until(() -> !a.progressDialog.isShowing());
        assertTrue(new File(L, "complited.mp4").exists());
        assertFalse(new File(M, "complited.mp4").exists());
    }

    @Test public void nothingRunsWithoutInput() {
        Sky_MainActivity a = start();
        a.overlayButton.performClick();
        a.inputEdit.setText("nope");
        a.overlayButton.performClick();
        a.onActivityResult(101, 0, null);
        Robolectric.setupContentProvider(Prov.class, "v");
        Prov.path = null;
        // A cancelled result, null data, a null cursor, a null path, an empty cursor and a cursor
        // without _data all start nothing.
        for (String u : new String[]{"content://v/1", "content://v/2", "content://v/3", "content://v/4"}) a.onActivityResult(101, -1, new Intent().setData(Uri.parse(u)));
        assertFalse(a.progressDialog.isShowing());
        assertFalse(a.ffmpeg.isFFmpegCommandRunning());
    }

    @Test public void progressLineWithoutTime() {
        // A progress line with time=N/A must be accepted without throwing.
        new app.lyrical.ui.FfmpegResultListener(null).onProgress("frame=    0 fps=0.0 q=0.0 size=       0kB time=N/A bitrate=N/A speed=N/A");
    }

    @Test public void ffmpegFailures() throws Exception {
        Sky_MainActivity a = start();
        L.mkdirs();
        // A one-byte file makes ffmpeg fail; the dialog must still close.
        java.nio.file.Files.write(new File(L, "bad.mp4").toPath(), new byte[]{1});
        a.inputEdit.setText("bad");
        a.overlayButton.performClick();
        until(() -> !a.progressDialog.isShowing());
        assertFalse(new File(L, "complited.mp4").exists());
        File bin = new File(a.getFilesDir(), "ffmpeg");
        bin.delete();
        // A directory in place of the binary makes the next start report "Not supported...!".
        new File(bin, "x").mkdirs();
        start();
        assertEquals("Not supported...!", title());
    }

    @Test public void videoServiceWithoutItems() {
        Sky_MainActivity a = start();
        a.app.imageItems.clear();
        // With no items, the service stops itself without starting ffmpeg.
        VideoService s = Robolectric.buildService(VideoService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(s).isStoppedBySelf());
        assertFalse(a.ffmpeg.isFFmpegCommandRunning());
    }
}
