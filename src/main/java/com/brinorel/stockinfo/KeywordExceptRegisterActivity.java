/*
 * Lets the user keep a list of excluded keywords, stored on the member item as one string joined
 * by "@" and shown in a two-column grid. setView wires the buttons and the adapter, then setList
 * splits the stored string into the adapter. add checks the input against MAX_COUNT, appends it to
 * the adapter, writes the adapter's joined string back to the member item and sends it to the
 * server. UpdateHandler repeats that write-back when it gets a message from the adapter, and both
 * paths set MainActivity.IS_CHANGED_EXCEPT_KEYWORDLIST.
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

import com.brinorel.stockinfo.adapter.KeywordExceptListAdapter;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.PrefLib;
import com.brinorel.stockinfo.lib.RemoteLib;

import java.util.ArrayList;
import java.util.Arrays;

import org.parceler.apache.commons.lang.StringUtils;

public class KeywordExceptRegisterActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    Context context;
    PrefLib prefLib;

    /**
     * Created at field initialisation so it can be handed to the adapter in setView; each message
     * it gets copies the adapter's list back to the member item and the server.
     */
    UpdateHandler handler = new UpdateHandler();

    TextView keywordText;
    EditText keywordEdit;

    RecyclerView recyclerView;
    KeywordExceptListAdapter listAdapter;
    GridLayoutManager layoutManager;
    /**
     * Stays 0 until setKeywordCnt runs; add compares against it, so the count must be set before
     * the add button can be used, which setList does inside onCreate.
     */
    private int MAX_COUNT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyword_except_register);
        context = this;
        prefLib = new PrefLib(context);

        setView();
        setPoint();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the limit and recounts on every return to this screen, so the label reflects a
        // limit changed elsewhere; on first start setPoint runs here as well as in onCreate.
        setKeywordCnt();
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
        // The point balance is read from MainActivity's member item each time, not cached here.
        toolbarPoint.setText(MainActivity.getMemberItem().getPoint() + " 스탁");
    }

    public void setView() {
        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        keywordText = (TextView) findViewById(R.id.keywordText);
        keywordEdit = (EditText) findViewById(R.id.keyword);
        findViewById(R.id.upKeyword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goActivity(context, KeywordExceptCntUpActivity.class);
            }
        });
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
        // The adapter starts empty and is filled by setList just below.
        listAdapter = new KeywordExceptListAdapter(context, R.layout.item_keyword_except, new ArrayList<String>(), handler);
        recyclerView.setAdapter(listAdapter);

        setList();
    }

    private void setList() {
        ArrayList<String> keywordList = null;
        String keywordString = MainActivity.getMemberItem().keywordExcept;
        // A blank stored string leaves the adapter empty and keywordList null. Otherwise "a@b"
        // becomes ["a","b"], and String.split drops trailing empties, so "a@b@" also gives two
        // items.
        if (!StringUtils.isBlank(keywordString)) {
            String[] array = keywordString.split("@");
            keywordList = new ArrayList<>(Arrays.asList(array));
            listAdapter.setItemList(keywordList);
        }

        setKeywordCnt();
    }

    private void setKeywordCnt() {
        // Example: 3 items with a limit of 5 shows "3/5".
        MAX_COUNT = CommonLib.getInstance().getMaxKeywordExceptCnt(context);
        keywordText.setText("최대 제외 키워드 개수 " + listAdapter.getItemCount() + "/" + MAX_COUNT);
    }

    private void add() {
        // With MAX_COUNT 5 and 5 items already listed, the sixth add is refused here.
        if (listAdapter.getItemCount() >= MAX_COUNT) {
            MyToast.s(context, "제외 키워드는 최대 " + MAX_COUNT + "개 까지만 등록이 가능합니다.");
            return;
        }

        String newKeyword = keywordEdit.getText().toString().trim();
        // Example: "a@b" is stored as "ab", and an input of only "@" becomes blank and is rejected
        // by the check below.
        newKeyword = newKeyword.replace("@", "");    // @는 키워드 구분자로 쓰이므로 제거
        if (StringUtils.isBlank(newKeyword)) {
            MyToast.s(context, "키워드를 먼저 입력해주세요!");
            return;
        }

        keywordEdit.clearFocus();
        EtcLib.getInstance().hideKeyboard(this);
        MyToast.s(context, "제외 키워드를 등록했습니다.");
        keywordEdit.setText("");
        // The adapter is updated first so the joined string read below already contains the new
        // keyword.
        listAdapter.addItem(newKeyword);
        setKeywordCnt();

        // 키워드 서버 업데이트
        String keywordExceptList = listAdapter.getKeywordExceptList();
        MainActivity.getMemberItem().keywordExcept = keywordExceptList;
        RemoteLib.getInstance().updateMemberKeywordExcept(MainActivity.DEVICE_ID, keywordExceptList);

        // Tells MainActivity that the excluded keyword list has changed.
        MainActivity.IS_CHANGED_EXCEPT_KEYWORDLIST = true;
    }

    class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 키워드 서버 업데이트
            String keywordExceptList = listAdapter.getKeywordExceptList();

            MainActivity.getMemberItem().keywordExcept = keywordExceptList;
            RemoteLib.getInstance().updateMemberKeywordExcept(MainActivity.DEVICE_ID, keywordExceptList);

            setKeywordCnt();
            MainActivity.IS_CHANGED_EXCEPT_KEYWORDLIST = true;
        }
    }
}
