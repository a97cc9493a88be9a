/*
 * Single-method contract that takes a bitmap and returns a processed bitmap.
 */
package ui.process;

import android.graphics.Bitmap;

public interface BitmapProcessor {
    Bitmap process(Bitmap bitmap);
}
