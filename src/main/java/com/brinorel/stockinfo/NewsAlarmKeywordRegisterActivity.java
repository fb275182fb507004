/*
 * Lets a member view, add and count news-alarm keywords for this device, shown in a two-column
 * grid backed by KeywordItemListAdapter. onCreate builds the views and starts listKeyword, whose
 * successful reply fills the adapter through setList. onResume and every message on handler call
 * setKeywordCnt, which reloads MAX_COUNT, the count label and the alarm end date from
 * MainActivity.getMemberItem(). Once keywordListLoaded is true, each setKeywordCnt also saves the
 * adapter's keyword string to PrefLib, so the stored copy follows the list. add checks
 * entitlement, the limit and the input before adding the keyword locally and sending it to the
 * server.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.KeywordItemListAdapter;
import com.brinorel.stockinfo.item.KeywordItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.DateLib;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.PrefLib;
import com.brinorel.stockinfo.lib.RemoteLib;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsAlarmKeywordRegisterActivity extends AppCompatActivity {

    private final String TAG = getClass().getSimpleName();
    Context context;
    GridLayoutManager layoutManager;
    RecyclerView recyclerView;
    KeywordItemListAdapter listAdapter;
    EditText keywordEdit;
    TextView keywordCntText;
    TextView keywordDateText;
    View keywordDateView;

    /**
     * Limit checked by add. It starts at 0 and is reloaded from the member item on every
     * setKeywordCnt, which onResume runs before the screen can be tapped.
     */
    private int MAX_COUNT = 0;

    /**
     * Becomes true once the server has answered with the keyword list.
     */
    private boolean keywordListLoaded = false;

    /**
     * Passed to the adapter. The handler ignores what each message holds and only reruns
     * setKeywordCnt.
     */
    UpdateHandler handler = new UpdateHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_alarm_keyword_register);
        context = this;

        setView();
    }

    public void setView()  {
        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        keywordCntText = findViewById(R.id.keywrodCntText);
        keywordDateText = findViewById(R.id.keywrodDateText);
        keywordDateView = findViewById(R.id.keywordDate);
        keywordDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, NewsAlarmKeywordDateUpActivity.class);
            }
        });

        keywordEdit = findViewById(R.id.keyword);

        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add();
            }
        });

        recyclerView = findViewById(R.id.list);
        // Two keywords per row.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts empty; the server list arrives later through setList.
        listAdapter = new KeywordItemListAdapter(context, R.layout.item_keyword, new ArrayList<KeywordItem>(), handler);
        recyclerView.setAdapter(listAdapter);


        // Runs asynchronously, so until its reply arrives the adapter is empty and
        // keywordListLoaded stays false.
        listKeyword();
    }

    /**
     * Replaces the adapter's items, then recounts. Because listKeyword sets keywordListLoaded
     * before calling here, the recount also stores the new list.
     */
    private void setList(ArrayList<KeywordItem> itemList) {
        listAdapter.setItemList(itemList);
        setKeywordCnt();
    }

    /**
     * Builds the count label from the adapter size and the member's limit, e.g. 3/10 for three
     * keywords and a maxAlarmKeywordCnt of 10.
     */
    private void setKeywordCnt() {
        MAX_COUNT = MainActivity.getMemberItem().maxAlarmKeywordCnt;
        keywordCntText.setText("최대 키워드 "+ listAdapter.getItemCount() +"/" + MAX_COUNT);

        String maxAlarmKeywordDate;
        // End date precedence is the pro package date if it is set and isInDate accepts it, then
        // the package date under the same test, then maxAlarmKeywordDate with no date test; a
        // blank pro date and an in-date package date show the package date.
        if(!StringUtils.isBlank(MainActivity.getMemberItem().maxProPackageDate) &&
                DateLib.getInstance().isInDate(MainActivity.getMemberItem().maxProPackageDate))
            maxAlarmKeywordDate = MainActivity.getMemberItem().maxProPackageDate;
        else if(!StringUtils.isBlank(MainActivity.getMemberItem().maxPackageDate) &&
                DateLib.getInstance().isInDate(MainActivity.getMemberItem().maxPackageDate))
            maxAlarmKeywordDate = MainActivity.getMemberItem().maxPackageDate;
        else
            maxAlarmKeywordDate = MainActivity.getMemberItem().maxAlarmKeywordDate;

        // A blank or null end date shows 없음 instead of an empty label.
        if(StringUtils.isBlank(maxAlarmKeywordDate))
            keywordDateText.setText("[알림 종료일] 없음");
        else keywordDateText.setText("[알림 종료일] " + maxAlarmKeywordDate);

        // Runs last, once the keyword list has loaded, so the saved keyword list matches what the
        // adapter holds after the refresh.
        if(keywordListLoaded)
            setPrefKeyword();
    }

    /**
     * Overwrites the saved keyword string with whatever the adapter holds now; add calls it
     * directly, and setKeywordCnt calls it once the list has loaded.
     */
    private void setPrefKeyword() {
        String alarmKeywordList = listAdapter.getKeywordList();
        new PrefLib(this.context).setNewsAlarmKeyword(alarmKeywordList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reruns on every return to this screen, including from NewsAlarmKeywordDateUpActivity or
        // BuyPointActivity opened here, so the limit, end date and points follow the current
        // member item.
        setKeywordCnt();
        setPoint();
    }

    private void setPoint() {
        // The click listener is reattached and the point balance reread from the member item on
        // each resume.
        TextView toolbarPoint = findViewById(R.id.toolbarPoint);
        toolbarPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, BuyPointActivity.class);
            }
        });

        toolbarPoint.setText(MainActivity.getMemberItem().getPoint() + " 스탁");
    }

    private void add() {
        // Either entitlement is enough; only members with neither are turned away.
        if(!CommonLib.getInstance().isNewsAlarmKeyword(context)&&!CommonLib.getInstance().isPackageMember(context)) {
            MyToast.s(context, "알림 키워드 구매자이거나 패키지 사용자만 키워드를 등록할 수 있습니다.!");
            return;
        }

        // With MAX_COUNT still 0 nothing can be added; with a limit of 5, a sixth keyword is
        // refused once five are listed.
        if(listAdapter.getItemCount() >= MAX_COUNT) {
            MyToast.s(context, "키워드는 최대 "+MAX_COUNT+"개 까지만 등록이 가능합니다.");
            return;
        }

        // Trimmed, so whitespace-only input counts as blank below.
        String keyword = keywordEdit.getText().toString().trim();

        if(StringUtils.isBlank(keyword)) {
            MyToast.s(context, "키워드를 먼저 입력해주세요!");
            return;
        }

        keywordEdit.clearFocus();
        EtcLib.getInstance().hideKeyboard(this);

        KeywordItem item = new KeywordItem();
        item.keyword = keyword;
        // The local list is updated first, and no result of insertKeywordAlarm is checked here.
        listAdapter.addItem(item);

        RemoteLib.getInstance().insertKeywordAlarm(MainActivity.getDeviceId(context), keyword);

        // Saves the list right away, independent of keywordListLoaded; setKeywordCnt then counts
        // the new item in the label.
        setPrefKeyword();
        setKeywordCnt();

        MyToast.s(context, "키워드를 등록했습니다.");

        // Cleared only after a local add; each early return above keeps the text so it can be
        // edited.
        keywordEdit.setText("");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Asks with MainActivity.DEVICE_ID, while add uses MainActivity.getDeviceId(context). A
     * failure only logs and leaves keywordListLoaded false.
     */
    private void listKeyword() {
        RemoteService api = ServiceGenerator.createService(RemoteService.class);
        api.listKeywordAlarm(MainActivity.DEVICE_ID).enqueue(new Callback<ArrayList<KeywordItem>>() {

            @Override
            public void onResponse(Call<ArrayList<KeywordItem>> call, Response<ArrayList<KeywordItem>> response) {
                ArrayList<KeywordItem> itemList = response.body();

                if(response.isSuccessful()) {
                    // Set even for an empty list, so later recounts start saving it; with no
                    // items, setList is skipped and the adapter stays empty.
                    keywordListLoaded = true;
                    if(itemList.size() > 0)
                        setList(itemList);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<KeywordItem>> call, Throwable t) {
                MyLog.d(TAG, "listKeyword 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    /**
     * Sends the keyword with its deleteYn flag and only logs the outcome; neither the screen nor
     * the preferences change here.
     */
    public void updateKeyword(String keyword, String deleteYn) {
        RemoteService api = ServiceGenerator.createService(RemoteService.class);
        api.updateKeywordAlarm(keyword, deleteYn).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    MyLog.d(TAG, "success " + response.body().toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    class UpdateHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            setKeywordCnt();
        }
    };
}
