/*
 * Lets the user keep a list of keywords in a two-column grid, up to a limit read from CommonLib.
 * On creation, the member's stored keyword string is split into the adapter's list. Each added
 * keyword, and each change the adapter reports through UpdateHandler, is written to PrefLib, to
 * the shared member item in MainActivity and to the server. The change flag in MainActivity is
 * then set. The count label and the toolbar point balance are read again in onResume.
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

import com.brinorel.stockinfo.adapter.DartKeywordListAdapter;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.PrefLib;
import com.brinorel.stockinfo.lib.RemoteLib;

import java.util.ArrayList;
import java.util.Arrays;

import org.parceler.apache.commons.lang.StringUtils;

public class DartKeywordRegisterActivity extends AppCompatActivity
{
    private final String TAG = getClass().getSimpleName();

    Context context;
    RecyclerView recyclerView;
    PrefLib prefLib;
    DartKeywordListAdapter listAdapter;
    TextView keywordText;
    GridLayoutManager layoutManager;
    EditText keywordEdit;

    // 등록 가능한 최대 키워드 개수
    private int MAX_COUNT = 0;

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the activity. It is handed to the adapter in setView, so the adapter can signal
     * list changes to be saved here.
     */
    UpdateHandler handler = new UpdateHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dart_keyword_register);
        context = this;
        prefLib = new PrefLib(context);
        setView();
        setPoint();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Both the limit and the point text are read again on every resume, so a changed keyword
        // limit or point balance shows after returning from the screens opened by the upKeyword
        // and toolbarPoint buttons.
        setKeywordCnt();
        setPoint();
    }

    private void setPoint()
    {
        TextView point = (TextView) findViewById(R.id.toolbarPoint);
        point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                GoLib.getInstance().goActivity(context, BuyPointActivity.class);
            }
        });
        point.setText(MainActivity.getMemberItem().getPoint() + " 스탁");
    }

    public void setView()
    {
        keywordText = findViewById(R.id.keywordText);
        keywordEdit = findViewById(R.id.keyword);
        findViewById(R.id.upKeyword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goActivity(context, DartKeywordCntUpActivity.class);
            }
        });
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
        // The adapter starts empty, and setList fills it from the saved keywords right after.
        listAdapter = new DartKeywordListAdapter(context, R.layout.item_dart_keyword, new ArrayList<String>(), handler);
        recyclerView.setAdapter(listAdapter);

        setList();
    }

    private void setList()
    {
        String savedKeyword = MainActivity.getMemberItem().dartKeyword;
        if (!StringUtils.isBlank(savedKeyword)) {
            // The saved string holds keywords separated by @, so "alpha@beta" gives two entries. A
            // blank string leaves the list empty but still refreshes the count.
            String[] keywords = savedKeyword.split("@");
            ArrayList<String> list = new ArrayList<String>(Arrays.asList(keywords));
            listAdapter.setItemList(list);
        }
        setKeywordCnt();
    }

    private void setKeywordCnt()
    {
        MAX_COUNT = CommonLib.getInstance().getMaxDartKeywordCnt(context);
        // Example: 3 keywords with a limit of 5 shows 3/5.
        keywordText.setText("최대 키워드 개수 " + listAdapter.getItemCount() + "/" + MAX_COUNT);
    }

    private void add()
    {
        // The limit is checked before the input, so a full list rejects even a blank entry with
        // the limit message. Example: with a limit of 5 and 5 items, add stops here.
        if (listAdapter.getItemCount() >= MAX_COUNT) {
            MyToast.s(context, "키워드는 최대 " + MAX_COUNT + "개 까지만 등록이 가능합니다.");
            return;
        }

        // @ is removed because it separates keywords in the saved string. " ab@c " is stored as
        // "abc" instead of turning into two keywords when setList splits it on reload.
        String text = keywordEdit.getText().toString().trim().replace("@", "");
        if (StringUtils.isBlank(text)) {
            MyToast.s(context, "키워드를 먼저 입력해주세요!");
            return;
        }
        keywordEdit.clearFocus();
        EtcLib.getInstance().hideKeyboard(this);
        MyToast.s(context, "키워드를 등록했습니다.");
        keywordEdit.setText("");
        // The keyword is added before getKeywordList is read, so the new keyword is part of the
        // string that is saved.
        listAdapter.addItem(text);
        setKeywordCnt();

        // 등록 한 키워드를 MainActivity + Pref + 서버에 등록한다.
        String keywords = listAdapter.getKeywordList();
        prefLib.setDartKeyword(keywords);
        MainActivity.getMemberItem().dartKeyword = keywords;
        RemoteLib.getInstance().updateMemberDartKeyword(MainActivity.DEVICE_ID, keywords);
        MainActivity.IS_CHANGED_DART_KEYWORDLIST = true;
    }

    /**
     * The message carries no data that is read here. Any message only means the adapter's list has
     * changed, and the current list is then read back and saved the same way add does.
     */
    class UpdateHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 변경된 키워드 목록을 MainActivity + Pref + 서버에 반영한다.
            String keywords = listAdapter.getKeywordList();
            prefLib.setDartKeyword(keywords);
            MainActivity.getMemberItem().dartKeyword = keywords;
            RemoteLib.getInstance().updateMemberDartKeyword(MainActivity.DEVICE_ID, keywords);

            // The count is refreshed after saving, so the label follows the adapter's new size.
            setKeywordCnt();
            MainActivity.IS_CHANGED_DART_KEYWORDLIST = true;
        }
    }
}
