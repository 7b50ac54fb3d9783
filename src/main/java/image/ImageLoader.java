/*
 * load, centerCrop and thumbnail only record settings. into then does all the work at once on the
 * calling thread: it sets the scale type, decodes the file and shows the result.
 */
package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Loads a picture file into an ImageView: ImageLoader.with(context).load(path).centerCrop()
 * .thumbnail(0.1f).into(view). A thumbnail decodes at that share of the size; a missing file
 * clears the view.
 */
public class ImageLoader {
    private String path;
    private boolean centerCrop;
    private float sizeMultiplier = 1f;

    /**
     * The context is not kept. Each call starts a fresh builder at full size with no crop.
     */
    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String path) {
        this.path = path;
        return this;
    }

    public ImageLoader centerCrop() {
        centerCrop = true;
        return this;
    }

    public ImageLoader thumbnail(float sizeMultiplier) {
        this.sizeMultiplier = sizeMultiplier;
        return this;
    }

    public void into(ImageView view) {
        if (centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        Bitmap bitmap = null;
        if (path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // the largest power of two not above 1 / sizeMultiplier
            options.inSampleSize = Integer.highestOneBit(Math.max(1, (int) (1f / sizeMultiplier)));
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        // A null path also reaches here with a null bitmap, which empties the view.
        view.setImageBitmap(bitmap);
    }
}
