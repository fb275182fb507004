/*
 * Form for registering or editing an event app advertisement. An optional parceled EventAppItem
 * under "ITEM" fills in the fields, and its seq is sent with the update. The Save toolbar action
 * opens a confirmation dialog, and only its positive button calls save. save parses and validates
 * the inputs, then enqueues updateEventApp. On success it deducts the total points from the cached
 * member balance, sets MainActivity.IS_REFRESH so the list screen reloads, and closes the screen.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.brinorel.stockinfo.item.EventAppItem;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import okhttp3.ResponseBody;

import org.parceler.Parcels;
import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventAppRegisterActivity extends AppCompatActivity {

    private final String TAG = getClass().getSimpleName();

    Context context;
    EventAppItem item;

    EditText titleEdit, packageNameEdit ,totalPointEdit , getPointEdit, memoEdit;
    /**
     * Kept as a field because the response callback in save reads it to deduct the spent points
     * from the member's cached balance.
     */
    int totalPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_app_register);
        context = this;

        item = Parcels.unwrap(getIntent().getParcelableExtra("ITEM"));

        // Without an extra, a blank item is used, so the form starts empty and the request sends
        // that item's default seq.
        if(item == null){
            item = new EventAppItem();
        }

        setView();
    }

    private void setView() {

        ((ImageView) findViewById(R.id.toolbarBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.toolbarSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirm();
            }
        });

        titleEdit = (EditText)findViewById(R.id.title);
        packageNameEdit = (EditText)findViewById(R.id.packageName) ;
        totalPointEdit = (EditText)findViewById(R.id.totalPoint);
        getPointEdit = (EditText)findViewById(R.id.getPoint) ;
        memoEdit = (EditText)findViewById(R.id.memo) ;

        //초기데이터 세팅
        if(!StringUtils.isBlank(item.title)){
            titleEdit.setText(item.title);
        }
        if(!StringUtils.isBlank(item.packageName)){
            packageNameEdit.setText(item.packageName);
        }
        if(!StringUtils.isBlank(item.memo)){
            memoEdit.setText(item.memo);
        }
        //totalPointEdit
        if(item.totalPoint > 0 ){
            totalPointEdit.setText(""+item.totalPoint);
        }
        if(item.getPoint > 0 ){
            getPointEdit.setText(""+item.getPoint);
        }



    }

    private void showConfirm (){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("등록하시겠습니까?")
                .setNegativeButton("취소", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which){ }
                })
                .setPositiveButton("저장", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        save();
                    }
                }).create();
        builder.show();
    }

    private void save(){

        String title = titleEdit.getText().toString();
        String packageName= packageNameEdit.getText().toString() ;
        String memo = memoEdit.getText().toString();

        String totalPointStr = totalPointEdit.getText().toString();
        String getPointStr = getPointEdit.getText().toString();

        // Empty or non-numeric input becomes 0, which the positive-points check below then
        // rejects.
        try {
            totalPoint = Integer.parseInt(totalPointStr);
        } catch (Exception e) {
            totalPoint = 0;
        }

        // Stays 0 when parsing fails, so the same positive-points check catches it.
        int getPoint = 0;
        try {
            getPoint = Integer.parseInt(getPointStr);
        } catch (Exception e) {

        }

        // Checks run in order, and the first failure shows a toast and stops without any request.
        // The package name must be non-blank and at least 5 characters long.
        if (StringUtils.isBlank(packageName) || packageName.length() < 5 ) {
            MyToast.s(context, "안드로이드 앱의 패키지명을 등록해야 합니다.");
            return;
        }

        if (StringUtils.isBlank(title)) {
            MyToast.s(context, "제목을 등록해야 합니다.");
            return;
        }

        if(totalPoint <= 0 || getPoint <= 0 ){
            MyToast.s(context, "포인트를 0 이상으로 등록해야 합니다.");
            return;
        }

        // Example: a total of 50 passes the positive check but is rejected here.
        if(totalPoint < 100){
            MyToast.s(context, "광고포인트를 최소 100 이상으로 등록해야 합니다.");
            return;
        }

        // Compared against the balance cached on MainActivity, not a fresh value from the server.
        int myPoint = MainActivity.getMemberItem().point;
        if(myPoint < totalPoint ){
            MyToast.s(context, "광고를 하기에는 포인트가 부족합니다.");
            return;
        }

        if(getPoint > 0){
            // The total must be an exact multiple of the per-install points. Example: 200 % 20 = 0
            // passes, while 210 % 20 = 10 is rejected.
            int useCount = totalPoint % getPoint;
            if( useCount != 0){
                MyToast.s(context, "광고포인트가 사용자포인트를 차감했을 때 0이 되게 해주세요. 예) 광고포인트 200, 사용자포인트 20");
                return;
            }
        }

        Call<ResponseBody> call = ServiceGenerator.createService(RemoteService.class).updateEventApp(
                MainActivity.DEVICE_ID
                ,  item.seq
                , title
                , packageName
                , totalPoint
                , getPoint
                , memo
        );

        call.enqueue((new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    MyLog.d(TAG, "success " + response.body().toString() );
                    MyToast.s(context, "앱이 등록되었습니다.");
                    // The cached balance is reduced locally by the registered total. The refresh
                    // flag makes EventAppListActivity reload when it resumes.
                    MainActivity.getMemberItem().point = MainActivity.getMemberItem().point - totalPoint ;
                    MainActivity.IS_REFRESH = true;

                    finish();

                } else {
                    MyToast.s(context, "나중에 다시 시도해주세요");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, t.toString() );
                MyToast.s(context, "나중에 다시 시도해주세요");
            }
        }));
    }
}
