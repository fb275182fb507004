/*
 * Shows a two-column grid of newspapers fetched from the remote service, filtered by a search
 * term. The search field holds the last submitted query: search() copies the trimmed box text into
 * it and reloads, and the clear button empties both before reloading, so typing alone never
 * changes the query. setView wires the views and issues the first load. Tapping an item opens its
 * url in a web view and reports the view to the server through updateNewsPaperViews.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.NewsPaperListAdapter;
import com.brinorel.stockinfo.custom.RecyclerTouchListener;
import com.brinorel.stockinfo.item.NewsPaperItem;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsPaperListActivity extends AppCompatActivity implements RecyclerTouchListener.OnItemClickListener {
    private final String TAG = this.getClass().getSimpleName();
    private Context context;

    private NewsPaperListAdapter listAdapter;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;

    private View noData;
    EditText searchNameEdit;
    /**
     * Last submitted query. The empty string means no filter and is sent as-is to listNewsPaper.
     */
    String search = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newspaper_list);
        context = this;

        setView();
    }

    public void setView() {
        noData = findViewById(R.id.noData);

        searchNameEdit = (EditText) findViewById(R.id.searchName);
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting search before the reload makes the next request unfiltered.
                search = "";
                searchNameEdit.setText("");
                search();
            }
        });
        searchNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key submits the query, but returning true consumes every editor
                // action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return true;
            }
        });
        searchNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.list);
        // Two items per row.
        layoutManager = new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if(listAdapter == null) {
            listAdapter = new NewsPaperListAdapter(context, R.layout.item_newspaper, new ArrayList<>());
        }
        recyclerView.setAdapter(listAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, this));

        // The first load runs with the empty search, so the full list is requested.
        load();
    }

    private void search() {
        search = searchNameEdit.getText().toString().trim();
        searchNameEdit.clearFocus();
        MyLog.d("=======================" + " search " + search);
        EtcLib.getInstance().hideKeyboard(this);
        load();
    }

    private void load() {
        listNewsPaper();
    }

    private void listNewsPaper() {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ArrayList<NewsPaperItem>> call = service.listNewsPaper(search);
        call.enqueue(new Callback<ArrayList<NewsPaperItem>>() {
            @Override
            public void onResponse(Call<ArrayList<NewsPaperItem>> call, Response<ArrayList<NewsPaperItem>> response) {
                ArrayList<NewsPaperItem> itemList = response.body();
                // Only a successful non-empty result replaces the grid and scrolls back to the
                // first item. An empty result leaves the previous items and the no-data view as
                // they were.
                if (response.isSuccessful() && itemList.size() > 0) {
                    noData.setVisibility(View.GONE);
                    listAdapter.clear();
                    listAdapter.setItemList(itemList);
                    layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                }
            }
            @Override
            public void onFailure(Call<ArrayList<NewsPaperItem>> call, Throwable t) {
                // Any network failure shows the no-data view, even if the grid still holds earlier
                // items.
                noData.setVisibility(View.VISIBLE);
                MyLog.d(TAG, "listNewsPaper 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    /**
     * Reports one view of the newspaper with this seq. The result is only logged, and nothing on
     * screen changes.
     */
    public void updateNewsPaperViews(int seq) {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ResponseBody> call = service.updateNewsPaperViews(seq);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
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


    @Override
    public void onItemClick(View view, int position) {
        NewsPaperItem item = listAdapter.getItem(position);
        // The page opens first. The view count is then sent in the background and does not hold up
        // navigation.
        GoLib.getInstance().goWebViewActivity(context, item.title, item.url);
        updateNewsPaperViews(item.seq);
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }
}
