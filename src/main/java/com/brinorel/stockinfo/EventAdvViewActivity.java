/*
 * Shows one event-ad entry passed as "ITEM" and lets the user open its link to earn points, beside
 * a paged list loaded by listEventAdvGet. onCreate finishes when there is no item; otherwise
 * setView binds the text and button state, loads page 0, and wires pull-to-refresh and load-more.
 * Tapping the button opens the link and, one second later, calls insertEventAdvGet. On success
 * that updates static state in MainActivity, marks the item as earned and reloads page 0. The
 * currentPage field is shared by the listeners and the network callbacks.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.EventAdvGetListAdapter;
import com.brinorel.stockinfo.item.EventAdvGetItem;
import com.brinorel.stockinfo.item.EventAdvItem;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventAdvViewActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    Context context;

    EventAdvItem item;
    TextView guideText;
    Button goLinkButton;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EventAdvGetListAdapter listAdapter;

    /**
     * Zero-based index of the most recently requested page. load and refresh reset it to 0,
     * load-more increments it, and a failed later page rolls it back by one.
     */
    int currentPage;

    static int ANSWER_CNT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_adv_view);
        context = this;

        item = Parcels.unwrap(getIntent().getParcelableExtra("ITEM"));
        // Without an item there is nothing to show; returning here keeps setView from
        // dereferencing a null item.
        if(item == null) {
            finish();
            return;
        }

        setView();
    }

    private void setView() {
        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleText = findViewById(R.id.title);
        titleText.setText(item.title);

        TextView linkText = findViewById(R.id.link);
        linkText.setText(item.link);

        TextView memoText = findViewById(R.id.memo);
        memoText.setText(item.memo);

        goLinkButton = findViewById(R.id.goLink);
        guideText = findViewById(R.id.guide);

        // The label shows the points earned per visit; for example, getPoint 20 appears as
        // "...(20스탁 획득)".
        goLinkButton.setText("링크 보기(" + item.getPoint + "스탁 획득)");

        // There are three button states: already earned (disabled through setGet, and only then
        // does tapping the link text open it), no points left (disabled and gray), or otherwise
        // enabled. The click listener below is attached in every case, but a disabled button does
        // not fire it.
        if(item.isGet) {
            setGet();

            linkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoLib.getInstance().goWeb(context,item.link);
                }
            });
        } else if(!item.isGetPoint()) {
            goLinkButton.setText("포인트 소진");
            goLinkButton.setBackgroundResource(R.drawable.button_gray_noround);
            goLinkButton.setEnabled(false);
        }

        goLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });

        setGuideText();

        recyclerView = findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // An existing adapter is kept; otherwise one is made with an empty list, and load fills it
        // asynchronously.
        if(listAdapter == null) {
            listAdapter = new EventAdvGetListAdapter(context, R.layout.item_event_adv_get, new ArrayList<EventAdvGetItem>());
        }
        recyclerView.setAdapter(listAdapter);

        load();

        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The header closes after one second whatever the request does; the list updates
                // whenever its callback arrives.
                refreshlayout.finishRefresh(1000);
                currentPage = 0;
                listEventAdvGet(currentPage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMore(1000);
                // Fewer than 20 rows in total means no next page is requested and currentPage is
                // left alone. For example, with 20 rows shown, page 1 is requested.
                if(listAdapter.getItemCount() >= 20) {
                    currentPage++;
                    listEventAdvGet(currentPage);
                }
            }
        });
    }

    /**
     * Sets isGet on the in-memory item so setGuideText, and any later state check, treat it as
     * earned.
     */
    private void setGet() {
        item.isGet = true;
        goLinkButton.setEnabled(false);
        goLinkButton.setText("포인트 획득 완료");
        goLinkButton.setBackgroundResource(R.drawable.button_gray_noround);

        setGuideText();
    }

    private void load() {
        currentPage = 0;
        listEventAdvGet(currentPage);

    }

    private void setGuideText() {
        // getRemainPoint is computed by the item, so raising usePoint before calling this changes
        // the number shown.
        guideText.setText("홍보 포인트가 " +
                item.getRemainPoint() + "스탁 남았습니다.");

        if(item.isGet) {
            goLinkButton.setEnabled(false);
        }
    }

    private void check() {
        // 링크로 이동
        GoLib.getInstance().goWeb(context,item.link);

        // A Handler built with no Looper uses the current thread's looper, so the credit request
        // starts on the UI thread one second after the link opens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                insertEventAdvGet(item.seq, MainActivity.DEVICE_ID);
            }
        }, 1000);
    }

    public void insertEventAdvGet(final int seq, String deviceId) {
        // Disabled before the request so repeated taps cannot send duplicates while it is in
        // flight; only the failure paths turn it back on.
        goLinkButton.setEnabled(false);
        ServiceGenerator.createService(RemoteService.class)
                .insertEventAdvGet(seq, deviceId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(response.isSuccessful()) {
                            MyToast.s(context, "포인트를 획득했습니다.");
                            // These statics tell MainActivity which entry changed and that it
                            // should reload.
                            MainActivity.EVENT_ADV_SEQ = seq;
                            MainActivity.IS_REFRESH = true;
                            MainActivity.getMemberItem().point += item.getPoint;
                            // Updated before setGet so the guide text that setGet refreshes shows
                            // the new remaining points.
                            item.usePoint += item.getPoint;

                            setGet();
                            load();
                        } else {
                            MyToast.e(context, "잔여 포인트가 부족하거나 문제가 있습니다. 나중에 다시 시도해주세요!");
                            goLinkButton.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        MyToast.e(context, "잔여 포인트가 부족하거나 문제가 있습니다. 나중에 다시 시도해주세요!");
                        // The refresh flag is set even on a network failure, so MainActivity
                        // reloads either way.
                        MainActivity.IS_REFRESH = true;
                        MyLog.d(TAG, "no internet connectivity");
                        MyLog.d(TAG , t.toString());
                        goLinkButton.setEnabled(true);
                    }
                });
    }

    /**
     * The parameter shadows the currentPage field, and the callback uses this captured value. A
     * page-0 result replaces the list and later pages append to it. An empty or unsuccessful page
     * 0 clears the list; the same on a later page leaves it as is. A network failure leaves the
     * list unchanged, and a failed later page is asked again by the next load-more.
     */
    private void listEventAdvGet(int currentPage){
        ServiceGenerator.createService(RemoteService.class)
                .listEventAdvGet(item.seq, currentPage)
                .enqueue(new Callback<ArrayList<EventAdvGetItem>>() {
                    @Override
                    public void onResponse(Call<ArrayList<EventAdvGetItem>> call, Response<ArrayList<EventAdvGetItem>> response) {
                        ArrayList<EventAdvGetItem> itemList = response.body();
                        if(response.isSuccessful() && itemList != null && itemList.size() > 0) {
                            if(currentPage == 0) listAdapter.setItemList(itemList);
                            else listAdapter.addItemList(itemList);
                        } else {
                            if(currentPage == 0) listAdapter.clear();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<EventAdvGetItem>> call, Throwable t) {
                        // For example, if page 2 fails while the field is still 2, the field drops
                        // to 1, and the next load-more asks for page 2 again. If a refresh has
                        // already reset the field to 0, it is left alone.
                        if(currentPage > 0 && EventAdvViewActivity.this.currentPage == currentPage) {
                            EventAdvViewActivity.this.currentPage = currentPage - 1;
                        }
                        MyLog.d(TAG,"listEventAdvGet 인터넷 연결을 확인해주세요!");
                        MyLog.d(TAG , t.toString());
                    }
                });
    }
}
