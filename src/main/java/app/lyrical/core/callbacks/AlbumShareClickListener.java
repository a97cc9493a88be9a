package app.lyrical.core.callbacks;

import com.jalverix.lyrical.etcc.Sky_AlbumActivity;

/**
 * The album's share button: shares the app's store link.
 */
public class AlbumShareClickListener extends MainShareClickListener {
    /**
     * Same store-link share as the main screen; the album screen only passes itself in.
     */
    public AlbumShareClickListener(Sky_AlbumActivity activity) {
        super(activity);
    }
}
