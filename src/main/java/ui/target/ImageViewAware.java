/*
 * ViewAware for an ImageView. It returns the wrapped view and offers a reflective reader of
 * ImageView's private int fields, which ImageSizeUtils.getTargetSize uses for mMaxWidth and
 * mMaxHeight.
 */
package ui.target;

import android.view.View;
import android.widget.ImageView;

import image.util.Logger;

import java.lang.reflect.Field;

public class ImageViewAware extends ViewAware {
    public ImageViewAware(ImageView viewAware) {

        super(viewAware);

    }


    public View getWrappedView(){
        // Returns null once the view has been garbage collected, since the reference is weak.
        return (ImageView)this.viewReference.get();

    }


    // Reads a private int field of ImageView by reflection; 0 when unset or unreadable.
    public static int getIntFieldValue(Object obj, String str) {

        int i = 0;
        try {
            Field field = ImageView.class.getDeclaredField(str);
            field.setAccessible(true);
            int intValue = ((Integer) field.get(obj)).intValue();
            // Integer.MAX_VALUE is also mapped to 0, so an unlimited size reads the same as an
            // unset one.
            if (intValue <= 0 || intValue >= Integer.MAX_VALUE) {
                intValue = 0;
            }
            i = intValue;
        } catch (Exception ex) {
            Logger.logError(ex);
        }
        return i;
    }
}
