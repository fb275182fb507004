/*
 * Lets the user fill in or edit an event-ad entry and submit it. onCreate unwraps the "ITEM"
 * extra, or makes a blank item, and setView copies its non-empty fields into the inputs. The
 * toolbar save opens a confirm dialog, and only its positive button calls save. save validates the
 * link, the title and both point values, then sends them with item.seq through updateEventAdv. The
 * totalPoint field is shared between save and the async callback, which deducts it from the
 * member's cached points.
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

import com.brinorel.stockinfo.item.EventAdvItem;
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

public class EventAdvRegisterActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    Context context;

    EditText titleEdit;
    EditText linkEdit;
    EditText totalPointEdit;
    EditText getPointEdit;
    EditText memoEdit;

    EventAdvItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_adv_register);
        context = this;

        // If unwrapping yields null, a blank item is used so setView can read its fields without a
        // null check.
        item = Parcels.unwrap(getIntent().getParcelableExtra("ITEM"));

        if(item == null) {
            item = new EventAdvItem();
        }

        setView();
    }

    private void setView() {
        ImageView backImage = findViewById(R.id.toolbarBack);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView saveText = findViewById(R.id.toolbarSave);
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirm();
            }
        });

        titleEdit = findViewById(R.id.title);
        linkEdit = findViewById(R.id.link);
        totalPointEdit = findViewById(R.id.totalPoint);
        getPointEdit = findViewById(R.id.getPoint);
        memoEdit = findViewById(R.id.memo);

        // Blank text fields are skipped, so the matching EditText stays empty instead of showing
        // an empty or whitespace value.
        if(!StringUtils.isBlank(item.title)) {
            titleEdit.setText(item.title);
        }
        if(!StringUtils.isBlank(item.link)) {
            linkEdit.setText(item.link);
        }
        if(!StringUtils.isBlank(item.memo)) {
            memoEdit.setText(item.memo);
        }

        // Zero or negative points leave the input empty rather than showing "0"; a new item is
        // filled the same way whenever its points are not positive.
        if(item.totalPoint > 0) {
            totalPointEdit.setText(item.totalPoint + "");
        }
        if(item.getPoint > 0) {
            getPointEdit.setText(item.getPoint + "");
        }
    }

    /**
     * The negative button's listener does nothing, so the dialog just closes; save runs only from
     * the positive button.
     */
    private void showConfirm() {
        // 확인 대화상자 만들기
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("등록하시겠습니까?")
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).setPositiveButton("저장", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                save();
            }
        }).create();

        // 대화상자 보여주기
        builder.show();
    }

    /**
     * Kept as a field rather than a local so the Callback in save can still read it after save
     * returns; each save overwrites it.
     */
    int totalPoint;

    private void save() {
        String title = titleEdit.getText().toString();
        String link = linkEdit.getText().toString();
        String memo = memoEdit.getText().toString();
        String totalPointString = totalPointEdit.getText().toString();
        String getPointString = getPointEdit.getText().toString();

        // Empty or non-numeric input throws NumberFormatException and becomes 0, which the point
        // checks below then reject. For example, "" gives 0, and "150" gives 150.
        try {
            totalPoint = Integer.parseInt(totalPointString);
        } catch(Exception e) {
            totalPoint = 0;
        }

        // Starts at 0, and the empty catch leaves it there on bad input, so it fails the same
        // positive-value check as totalPoint.
        int getPoint = 0;
        try {
            getPoint = Integer.parseInt(getPointString);
        } catch(Exception e) {

        }

        if(StringUtils.isBlank(link)) {
            MyToast.s(context, "링크를 등록해야 합니다.");
            return;
        } else if(link != null && !link.startsWith("http://") && !link.startsWith("https://")) {
            MyToast.s(context, "링크(웹사이트 주소)를 등록해야 합니다.");
            return;
        } else if (link.length() < 10) {
            MyToast.s(context, "링크(웹사이트 주소)를 제대로 등록해야 합니다.");
            return;
        }

        // The title is checked only after the link passes, so a form with both fields blank
        // reports the link first.
        if(StringUtils.isBlank(title)) {
            MyToast.s(context, "제목을 등록해야 합니다.");
            return;
        }

        // Both values must be positive, and totalPoint must be at least 100 and no more than the
        // member's current points. totalPoint must divide evenly by getPoint: 200/20
        // passes, 200/30 fails (remainder 20). A getPoint above totalPoint leaves a remainder and
        // fails too.
        if(totalPoint <= 0 || getPoint <= 0) {
            MyToast.s(context, "포인트를 0 이상으로 등록해야 합니다.");
            return;
        } else if(totalPoint < 100) {
            MyToast.s(context, "홍보포인트를 최소 100 이상으로 등록해야 합니다.");
            return;
        } else if(MainActivity.getMemberItem().point < totalPoint) {
            MyToast.s(context, "홍보를 하기에는 포인트가 부족합니다.");
            return;
        } else {
            if (totalPoint % getPoint != 0) {
                MyToast.s(context, "홍보포인트가 사용자포인트를 차감했을 때 0이 되게 해주세요. 예) 홍보포인트 200, 사용자포인트 20");
                return;
            }
        }

        // On success, the member's cached points drop by totalPoint, IS_REFRESH is set and the
        // screen closes. On failure, a log entry is written, a toast is shown and the screen stays open.
        ServiceGenerator.createService(RemoteService.class)
                .updateEventAdv(MainActivity.DEVICE_ID, item.seq, title, link, totalPoint, getPoint, memo)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(response.isSuccessful()) {
                            MyLog.d(TAG,"success " + response.body().toString());
                            MyToast.s(context, "광고가 등록되었습니다.");
                            // Reduces the cached balance locally by the totalPoint value captured
                            // from this save, so later screens see the lower balance without a
                            // refetch.
                            MainActivity.getMemberItem().point -= totalPoint;
                            MainActivity.IS_REFRESH = true;
                            finish();
                        } else {
                            MyToast.s(context, "나중에 다시 시도해주세요");
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        MyLog.d(TAG, "no internet connectivity");
                        MyLog.d(TAG , t.toString());
                        MyToast.s(context, "나중에 다시 시도해주세요");
                    }
                });
    }
}
