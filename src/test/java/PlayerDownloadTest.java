import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import app.videolist.CategoryAdapter;
import app.videolist.VideoAdapter;

import com.facebook.ads.AdView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.jalverix.lyrical.R;
import com.jalverix.lyrical.Sky_FolderActivity;
import com.jalverix.lyrical.etcc.Sky_Main2Activity;
import com.jalverix.lyrical.etcc.Sky_videoplay_actiivty;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays cards and queues template downloads from the local content server. The fixed screen
 * qualifiers give the player view a real height.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class PlayerDownloadTest {
    /**
     * Names with spaces must reach the player and DownloadManager as %20 (see the "my clip" and
     * "my pic" assertions).
     */
    static final String M = "http://localhost:8089/media/";
    static final File TEMP = new File("/storage/emulated/0/.android_temp");
    Application app = RuntimeEnvironment.getApplication();
    ContentServer server;
    Sky_Main2Activity home;

    @Before
    public void start() throws Exception {
        // Retries binding port 8089 every 200 ms while another server still holds it, giving up
        // after about 300 tries (~60 s).
        for (int i = 0; server == null; i++) {
            try { server = ContentServer.start(8089); } catch (IllegalStateException e) { if (i > 300) throw e; Thread.sleep(200); }
        }
        // These statics drive the "same item" check. They are reset so one test's downloads don't
        // count as already done in the next.
        VideoAdapter.lastPosition = 0;
        VideoAdapter.lastCategory = null;
        Sky_videoplay_actiivty.lastPosition = 0;
        Sky_videoplay_actiivty.lastCategory = null;
        home = Robolectric.setupActivity(Sky_Main2Activity.class);
        // Waits up to 5 s for the videos to load and the progress dialog to close.
        for (int i = 0; i < 100 && (home.videos == null || home.progressDialog.isShowing()); i++) { idle(); Thread.sleep(50); }
        home.videos.get(0).video = M + "my clip.mp4";
        home.videos.get(0).overlayImage = M + "my pic.png";
        // Drops activities started during setup so next() sees only those the test triggers.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void stop() {
        if (server != null) server.stop();
        // Deleted deepest first, because File.delete removes only empty directories. Failures are
        // ignored.
        for (File f : new File[]{new File(TEMP, "sub/old.mp4"), new File(TEMP, "sub"), TEMP, TEMP.getParentFile(), new File("/storage/emulated"), new File("/storage")}) f.delete();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent next() {
        // Idles first so starts posted to the main looper have happened.
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    void assertFolderOpened() {
        assertEquals(Sky_FolderActivity.class.getName(), next().getComponent().getClassName());
    }

    void send(long id) {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    void complete(long id, int status) {
        // The status must be set before the broadcast, since the receiver reads it when the
        // broadcast arrives.
        shadowOf(shadowOf(app.getSystemService(DownloadManager.class)).getRequest(id)).setStatus(status);
        send(id);
    }

    VideoAdapter.VideoViewHolder card(int pos) {
        return (VideoAdapter.VideoViewHolder) home.videoRecycler.findViewHolderForAdapterPosition(pos);
    }

    ActivityController<Sky_videoplay_actiivty> player(int pos) {
        card(pos).itemView.performClick();
        return Robolectric.buildActivity(Sky_videoplay_actiivty.class, next()).setup();
    }

    int requests() {
        return shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount();
    }

    void assertQueued(long id, String url, String name) {
        DownloadManager.Request r = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(id);
        assertEquals(Uri.parse(url), shadowOf(r).getUri());
        assertEquals(new File(Environment.getExternalStorageDirectory() + Sky_Main2Activity.folderName, name).getPath(), shadowOf(r).getDestination().getPath());
    }

    static String text(Sky_videoplay_actiivty p, int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    @Test
    public void playerScreenPlaysCardVideoAndKeepsState() {
        ActivityController<Sky_videoplay_actiivty> c = player(0);
        Sky_videoplay_actiivty p = c.get();
        SimpleExoPlayer first = p.player;
        assertSame(first, p.playerView.getPlayer());
        assertEquals(Uri.parse(M + "my%20clip.mp4"), first.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(first.getPlayWhenReady());
        assertEquals("forever yours", text(p, R.id.full_video_name));
        assertEquals("999", text(p, R.id.full_video_view));
        assertEquals("1500", text(p, R.id.full_video_like));
        assertEquals("2500000", text(p, R.id.full_video_share));
        assertTrue(((ViewGroup) p.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        idle();
        assertTrue(p.playerView.getHeight() > 0);
        first.seekTo(4321);
        // Stopping releases the player; starting builds a new one at the same position.
        c.pause().stop();
        assertNull(p.player);
        c.start().resume();
        assertNotSame(first, p.player);
        assertSame(p.player, p.playerView.getPlayer());
        assertEquals(4321L, p.player.getCurrentPosition());

        Bundle saved = new Bundle();
        c.saveInstanceState(saved);
        assertEquals(0, saved.getInt("window"));
        assertEquals(4321L, saved.getLong("position"));
        assertTrue(saved.getBoolean("play_when_ready"));
        // Changed values prove the restore reads the bundle, not the intent.
        saved.putLong("position", 1234L);
        saved.putBoolean("play_when_ready", false);
        Sky_videoplay_actiivty q = Robolectric.buildActivity(Sky_videoplay_actiivty.class, p.getIntent()).setup(saved).get();
        assertEquals(1234L, q.positionMs);
        assertEquals(1234L, q.player.getCurrentPosition());
        assertFalse(q.playWhenReady);
    }

    @Test
    public void playerCreateButtonQueuesTemplateDownloads() throws Exception {
        Sky_videoplay_actiivty p = player(0).get();
        new File(TEMP, "sub").mkdirs();
        new File(TEMP, "sub/old.mp4").createNewFile();
        p.createButton.performClick();
        assertNull(p.player);
        assertSame(p.loadingDialog, ShadowDialog.getLatestDialog());
        // The temp folder is deleted with everything in it before downloading.
        assertFalse(TEMP.exists());
        assertTrue(Sky_Main2Activity.folderName.startsWith("/LyricalVideo"));
        assertEquals(3, requests());
        assertQueued(0, M + "clip2.mp4", "overlay.mp4");
        assertQueued(1, M + "my%20pic.png", "gg.png");
        assertQueued(2, M + "watermark.png", "watermark.png");
        // Download ids nobody queued are ignored.
        send(7);
        complete(0, DownloadManager.STATUS_SUCCESSFUL);
        complete(1, DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(p.loadingDialog.isShowing());
        // The folder screen opens only after all three downloads succeed.
        assertNull(next());
        complete(2, DownloadManager.STATUS_SUCCESSFUL);
        assertFalse(p.loadingDialog.isShowing());
        assertFolderOpened();
        // A repeated completion after the folder has opened starts nothing.
        send(0);
        assertNull(next());

        // The template is already fetched, so this opens the folder with no new request.
        p.createButton.performClick();
        assertFalse(p.loadingDialog.isShowing());
        assertFolderOpened();
        assertEquals(3, requests());
    }

    @Test
    public void cardCreateButtonQueuesTemplateAndOpensFolderWhenDone() throws Exception {
        VideoAdapter a = home.videoAdapter;
        String clip = home.videos.get(1).overlay;
        home.videos.get(1).overlay = M + "a|b.mp4";
        // An overlay URL containing '|' queues nothing and shows no dialog.
        card(1).downloadButton.performClick();
        assertFalse(a.loadingDialog.isShowing());
        assertEquals(0, requests());
        home.videos.get(1).overlay = clip;
        new File(a.downloadDirectory, "old").mkdirs();
        card(1).downloadButton.performClick();
        // The old download directory is deleted before queuing.
        assertFalse(a.downloadDirectory.exists());
        assertTrue(a.loadingDialog.isShowing());
        assertEquals(1, requests());
        assertQueued(0, M + "clip1.mp4", "overlay.mp4");
        assertNull(next());

        send(5);
        assertTrue(a.loadingDialog.isShowing());
        // A failure hides the dialog without opening the folder; the next click queues again (id
        // 1).
        complete(0, DownloadManager.STATUS_FAILED);
        assertFalse(a.loadingDialog.isShowing());
        assertNull(next());
        card(1).downloadButton.performClick();
        complete(1, DownloadManager.STATUS_SUCCESSFUL);
        Intent folder = next();
        assertEquals(Sky_FolderActivity.class.getName(), folder.getComponent().getClassName());
        // The folder intent carries the overlay and watermark URLs as extras.
        assertEquals(M + "red.png", folder.getStringExtra("overlay_file"));
        assertEquals(M + "watermark.png", folder.getStringExtra("watermarkfile"));
        assertFalse(a.loadingDialog.isShowing());
        send(1);
        assertNull(next());

        card(1).downloadButton.performClick();
        assertFolderOpened();
        assertEquals(2, requests());
    }

    @Test
    public void sameItemMeansSamePositionAndCategoryAndFailedDownloadIsRetried() {
        Sky_videoplay_actiivty p = player(0).get();
        // A completion for a request that was never queued leaves a shown dialog alone.
        p.loadingDialog.show();
        send(0);
        assertTrue(p.loadingDialog.isShowing());
        assertNull(next());

        p.createButton.performClick();
        complete(1, DownloadManager.STATUS_FAILED);
        complete(0, DownloadManager.STATUS_SUCCESSFUL);
        assertFalse(p.loadingDialog.isShowing());
        assertNull(next());
        p.createButton.performClick();
        CategoryAdapter.selectedName = "sad";
        p.createButton.performClick();
        // Three rounds of three: the first, a retry after the failure, and a new category, which
        // counts as a different item.
        assertEquals(9, requests());
        card(0).downloadButton.performClick();
        CategoryAdapter.selectedName = "love";
        card(0).downloadButton.performClick();
        // The card queues one request per category, ids 9 and 10.
        assertEquals(11, requests());
        assertQueued(10, M + "clip2.mp4", "overlay.mp4");
    }
}
