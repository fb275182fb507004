/*
 * Shows and edits the member's news-alarm popup keyword list in a two-column grid. setView wires
 * the views and starts listKeyword, which fetches the list from the server. Only a successful
 * reply marks the list as loaded, and only a non-empty one fills the adapter. setKeywordCnt
 * redraws the count against the member's maximum and the effective popup end date. Once the list
 * is loaded, it also writes the adapter's keywords to preferences through PrefLib. It runs on
 * resume, after loading, after add, and whenever a message reaches UpdateHandler, whose instance
 * is given to the adapter. add checks entitlement, the limit and blank input, then updates the
 * adapter, the server and the cache in that order.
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

import com.brinorel.stockinfo.adapter.KeywordPopupItemListAdapter;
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

import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsAlarmKeywordPopupRegisterActivity extends AppCompatActivity {

    private final String TAG = getClass().getSimpleName();
    Context context;
    View keywordDateView;
    TextView keywordCntText;
    TextView keywordDateText;
    EditText keywordEdit;
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    KeywordPopupItemListAdapter listAdapter;
    /**
     * Handed to the adapter so it can ask this activity to redraw the count.
     */
    UpdateHandler handler;

    /**
     * Re-read from the member item on every setKeywordCnt call; add compares the list size against
     * it.
     */
    private int MAX_COUNT = 0;
    /**
     * Guards setPrefKeyword so the cache is not overwritten by the adapter's empty starting list
     * before the server list arrives.
     */
    private boolean keywordLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_alarm_keyword_popup_register);
        context = this;
        handler = new UpdateHandler();
        setView();
    }

    public void setView() {
        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goWebViewActivity(context, "도움말", "https://help.example/keyword-popup");
            }
        });
        keywordCntText = (TextView) findViewById(R.id.keywrodCntText);
        keywordDateText = (TextView) findViewById(R.id.keywrodDateText);
        keywordDateView = findViewById(R.id.keywordDate);
        keywordDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, NewsAlarmKeywordPopupDateUpActivity.class);
            }
        });
        keywordEdit = (EditText) findViewById(R.id.keyword);
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.list);
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts empty and is filled by setList once listKeyword gets a non-empty
        // reply.
        listAdapter = new KeywordPopupItemListAdapter(context, R.layout.item_keyword, new ArrayList<KeywordItem>(), handler);
        recyclerView.setAdapter(listAdapter);
        // The list is fetched only here, from onCreate, not again on resume.
        listKeyword();
    }

    private void setList(ArrayList<KeywordItem> itemList) {
        listAdapter.setItemList(itemList);
        setKeywordCnt();
    }

    private void setKeywordCnt() {
        MAX_COUNT = MainActivity.getMemberItem().maxAlarmKeywordPopupCnt;
        // E.g. 3 keywords with a maximum of 5 shows "최대 키워드 3/5".
        keywordCntText.setText("최대 키워드 " + listAdapter.getItemCount() + "/" + MAX_COUNT);

        String maxDate = null;
        // Precedence: a non-blank, in-date pro package date wins, then a non-blank, in-date
        // package date, else the popup date itself. E.g. an expired pro date with a valid package
        // date shows the package date.
        if (!StringUtils.isBlank(MainActivity.getMemberItem().maxProPackageDate) && DateLib.getInstance().isInDate(MainActivity.getMemberItem().maxProPackageDate)) { // 프로 정액권
            maxDate = MainActivity.getMemberItem().maxProPackageDate;
        } else if (!StringUtils.isBlank(MainActivity.getMemberItem().maxPackageDate) && DateLib.getInstance().isInDate(MainActivity.getMemberItem().maxPackageDate)) { // 정액권
            maxDate = MainActivity.getMemberItem().maxPackageDate;
        } else {
            maxDate = MainActivity.getMemberItem().maxAlarmKeywordPopupDate;
        }
        if (StringUtils.isBlank(maxDate)) {
            keywordDateText.setText("[팝업 종료일] 없음");
        } else {
            keywordDateText.setText("[팝업 종료일] " + maxDate);
        }

        // Before the first successful load this skips the cache write.
        if (keywordLoaded) {
            setPrefKeyword();
        }
    }

    /**
     * Created in onCreate on the main thread, so the no-argument Handler constructor binds it to
     * the main looper. handleMessage ignores the message contents and only redraws.
     */
    class UpdateHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            setKeywordCnt();
        }
    }

    private void setPrefKeyword() {
        PrefLib prefLib = new PrefLib(context);
        // The adapter's keywords come back as one string and are stored as-is.
        String keywordList = listAdapter.getKeywordList();
        prefLib.setNewsKeywordPopup(keywordList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setKeywordCnt();
        setPoint();
    }

    private void setPoint() {
        TextView textView = (TextView) findViewById(R.id.toolbarPoint);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, BuyPointActivity.class);
            }
        });
        textView.setText(MainActivity.getMemberItem().getPoint() + " 스탁");
    }

    private void add() {
        // Passes if either check is true; the empty branch just falls through to the next checks.
        if (CommonLib.getInstance().isNewsAlarmKeywordPopup(context) || CommonLib.getInstance().isPackageMember(context)) {
        } else {
            MyToast.s(context, "팝업 키워드 구매자이거나 패키지 사용자만 키워드를 등록할 수 있습니다.!");
            return;
        }

        // Uses >=, so with MAX_COUNT 5 and five keywords the add is refused, and a MAX_COUNT of 0
        // refuses every add.
        if (listAdapter.getItemCount() >= MAX_COUNT) {
            MyToast.s(context, "키워드는 최대 " + MAX_COUNT + "개 까지만 등록이 가능합니다.");
            return;
        }
        // Trimmed so input of only spaces counts as blank below.
        String keyword = keywordEdit.getText().toString().trim();

        if (StringUtils.isBlank(keyword)) {
            MyToast.s(context, "키워드를 먼저 입력해주세요!");
            return;
        }
        keywordEdit.clearFocus();
        EtcLib.getInstance().hideKeyboard(this);

        KeywordItem keywordItem = new KeywordItem();
        keywordItem.keyword = keyword;
        // The adapter gets the item before the cache write and count redraw that follow, so both
        // see the new entry.
        listAdapter.addItem(keywordItem);

        // 서버 적용
        RemoteLib.getInstance().insertKeywordPopup(MainActivity.getDeviceId(context), keyword);

        // 캐시 업데이트
        setPrefKeyword();

        // 후처리
        setKeywordCnt();
        MyToast.s(context, "키워드를 등록했습니다.");
        keywordEdit.setText("");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void listKeyword() {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ArrayList<KeywordItem>> call = service.listKeywordPopup(MainActivity.DEVICE_ID);
        call.enqueue(new Callback<ArrayList<KeywordItem>>() {
            @Override
            public void onResponse(Call<ArrayList<KeywordItem>> call, Response<ArrayList<KeywordItem>> response) {
                // The body is read before the success check, and keywordLoaded is set even when
                // the list is empty.
                ArrayList<KeywordItem> itemList = response.body();
                if (response.isSuccessful()) {
                    keywordLoaded = true;
                }
                // An empty successful list leaves the adapter unchanged, but since keywordLoaded
                // is now true, later setKeywordCnt calls write the cache.
                if (response.isSuccessful() && itemList.size() > 0) {
                    setList(itemList);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<KeywordItem>> call, Throwable t) {
                MyLog.d(TAG, "listKeywordAlarmPopup 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }
}
