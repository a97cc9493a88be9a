/*
 * Click handler on the album screen that returns to the main activity.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import com.jalverix.lyrical.etcc.Sky_AlbumActivity;
import com.jalverix.lyrical.etcc.Sky_Main2Activity;

public class AlbumToMainClickListener implements View.OnClickListener {
    public final Sky_AlbumActivity albumActivity;

    public AlbumToMainClickListener(Sky_AlbumActivity albumActivity) {
        this.albumActivity = albumActivity;
    }

    @Override
    public void onClick(View v) {
        // CLEAR_TOP with SINGLE_TOP reuses a main activity already in the task and finishes the
        // screens above it, so no second copy is stacked.
        Intent intent = new Intent(albumActivity, Sky_Main2Activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        albumActivity.startActivity(intent);
    }
}
