/*
 * Loads pictures into memory and into views. decodeImageFromFiles first reads a file's dimensions,
 * then decodes it downsampled by a power of two, then reads the EXIF orientation through
 * exifOrientationToDegrees and turns the bitmap upright with rotate. The set*Image methods give a
 * non-blank path to Picasso for the given ImageView and otherwise show a fixed drawable. They
 * differ in the fallback drawable, in whether they catch errors and in how they check the path.
 */
package com.brinorel.stockinfo.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.brinorel.stockinfo.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.parceler.apache.commons.lang.StringUtils;

public class ImageLib {

    /**
     * Volatile, so a thread that reads it outside the lock in getInstance sees a fully constructed
     * object.
     */
    private static volatile ImageLib instance = null;
    /**
     *  TAG
     */
    public static final String TAG = "ImageLib";
    /**
     *  SimpleDateFormat
     */
    public static final SimpleDateFormat SDF = new SimpleDateFormat(("yyyyMMddHHmmss"), Locale.getDefault());

    /**
     * getInstance
     * @return instance
     */
    public static ImageLib getInstance() {

        // Double-checked locking: once the instance exists, the unlocked test skips
        // synchronization, and the second test inside the lock stops two threads that both saw
        // null from each creating one.
        if ( instance == null ) {

            synchronized (ImageLib.class) {

                if ( instance == null ) {
                    instance = new ImageLib();
                }
            }
        }

        return instance;
    }

    protected ImageLib() {
        super();
    }

    /**
     * Returns null when the file cannot be decoded, because decodeFile yields null and rotate
     * passes null through.
     */
    public Bitmap decodeImageFromFiles(String path, int width, int height ) {

        BitmapFactory.Options options = new BitmapFactory.Options();

        // In this bounds-only pass, decodeFile fills outWidth and outHeight without allocating
        // pixels, so the scale can be chosen before the real decode.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);

        int scale = 1;

        // Doubles scale while one more halving still leaves both sides at or above the target. For
        // a 4000x3000 source and a 1000x750 target: at scale 1 the halved size 2000x1500 fits, so
        // scale becomes 2; at scale 2 it is 1000x750, still enough, so 4; at scale 4 it would be
        // 500x375, so scale stays 4.
        while (true) {

            if (options.outWidth / scale/2 >= width && options.outHeight / scale/2 >= height) {
                scale *= 2;
            } else {
                break;
            }
        }

        // A fresh Options object, so inJustDecodeBounds is false and this decode produces pixels.
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = scale;

        Bitmap bm = BitmapFactory.decodeFile(path, options2);

        bm = rotate(bm, exifOrientationToDegrees(path));
        return bm;
    }

    /**
     * exifOrientationToDegrees
     * @param path path
     * @return degrees
     */
    public int exifOrientationToDegrees(String path) {

        ExifInterface exif;

        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }

        // A missing orientation tag counts as normal, and mirrored or transposed orientations also
        // fall through to 0.
        int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        MyLog.d(TAG, "exifOrientation " + exifOrientation);

        if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        }
        else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        }
        else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }

        return 0;
    }

    /**
     * rotate
     * @param src src
     * @param degrees degrees
     * @return src
     */
    public Bitmap rotate(Bitmap src, int degrees) {

        if (degrees != 0 && src != null) {

            Matrix m = new Matrix();

            // Rotates about the centre; createBitmap sizes the output to the rotated bounds, so 90
            // and 270 swap width and height.
            m.setRotate(degrees, (float) src.getWidth() / 2, (float) src.getHeight() / 2);

            // If memory runs out while building the rotated copy, the error is swallowed and the
            // unrotated source is returned.
            try {
                Bitmap converted = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
                // createBitmap may return the same object, so the source is recycled only when a
                // new bitmap replaced it.
                if (src != converted) {
                    src.recycle();
                    src = converted;
                }
            } catch (OutOfMemoryError ex) {
            }
        }

        return src;
    }

    /**
     * setNewsImage
     * @param context context
     * @param imagePath imagePath
     * @param ivTopic view
     */
    public void setNewsImage(Context context, String imagePath, ImageView ivTopic) {

        // A blank path, or an error while starting the Picasso request, shows bg_news, and a null
        // view is left alone. Download failures happen after this call returns and are not caught
        // here.
        if ( !StringUtils.isBlank(imagePath) && ivTopic != null ) {
            try {
                Picasso.with(context).load(imagePath).into(ivTopic);
            } catch ( Exception | OutOfMemoryError e ) {
                ivTopic.setImageResource( R.drawable.bg_news );
            }
        } else if ( ivTopic != null ) {
            ivTopic.setImageResource( R.drawable.bg_news );
        }
    }


    /**
     * setAdImage
     * @param context context
     * @param imagePath imagePath
     * @param ivTopic view
     */
    public void setAdImage(Context context, String imagePath, ImageView ivTopic) {
        // Unlike setNewsImage, this method does not null-check the view, and only Exception, not
        // OutOfMemoryError, falls back to bg_ad.
        if ( !StringUtils.isBlank(imagePath) ) {
            try {
                Picasso.with(context).load(imagePath).into(ivTopic);
            } catch (Exception ignored) {
                ivTopic.setImageResource( R.drawable.bg_ad );
            }
        } else {
            ivTopic.setImageResource( R.drawable.bg_ad );
        }
    }

    /**
     * setAdUserBannerImage
     * @param context context
     * @param imagePath imagePath
     * @param ivTopic view
     */
    public void setAdUserBannerImage(Context context, String imagePath, ImageView ivTopic) {
        // Paths of ten characters or fewer are treated like blank ones.
        if ( !StringUtils.isBlank(imagePath) && imagePath.length() > 10 ) {
            try {
                Picasso.with(context).load(imagePath).into(ivTopic);
            } catch (Exception ignored) {
                ivTopic.setImageResource( R.drawable.bg_empty );
            }
        } else {
            ivTopic.setImageResource( R.drawable.bg_empty );
        }
    }


    /**
     * setLectureImage
     * @param context context
     * @param imagePath imagePath
     * @param ivTopic view
     */
    public void setLectureImage(Context context, String imagePath, ImageView ivTopic) {

        // No try block, so exceptions from Picasso reach the caller; the same holds for the
        // methods below.
        if ( !StringUtils.isBlank(imagePath) ) {
            Picasso.with(context).load(imagePath).into(ivTopic);
        } else {
            ivTopic.setImageResource(R.drawable.bg_lecture);
        }
    }

    /**
     * setImage
     * @param context context
     * @param imagePath imagePath
     * @param ivTopic view
     */
    public void setImage(Context context, String imagePath, ImageView ivTopic) {
        if ( !StringUtils.isBlank(imagePath) ) {
            Picasso.with(context).load(imagePath).into(ivTopic);
        }
        else {
            ivTopic.setImageResource(R.drawable.bg_empty);
        }
    }


    /**
     * setNewsPaperImage
     * @param context context
     * @param imagePath imagePath
     * @param ivTopic view
     */
    public void setNewsPaperImage(Context context, String imagePath, ImageView ivTopic) {
        if ( !StringUtils.isBlank(imagePath) ) {
            Picasso.with(context).load(imagePath).into(ivTopic);
        }
        else {
            ivTopic.setImageResource(R.drawable.bg_empty);
        }
    }

    /**
     * setAdAppImage
     * @param context context
     * @param imagePath imagePath
     * @param ivTopic view
     */
    public void setAdAppImage(Context context, String imagePath, ImageView ivTopic) {
        if ( !StringUtils.isBlank(imagePath) ) {
            Picasso.with(context).load(imagePath).into(ivTopic);
        }
        else {
            ivTopic.setImageResource(R.drawable.bg_ad);
        }
    }
}
