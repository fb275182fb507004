/*
 * Drives the earnings-proof board through Robolectric against the in-test server, checking both
 * the screens and the rows the server stores. A post is written from the list's fab, and its
 * picture reaches the register screen through pickImage. Saving uploads it; the list then reloads,
 * and the view screen decodes the served image, which is why native graphics mode is on. Other
 * tests cover liking and commenting on another member's post, the author ending their own post for
 * points, and the register screen's check order: image first, then amount.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinorel.stockinfo.custom.ImagePickerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Native graphics: the register screen shows the picked file and the view decodes the served one. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardEarningListTest extends Area6TestBase {

    /**
     * Add image → the permissions the user allowed → "갤러리에서 선택"; the picker answers with a
     * small picture it saved in the cache folder. Returns the intent that started the picker.
     */
    private static Intent pickImage(BoardEarningRegisterActivity register, File file) throws Exception {
        // Both permissions are granted first so the add-image tap can reach the source chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        register.findViewById(R.id.imageAdd).performClick();
        // Option 1 is the gallery entry; the first test checks that the same value reaches the
        // picker as image_picker_option.
        choose(1);
        Intent pick = shadowOf(register).getNextStartedActivityForResult().intent;
        // A real 6×4 JPEG is written because, under native graphics, the upload and the view's
        // decode work on the actual bytes; the first test later reads back its width of 6.
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // The reply carries the file Uri under the "path" extra and comes back as RESULT_OK for
        // the very intent that was launched.
        shadowOf(register).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", Uri.fromFile(file)));
        return pick;
    }

    @Test
    public void writeWithPickedImageUploadsItAndTheViewShowsItServedBack() throws Exception {
        server.serveImages(10000);
        BoardEarningListActivity list = openEarningBoard();
        list.findViewById(R.id.fab).performClick();
        BoardEarningRegisterActivity register = next(list, BoardEarningRegisterActivity.class);

        File file = new File(register.getCacheDir(), "image_1.jpg");
        Intent pick = pickImage(register, file);
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("image_picker_option", -1));
        // The picker is asked to compress at quality 30.
        assertEquals(30, pick.getIntExtra("compression_quality", -1));

        ((EditText) register.findViewById(R.id.earning)).setText("2500000");
        ((EditText) register.findViewById(R.id.content)).setText("2차전지 수익");
        register.findViewById(R.id.toolbarSave).performClick();
        // Saving first asks for confirmation; the upload runs only after confirm(), and the screen
        // finishes once it succeeds.
        confirm();
        waitUntil(register::isFinishing);
        assertEquals("수익인증이 등록되었습니다.", ShadowToast.getTextOfLatestToast());

        // Index 2 is the row this post added after the two already stored;
        // registerNeedsAnImageThenAnAmount checks that the same count of 2 stays when saving is
        // refused.
        JsonObject row = server.rows("board_earning").get(2);
        assertEquals(2500000, row.get("earning").getAsInt());
        assertTrue(row.get("isEarning").getAsBoolean());
        assertEquals(DEVICE, row.get("deviceId").getAsString());
        // The stored name is kept so it can be checked once the view has shown the image.
        String name = row.get("imageFileName").getAsString();
        // The list reloads on return; the new post leads it.
        resume(list);
        waitUntil(() -> texts(list).contains("2,500,000 원"));

        // Row 0 is the new post because the reloaded list leads with it.
        row(list, R.id.list, 0).findViewById(R.id.earning).performClick();
        BoardEarningViewActivity view = next(list, BoardEarningViewActivity.class);
        assertTrue(texts(view).contains("2차전지 수익"));
        ImageView image = view.findViewById(R.id.image);
        // later(200) lets time pass before each check, so the test waits until the view holds a
        // decoded bitmap from the server.
        waitUntil(() -> later(200) && image.getDrawable() instanceof BitmapDrawable);
        // A width of 6 matches the 6×4 file written in pickImage, showing that the served image is
        // the one uploaded.
        assertEquals(6, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // The stored file name keeps the picked file's name, image_1.jpg, at its end.
        assertTrue(name.endsWith("image_1.jpg"));
    }

    @Test
    public void othersPostIsLikedOnceAndCommented() {
        BoardEarningListActivity list = openEarningBoard();
        // Row 1 is another member's post; seeing its 1,500,000 amount means the list has loaded.
        waitUntil(() -> texts(list).contains("1,500,000 원"));
        row(list, R.id.list, 1).findViewById(R.id.earning).performClick();
        BoardEarningViewActivity view = next(list, BoardEarningViewActivity.class);
        waitUntil(() -> texts(view).contains("축하드립니다"));
        // Opening the view counts one view on server row 0, the post shown at list row 1, so list
        // order runs opposite to stored order.
        waitUntil(() -> server.rows("board_earning").get(0).get("viewCnt").getAsInt() == 1);

        // A like sets the label to 1 and disables the button, so the like can be given only once;
        // the like table grows from 2 to 3 rows.
        view.findViewById(R.id.like).performClick();
        assertEquals("좋아요 1", ((TextView) view.findViewById(R.id.like)).getText().toString());
        assertFalse(view.findViewById(R.id.like).isEnabled());
        waitUntil(() -> server.rows("board_earning_like").size() == 3);

        EditText comment = view.findViewById(R.id.commentEdit);
        comment.setText("대단해요!");
        view.findViewById(R.id.save).performClick();
        waitUntil(() -> texts(view).contains("대단해요!"));
        // The comment table goes from 1 to 2 rows, and the new comment is the last one.
        waitUntil(() -> server.rows("board_earning_comment").size() == 2);
        assertEquals("대단해요!", server.rows("board_earning_comment").get(1).get("comment").getAsString());
        // After trimming, one character is left, which the screen refuses as too short.
        comment.setText(" 좋 ");
        view.findViewById(R.id.save).performClick();
        assertEquals("댓글이 없거나 너무 짧습니다!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void authorEndsOwnPostForFivePointsALike() {
        BoardEarningListActivity list = openEarningBoard();
        waitUntil(() -> texts(list).contains("500,000 원"));
        // List row 0 is the member's own post, stored as server row 1.
        row(list, R.id.list, 0).findViewById(R.id.earning).performClick();
        BoardEarningViewActivity view = next(list, BoardEarningViewActivity.class);

        // The author may not like their own post; only a toast answers.
        view.findViewById(R.id.like).performClick();
        assertEquals("등록자는 좋아요를 누를 수 없습니다.", ShadowToast.getTextOfLatestToast());

        // Ending asks for confirmation and then awards 10 points; the button changes its label and
        // is disabled, so the award can't be claimed twice.
        view.findViewById(R.id.end).performClick();
        confirm();
        assertEquals("스탁 10 점을 획득했습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("10 점 획득", ((TextView) view.findViewById(R.id.end)).getText().toString());
        assertFalse(view.findViewById(R.id.end).isEnabled());
        waitUntil(() -> server.rows("board_earning").get(1).get("isEnd").getAsBoolean());
        // The member row on the server must show 110 after the 10-point award.
        assertEquals(110, server.rows("member").get(0).get("point").getAsInt());
    }

    @Test
    public void registerNeedsAnImageThenAnAmount() throws Exception {
        BoardEarningListActivity list = openEarningBoard();
        list.findViewById(R.id.fab).performClick();
        BoardEarningRegisterActivity register = next(list, BoardEarningRegisterActivity.class);
        ((EditText) register.findViewById(R.id.earning)).setText("1000");
        register.findViewById(R.id.toolbarSave).performClick();
        confirm();
        assertEquals("이미지를 등록해야 합니다!", ShadowToast.getTextOfLatestToast());

        pickImage(register, new File(register.getCacheDir(), "image_2.jpg"));
        ((EditText) register.findViewById(R.id.earning)).setText(" ");
        register.findViewById(R.id.toolbarSave).performClick();
        confirm();
        assertEquals("수익을 등록해야 합니다!", ShadowToast.getTextOfLatestToast());
        // Neither refused save added a row, so the table still holds its starting 2.
        assertEquals(2, server.rows("board_earning").size());
    }
}
