/*
 * Shows a paged, pull-to-refresh list of earning board posts fetched from RemoteService, with a
 * floating button that opens the register screen and a banner ad. load resets the shared
 * currentPage field to 0 and fetches. Load-more increments currentPage and fetches the next page.
 * Each response either replaces the adapter's items (page 0) or appends to them (later pages). The
 * public static flags, together with MainActivity.IS_REFRESH, let another screen request work that
 * onResume performs once and then clears. BoardEarningRegisterActivity sets IS_REFRESH after a
 * successful save.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.adapter.BoardEarningListAdapter;
import com.brinorel.stockinfo.item.BoardEarningItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoardEarningListActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();

    private Context context;

    private LinearLayoutManager layoutManager;
    private View noData;
    private RecyclerView recyclerView;

    private BoardEarningListAdapter listAdapter;

    AdView adView;
    MyApplication myApp;

    /**
     * BOARD_SEQ names the post that the BOARD_IS_LIKE or BOARD_IS_END update applies to. Because
     * these fields are static, they outlive any one instance of this screen.
     */
    public static int BOARD_SEQ = 0;
    public static boolean BOARD_IS_LIKE = false;
    public static boolean BOARD_IS_END = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_earning_list);
        context = this;
        myApp = (MyApplication) this.getApplicationContext();
        // The AdView comes from the application object rather than from this layout, which is why
        // setAdView detaches it from any earlier parent.
        adView = myApp.getAdView();

        setView();
        setAdView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before reloading, so returning to this screen again does not trigger
        // a second reload of page 0.
        if(MainActivity.IS_REFRESH){
            MainActivity.IS_REFRESH = false;
            load();
        }

        // The like change is applied locally through the adapter instead of refetching the list.
        // The flag is reset even when there is no adapter, so the update is dropped rather than
        // applied later.
        if(BOARD_IS_LIKE) {
            if (listAdapter != null) {
                listAdapter.updateLike(BOARD_SEQ);
            }
            BOARD_IS_LIKE = false;
        }

        if(BOARD_IS_END) {
            if (listAdapter != null) {
                listAdapter.updateEnd(BOARD_SEQ);
            }
            BOARD_IS_END = false;
        }
    }

    public void setView() {
        noData = findViewById(R.id.noData);

        View toolbarBack = findViewById(R.id.toolbarBack);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goActivity(context, BoardEarningRegisterActivity.class);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter starts empty and is created only once. list fills it once the first response
        // arrives.
        if (listAdapter == null) {
            listAdapter = new BoardEarningListAdapter(context, R.layout.item_board_earning, new ArrayList<BoardEarningItem>());
        }
        recyclerView.setAdapter(listAdapter);

        // The first fetch starts here, before the refresh listeners are attached.
        load();


        //스와이프 하여 새로고침 실행
        final RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {//새로고침
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The header closes after a fixed 1000 ms whether or not the request has finished.
                refreshLayout.finishRefresh(1000);
                // 초기화
                currentPage = 0;
                list(currentPage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMore(1000);

                // A next page is requested only when the list holds at least 20 items. For
                // example, with 12 items load-more does nothing, and with 20 items it asks for
                // page 1.
                if(listAdapter.getItemCount()>=20) {
                    list(++currentPage);
                }
            }
        });
    }

    private void setAdView() {

        FrameLayout adFrame = (FrameLayout) findViewById(R.id.adLayout);
        // When isNoAd is true the frame is hidden and no ad request is made.
        if (CommonLib.getInstance().isNoAd(context)) {
            adFrame.setVisibility(View.GONE);
        } else {
            adFrame.setVisibility(View.VISIBLE);
            // A view can have only one parent, and addView would throw IllegalStateException if
            // the shared AdView were still attached to another activity's layout.
            if (adView != null && adView.getParent() != null) {
                ((ViewGroup)adView.getParent()).removeView(adView);
            }
            adFrame.addView(adView);
            adView.loadAd(myApp.getAdRequest());
        }
    }

    /**
     * This field tracks the last page requested. The parameter of list shadows it, so callbacks
     * can compare the page they asked for against the current value.
     */
    private int currentPage = 0;
    private void load() {
        currentPage = 0;
        list(currentPage);
    }

    /**
     * The final page parameter is captured by the callback, so each response is handled by the
     * page it was made for, not by whatever the field holds when it arrives.
     */
    private void list(final int currentPage) {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ArrayList<BoardEarningItem>> call = service.listBoardEarning(MainActivity.getDeviceId(context), currentPage);
        call.enqueue(new Callback<ArrayList<BoardEarningItem>>() {
            @Override
            public void onResponse(Call<ArrayList<BoardEarningItem>> call, Response<ArrayList<BoardEarningItem>> response) {
                ArrayList<BoardEarningItem> list = response.body();
                // An unsuccessful response, a null body and an empty list all go to the else
                // branch.
                if (response.isSuccessful() && list != null && list.size() > 0) {
                    noData.setVisibility(View.GONE);

                    // Page 0 clears the adapter and replaces its items, then scrolls to the top.
                    // Any later page appends below the existing rows.
                    if(currentPage == 0) {
                        listAdapter.clear();
                        listAdapter.setItemList(list);
                        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                    }else{
                        listAdapter.addItemList(list);
                    }
                }else{
                    // An empty later page leaves the shown list untouched. Only an empty page 0
                    // clears the list and shows noData.
                    if(currentPage == 0) {
                        listAdapter.clear();
                        noData.setVisibility(View.VISIBLE);
                    }
                }
            }
            @Override
            public void onFailure(Call<ArrayList<BoardEarningItem>> call, Throwable t) {
                // On failure noData is shown only over an empty list, and a failed later page is
                // asked again by the next load-more.
                if (listAdapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }
                // The rollback happens only if no newer request has moved the field. For example,
                // if page 3 fails while currentPage is still 3, the field becomes 2 and the next
                // load-more asks for page 3 again.
                if (currentPage > 0 && BoardEarningListActivity.this.currentPage == currentPage) {
                    BoardEarningListActivity.this.currentPage = currentPage - 1;
                }
                MyLog.d(TAG, "listNotice 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }




}
