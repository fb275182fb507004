/*
 * Lets the user keep a list of registered stocks in a two-column grid, capped at the member's
 * maxMyStocksCnt. The list is held in MainActivity's member item as one string split on '@'.
 * setList splits it for the adapter. Each add, and each message the adapter posts to
 * UpdateHandler, reads the list back through getKeywordList, saves it to preferences, sends it to
 * the server and sets IS_CHANGED_MY_STOCKS so the news screen reloads. onResume re-reads the cap
 * and the point balance from the member item.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.MyStocksListAdapter;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.PrefLib;
import com.brinorel.stockinfo.lib.RemoteLib;

import java.util.ArrayList;
import java.util.Arrays;

import org.parceler.apache.commons.lang.StringUtils;

public class MyStockRegisterActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();

    Context         context;

    EditText        keywordEdit;
    RecyclerView    recyclerView;
    GridLayoutManager   layoutManager;
    MyStocksListAdapter listAdapter;
    TextView        keywordText;
    PrefLib         prefLib;
    /**
     * Zero until setKeywordCnt copies the member's cap into it; add() compares the current item
     * count against this value.
     */
    private int     MAX_COUNT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_stock_register);
        context = this;

        prefLib = new PrefLib(context);

        setView();
        setPoint();
    }

    @Override
    protected void onResume() {
        super.onResume();

        setKeywordCnt();
        setPoint();
    }

    private void setPoint() {
        TextView point = (TextView) findViewById(R.id.toolbarPoint);
        point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, BuyPointActivity.class);
            }
        });
        // The member item's point balance is shown in the toolbar, and tapping it opens the
        // purchase screen.
        point.setText(MainActivity.getMemberItem().getPoint() + " 스탁");
    }

    public void setView() {
        //뒤로가기
        ImageView back = (ImageView) findViewById(R.id.toolbarBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        keywordText = (TextView) findViewById(R.id.keywordText);
        keywordEdit = (EditText) findViewById(R.id.keyword);
        findViewById(R.id.upKeyword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, MyStocksCntUpActivity.class);
            }
        });
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.list);
        // Two items per row.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The handler lets the adapter report changes to the list back to this screen, which
        // persists them.
        listAdapter = new MyStocksListAdapter(context, R.layout.item_my_stocks, new ArrayList<String>(), handler);
        recyclerView.setAdapter(listAdapter);

        setList();
    }

    private void setList() {
        String keyword = MainActivity.getMemberItem().myStocks;
        // A blank string is skipped because split on "" gives a single empty entry. "a@b" gives
        // the two items a and b.
        if (!StringUtils.isBlank(keyword)) {
            String[] array = keyword.split("@");
            ArrayList<String> list = new ArrayList<String>(Arrays.asList(array));
            listAdapter.setItemList(list);
        }

        setKeywordCnt();
    }

    private void setKeywordCnt() {
        // The cap is read again each time, so the count line and add() use the member's current
        // limit.
        MAX_COUNT = MainActivity.getMemberItem().maxMyStocksCnt;
        keywordText.setText("최대 종목 개수 " + listAdapter.getItemCount() + "/" + MAX_COUNT);
    }

    UpdateHandler handler = new UpdateHandler();
    /**
     * The message contents are ignored; any message saves the adapter's current list locally and
     * on the server, then updates the count.
     */
    class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String keywordList = listAdapter.getKeywordList();
            prefLib.setMyStocks(keywordList);

            MainActivity.getMemberItem().myStocks = keywordList;
            RemoteLib.getInstance().updateMemberMyStocks(MainActivity.DEVICE_ID, keywordList);

            setKeywordCnt();

            MainActivity.IS_CHANGED_MY_STOCKS = true;
        }
    }

    private void add() {
        // The cap is checked before the input is read. With a cap of 5 and 5 items, the add is
        // refused even if the field is empty.
        if (listAdapter.getItemCount() >= MAX_COUNT) {
            MyToast.s(context, "종목은 최대 "+MAX_COUNT+"개 까지만 등록이 가능합니다.");
            return;
        }

        // '@' separates entries in the stored string, so it is stripped from the input. For
        // example, " A@B " becomes "AB".
        String stock = keywordEdit.getText().toString().trim().replace("@", "");
        if (StringUtils.isBlank(stock)) {
            MyToast.s(context, "종목을 먼저 입력해주세요!");
            return;
        }

        keywordEdit.clearFocus();
        EtcLib.getInstance().hideKeyboard(this);

        MyToast.s(context, "종목을 등록했습니다.");

        keywordEdit.setText("");

        // The item is added before the count text is updated and before the list is read back, so
        // both already include the new stock.
        listAdapter.addItem(stock);
        setKeywordCnt();

        String keywordList = listAdapter.getKeywordList();
        prefLib.setMyStocks(keywordList);

        MainActivity.getMemberItem().myStocks = keywordList;
        RemoteLib.getInstance().updateMemberMyStocks(MainActivity.DEVICE_ID, keywordList);

        MainActivity.IS_CHANGED_MY_STOCKS = true;
    }
}
