/*
 * Manages the interest keywords held in MainActivity.keywordList, shown in a two-column grid
 * through KeywordListAdapter. add validates the input, appends it to that shared list, sends
 * insertKeyword to the server and reruns setList so the adapter and count label pick up the
 * change. The adapter is given UpdateHandler, whose messages refresh the count. The label and the
 * limit check both allow for one adapter row beyond the stored keywords. updateKeyword sends a
 * rename request and only logs the result.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.KeywordListAdapter;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.RemoteLib;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KeywordRegisterActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    /**
     * Stays 0 until setKeywordCnt runs from setList in onCreate, and is reread on each resume.
     */
    private int MAX_COUNT = 0;

    Context context;

    /**
     * Passed to the adapter in setView, so it must exist before setView runs.
     */
    UpdateHandler handler = new UpdateHandler();

    RelativeLayout upKeywordButton;
    TextView upKeywordText;
    EditText keywordEdit;

    RecyclerView recyclerView;
    KeywordListAdapter listAdapter;
    GridLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyword_register);
        context = this;

        setView();
    }

    public void setView() {
        // 뒤로가기
        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 키워드별 알람
        findViewById(R.id.keywordAlarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, NewsAlarmKeyworListActivity.class);
            }
        });

        upKeywordText = (TextView) findViewById(R.id.upKeywordText);
        upKeywordButton = (RelativeLayout) findViewById(R.id.upKeyword);
        upKeywordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goActivity(context, KeywordCntUpActivity.class);
            }
        });

        keywordEdit = (EditText) findViewById(R.id.keyword);
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add();
            }
        });


        recyclerView = (RecyclerView) findViewById(R.id.list);
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts with an empty list; setList replaces it with MainActivity.keywordList.
        listAdapter = new KeywordListAdapter(context, R.layout.item_keyword, new ArrayList<String>(), handler);
        recyclerView.setAdapter(listAdapter);

        setList();
    }

    private void setList() {
        // Rerun after every add so the adapter shows the keyword just appended to the shared list.
        listAdapter.setItemList(MainActivity.keywordList);

        setKeywordCnt();
    }

    private void setKeywordCnt() {
        // The label subtracts one from the adapter count to skip the extra row noted below: 4 rows
        // with a limit of 5 show "3/5".
        MAX_COUNT = CommonLib.getInstance().getMaxKeywordCnt(context);

        // 빈칸 하나
        upKeywordText.setText("최대 키워드 개수 " + (listAdapter.getItemCount()-1) + "/" + MAX_COUNT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setKeywordCnt();
        // Refreshes the point balance from the member item on each resume.
        setPoint();
    }

    private void setPoint() {
        TextView toolbarPoint = (TextView) findViewById(R.id.toolbarPoint);
        toolbarPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, BuyPointActivity.class);
            }
        });
        toolbarPoint.setText(MainActivity.getMemberItem().getPoint() + " 스탁");
    }

    private void add() {
        // Uses > rather than >= because of that extra row: with MAX_COUNT 5, adding is refused
        // once the adapter holds 6 rows, which the label shows as "5/5".
        if (listAdapter.getItemCount() > MAX_COUNT) {
            MyToast.s(context, "관심 키워드는 최대 " + MAX_COUNT + "개 까지만 등록이 가능합니다.");
            return;
        }

        String newKeyword = keywordEdit.getText().toString().trim();
        if (StringUtils.isBlank(newKeyword)) {
            MyToast.s(context, "키워드를 먼저 입력해주세요!");
            return;
        }

        keywordEdit.clearFocus();
        EtcLib.getInstance().hideKeyboard(this);
        // The shared list is changed locally before the server call; insertKeyword's outcome is
        // not checked here.
        MainActivity.keywordList.add(newKeyword);
        RemoteLib.getInstance().insertKeyword(MainActivity.getDeviceId(context), newKeyword);
        MyToast.s(context, "관심 키워드를 등록했습니다.");
        keywordEdit.setText("");
        // Resets the adapter from the shared list and refreshes the count label.
        setList();

        MainActivity.IS_CHANGED_KEYWORDLIST = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Sends the new keyword and the old one (keywordOrg) to the server asynchronously; the
     * response is only logged and no local list or label is changed.
     */
    public void updateKeyword(String keyword, String keywordOrg) {
        Call<ResponseBody> call;

        call = ServiceGenerator.createService(RemoteService.class).updateKeyword(keyword, keywordOrg);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    MyLog.d(TAG, "success " + response.body().toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Any failure, whatever its cause, is logged with the same message followed by the
                // exception text.
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    /**
     * Sent after the adapter deleted a row: refreshes the count label and, as add() does, tells
     * MainActivity its interest keyword list is stale.
     */
    class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            setKeywordCnt();
            MainActivity.IS_CHANGED_KEYWORDLIST = true;
        }
    }
}
