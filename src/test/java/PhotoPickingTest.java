import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;
import app.lyrical.ui.SelectedImages;
import app.photo.video.data.MediaItem;
import com.jalverix.lyrical.*;
import com.jalverix.lyrical.etcc.Sky_Main2Activity;
import com.jalverix.lyrical.videores.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.*;
import image.util.ImageSizeUtils;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import ui.target.*;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickingTest {
    /**
     * Static so the provider instance Robolectric creates can read it; setUp clears it so rows
     * never leak between tests.
     */
    static List<String[]> rows = new ArrayList<>();

    /**
     * Serves the rows for any URI. The selection arguments are ignored and only the requested
     * columns are returned, in projection order.
     */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String order) {
            List<String[]> r = new ArrayList<>(rows);
            // Sorts newest first only for this exact order string; any other order keeps insertion
            // order. With dates no higher than 16, y - x cannot overflow.
            if ("date_added DESC".equals(order)) r.sort((x, y) -> Integer.parseInt(y[2]) - Integer.parseInt(x[2]));
            List<String> cols = Arrays.asList("_data", "bucket_display_name", "date_added");
            MatrixCursor c = new MatrixCursor(p);
            // Each projected column is looked up by name in cols. A column outside these three
            // gives index -1 and throws.
            for (String[] x : r) c.addRow(Arrays.stream(p).map(k -> x[cols.indexOf(k)]).toArray());
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    // Camera: p0..p8 added at 0,2..16 (p8 newest, red); Shots: p9 at 9
    @Before
    public void setUp() throws Exception {
        // Both lists are static and outlive a test, so they are emptied first.
        rows.clear();
        SelectedImages.paths.clear();
        // Save writes under this folder, which the save test expects at LyricalVideoTEST/Images.
        Sky_Main2Activity.folderName = "/LyricalVideoTEST";
        for (int i = 0; i < 10; i++) {
            Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            // Only p8, the newest, is red, so a red first cell proves newest-first ordering.
            b.eraseColor(i == 8 ? Color.RED : Color.BLUE);
            try (OutputStream o = new FileOutputStream(p(i))) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
            // Camera holds p0..p8 with date 2*i (0..16); Shots holds p9 with date 9. Newest first,
            // p9 falls between p5 (10) and p4 (8).
            rows.add(new String[]{p(i), i < 9 ? "Camera" : "Shots", "" + (i < 9 ? 2 * i : 9)});
        }
        // Registered under authority "media" so MediaStore URIs resolve to this provider.
        Robolectric.setupContentProvider(Media.class, "media");
    }

    static String p(int i) { return new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".png").getPath(); }

    /**
     * Folder name and image count, joined by a space.
     */
    static String cap(View v) { return ((TextView) v.findViewById(R.id.tv_folder)).getText() + " " + ((TextView) v.findViewById(R.id.tv_folder2)).getText(); }

    static Sky_FolderActivity folders() { return Robolectric.setupActivity(Sky_FolderActivity.class); }

    static String trail(ViewGroup t, TextView n) { return t.getChildCount() + " " + n.getText(); }

    /**
     * Closes the first trail entry, which the tests show is SelectedImages.paths index 0.
     */
    static void close(ViewGroup t) { t.getChildAt(0).findViewById(R.id.closetrail).performClick(); }

    static View item(GridView g, int i) { return g.getAdapter().getView(i, null, g); }

    static int mark(GridView g, int i) { return item(g, i).findViewById(R.id.selimg).getVisibility(); }

    /**
     * Opens folder 0, Camera, the way a user would, and builds the photo screen from the intent
     * that was started.
     */
    static Sky_PhotosActivity photos() {
        Sky_FolderActivity f = folders();
        f.folderGrid.performItemClick(null, 0, 0);
        return Robolectric.buildActivity(Sky_PhotosActivity.class, shadowOf(f).getNextStartedActivity()).setup().get();
    }

    /**
     * The loader decodes off the main thread. This waits up to 200 × 50 ms = 10 s, idling the main
     * looper so the posted display runs. If no bitmap arrives, the cast throws.
     */
    static boolean red(GridView g) throws Exception {
        View v = item(g, 0).findViewById(R.id.iv_image);
        for (int i = 0; i < 200 && !(((ImageView) v).getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getPixel(1, 1) == Color.RED;
    }

    @Test
    public void folderScreenListsMediaStoreFoldersAndOpensOne() {
        Sky_FolderActivity a = folders();
        assertEquals(2, a.folderGrid.getAdapter().getCount());
        View v = item(a.folderGrid, 0), w = item(a.folderGrid, 1);
        // Two folders: Camera with 9 images and Shots with 1.
        assertEquals("Camera 9 Shots 1", cap(v) + " " + cap(w));
        assertEquals(p(8), Sky_FolderActivity.folders.get(0).images.get(0));
        a.folderGrid.performItemClick(w, 1, 1);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Sky_PhotosActivity.class.getName(), i.getComponent().getClassName());
        // The "value" extra carries the index of the clicked folder.
        assertEquals(1, i.getIntExtra("value", -1));
    }

    @Test
    public void folderTrailShowsSelectionAndCloseRemovesOne() {
        SelectedImages.paths.addAll(Arrays.asList(p(1), p(2)));
        Sky_FolderActivity a = folders();
        // The trail child count and the total text both equal the selection size.
        assertEquals("2 2", trail(a.trailLayout, a.totalText));
        close(a.trailLayout);
        // The close removed p1, the first entry.
        assertEquals(Arrays.asList(p(2)), SelectedImages.paths);
        assertEquals("1 1", trail(a.trailLayout, a.totalText));
    }

    @Test
    public void photoScreenSelectsUpToEightNewestFirstAndDeselects() {
        Sky_PhotosActivity a = photos();
        GridView g = a.folderGrid;
        assertEquals("Camera", a.titleText.getText().toString());
        assertEquals(3, g.getNumColumns());
        assertEquals(9, g.getAdapter().getCount());
        // Positions 0..8 are p8..p0, newest first. The ninth click (p0) is refused because
        // selection caps at 8.
        for (int i = 0; i < 9; i++) g.performItemClick(null, i, i);
        assertEquals(8, SelectedImages.paths.size());
        // p1 was clicked last but sits at index 0, so new picks go to the front.
        assertEquals(p(1), SelectedImages.paths.get(0));
        // The photo screen shows the total as "n (n)", the folder screen as "n".
        assertEquals("8 (8)", trail(a.trailLayout, a.totalText));
        assertEquals(View.VISIBLE, mark(g, 0));
        assertEquals(View.GONE, mark(g, 8));
        // Clicking a selected cell again deselects it.
        g.performItemClick(null, 0, 0);
        assertFalse(SelectedImages.paths.contains(p(8)));
        assertEquals(View.GONE, mark(g, 0));
        assertEquals("7 (7)", trail(a.trailLayout, a.totalText));
        close(a.trailLayout);
        // The close took p1 (index 0); p8 was already deselected.
        assertEquals(Arrays.asList(p(2), p(3), p(4), p(5), p(6), p(7)), SelectedImages.paths);
        assertEquals("6 (6)", trail(a.trailLayout, a.totalText));
    }

    @Test
    public void saveWritesJpegsAndOpensVideoMakerOnlyFromTwo() throws Exception {
        Sky_PhotosActivity a = photos();
        MyApplication app = MyApplication.instance;
        // A pre-existing item shows whether save replaced the list or left it alone.
        app.addImageItem(new MediaItem());
        a.folderGrid.performItemClick(null, 0, 0);
        a.saveButton.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        // With one photo, save does nothing: the button stays VISIBLE (0) and the old item
        // remains.
        assertEquals("0 1", a.saveButton.getVisibility() + " " + app.imageItems.size());
        a.folderGrid.performItemClick(null, 1, 1);
        // A path with no file behind it must not become an item.
        SelectedImages.paths.add("/gone.png");
        a.saveButton.performClick();
        // The list now holds exactly the two real photos; the earlier item is gone.
        assertEquals(2, app.imageItems.size());
        for (int i = 0; i < 2; i++) {
            // Files are numbered in paths order: [p7, p8], so IMG_001 is the red p8.
            File f = new File(Environment.getExternalStorageDirectory(), "LyricalVideoTEST/Images/IMG_00" + i + ".jpg");
            assertEquals(f.getPath(), app.imageItems.get(i).path);
            byte[] b = Files.readAllBytes(f.toPath());
            // FF D8 is the JPEG start-of-image marker.
            assertTrue(b[0] == (byte) 0xFF && b[1] == (byte) 0xD8);
            // JPEG is lossy, so red is checked with a threshold rather than exact equality.
            assertEquals(i == 1, Color.red(BitmapFactory.decodeFile(f.getPath()).getPixel(5, 5)) > 200);
        }
        assertEquals(View.GONE, a.saveButton.getVisibility());
        assertEquals(Sky_MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bothScreensInitImageLoaderAndShowPictures() throws Exception {
        ImageLoader l = ImageLoader.getInstance();
        // Destroying the singleton forces each screen to initialise the loader itself.
        l.destroy();
        Sky_FolderActivity f = folders();
        assertTrue(l.isInited() && red(f.folderGrid));
        l.destroy();
        Sky_PhotosActivity a = Robolectric.buildActivity(Sky_PhotosActivity.class, new Intent().putExtra("value", 0)).setup().get();
        assertTrue(l.isInited() && red(a.folderGrid));
    }

    static ImageSize s(int w, int h) { return new ImageSize(w, h); }

    static final ViewScaleType FIT = ViewScaleType.FIT_INSIDE, CROP = ViewScaleType.CROP;

    static int ss(int w, int h, int t, ViewScaleType v, boolean p2) { return ImageSizeUtils.calculateSampleSize(s(w, h), s(t, t), v, p2); }

    static float cs(int w, int h, ViewScaleType v, boolean p2) { return ImageSizeUtils.computeScale(s(w, h), s(200, 200), v, p2); }

    @Test
    public void sampleSizeAndScaleByScaleTypePowerOf2AndMaxClamp() {
        int max = ImageSizeUtils.maxBitmapSize.getWidth();
        // Plain ratios are 2000/250 = 8 for FIT (larger ratio) and 500/250 = 2 for CROP (smaller).
        // The power-of-two variant gives 4 and 1, each at or below the plain value.
        assertEquals(4, ss(2000, 500, 250, FIT, true));
        assertEquals(1, ss(2000, 500, 250, CROP, true));
        assertEquals(8, ss(2000, 500, 250, FIT, false));
        assertEquals(2, ss(2000, 500, 250, CROP, false));
        // A source smaller than the target never samples below 1.
        assertEquals(1, ss(100, 100, 500, FIT, false));
        // CROP alone would give 10/10 = 1, but the width must fit maxBitmapSize, so it is clamped
        // to 3 (3·max/3 = max), or 4 when rounded to a power of two.
        assertEquals(3, ss(3 * max, 10, 10, CROP, false));
        assertEquals(4, ss(3 * max, 10, 10, CROP, true));
        // (2·max + 1) / max rounds up to 3; a source exactly max wide needs no sampling.
        assertEquals(3, ImageSizeUtils.computeMaxSampleSize(s(2 * max + 1, 10)));
        assertEquals(1, ImageSizeUtils.computeMaxSampleSize(s(max, max)));
        // Against 200×200, FIT takes min(200/1000, 200/500) = 0.2, and CROP takes the max, 0.4.
        assertEquals(0.2f, cs(1000, 500, FIT, false), 1e-6);
        assertEquals(0.4f, cs(1000, 500, CROP, false), 1e-6);
        // With the last flag false, a smaller source stays at 1. With it true, it grows to
        // min(200/100, 200/50) = 2.
        assertEquals(1f, cs(100, 50, FIT, false), 1e-6);
        assertEquals(2f, cs(100, 50, FIT, true), 1e-6);
    }

    /**
     * 11×22 is the fallback size used when the view gives nothing.
     */
    static String ts(ImageViewAware w) { return ImageSizeUtils.getTargetSize(w, s(11, 22)).toString(); }

    @Test
    public void targetSizeFallsBackFromViewToParamsToMaxToDefault() {
        ImageView v = new ImageView(RuntimeEnvironment.getApplication());
        ImageViewAware w = new ImageViewAware(v);
        assertEquals("11x22", ts(w));
        // Layout params apply when the view has not been laid out.
        v.setLayoutParams(new ViewGroup.LayoutParams(100, 50));
        assertEquals("100x50", ts(w));
        // A laid-out size takes precedence over the params.
        v.layout(0, 0, 300, 200);
        assertEquals("300x200", ts(w));
        // With useViewSize off, the measured size is ignored and the params are used again.
        w.useViewSize = false;
        assertEquals("100x50", ts(w));
        w.useViewSize = true;
        // WRAP_CONTENT (-2) gives no size, so the view's max width and height are used.
        v.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        v.setMaxWidth(70);
        v.setMaxHeight(40);
        assertEquals("70x40", ts(w));
    }

    @Test
    public void intFieldValueAndViewAwareMainThreadOnly() throws Exception {
        ImageView v = new ImageView(RuntimeEnvironment.getApplication());
        // The private field is read by reflection. An unknown field yields 0 rather than throwing.
        assertEquals(0, ImageViewAware.getIntFieldValue(v, "mMaxWidth"));
        v.setMaxWidth(70);
        assertEquals(70, ImageViewAware.getIntFieldValue(v, "mMaxWidth"));
        assertEquals(0, ImageViewAware.getIntFieldValue(v, "noSuchField"));
        ImageViewAware w = new ImageViewAware(v);
        Bitmap b = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        boolean[] r = new boolean[2];
        // Called from a non-main thread, both setters return false and leave the view untouched.
        Thread t = new Thread(() -> { r[0] = w.setBitmap(b); r[1] = w.setDrawable(new ColorDrawable()); });
        t.start();
        t.join(5000);
        assertFalse(r[0] || r[1]);
        assertNull(v.getDrawable());
        assertTrue(w.setBitmap(b));
        assertNotNull(v.getDrawable());
    }
}
