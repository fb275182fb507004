/*
 * Shows the member's keyword count items from the server in a two-column grid and returns the
 * tapped keyword to the caller. The list is fetched only when the member still has viewing rights,
 * and a static cache keyed by keyword set, day and hour avoids refetching within the same hour.
 * onResume refreshes the permission line and point balance, and reloads the list only when another
 * screen has set MainActivity.IS_CHANGED_KEYWORDCNTLISTVIEW_PERMISSION. Row taps reach this screen
 * as handler messages from the adapter.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.KeywordCntListAdapter;
import com.brinorel.stockinfo.item.KeywordCntItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.DateLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.KeywordLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

public class KeywordCntListActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    Context context;
    GridLayoutManager layoutManager;
    KeywordCntListAdapter listAdapter;
    RecyclerView recyclerView;
    UpdateHandler handler = new UpdateHandler();
    ProgressBar progressBar;
    TextView upKeywordText;
    RelativeLayout upKeywordButton;
    /**
     * Static, so the last fetched list outlives this activity and is reused by the next instance
     * while the cache is still valid.
     */
    private static ArrayList<KeywordCntItem> list;
    /**
     * Hour of day at the last server response; it only works together with cacheKey, which carries
     * the date.
     */
    private static int hour;
    private static String cacheKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyword_cnt_list);

        context = this;

        setView();
    }

    public void setView() {
        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        upKeywordText = (TextView) findViewById(R.id.upKeywordText);
        upKeywordButton = (RelativeLayout) findViewById(R.id.upKeyword);
        upKeywordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goSettingActivity(context);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.list);
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts empty and reports row taps through the handler, which turns them into
        // a keyword selection.
        listAdapter = new KeywordCntListAdapter(context, R.layout.item_keyword_cnt, new ArrayList<KeywordCntItem>(), handler);
        recyclerView.setAdapter(listAdapter);

        // First load happens here; later resumes reload only when the permission flag is set.
        load();
    }

    /**
     * Chooses which end date to show. A basic package date wins over a pro package date, because
     * the basic check runs first. Otherwise the member's own list-view date is used.
     */
    private void setKeywordCnt() {
        String dateStr = MainActivity.getMemberItem().maxKeywordCntListViewDate;
        String prefix = "조회 종료일 ";

        if (CommonLib.getInstance().isBasicPackageMember(context)) {
            dateStr = MainActivity.getMemberItem().maxPackageDate;
        } else if (CommonLib.getInstance().isProPackageMember(context)) {
            dateStr = MainActivity.getMemberItem().maxProPackageDate;
        }

        // With no end date at all, the whole line becomes a no-permission notice instead of "end
        // date" plus an empty value.
        if (StringUtils.isBlank(dateStr)) {
            prefix = "권한이 없습니다. 정액권 구매자만 사용 가능 ";
            dateStr = "";
        }
        upKeywordText.setText(prefix + dateStr);
    }

    @Override
    protected void onResume() {
        super.onResume();

        setKeywordCnt();
        setPoint();

        // The flag is cleared before loading, so one purchase triggers exactly one reload.
        if (MainActivity.IS_CHANGED_KEYWORDCNTLISTVIEW_PERMISSION) {
            MainActivity.IS_CHANGED_KEYWORDCNTLISTVIEW_PERMISSION = false;
            load();
        }
    }

    private void load() {
        String date = MainActivity.getMemberItem().maxKeywordCntListViewDate;

        // && binds tighter than ||, so access needs either a non-blank, still-valid list-view date
        // or package membership.
        if (!StringUtils.isBlank(date) && DateLib.getInstance().isInDate(date) ||
                CommonLib.getInstance().isPackageMember(context)) {
            listKeywordCnt();
        } else {
            MyToast.s(context, "조회 권한이 없습니다.");
        }
    }

    /**
     * Runs on every resume so that a balance changed on another screen shows up here.
     */
    private void setPoint() {
        TextView pointText = (TextView) findViewById(R.id.toolbarPoint);
        pointText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, BuyPointActivity.class); //포인트 구매
            }
        });
        pointText.setText(MainActivity.getMemberItem().getPoint() + " 스탁");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void listKeywordCnt() {
        String keywordTotalStr = KeywordLib.getInstance().getKeywordTotalStr();
        // The key is the keyword string, a pipe, then today's date as yyyyMMdd. A new day or a
        // changed keyword set therefore misses the cache even at the same hour.
        final String key = keywordTotalStr + "|" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());

        // 한시간에 한번만 최신 정보 리로드
        if (hour == DateLib.getInstance().getHour() && key.equals(cacheKey) && list != null && list.size() > 0) {
            listAdapter.setItemList(list);
            return;
        }

        // The progress bar is hidden again in both callbacks, whether the call succeeds or fails.
        progressBar.setVisibility(View.VISIBLE);

        ServiceGenerator.createService(RemoteService.class)
                .listKeywordCnt(MainActivity.DEVICE_ID, keywordTotalStr)
                .enqueue(new retrofit2.Callback<ArrayList<KeywordCntItem>>() {
                    @Override
                    public void onResponse(Call<ArrayList<KeywordCntItem>> call, Response<ArrayList<KeywordCntItem>> response) {
                        list = response.body();
                        hour = DateLib.getInstance().getHour(); //재로딩 시간 체크
                        cacheKey = key;

                        // The adapter is only replaced on a successful response with at least one
                        // item, so an empty result leaves the current rows in place.
                        if (response.isSuccessful()) {
                            if (list.size() > 0) {
                                listAdapter.setItemList(list);
                            }
                        }

                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<ArrayList<KeywordCntItem>> call, Throwable t) {
                        MyLog.d(TAG, "listKeywordCnt 인터넷 연결을 확인해주세요!");
                        MyLog.d(TAG, t.toString());

                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * The chosen keyword is handed back through a static field on MainActivity, and then this
     * screen closes.
     */
    private void setSelectedKeyword (int rowPosition) {
        MainActivity.CHANGED_KEYWORD = listAdapter.getItem(rowPosition).keyword;

        finish();
    }

    /**
     * Receives row taps from the adapter, with msg.what used as the adapter position of the tapped
     * row.
     */
    class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 클릭한 row index
            int position = msg.what;

            setSelectedKeyword(position);
        }
    }
}
