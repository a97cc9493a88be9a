import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import app.lyrical.ui.SelectedImages;
import com.jalverix.lyrical.R;
import com.jalverix.lyrical.etcc.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Album, help and privacy screens on Robolectric, with real files under external storage and the
 * main looper run by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumScreensTest {
    private File dir() {
        // This must be the folder the album screen lists.
        return new File(Environment.getExternalStorageDirectory(), "LyricalVideoStatus");
    }

    private File make(String name, long bytes) throws Exception {
        dir().mkdirs();
        File f = new File(dir(), name);
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            // setLength makes a file of an exact size without writing data, which is enough for
            // the size checks.
            r.setLength(bytes);
        }
        return f;
    }

    private static void idle() {
        // Runs posted main-thread work so list binding and dialog effects are done before
        // asserting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Sky_AlbumActivity album() {
        Sky_AlbumActivity a = Robolectric.buildActivity(Sky_AlbumActivity.class).setup().get();
        idle();
        return a;
    }

    private static View row(Sky_AlbumActivity a, int i, int id) {
        idle();
        // Idles first so the view holder for that position exists; only a few rows are made, so
        // all are laid out.
        return a.recyclerView.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    private static Intent started(Sky_AlbumActivity a) {
        // Each call takes the next started intent off the queue.
        return shadowOf(a).getNextStartedActivity();
    }

    private static Intent chosen(Intent chooser, String title) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static AlertDialog askDelete(Sky_AlbumActivity a, int i) {
        row(a, i, R.id.imgDelete).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want delete this?", shadowOf(d).getMessage().toString());
        return d;
    }

    private static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle();
    }

    @Test
    public void albumListsVideosLastListedFirstInTwoColumnsWithSizes() throws Exception {
        make("a.mp4", 3072);
        // This is 2.5 MiB, shown as "2.50 MB".
        make("b.mp4", 2 * 1024 * 1024 + 512 * 1024);
        make("c.mp4", 4096);
        make("note.txt", 5000);
        List<String> expected = new ArrayList<>();
        // The expected order is listFiles reversed, as the screen puts the last-listed file first.
        // note.txt, and files of 1024 bytes or less, are left out.
        for (File f : dir().listFiles()) {
            if (f.getName().endsWith(".mp4") && f.length() > 1024) expected.add(0, f.getPath());
        }
        Sky_AlbumActivity a = album();
        assertEquals(expected, a.adapter.paths);
        assertEquals(2, ((GridLayoutManager) a.recyclerView.getLayoutManager()).getSpanCount());
        for (int i = 0; i < 3; i++) {
            String name = new File(expected.get(i)).getName();
            // For example, 3072 / 1024 shows "3.00 KB".
            String size = name.equals("a.mp4") ? "3.00 KB" : name.equals("b.mp4") ? "2.50 MB" : "4.00 KB";
            assertEquals(size, ((TextView) row(a, i, R.id.img_size)).getText().toString());
        }
    }

    @Test
    public void tappingVideoOpensChooserForIt() throws Exception {
        File f = make("v.mp4", 2048);
        Sky_AlbumActivity a = album();
        row(a, 0, R.id.iv_creationimage).performClick();
        Intent view = chosen(started(a), "Choose an application to open with :");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(f.getPath(), view.getData().getPath());
        assertEquals("video/*", view.getType());
    }

    @Test
    public void shareButtonSharesThatVideo() throws Exception {
        make("a.mp4", 2048);
        make("b.mp4", 2048);
        Sky_AlbumActivity a = album();
        // Row 1 is used to prove the tapped position is shared, not the first row.
        row(a, 1, R.id.imgShare).performClick();
        Intent send = chosen(started(a), "Share video");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(new File(a.adapter.paths.get(1))), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksThenYesDeletesAndNoKeeps() throws Exception {
        make("a.mp4", 2048);
        make("b.mp4", 2048);
        Sky_AlbumActivity a = album();
        String first = a.adapter.paths.get(0), second = a.adapter.paths.get(1);
        AlertDialog d = askDelete(a, 0);
        // No closes the dialog and keeps both the file and its row.
        press(d, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(d.isShowing());
        assertTrue(new File(first).exists());
        assertEquals(2, a.adapter.getItemCount());

        press(askDelete(a, 0), DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(first).exists());
        assertEquals("Video Deleted..", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(second), a.adapter.paths);
        idle();
        // The row count drops only after the layout pass that idle runs.
        assertEquals(1, a.recyclerView.getChildCount());

        // Deleting the last video swaps the deleted toast for the empty one.
        press(askDelete(a, 0), DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(second).exists());
        assertEquals(0, a.adapter.getItemCount());
        assertEquals("No Video Found..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void albumShareVideoAndBackButtons() {
        // The selection is seeded to prove the album screen empties it.
        SelectedImages.paths.add("/x/photo.jpg");
        Sky_AlbumActivity a = album();
        assertTrue(SelectedImages.paths.isEmpty());
        a.shareButton.performClick();
        Intent send = chosen(started(a), "choose one");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.jalverix.lyrical",
                send.getStringExtra(Intent.EXTRA_TEXT));
        a.videoButton.performClick();
        assertEquals(Sky_Main2Activity.class.getName(), started(a).getComponent().getClassName());
        // Back opens the main screen rather than only finishing.
        a.onBackPressed();
        assertEquals(Sky_Main2Activity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void helpBackImageGoesBack() {
        Sky_how_to_use_activity h = Robolectric.buildActivity(Sky_how_to_use_activity.class).setup().get();
        h.backButton.performClick();
        assertTrue(h.isFinishing());
    }

    @Test
    public void privacyPolicyShowsItsText() {
        Sky_Privacy_policy p = Robolectric.buildActivity(Sky_Privacy_policy.class).setup().get();
        View content = p.findViewById(android.R.id.content);
        // The scroll view set as content is the content frame's first child.
        ScrollView s = (ScrollView) ((android.view.ViewGroup) content).getChildAt(0);
        assertEquals(p.getString(R.string.privacy_policy), ((TextView) s.getChildAt(0)).getText().toString());
    }

    @Test
    public void listingFilterAndSizeTextBoundaries() throws Exception {
        // An empty or missing folder lists nothing.
        assertEquals(0, album().adapter.getItemCount());
        // Exactly 1024 bytes is left out: the filter wants more than 1 KB.
        make("exact1k.mp4", 1024);
        // 1,049,599 bytes is 1024.999 KB and still shows KB, rounded to "1024.00 KB"; 1025 KB
        // (1,049,600 bytes) is the first size shown in MB, as "1.00 MB".
        make("kb1024.mp4", 1024 * 1024 + 1023);
        make("kb1025.mp4", 1025 * 1024);
        Sky_AlbumActivity a = album();
        assertEquals(2, a.adapter.getItemCount());
        for (int i = 0; i < 2; i++) {
            String want = a.adapter.paths.get(i).endsWith("kb1024.mp4") ? "1024.00 KB" : "1.00 MB";
            assertEquals(want, ((TextView) row(a, i, R.id.img_size)).getText().toString());
        }
    }

    @Test
    public void deletingAnAlreadyGoneFileDropsOnlyItsRow() throws Exception {
        File f = make("gone.mp4", 2048);
        Sky_AlbumActivity a = album();
        // The file vanishes behind the screen's back; the delete still drops the row and shows
        // only the empty toast.
        f.delete();
        press(askDelete(a, 0), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, a.adapter.getItemCount());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("No Video Found..", ShadowToast.getTextOfLatestToast());
    }
}
