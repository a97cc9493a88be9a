package app.lyrical.ui;

import java.util.ArrayList;

/**
 * The photos picked on the folder and photo screens, newest first; shared by every screen.
 */
public class SelectedImages
{
    /**
     * Static, so it outlives every screen; the album screen empties it, as its test checks.
     */
    public static ArrayList<String> paths = new ArrayList<String>();
}
