/*
 * Runs one camera or gallery request per launch and turns the returned picture into a JPEG file
 * for the caller. showImagePickerOptions only asks the user which source to use and reports it
 * through PickerOptionListener; the caller then starts this activity with the matching option.
 * onCreate starts the outside app, onActivityResult gets a Bitmap from the camera thumbnail or
 * from decode, and save writes it to the cache folder. onActivityResult always finishes, with
 * RESULT_OK and the file Uri or with RESULT_CANCELED.
 */
package com.brinorel.stockinfo.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture (image_picker_option 0) or picks one from the gallery (1), saves it as a JPEG of
 * compression_quality in the cache folder and returns that file's Uri in the result extra "path",
 * so the caller can upload it from Uri.getPath().
 */
public class ImagePickerActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    /**
     * The request codes let onActivityResult tell which source answered; a code it does not know
     * leaves the bitmap null and cancels.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    // Gallery pictures are scaled down to about this many pixels on the long side.
    private static final int MAX_SIZE = 1280;

    /**
     * JPEG quality for Bitmap.compress, which expects 0 to 100; it comes from
     * "compression_quality", with 80 when the extra is absent.
     */
    private int quality;

    public interface PickerOptionListener {
        void onTakeCameraSelected();

        void onChooseGallerySelected();
    }

    public static void showImagePickerOptions(Context context, final PickerOptionListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("이미지 선택")
                .setItems(new String[]{"카메라로 촬영", "갤러리에서 선택"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the camera; any other index, which here can only be 1, goes to
                        // the gallery.
                        if (which == 0) {
                            listener.onTakeCameraSelected();
                        } else {
                            listener.onChooseGallerySelected();
                        }
                    }
                })
                .setNegativeButton("취소", null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        quality = getIntent().getIntExtra("compression_quality", 80);
        // After a recreation such as a rotation, the outside app is already running and its result
        // is still delivered, so starting it again would open a second picker.
        if (savedInstanceState != null) {
            return;
        }

        try {
            // Any option other than 0, including a missing extra (default 1), opens the gallery.
            if (getIntent().getIntExtra("image_picker_option", 1) == 0) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_GALLERY);
            }
        } catch (ActivityNotFoundException e) {
            MyToast.e(this, "사용할 수 있는 앱이 없습니다.");
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
                // Without an output file the camera returns its picture in the "data" extra.
                bitmap = (Bitmap) data.getExtras().get("data");
            } else if (requestCode == REQUEST_GALLERY && data.getData() != null) {
                bitmap = decode(data.getData());
            }
        }

        Uri uri = bitmap == null ? null : save(bitmap);
        // A user cancel (RESULT_CANCELED) ends without a toast; the toast is only for a returned
        // result that could not be read or saved.
        if (uri == null) {
            if (resultCode == Activity.RESULT_OK) {
                MyToast.e(this, "이미지를 불러올 수 없습니다.");
            }
            setResult(Activity.RESULT_CANCELED);
        } else {
            setResult(Activity.RESULT_OK, new Intent().putExtra("path", uri));
        }
        finish();
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only width and height, without allocating pixels; that stream
            // is then spent, so it is opened again for the real decode.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // The sample size doubles while halving again would still leave the long side at least
            // MAX_SIZE. Example: 4000x3000 gives 4000/2 = 2000, so the size becomes 2; then 4000/4
            // = 1000 is below 1280, so it stops and decodes to about 2000x1500. If the bounds
            // could not be read, the sizes are -1 and the size stays 1.
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                // decodeStream returns null for data that is not an image, and onActivityResult
                // treats that like a failed read.
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            MyLog.d(TAG, e.toString());
            return null;
        }
    }

    private Uri save(Bitmap bitmap) {
        // The millisecond stamp gives each save its own name in the cache folder, so earlier files
        // are not overwritten.
        File file = new File(getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return Uri.fromFile(file);
        } catch (IOException e) {
            MyLog.d(TAG, e.toString());
            return null;
        }
    }
}
