/*
 * Shows a paged list of stock recommendations from the server and lets the user open a mentor's
 * intro, edit or delete their own entries, and like or unlike an entry. setView builds the list
 * and wires the pull-to-refresh and load-more gestures. Both gestures feed listStockRecommendMy,
 * whose callback replaces the adapter contents for page 0 and appends for later pages. Taps arrive
 * as Handler messages whose what field is the adapter position, and they open the menu or like
 * dialogs. The static MainActivity.IS_CHANGED_STOCK_RECOMMEND flag is shared with the register
 * screen and is set after likes, unlikes and saves, so onResume reloads from page 0 once and
 * clears it.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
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

public class StockRecommendListFragment extends Fragment {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Taken from getActivity() in onCreateView; every dialog, toast, navigation and vibrator call
     * below uses it.
     */
    Context context;

    LinearLayoutManager layoutManager;
    StockRecommendListAdapter listAdapter;
    RecyclerView recyclerView;
    View noData;

    /**
     * Index of the last page requested; 0 means the list is being replaced rather than extended.
     */
    int currentPage = 0;
    ClickHandler handler = new ClickHandler();
    LikeClickHandler likeClickHandler = new LikeClickHandler();

    public static StockRecommendListFragment newInstance() {
        StockRecommendListFragment fragment = new StockRecommendListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured here, before setView runs in onViewCreated, so the listeners built there
        // already have a non-null context.
        context = getActivity();
        return inflater.inflate(R.layout.fragment_stock_recommend_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // setView already loads when the view is created, so this reload only happens when another
        // screen or a like action raised the flag; clearing it afterwards keeps later resumes from
        // refetching.
        if (MainActivity.IS_CHANGED_STOCK_RECOMMEND) {
            load();
            MainActivity.IS_CHANGED_STOCK_RECOMMEND = false;
        }
    }

    public void setView(View view) {
        noData = view.findViewById(R.id.noData);

        view.findViewById(R.id.toolbarSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, MentorListActivity.class);
            }
        });

        view.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.getMemberItem().isMentor) {
                    GoLib.getInstance().goActivity(context, StockRecommendRegisterActivity.class);
                } else {
                    MyToast.e(context, "멘토만 관심 종목을 등록할 수 있습니다!");
                }

            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter is created only once per fragment instance, so a recreated view reattaches
        // the same adapter and its items instead of starting empty.
        if (listAdapter == null) {
            listAdapter = new StockRecommendListAdapter(context, R.layout.item_stock_recommend, new ArrayList<>(), handler, likeClickHandler);
        }

        recyclerView.setAdapter(listAdapter);

        load();

        RefreshLayout refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The indicator is closed after a fixed 1000 ms, independent of when the request
                // actually returns.
                refreshLayout.finishRefresh(1000);
                currentPage = 0;
                listStockRecommendMy(currentPage);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // A further page is requested only while the adapter holds at least 20 items, e.g.
                // 20 loaded items ask for page 1, while 15 items mean nothing more is fetched.
                if (listAdapter.getItemCount() >= 20) {
                    currentPage++;
                    listStockRecommendMy(currentPage);
                }
            }
        });
    }

    private void load() {
        currentPage = 0;
        listStockRecommendMy(currentPage);
    }

    private void listStockRecommendMy(int currentPage) {
        RemoteService server = ServiceGenerator.createService(RemoteService.class);
        // The device id and page index are sent, and the server decides which entries and how many
        // come back.
        Call<ArrayList<StockRecommendItem>> listStockRecommendMyCall = server.listStockRecommendMy(MainActivity.DEVICE_ID, currentPage);
        listStockRecommendMyCall.enqueue(new Callback<ArrayList<StockRecommendItem>>() {
            @Override
            public void onResponse(Call<ArrayList<StockRecommendItem>> call, Response<ArrayList<StockRecommendItem>> response) {
                ArrayList<StockRecommendItem> itemList = response.body();
                // A non-2xx reply, a null body and an empty list are all handled the same way, so
                // an empty later page simply leaves the current items in place.
                if (!response.isSuccessful() || itemList == null || itemList.size() <= 0) {
                    // Inside the callback currentPage is the method parameter (the page this
                    // request asked for), not the field, so a later gesture changing the field
                    // does not affect this check.
                    if (currentPage == 0) {
                        listAdapter.clear();
                        noData.setVisibility(View.VISIBLE);
                    }
                    return;
                }

                noData.setVisibility(View.GONE);
                // Page 0 replaces the whole list and scrolls back to the top, while any other page
                // appends to what is already shown.
                if (currentPage == 0) {
                    listAdapter.clear();
                    listAdapter.setItemList(itemList);
                    layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                } else {
                    listAdapter.addItemList(itemList);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StockRecommendItem>> call, Throwable t) {
                // A network failure shows the empty view only over an empty list, keeps any
                // items already in the adapter, and a failed later page is asked again.
                if (listAdapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }
                // The field is stepped back only if no newer request has moved it, e.g. a failed
                // page 2 with the field still at 2 sets it to 1, so the next load-more asks for 2
                // again.
                if (currentPage > 0 && StockRecommendListFragment.this.currentPage == currentPage) {
                    StockRecommendListFragment.this.currentPage = currentPage - 1;
                }
                MyLog.d(TAG, "listStockRecommendMy 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    private void showDialogClick(int position) {
        final StockRecommendItem item = listAdapter.getItem(position);
        final CharSequence[] contents = { "멘토 소개", "추천종목 수정", "추천종목 삭제" };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("메뉴 선택");
        // With -1 nothing is preselected, and choosing a row acts at once without a confirm
        // button.
        builder.setSingleChoiceItems(contents, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opening the mentor intro is allowed for any entry, while the edit and delete
                // rows further down need ownership.
                if (which == 0) {
                    GoLib.getInstance().goMentorIntroActivity(context, item.deviceId);
                    dialog.dismiss();
                } else if (which > 0) {
                    // Ownership is decided by comparing the current member's deviceId with the
                    // entry's deviceId, and a mismatch dismisses the dialog without acting.
                    if (!MainActivity.getMemberItem().deviceId.equals(item.deviceId)) {
                        MyToast.s(context, "등록한 멘토만 수정할 수 있습니다.");
                        dialog.dismiss();
                        return;
                    }

                    if (which == 1) {
                        GoLib.getInstance().goStockRecommendRegisterActivity(context, item);
                    } else if (which == 2) {
                        // The delete request is issued and then the list reloads from page 0
                        // straight away, without waiting for that request's result.
                        RemoteLib.getInstance().deleteStockRecommend(item.seq, MainActivity.DEVICE_ID);

                        MyToast.s(context, "삭제했습니다.");
                        load();
                    }

                    dialog.dismiss();
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void showDialogLikeClick(int position) {
        StockRecommendItem item = listAdapter.getItem(position);
        // isMyRecommend on the tapped item decides the direction, so an already liked entry offers
        // unliking and any other offers liking.
        if (item.isMyRecommend) {
            showDialogDisLike(position);
        } else {
            showDialogLike(position);
        }
    }

    private void showDialogLike(int position) {
        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(context);
        // The negative button has an empty handler, so it only closes the dialog.
        alert_confirm.setMessage("관심 종목을 보시겠습니까?").setNegativeButton("아니오", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setPositiveButton("네", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateLike(position);
            }
        });

        alert_confirm.create();
        alert_confirm.show();
    }

    private void showDialogDisLike(int position) {
        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(context);
        alert_confirm.setMessage("관심 종목이 별로입니까?").setNegativeButton("아니오", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setPositiveButton("네", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateDisLike(position);
            }
        });

        alert_confirm.create();
        alert_confirm.show();
    }

    private void updateLike(int position) {
        StockRecommendItem item = listAdapter.getItem(position);
        // The adapter row is updated locally before the server call goes out, so the change shows
        // immediately whatever the request's outcome.
        listAdapter.updateLike(position);
        RemoteLib.getInstance().insertRecommendLike(MainActivity.DEVICE_ID, item.seq);
        MyToast.s(context, "관심 종목에 좋아요를 표시했습니다.");
        // Raising the shared flag makes the next onResume of this fragment reload page 0.
        MainActivity.IS_CHANGED_STOCK_RECOMMEND = true;
    }

    private void updateDisLike(int position) {
        StockRecommendItem item = listAdapter.getItem(position);
        // Same order as updateLike: the local row changes first, then the like is removed on the
        // server and the reload flag is raised.
        listAdapter.updateDisLike(position);
        RemoteLib.getInstance().deleteRecommendLike(MainActivity.DEVICE_ID, item.seq);
        MyToast.s(context, "관심 종목의 좋아요를 취소했습니다.");
        MainActivity.IS_CHANGED_STOCK_RECOMMEND = true;
    }

    /**
     * Receives taps on list rows; msg.what carries the adapter position of the tapped item.
     */
    class ClickHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // A 20 ms vibration acknowledges the press before the menu dialog appears.
            vibrator.vibrate(20);

            showDialogClick(msg.what);
        }
    };

    /**
     * Receives taps on a row's like control, with the position in msg.what, and routes them to the
     * like or unlike confirmation.
     */
    class LikeClickHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showDialogLikeClick(msg.what);
        }
    };
}
