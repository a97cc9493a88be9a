/*
 * Holds its view through a weak reference, so the view can be garbage collected while this object
 * lives. It sets bitmaps or drawables into the view on the main thread only. Each setter returns
 * false without touching the view when called off the main looper, with a logged warning, or when
 * the view has been collected; true means the image was set.
 */
package ui.target;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import image.util.Logger;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class ViewAware implements ImageAware {
    public Reference<View> viewReference;
    /**
     * Starts true; ImageSizeUtils.getTargetSize reads it to decide whether the measured view size
     * is tried first.
     */
    public boolean useViewSize;

    public ViewAware(View view) {
        if (view == null) {
            throw new IllegalArgumentException("view must not be null");
        }
        this.viewReference = new WeakReference<>(view);
        this.useViewSize = true;
    }

    public boolean setBitmap(Bitmap bitmap) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Logger.warn("Can't set a bitmap into view. You should call ImageLoader on UI thread for it.");
            return false;
        }
        View view = (View) this.viewReference.get();
        if (view == null) {
            return false;
        }
        ((ImageView) view).setImageBitmap(bitmap);
        return true;
    }

    public boolean setDrawable(Drawable drawable) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Logger.warn("Can't set a drawable into view. You should call ImageLoader on UI thread for it.");
            return false;
        }
        View view = (View) this.viewReference.get();
        if (view == null) {
            return false;
        }
        ((ImageView) view).setImageDrawable(drawable);
        // An AnimationDrawable is started once it has been set, so it plays without another call.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
        return true;
    }

    public int getViewHashCode() {
        View view = (View) this.viewReference.get();
        // Falls back to this object's own hash once the view is gone, so the value can change
        // after collection.
        return view == null ? super.hashCode() : view.hashCode();
    }
}
