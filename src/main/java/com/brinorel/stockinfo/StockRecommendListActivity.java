/*
 * Lists recommended stocks page by page for this device and lets the user act on each entry.
 * listStockRecommendMy fetches the pages from the remote service: page 0 replaces the adapter
 * contents, later pages are appended, and currentPage advances only after a later page returns
 * items. Pull-to-refresh reloads from page 0, and onResume does the same when the shared flag in
 * MainActivity is set. Row taps and like taps reach the activity through two Handlers, whose
 * msg.what is the row position; they open a menu dialog or a like or dislike confirmation.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.StockRecommendListAdapter;
import com.brinorel.stockinfo.item.StockRecommendItem;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.RemoteLib;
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

public class StockRecommendListActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();

    Context context;

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    StockRecommendListAdapter listAdapter;
    View noData;

    /**
     * Index of the last page shown successfully; load-more asks for currentPage + 1.
     */
    int currentPage = 0;

    /**
     * Both handlers treat msg.what as an adapter position.
     */
    ClickHandler handler = new ClickHandler();
    LikeClickHandler likeClickHandler = new LikeClickHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_recommend_list);

        context = this;

        //** 객체 설정 **//
        setView();
    }

    @Override
    public void onResume() {
        super.onResume();

        //** 추천종목이 변경된 경우 다시 로딩 **//
        if (MainActivity.IS_CHANGED_STOCK_RECOMMEND) {
            load();
            MainActivity.IS_CHANGED_STOCK_RECOMMEND = false;
        }
    }

    public void setView() {
        noData = findViewById(R.id.noData);

        //** Toolbar **//
        findViewById(R.id.toolbarSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, MentorListActivity.class);
            }
        });

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only mentors may open the register screen; others get an error toast.
                if (MainActivity.getMemberItem().isMentor) {
                    GoLib.getInstance().goActivity(context, StockRecommendRegisterActivity.class);
                } else {
                    MyToast.e(context, "멘토만 관심 종목을 등록할 수 있습니다!");
                }
            }
        });

        //** 추천종목 리스트 설정 **//
        recyclerView = (RecyclerView) findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter starts empty; rows arrive through load below.
        if (listAdapter == null) {
            listAdapter = new StockRecommendListAdapter(context, R.layout.item_stock_recommend, new ArrayList<StockRecommendItem>(), handler, likeClickHandler);
        }
        recyclerView.setAdapter(listAdapter);

        //** 리스트 로딩 **//
        load();

        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Ends the refresh animation after one second, whenever the request completes.
                refreshLayout.finishRefresh(1000);

                currentPage = 0;
                listStockRecommendMy(currentPage);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);

                // 목록이 20개 이상일 때만 다음 페이지 로딩
                if (listAdapter.getItemCount() >= 20) {
                    listStockRecommendMy(currentPage + 1);
                }
            }
        });
    }

    private void load() {
        currentPage = 0;
        listStockRecommendMy(currentPage);
    }

    /**
     * The parameter shadows the field, so the field is written through the outer this, and only
     * when a later page succeeds. Example: the field is 0 and page 1 returns 10 items, so they are
     * appended and the field becomes 1. If page 1 returns nothing, the field stays 0 and the next
     * load-more asks for page 1 again.
     */
    private void listStockRecommendMy(final int currentPage) {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ArrayList<StockRecommendItem>> call = service.listStockRecommendMy(MainActivity.DEVICE_ID, currentPage);

        call.enqueue(new Callback<ArrayList<StockRecommendItem>>() {
            @Override
            public void onResponse(Call<ArrayList<StockRecommendItem>> call, Response<ArrayList<StockRecommendItem>> response) {
                ArrayList<StockRecommendItem> list = response.body();

                if (response.isSuccessful() && list != null && list.size() > 0) {
                    noData.setVisibility(View.GONE);

                    // A first page replaces the list and scrolls back to the top.
                    if (currentPage == 0) {
                        listAdapter.clear();
                        listAdapter.setItemList(list);

                        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                    } else {
                        listAdapter.addItemList(list);
                        StockRecommendListActivity.this.currentPage = currentPage;
                    }
                } else {
                    // An empty or unsuccessful first page clears the list and shows the empty
                    // view; an empty later page leaves the list as it is.
                    if (currentPage == 0) {
                        listAdapter.clear();
                        noData.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StockRecommendItem>> call, Throwable t) {
                // Shows noData on a failed page only when no items are listed.
                if (listAdapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }

                MyLog.d(TAG, "listStockRecommendMy 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    /**
     * The item is read when the dialog is built, so each choice acts on the row that was at that
     * position then. Choice 0 is open to everyone. Choices 1 and 2 need the member's device id to
     * equal the item's; otherwise a toast explains and the dialog closes.
     */
    private void showDialogClick(final int position) {
        final StockRecommendItem item = listAdapter.getItem(position);

        CharSequence[] charSequenceItems = {"멘토 소개", "추천종목 수정", "추천종목 삭제"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("메뉴 선택");
        // -1 leaves no choice checked when the dialog opens.
        builder.setSingleChoiceItems(charSequenceItems, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    GoLib.getInstance().goMentorIntroActivity(context, item.deviceId);
                    dialog.dismiss();
                } else {
                    if (which > 0) {
                        if (!MainActivity.getMemberItem().deviceId.equals(item.deviceId)) {
                            MyToast.s(context, "등록한 멘토만 수정할 수 있습니다.");
                            dialog.dismiss();
                        } else {
                            if (which == 1) {
                                GoLib.getInstance().goStockRecommendRegisterActivity(context, item);
                            } else if (which == 2) {
                                // The delete is sent, the success toast is shown and the list is
                                // reloaded from page 0 right away, without checking a result.
                                RemoteLib.getInstance().deleteStockRecommend(item.seq, MainActivity.DEVICE_ID);
                                MyToast.s(context, "삭제했습니다.");
                                load();
                            }

                            dialog.dismiss();
                        }
                    }
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    class ClickHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A 20 ms vibration confirms the tap before the menu opens.
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(20);

            showDialogClick(msg.what);
        }
    }

    /**
     * isMyRecommend decides the direction: a row already liked offers to cancel the like, and any
     * other row offers to add one.
     */
    private void showDialogLikeClick(final int position) {
        if (listAdapter.getItem(position).isMyRecommend) {
            showDialogDisLike(position);
        } else {
            showDialogLike(position);
        }
    }

    private void showDialogLike(final int position) {
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {}
        };

        DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                updateLike(position);
            }
        };

        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb
        .setMessage("관심 종목을 보시겠습니까?")
        .setNegativeButton("아니오", cancelListener)
        .setPositiveButton("네", yesListener)
        .create();
        adb.show();
    }

    private void showDialogDisLike(final int position) {
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {}
        };

        DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                updateDisLike(position);
            }
        };

        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb
        .setMessage("관심 종목이 별로입니까?")
        .setNegativeButton("아니오", cancelListener)
        .setPositiveButton("네", yesListener)
        .create();
        adb.show();
    }

    /**
     * The adapter row is updated before the remote call, so the screen changes without waiting for
     * the server. Setting the shared flag makes the next onResume here reload the list from page
     * 0.
     */
    private void updateLike(final int position) {
        StockRecommendItem item = listAdapter.getItem(position);
        listAdapter.updateLike(position);

        RemoteLib.getInstance().insertRecommendLike(MainActivity.DEVICE_ID, item.seq);

        MyToast.s(context, "관심 종목에 좋아요를 표시했습니다.");
        MainActivity.IS_CHANGED_STOCK_RECOMMEND = true;
    }

    /**
     * Mirrors updateLike: the row is updated locally, the like is removed on the server, and the
     * shared flag is set so the next resume reloads.
     */
    private void updateDisLike(final int position) {
        StockRecommendItem item = listAdapter.getItem(position);
        listAdapter.updateDisLike(position);

        RemoteLib.getInstance().deleteRecommendLike(MainActivity.DEVICE_ID, item.seq);

        MyToast.s(context, "관심 종목의 좋아요를 취소했습니다.");
        MainActivity.IS_CHANGED_STOCK_RECOMMEND = true;
    }

    /**
     * Receives like-icon taps; msg.what is the position whose isMyRecommend picks the dialog.
     */
    class LikeClickHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            showDialogLikeClick(msg.what);
        }
    }
}
