/*
 * Sizing helpers for image decoding. They read the target size of a wrapped ImageView, choose an
 * integer sample size that shrinks a source toward it, and compute a float scale factor. A square
 * maximum bitmap size is read once, in the static initializer, from the GL texture limit, raised
 * to at least 2048. calculateSampleSize and computeMaxSampleSize both keep decoded sides within
 * that limit.
 */
package image.util;

import android.opengl.GLES10;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import ui.target.ImageAware;
import ui.target.ImageViewAware;
import ui.target.ViewAware;

public final class ImageSizeUtils {
    public static ImageSize maxBitmapSize;

    static {
        int[] maxTextureSize = new int[1];
        // 3379 is GL_MAX_TEXTURE_SIZE
        GLES10.glGetIntegerv(3379, maxTextureSize, 0);
        // The array starts at 0, so a query that writes nothing still yields 2048, while a 4096
        // limit stays 4096.
        int max = Math.max(maxTextureSize[0], 2048);
        maxBitmapSize = new ImageSize(max, max);
    }

    /**
     * Returns the divisor applied to each side when decoding. In the non-power-of-2 branches,
     * integer division by the target sides means those sides must be non-zero.
     */
    public static int calculateSampleSize(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType, boolean powerOf2Scale) {
        int srcWidth = srcSize.getWidth();
        int srcHeight = srcSize.getHeight();
        int targetWidth = targetSize.getWidth();
        int targetHeight = targetSize.getHeight();
        int ordinal = viewScaleType.ordinal();
        int scale;
        // ordinal 0: both sides must shrink to the target; ordinal 1: stop once one side reaches it
        if (ordinal != 0) {
            if (ordinal != 1) {
                scale = 1;
            } else if (powerOf2Scale) {
                int halfWidth = srcWidth / 2;
                int halfHeight = srcHeight / 2;
                // Doubles while both halves still exceed the target. For a 4000x2000 source and a
                // 400x400 target the halves are 2000 and 1000; scale 2 gives 1000 and 500, which
                // still pass, and at scale 4 the height gives 250, so the result is 4.
                for (scale = 1; halfWidth / scale > targetWidth && halfHeight / scale > targetHeight; scale *= 2) {
                }
            } else {
                // For a 4000x3000 source and a 1000x1000 target this takes min(4, 3) = 3; the
                // other branch takes max(4, 3) = 4.
                scale = Math.min(srcWidth / targetWidth, srcHeight / targetHeight);
            }
        } else if (powerOf2Scale) {
            int halfWidth = srcWidth / 2;
            int halfHeight = srcHeight / 2;
            // Doubles while either half exceeds the target. The same 4000x2000 source and 400x400
            // target passes at scale 4 on width (500 > 400) and stops at 8, so this branch returns
            // 8 where the other returns 4.
            for (scale = 1; halfWidth / scale > targetWidth || halfHeight / scale > targetHeight; scale *= 2) {
            }
        } else {
            scale = Math.max(srcWidth / targetWidth, srcHeight / targetHeight);
        }
        // Integer division gives 0 when the target is larger than the source, e.g. 800 / 1000; the
        // clamp turns that into 1, which decodes at full size.
        if (scale < 1) {
            scale = 1;
        }

        // keep the decoded size within the maximum bitmap size
        ImageSize maxSize = maxBitmapSize;
        int maxWidth = maxSize.getWidth();
        int maxHeight = maxSize.getHeight();
        // The scale then grows until both sides fit. With a 2048 limit, a 10000-wide source at
        // scale 4 is 2500 wide, so power-of-2 mode moves to 8 (1250) and linear mode to 5 (2000).
        while (srcWidth / scale > maxWidth || srcHeight / scale > maxHeight) {
            if (powerOf2Scale) {
                scale *= 2;
            } else {
                scale++;
            }
        }
        return scale;
    }

    /**
     * Reshapes the target to the source's aspect ratio, then returns target width over source
     * width. Example: FIT_INSIDE, a 2000x1000 source and a 500x500 target give ratios 4 and 2, so
     * the height becomes 1000 / 4 = 250 and the result is 500 / 2000 = 0.25.
     */
    public static float computeScale(ImageSize src, ImageSize target, ViewScaleType scaleType, boolean powerOf2Scale) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int targetWidth = target.getWidth();
        int targetHeight = target.getHeight();
        float widthRatio = ((float) srcWidth) / ((float) targetWidth);
        float heightRatio = ((float) srcHeight) / ((float) targetHeight);
        if ((scaleType == ViewScaleType.FIT_INSIDE && widthRatio >= heightRatio) || (scaleType == ViewScaleType.CROP && widthRatio < heightRatio)) {
            targetHeight = (int) (((float) srcHeight) / widthRatio);
        } else {
            targetWidth = (int) (((float) srcWidth) / heightRatio);
        }
        float scaleStop = 1.0f;
        // Without power-of-2 the result stays 1 unless both sides shrink, so it never upscales.
        // With power-of-2, any change in both sides gives a ratio, which can be above 1.
        if ((!powerOf2Scale && targetWidth < srcWidth && targetHeight < srcHeight) || (powerOf2Scale && targetWidth != srcWidth && targetHeight != srcHeight)) {
            scaleStop = ((float) targetWidth) / ((float) srcWidth);
        }
        return scaleStop;
    }

    public static int computeMaxSampleSize(ImageSize imageSize) {
        int width = imageSize.getWidth();
        int height = imageSize.getHeight();
        int maxWidth = maxBitmapSize.getWidth();
        int maxHeight = maxBitmapSize.getHeight();
        // Each ratio is rounded up so the side fits: 5000x3000 against 2048 gives ceil(2.44) = 3
        // and ceil(1.46) = 2, so 3.
        int widthScale = (int) Math.ceil((double) (((float) width) / ((float) maxWidth)));
        int heightScale = (int) Math.ceil((double) (((float) height) / ((float) maxHeight)));
        return Math.max(widthScale, heightScale);
    }

    /**
     * Width and height each go through the same fallback chain: the measured view size, used when
     * useViewSize is set and the layout param is not WRAP_CONTENT, then the layout param value,
     * then ImageView's max field read by reflection, then the default size. A value of 0 or less
     * moves on to the next step, so MATCH_PARENT (-1) falls through. A collected view skips to the
     * later steps. The argument must be an ImageViewAware or the cast throws.
     */
    public static ImageSize getTargetSize(ImageAware imageAware, ImageSize defImageSize) {
        ViewAware viewAware = (ImageViewAware) imageAware;
        View view = viewAware.viewReference.get();
        int width = 0;
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (viewAware.useViewSize && params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                width = view.getWidth();
            }
            if (width <= 0 && params != null) {
                width = params.width;
            }
        }
        if (width <= 0) {
            ImageView imageView = (ImageView) viewAware.viewReference.get();
            if (imageView != null) {
                width = ImageViewAware.getIntFieldValue(imageView, "mMaxWidth");
            }
        }
        if (width <= 0) {
            width = defImageSize.getWidth();
        }

        View heightView = viewAware.viewReference.get();
        int height = 0;
        if (heightView != null) {
            ViewGroup.LayoutParams params = heightView.getLayoutParams();
            if (viewAware.useViewSize && params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                height = heightView.getHeight();
            }
            if (height <= 0 && params != null) {
                height = params.height;
            }
        }
        if (height <= 0) {
            ImageView imageView = (ImageView) viewAware.viewReference.get();
            if (imageView != null) {
                height = ImageViewAware.getIntFieldValue(imageView, "mMaxHeight");
            }
        }
        if (height <= 0) {
            height = defImageSize.getHeight();
        }
        return new ImageSize(width, height);
    }
}
