/*
 * Lets the user pick news outlets from a two-column grid and store the choice. The list is fetched
 * from the server once in setView, and setList hands it to the adapter before calling
 * setMyWriterList. The total button alternately checks and unchecks every entry. Save writes the
 * adapter's writer string to preferences, raises MainActivity.IS_CHANGED_NEWS_WRITER and closes
 * the screen.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.NewsWriterListAdapter;
import com.brinorel.stockinfo.item.NewsWriterItem;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.PrefLib;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsWriterSelectorActivity extends AppCompatActivity implements View.OnClickListener{

    private final String TAG = this.getClass().getSimpleName();

    Context context;

    PrefLib prefLib;

    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    NewsWriterListAdapter listAdapter;

    /**
     * True means the next tap on the total button checks all entries. Each tap flips it: true
     * leads to all checked and sets it false, and false leads to all unchecked and sets it true.
     */
    boolean isTotal = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_writer_selector);
        context = this;

        prefLib = new PrefLib(context);

        setView();
    }

    public void setView() {
        ImageView imageBack = findViewById(R.id.toolbarBack);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View btnTotal = findViewById(R.id.toolbarTotal);
        btnTotal.setOnClickListener(this);

        View btnSave = findViewById(R.id.toolbarSave);
        btnSave.setOnClickListener(this);

        recyclerView = findViewById(R.id.list);

        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        listAdapter = new NewsWriterListAdapter(context, R.layout.item_news_writer, new ArrayList<NewsWriterItem>());
        recyclerView.setAdapter(listAdapter);

        listNewsWriter();
    }

    private void setList(ArrayList<NewsWriterItem> itemList) {
        // setMyWriterList is called only after the new items are in the adapter.
        listAdapter.setItemList(itemList);
        listAdapter.setMyWriterList();
    }

    private void listNewsWriter() {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);

        Call<ArrayList<NewsWriterItem>> call = service.listNewsWriter(MainActivity.DEVICE_ID);
        call.enqueue(new Callback<ArrayList<NewsWriterItem>>() {
            @Override
            public void onResponse(Call<ArrayList<NewsWriterItem>> call, Response<ArrayList<NewsWriterItem>> response) {

                ArrayList<NewsWriterItem> itemList = response.body();

                // A failed or empty answer leaves the grid as it was; failures are only logged.
                if (response.isSuccessful() && itemList.size() > 0) {
                    setList(itemList);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<NewsWriterItem>> call, Throwable t) {

                MyLog.d(TAG, "listNewsWriter 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.toolbarSave) {

            // The adapter builds the single string that is stored as the user's outlet selection.
            String myNewsWriter = listAdapter.getWriterList();

            prefLib.setMyNewsWriter(myNewsWriter);

            MyToast.s(context, "나의 관심 뉴스사를 저장했습니다.");

            // Static flag set before closing, so that a change of selection can be noticed after
            // this screen is gone.
            MainActivity.IS_CHANGED_NEWS_WRITER = true;

            finish();

        } else if (id == R.id.toolbarTotal) {

            if (isTotal) {
                listAdapter.setTotalChecked(true);
                isTotal = false;
            } else {
                listAdapter.setTotalChecked(false);
                isTotal = true;
            }
        }
    }
}
