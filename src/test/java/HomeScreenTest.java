import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.*;
import android.view.View;
import android.widget.TextView;
import app.callbacks.*;
import app.videolist.VideoAdapter;
import com.jalverix.lyrical.R;
import com.jalverix.lyrical.etcc.*;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/**
 * Home screen against a local content server on port 8089, with frames paused and the main looper
 * driven by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    static final String STORE = "https://play.google.com/store/apps/details?id=com.jalverix.lyrical";
    ContentServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    // Frames paused, else the spinner's endless animation keeps idle() running
    Sky_Main2Activity start(boolean serve, boolean net) {
        // A previous test's server may still hold the port, so this retries every 200 ms for about
        // two minutes before failing.
        for (int i = 0; serve && server == null; i++) {
            try { server = ContentServer.start(8089); } catch (IllegalStateException e) { if (i > 600) throw e; LockSupport.parkNanos(200_000_000); }
        }
        // folderName is static and survives between tests, so it is reset before each start.
        Sky_Main2Activity.folderName = null;
        ShadowChoreographer.setPaused(true);
        // Null network info makes the screen see no connection.
        if (!net) shadowOf(getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        return Robolectric.setupActivity(Sky_Main2Activity.class);
    }

    Sky_Main2Activity loaded() {
        Sky_Main2Activity a = start(true, true);
        assertTrue(until(() -> a.videos != null && !a.progressDialog.isShowing()));
        return a;
    }

    static boolean until(BooleanSupplier c) {
        // Up to 100 rounds, each giving 50 ms of looper time plus a 50 ms real wait, so replies
        // from server threads can arrive.
        for (int i = 0; i < 100 && !c.getAsBoolean(); i++) LockSupport.parkNanos(idle(50));
        return c.getAsBoolean();
    }

    static long idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // Returns the same span in nanoseconds, ready for parkNanos.
        return ms * 1000000L;
    }

    static View card(RecyclerView r, int pos) {
        idle(50);
        return r.findViewHolderForAdapterPosition(pos).itemView;
    }

    static TextView tv(RecyclerView r, int pos, int id) {
        return card(r, pos).findViewById(id);
    }

    static String t(RecyclerView r, int pos, int id) {
        // The trailing space lets joined texts read as separate words.
        return tv(r, pos, id).getText() + " ";
    }

    static Intent next() {
        Intent i;
        do i = shadowOf(getApplication()).getNextStartedActivity();
        while (i != null && String.valueOf(i.getAction()).endsWith("REQUEST_PERMISSIONS"));
        return i;
    }

    // -1: #ffffff (selected), -11643797: #4e546b
    static String lit(RecyclerView c) {
        return tv(c, 0, R.id.appname).getCurrentTextColor() + " " + tv(c, 1, R.id.appname).getCurrentTextColor();
    }

    static String vis(Sky_Main2Activity a) {
        // Visibility codes: 0 is VISIBLE and 8 is GONE, so "80" means the grid icon is hidden and
        // the list icon is shown.
        return "" + a.gridImageView.getVisibility() + a.listImageView.getVisibility();
    }

    static boolean drawerOpen(Sky_Main2Activity a) {
        // The choreographer is paused, so frames are drawn by hand; 60 frames of 16 ms let the
        // drawer animation finish.
        Bitmap b = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            idle(16);
            a.getWindow().getDecorView().draw(new Canvas(b));
        }
        return a.drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void startLoadsValuesCategoriesAndFirstCategoryVideos() {
        Sky_Main2Activity a = loaded();
        // Expected form: "/LyricalVideo" followed by 18 uppercase letters or digits.
        assertTrue(Sky_Main2Activity.folderName.matches("/LyricalVideo[A-Z0-9]{18}"));
        assertEquals("http://localhost:8089/", a.baseUrl);
        RecyclerView c = a.categoryRecycler, v = a.videoRecycler;
        assertEquals("Love Sad ", t(c, 0, R.id.appname) + t(c, 1, R.id.appname));
        assertEquals("-1 -11643797", lit(c));
        assertEquals(2, ((GridLayoutManager) v.getLayoutManager()).getSpanCount());
        // Counts below 1000 are shown whole; larger ones get one decimal, a unit letter and "+".
        assertEquals("Forever yours 999 1.5k+ 2.5M+ My heart ", t(v, 0, R.id.video_name) + t(v, 0, R.id.video_view)
                + t(v, 0, R.id.video_like) + t(v, 0, R.id.video_share) + t(v, 1, R.id.video_name));
    }

    @Test
    public void noNetworkShowsToastAndRequestsNothing() {
        Sky_Main2Activity a = start(true, false);
        assertEquals("No internet...", ShadowToast.getTextOfLatestToast());
        assertFalse(a.progressDialog.isShowing());
        // Nothing is set during the whole wait, since no request is sent.
        assertFalse(until(() -> a.baseUrl != null || Sky_Main2Activity.folderName != null || a.categories != null));
    }

    @Test
    public void tappingCategoryHighlightsItAndLoadsItsVideos() {
        Sky_Main2Activity a = loaded();
        card(a.categoryRecycler, 1).performClick();
        assertTrue(until(() -> a.videos.size() == 1 && !a.progressDialog.isShowing()));
        assertEquals("alone again", a.videos.get(0).name);
        assertEquals("-11643797 -1", lit(a.categoryRecycler));
    }

    @Test
    public void gridAndListIconsSwitchLayoutOnlyOnceVideosLoaded() {
        Sky_Main2Activity a = start(true, true);
        // Taps made before the videos load must change nothing.
        a.listImageView.performClick();
        a.gridImageView.performClick();
        assertNull(a.videoAdapter);
        assertEquals("80", vis(a));
        assertTrue(until(() -> a.videos != null && !a.progressDialog.isShowing()));
        a.listImageView.performClick();
        assertEquals(1, a.videoAdapter.layoutType);
        // Orientation 0 is horizontal.
        assertEquals(0, ((LinearLayoutManager) a.videoRecycler.getLayoutManager()).getOrientation());
        assertEquals("08", vis(a));
        a.gridImageView.performClick();
        assertEquals(0, a.videoAdapter.layoutType);
        assertTrue(a.videoRecycler.getLayoutManager() instanceof GridLayoutManager);
        assertEquals("80", vis(a));
    }

    @Test
    public void drawerItemsDoTheirPartAndCloseDrawer() {
        Sky_Main2Activity a = start(false, false);
        NavigationView nav = a.findViewById(R.id.nav_view);
        int[] ids = {R.id.nav_mycreaion, R.id.nav_privacy_policy, R.id.nav_rate_us, R.id.nav_update, R.id.nav_share, R.id.nav_howtouse};
        // Expected per item: a screen's short class name, ACTION_VIEW plus the store link, or the
        // share text.
        String v = Intent.ACTION_VIEW + STORE, want[] = {".etcc.Sky_AlbumActivity", ".etcc.Sky_Privacy_policy", v, v, "\nLet me recommend you this application\n\n" + STORE + "\n\n", ".etcc.Sky_how_to_use_activity"};
        for (int i = 0; i < ids.length; i++) {
            a.drawerButton.performClick();
            assertTrue(drawerOpen(a));
            nav.getMenu().performIdentifierAction(ids[i], 0);
            assertFalse(drawerOpen(a));
            Intent in = next(), sh = in.getParcelableExtra(Intent.EXTRA_INTENT);
            // A chooser is compared by its text, a component by its class, and anything else by
            // action plus data.
            assertEquals(want[i], sh != null ? sh.getStringExtra(Intent.EXTRA_TEXT)
                    : in.getComponent() != null ? in.getComponent().getShortClassName() : in.getAction() + in.getDataString());
        }
    }

    @Test
    public void shareAndAlbumIcons() {
        Sky_Main2Activity a = start(false, false);
        a.shareImageView.performClick();
        Intent in = next();
        assertEquals(Intent.ACTION_CHOOSER, in.getAction());
        assertEquals(STORE, ((Intent) in.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        a.albumImageView.performClick();
        assertEquals(".etcc.Sky_AlbumActivity", next().getComponent().getShortClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsGoesHome() {
        Sky_Main2Activity a = start(false, false);
        a.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // After 2001 ms the next back counts as a first press again and prompts again.
        idle(2001);
        a.onBackPressed();
        assertNull(next());
        // Three toasts: "No internet..." from the start plus two back prompts.
        assertEquals(3, ShadowToast.shownToastCount());
        // 1900 ms is inside the two-second window, so this back press exits.
        idle(1900);
        a.onBackPressed();
        Intent home = next();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME) && home.getAction().equals(Intent.ACTION_MAIN));
    }

    @Test
    public void storagePermissionsRequestedAndGrantedCreateHiddenFolder() {
        // Makes the storage root if needed and later removes only what it made.
        File root = new File("/storage/emulated/0"), dir = new File(root, ".android_temp");
        File made = root.exists() ? null : root;
        boolean had = dir.exists();
        String[] p = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        root.mkdirs();
        try {
            shadowOf(getApplication()).grantPermissions(p);
            Sky_Main2Activity a = start(false, false);
            assertArrayEquals(p, shadowOf(a).getLastRequestedPermission().requestedPermissions);
            assertTrue(dir.isDirectory());
        } finally {
            if (!had) dir.delete();
            for (File f = made; f != null && !f.getPath().equals("/"); f = f.getParentFile()) f.delete();
        }
    }

    @Test
    public void tappingVideoOpensPlayerAndRequestsAdOnFirstAndThirdOfFour() {
        Sky_Main2Activity a = loaded();
        String ads = "";
        // An ad request shows as the adapter's interstitial object being replaced: on every other
        // tap, starting with the first.
        for (int i = 0; i < 8; i++) {
            Object ad = a.videoAdapter.interstitialAd;
            card(a.videoRecycler, 1).performClick();
            ads += ad != a.videoAdapter.interstitialAd ? "A" : "-";
            Intent in = next();
            // Only the first tap's extras are checked.
            if (i > 0) continue;
            String s = in.getComponent().getShortClassName() + ",";
            for (String k : "video overlay name view like share overlay_image watermark position".split(" "))
                s += in.getExtras().get(k) + ",";
            // The server base is stripped so media compare by file name; position 1 is the tapped
            // card.
            assertEquals(".etcc.Sky_videoplay_actiivty,clip2.mp4,clip1.mp4,my heart,2500000,999,1500,red.png,watermark.png,1,",
                    s.replace("http://localhost:8089/media/", ""));
        }
        assertEquals("A-A-A-A-", ads);
    }

    @Test
    public void countFormatAtItsEdges() {
        VideoAdapter v = new VideoAdapter(new java.util.ArrayList<>(), start(false, false), 0);
        String s = "";
        // Long.MAX_VALUE is about 9.22 x 10^18, so it shows as "9.2E+".
        for (long n : new long[]{0, 999, 1000, 1000000, 1000000000, Long.MAX_VALUE}) s += v.formatCount(n) + " ";
        assertEquals("0 999 1.0k+ 1.0M+ 1.0G+ 9.2E+ ", s);
    }

    @Test
    public void emptyMalformedOrFailedCategoriesLeaveStripEmptyAndCloseDialog() {
        Sky_Main2Activity a = start(false, false);
        // Nothing listens on port 1, so the real fetch fails.
        a.baseUrl = "http://localhost:1/";
        // The cases are an empty list, text that isn't JSON, an item lacking name and image, and a
        // failed request.
        for (String r : new String[]{"{\"result\":[]}", "oops", "{\"result\":[{\"category_id\":\"1\"}]}", null}) {
            a.progressDialog.show();
            if (r == null) a.fetchCategories();
            else new CategoryLoadListener(a).onResponse(r);
            assertTrue(until(() -> !a.progressDialog.isShowing()));
            assertEquals(0, a.categories.size());
        }
        // Videos are never loaded, as no category exists.
        assertNull(a.videos);
    }

    @Test
    public void emptyOrMalformedVideosOrRequestErrorCloseDialog() {
        Sky_Main2Activity a = start(false, false);
        for (String r : new String[]{"{\"result\":[]}", "oops", null}) {
            a.progressDialog.show();
            if (r == null) new DismissErrorListener(a).onErrorResponse(new com.android.volley.VolleyError());
            else new VideoLoadListener(a, 0).onResponse(r);
            assertFalse(a.progressDialog.isShowing());
            assertEquals(0, a.videos.size());
        }
    }
}
