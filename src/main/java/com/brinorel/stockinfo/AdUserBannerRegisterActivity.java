/*
 * Lets a member create or edit a user banner ad. onCreate takes an AdUserBannerItem from the ITEM
 * intent extra or builds a new one, and setView fills the form from it. The toolbar save button
 * opens a confirm dialog whose positive button runs save. save checks both URLs and, for a new
 * banner (seq 0), the point amount, then sends everything through
 * RemoteService.updateAdUserBanner. The spinner callback shares item with the form: it rewrites
 * item.type and re-applies setDetailView. On a successful response the activity lowers the
 * member's points held by MainActivity, sets MainActivity.IS_REFRESH and closes.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.content.DialogInterface;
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

import com.brinorel.stockinfo.item.AdUserBannerItem;
import com.brinorel.stockinfo.lib.DateLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.parceler.Parcels;
import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdUserBannerRegisterActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private final String TAG = this.getClass().getSimpleName();
    Context context;

    /**
     * Banner being edited. A seq of 0 marks one not yet registered, which decides whether type and
     * points can still change.
     */
    AdUserBannerItem item;
    TextView startDateText;
    TextView endDateText;
    EditText bannerUrlEdit;
    EditText linkUrlEdit;
    EditText adTotalPointEdit;
    /**
     * Points parsed in save, but only when seq is 0. Otherwise the field keeps its initial 0, so
     * both the request and the later point deduction use 0.
     */
    int adTotalPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_user_banner_register);

        context = this;

        // With no ITEM extra a fresh item is built with AD_TYPE_0_TOTAL_POINT as its points, so
        // the point field has a value before any type is chosen.
        item = Parcels.unwrap(getIntent().getParcelableExtra("ITEM"));
        if (item == null) {
            item = new AdUserBannerItem();
            item.adTotalPoint = AdUserBannerItem.AD_TYPE_0_TOTAL_POINT;
        }

        setView();
    }

    private void setView() {
        ((ImageView) findViewById(R.id.toolbarBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.toolbarSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirm();
            }
        });
        setSpinner();

        startDateText = (TextView) findViewById(R.id.startDate);
        endDateText = (TextView) findViewById(R.id.endDate);
        bannerUrlEdit = (EditText) findViewById(R.id.bannerUrl);
        linkUrlEdit = (EditText) findViewById(R.id.linkUrl);
        adTotalPointEdit = (EditText) findViewById(R.id.adTotalPoint);

        // Blank dates default to today and, for the end date, DateLib's one-month-later value.
        // save reads these views back as plain strings, so whatever the picker dialog writes into
        // them is what gets sent.
        if (StringUtils.isBlank(item.startDate)) {
            startDateText.setText(DateLib.getInstance().getYearMonthDay());
        } else {
            startDateText.setText(item.startDate);
        }
        if (StringUtils.isBlank(item.endDate)) {
            endDateText.setText(DateLib.getInstance().getYearMonthDayAftMonth());
        } else {
            endDateText.setText(item.endDate);
        }
        startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateLib.getInstance().showYmdDialog(context, startDateText);
            }
        });
        endDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateLib.getInstance().showYmdDialog(context, endDateText);
            }
        });

        if (!StringUtils.isBlank(item.bannerUrl)) {
            bannerUrlEdit.setText(item.bannerUrl);
        }
        if (!StringUtils.isBlank(item.linkUrl)) {
            linkUrlEdit.setText(item.linkUrl);
        }
        // Only positive points are written here, and setDetailView right after may overwrite the
        // field depending on type.
        if (item.adTotalPoint > 0) {
            adTotalPointEdit.setText(item.adTotalPoint + "");
        }
        setDetailView();
    }

    private void setDetailView() {
        // AD_TYPE_0 always shows the fixed AD_TYPE_0_TOTAL_POINT and locks the field. AD_TYPE_1
        // shows the item's points and allows editing only while seq is 0, which matches save
        // reading the field only for a new banner.
        if (item.type == AdUserBannerItem.AD_TYPE_0) {
            adTotalPointEdit.setText(AdUserBannerItem.AD_TYPE_0_TOTAL_POINT + "");
            adTotalPointEdit.setEnabled(false);
        } else if (item.type == AdUserBannerItem.AD_TYPE_1) {
            adTotalPointEdit.setText(item.adTotalPoint + "");
            if (item.seq > 0) {
                adTotalPointEdit.setEnabled(false);
            } else {
                adTotalPointEdit.setEnabled(true);
            }
        }
        TextView isApproveText = (TextView) findViewById(R.id.isApprove);
        isApproveText.setText(item.getApproveType());
    }

    private void setSpinner() {
        // onItemSelected stores the spinner position directly as item.type, and
        // setSelection(item.type) reads it back. The order of this list must therefore line up
        // with the type values.
        List<CharSequence> list = new ArrayList<CharSequence>();
        list.add("1개월고정");
        list.add("클릭당차감");
        Spinner typeSpinner = (Spinner) findViewById(R.id.adTypeSpinner);

        ArrayAdapter<CharSequence> adapter =
                new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item,
                        list);
        typeSpinner.setAdapter(adapter);
        // 처음 등록시만 타입을 변경할 수 있다.
        if (item.seq == 0) {
            typeSpinner.setOnItemSelectedListener(this);
        } else {
            typeSpinner.setSelection(item.type);
            typeSpinner.setEnabled(false);
        }
    }

    private void showConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Nothing is saved unless the positive button is pressed; the negative button only
        // dismisses the dialog.
        builder.setMessage("등록하시겠습니까?")
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setPositiveButton("저장", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        save();
                    }
                })
                .create();
        builder.show();
    }

    private void save() {
        String startDate = startDateText.getText().toString();
        String endDate = endDateText.getText().toString();
        String linkUrl = linkUrlEdit.getText().toString();
        String bannerUrl = bannerUrlEdit.getText().toString();

        if (StringUtils.isBlank(bannerUrl) || bannerUrl.length() < 10) {
            MyToast.s(context, "배너 이미지 URL을 입력해야 합니다.");
            return;
        }
        if (!bannerUrl.startsWith("http://") && !bannerUrl.startsWith("https://")) {
            MyToast.s(context, "배너 이미지 URL을 입력해야 합니다.");
            return;
        }

        if (StringUtils.isBlank(linkUrl) || linkUrl.length() < 10) {
            MyToast.s(context, "배너를 사용자가 클릭했을 때, 이동할 링크 URL를 입력해야 합니다.");
            return;
        }
        if (!linkUrl.startsWith("http://") && !linkUrl.startsWith("https://")) {
            MyToast.s(context, "링크 URL을 입력해야 합니다.");
            return;
        }

        // Click limit sent when no per-click cap is computed, which includes every edit of an
        // existing banner.
        int maxClickCnt = 9999999;
        if (item.seq == 0) {
            String adTotalPointStr = adTotalPointEdit.getText().toString();
            try {
                adTotalPoint = Integer.parseInt(adTotalPointStr);
            } catch (Exception e) {
                adTotalPoint = 0;
            }
            // Example: 2000 passes all three checks (at least 1000, not above the member's points,
            // 2000 % 40 == 0). 1020 passes the first two but fails the multiple-of-40 check.
            if (adTotalPoint < 1000) {
                MyToast.s(context, "배너 광고포인트를 최소 1000 이상으로 등록해야 합니다.");
                return;
            }
            if (MainActivity.getMemberItem().point < adTotalPoint) {
                MyToast.s(context, "배너 광고를 하기에는 포인트가 부족합니다.");
                return;
            }
            if (adTotalPoint % 40 != 0) {
                MyToast.s(context, "40의 배수로 입력해주세요. 예), 1000, 2000 등");
                return;
            }

            // 클릭당 광고인경우만, 최대 클릭 수를 지정한다.
            if (item.type == AdUserBannerItem.AD_TYPE_1) {
                // The click cap is the points divided by 40, so 2000 points gives 50 and the
                // minimum 1000 gives 25.
                maxClickCnt = adTotalPoint / 40;
            }
        }
        // item.seq is passed unchanged, so a new banner is sent with 0.
        Call<ResponseBody> call = ServiceGenerator.createService(RemoteService.class).updateAdUserBanner(
                MainActivity.DEVICE_ID, item.seq, item.type, bannerUrl, linkUrl, adTotalPoint, maxClickCnt, startDate, endDate);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    MyLog.d(TAG, "success " + response.body().toString());
                    MyToast.s(context, "배너 광고가 등록되었습니다.");
                    // 배너 광고 등록시, 포인트는 차감된다.
                    MainActivity.getMemberItem().point -= adTotalPoint;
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

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        item.type = i;
        setDetailView();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
