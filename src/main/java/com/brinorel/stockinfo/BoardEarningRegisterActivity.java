/*
 * Lets the user post an earning proof made of a type chosen in a spinner, an earning amount, free
 * text and an image taken by camera or picked from the gallery through ImagePickerActivity. An
 * item passed as the "ITEM" extra pre-fills the fields. Saving goes through a confirm dialog and
 * then save, which checks the image and the earning before sending everything as one multipart
 * updateBoardEarning request. On success it sets MainActivity.IS_REFRESH, so the board list
 * reloads page 0 when it resumes, and then closes.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.brinorel.stockinfo.custom.ImagePickerActivity;
import com.brinorel.stockinfo.item.BoardEarningItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.RemoteLib;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.parceler.Parcels;
import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoardEarningRegisterActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private final String TAG = this.getClass().getSimpleName();
    ArrayList<String> typeList;
    Spinner spinner;
    Context context;
    ArrayAdapter spinnerAdapter;
    BoardEarningItem item;
    EditText earningEdit, contentEdit;
    /**
     * These hold the defaults until the spinner reports a selection through onItemSelected, which
     * overwrites both fields.
     */
    String type = "수익";
    int typeValue = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_earning_register);
        context = this;

        // A null result is replaced by a new item, so setView and save can always read item's
        // fields.
        item = Parcels.unwrap(getIntent().getParcelableExtra("ITEM"));
        if (item == null) {
            item = new BoardEarningItem();
        }

        setView();
    }
    ImageView imageView;
    private void setView() {

        ImageView backBtn = (ImageView) findViewById(R.id.toolbarBack);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView saveBtn = (TextView) findViewById(R.id.toolbarSave);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirm();
            }
        });

        imageView = (ImageView) findViewById(R.id.image);

        View addBtn = findViewById(R.id.imageAdd);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startImageCrop();
            }
        });
        earningEdit = (EditText) findViewById(R.id.earning);
        contentEdit = (EditText) findViewById(R.id.content);


        // An earning of 0 is treated as unset and leaves the field empty. An earning of 1500 shows
        // as "1500".
        if (item.earning != 0) {
            earningEdit.setText("" + item.earning);
        }

        if(!StringUtils.isBlank(item.content)) {
            contentEdit.setText(item.content);
        }

        setSpinner();
    }

    /**
     * The labels come from EtcLib. This activity itself is the selection listener, and it maps
     * each label to typeValue.
     */
    private void setSpinner() {
        typeList = EtcLib.getInstance().getEarningTypeList();
        spinner = findViewById(R.id.typeList);

        spinnerAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, typeList);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(this);

    }

    /**
     * save runs only from the positive button. The negative button has an empty handler, so the
     * dialog simply closes.
     */
    private void showConfirm(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("등록하시겠습니까?")
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setPositiveButton("저장", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        save();
                    }
                })
                .create();
        builder.show();
    }

    /**
     * Checks run in order: the image first, then the earning. Content may be blank and is still
     * sent.
     */
    private void save(){
        if (imageUri == null) {
            MyToast.e(context, "이미지를 등록해야 합니다!");
            return;
        }

        String earning = earningEdit.getText().toString();
        String content = contentEdit.getText().toString();

        if (StringUtils.isBlank(earning)) {
            MyToast.e(context, "수익을 등록해야 합니다!");
            return;
        }

        // Each field goes as its own text part. Concatenating with "" turns the int values and the
        // timestamp into decimal text.
        RequestBody seqBody = RemoteLib.getInstance().createPartFromString("" + item.seq);
        RequestBody deviceIdBody = RemoteLib.getInstance().createPartFromString("" + MainActivity.DEVICE_ID);
        RequestBody nickBody = RemoteLib.getInstance().createPartFromString("" + MainActivity.getMemberItem().name);
        RequestBody typeBody = RemoteLib.getInstance().createPartFromString("" + typeValue);
        RequestBody earningBody = RemoteLib.getInstance().createPartFromString("" + earning);
        RequestBody contentBody = RemoteLib.getInstance().createPartFromString("" + content);

        // The push time is the current epoch time in milliseconds, taken when the request is
        // built.
        RequestBody pushTimeBody = RemoteLib.getInstance().createPartFromString("" + System.currentTimeMillis());

        List<MultipartBody.Part> files = new ArrayList<>();
        // imageUri is non-null here after the earlier check. Its path is read as a local file path
        // and uploaded under the part name "file".
        if(imageUri != null) files.add(RemoteLib.getInstance().prepareFilePart("file", imageUri.getPath()));

        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ResponseBody> call = service.updateBoardEarning(seqBody, deviceIdBody, nickBody, typeBody, earningBody, contentBody, pushTimeBody, files);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    MyLog.d(TAG, "success " + response.body().toString());
                    MyToast.s(context, "수익인증이 등록되었습니다.");
                    // This flag is read by BoardEarningListActivity.onResume, which reloads page 0
                    // and then clears it.
                    MainActivity.IS_REFRESH = true;
                    finish();
                } else {
                    MyToast.s(context, "나중에 다시 시도해주세요");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, t.toString());
                MyToast.s(context, "나중에 다시 시도해주세요");
            }
        });
    }

    /**
     * This request code links both picker launches to the check in onActivityResult.
     */
    public static final int REQUEST_IMAGE = 100;

    /**
     * Dexter asks for camera and storage permission together. The picker options appear only when
     * both are granted, and a permanent denial of either shows the settings dialog instead.
     */
    private void startImageCrop() {
        Dexter.withActivity(this)
                .withPermissions(
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            showImagePickerOptions();
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // permission is denied permanently, navigate user to app settings
                            CommonLib.getInstance().showSettingsDialog(context);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing the token lets the system permission prompt appear again
                        // without showing a custom rationale first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private void showImagePickerOptions() {
        ImagePickerActivity.showImagePickerOptions(this, new ImagePickerActivity.PickerOptionListener() {
            @Override
            public void onTakeCameraSelected() {
                launchCameraIntent();
            }

            @Override
            public void onChooseGallerySelected() {
                launchGalleryIntent();
            }
        });
    }

    /**
     * Option 0 asks the picker for a camera capture at compression quality 30. The gallery launch
     * below differs only in using option 1.
     */
    private void launchCameraIntent() {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        // 0: camera capture
        intent.putExtra("image_picker_option", 0);

        intent.putExtra("compression_quality", 30);

        startActivityForResult(intent, REQUEST_IMAGE);
    }

    private void launchGalleryIntent() {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        // 1: gallery image
        intent.putExtra("image_picker_option", 1);

        intent.putExtra("compression_quality", 30);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    Uri imageUri;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code leaves imageUri as it was, so an earlier
        // chosen image is kept.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            imageUri = data.getParcelableExtra("path");
            imageView.setImageURI(imageUri);
            MyLog.d("====================== imageUri " + imageUri);

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the label "수익" maps to typeValue 1. Any other label in the list maps to 0.
        type = (String) spinnerAdapter.getItem(i);
        if (type.equals("수익")) {
            typeValue = 1;
        } else {
            typeValue = 0;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
