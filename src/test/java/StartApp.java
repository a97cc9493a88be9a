import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalverix.lyrical.R;
import com.jalverix.lyrical.etcc.Sky_Main2Activity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app as its host would: the content server from stubs/, then the launcher activity;
 * prints the home screen's texts once its categories, videos and their thumbnails are in, and saves a screenshot.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartApp {
    /**
     * Waits up to 300 × 50 ms = 15 s for videos, a closed dialog and all card thumbnails.
     */
    @Test
    public void start() throws Exception {
        ContentServer server = ContentServer.start(8089);
        try {
            Sky_Main2Activity activity = Robolectric.setupActivity(Sky_Main2Activity.class);
            for (int i = 0; i < 300 && (activity.videos == null || activity.progressDialog.isShowing() || !thumbnailsSet(activity.videoRecycler)); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View screen = activity.getWindow().getDecorView();
            // One more idle lets the last posted layout run before texts are read.
            shadowOf(Looper.getMainLooper()).idle();
            printTexts(screen);
            // The decor view size comes from the fixed qualifiers; a zero size would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screen.png");
        } finally {
            // Stops the server even on failure, so the port is released for the next run.
            server.stop();
        }
    }

    static boolean thumbnailsSet(RecyclerView cards) {
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (((ImageView) cards.getChildAt(i).findViewById(R.id.video_image)).getDrawable() == null) {
                return false;
            }
        }
        // No cards yet counts as not ready, so an empty list never ends the wait early.
        return cards.getChildCount() > 0;
    }

    static void printTexts(View view) {
        // Only visible, non-empty texts are printed, depth first in view order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
