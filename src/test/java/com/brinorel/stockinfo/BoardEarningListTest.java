package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.brinorel.stockinfo.custom.ImagePickerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class BoardEarningListTest extends Area6TestBase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void writeWithPickedImageUploadsItAndTheViewShowsItServedBack() throws Exception {
        server.serveImages(10000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BoardEarningListActivity list = openEarningBoard();
        list.findViewById(R.id.fab).performClick();
        BoardEarningRegisterActivity register = next(list, BoardEarningRegisterActivity.class);

        register.findViewById(R.id.imageAdd).performClick();
        idle();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(options).clickOnItem(1);
        Intent pick = shadowOf(register).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("image_picker_option", -1));
        assertEquals(30, pick.getIntExtra("compression_quality", -1));

        // The picker answers with a real picture it saved in the cache folder.
        File file = new File(register.getCacheDir(), "image_1.jpg");
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "jpg", file);
        shadowOf(register).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", Uri.fromFile(file)));

        ((EditText) register.findViewById(R.id.earning)).setText("2500000");
        ((EditText) register.findViewById(R.id.content)).setText("2차전지 수익");
        register.findViewById(R.id.toolbarSave).performClick();
        confirm();
        waitUntil(register::isFinishing);
        assertEquals("수익인증이 등록되었습니다.", ShadowToast.getTextOfLatestToast());

        JsonObject row = server.rows("board_earning").get(2);
        assertEquals(2500000, row.get("earning").getAsInt());
        assertTrue(row.get("isEarning").getAsBoolean());
        assertEquals(DEVICE, row.get("deviceId").getAsString());
        String name = row.get("imageFileName").getAsString();
        // The list reloads on return; the new post leads it.
        resume(list);
        waitUntil(() -> texts(list).contains("2,500,000 원"));

        row(list, R.id.list, 0).findViewById(R.id.earning).performClick();
        BoardEarningViewActivity view = next(list, BoardEarningViewActivity.class);
        assertTrue(texts(view).contains("2차전지 수익"));
        ImageView image = view.findViewById(R.id.image);
        waitUntil(() -> later(200) && image.getDrawable() instanceof BitmapDrawable);
        assertEquals(6, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertTrue(name.endsWith("image_1.jpg"));
    }
}
