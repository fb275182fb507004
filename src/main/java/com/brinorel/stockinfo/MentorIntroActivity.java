/*
 * Shows one mentor's profile and that mentor's stock recommendations, and lets the viewer follow
 * or unfollow the mentor and like or unlike each recommendation. onCreate reads the mentor's
 * device id from the intent. selectMember then fetches the profile and, on success, fills the
 * header and calls listMemberMentoMy to check whether the mentor is already followed. Meanwhile
 * setView builds the list and loads page 0. The item field is shared by the header, the follow
 * check and the follow dialogs, and stays null until the profile arrives. Each like or follow
 * change updates the screen first, then calls RemoteLib, then sets
 * MainActivity.IS_CHANGED_STOCK_RECOMMEND.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.StockRecommendListAdapter;
import com.brinorel.stockinfo.item.MemberItem;
import com.brinorel.stockinfo.item.MentorDeviceIdItem;
import com.brinorel.stockinfo.item.StockRecommendItem;
import com.brinorel.stockinfo.lib.DateLib;
import com.brinorel.stockinfo.lib.EtcLib;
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

import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MentorIntroActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();
    Context context;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    StockRecommendListAdapter listAdapter;
    /**
     * Page index of the last recommendation page asked for, where 0 is the first page; load-more
     * raises it before sending and a failed later page lowers it back.
     */
    int currentPage = 0;
    /**
     * Device id of the mentor being shown, taken from the DEVICE_ID intent extra; both requests
     * are built from it and it is matched against followed mentors, and it is null if the extra is
     * absent.
     */
    String deviceId;
    /**
     * Profile returned by selectMember; it is null until that call succeeds, which is why
     * checkLikeCnt ignores taps before then, and the follow dialogs change its isMyMentor and
     * mentorLikeCnt locally.
     */
    MemberItem item;

    TextView nameText;
    TextView likeCntText;
    TextView memoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mentor_intro);
        context = this;
        // Read before selectMember and setView, since the profile, follow and recommendation
        // requests are all built from it.
        deviceId = getIntent().getStringExtra("DEVICE_ID");

        // Asynchronous: Retrofit on Android delivers the callback on the main thread after
        // onCreate returns, and by then setView below has bound the text views that setData writes
        // to.
        selectMember(deviceId);

        setView();
    }

    private void setView() {
        ImageView toolbarBack = (ImageView) findViewById(R.id.toolbarBack);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); // 닫기
            }
        });

        nameText = findViewById(R.id.name);
        likeCntText = findViewById(R.id.likeCnt);
        memoText = findViewById(R.id.memo);

        // Tapping the like count toggles following this mentor, through a confirm dialog.
        likeCntText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLikeCnt();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(animator);

        // Built only once, with an empty list and likeClickHandler, whose messages carry a row
        // position.
        if (listAdapter == null) {
             listAdapter = new StockRecommendListAdapter(
                    context,
                    R.layout.item_stock_recommend,
                    new ArrayList<StockRecommendItem>(),
                    null,
                     likeClickHandler);
        }
        recyclerView.setAdapter(listAdapter);

        // Loads page 0 as soon as the list is wired up, before the pull-to-refresh layout is set.
        load();
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Ends the spinner after 1000 ms whatever the request's outcome; resetting to page
                // 0 makes the answer replace the list.
                refreshLayout.finishRefresh(1000);
                currentPage = 0;
                listStockRecommend(currentPage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // Asks for a further page only when at least 20 rows are shown; e.g. with 20 rows
                // after page 0, currentPage goes to 1 and page 1 is requested, and with 12 rows
                // nothing is sent and the page stays 0.
                if (listAdapter.getItemCount() >= 20) {
                    listStockRecommend(++currentPage);
                }
            }
        });
    }

    private void setData(MemberItem item) {
        this.item = item;
        // A blank name or memo leaves whatever the layout already shows, while the like count is
        // always written, turned into text by the "" + concatenation.
        if (!StringUtils.isBlank(item.name)) nameText.setText(item.name);
        if (!StringUtils.isBlank(item.mentorMemo)) memoText.setText(item.mentorMemo);
        likeCntText.setText("" + item.mentorLikeCnt);
    }

    private void load() {
        // Starting over at page 0 means the answer replaces any rows already shown.
        currentPage = 0;
        listStockRecommend(currentPage);
    }

    // 종목 추천 리스트
    private void listStockRecommend(int page) {
        // Captures the requested page so the callbacks know which page answered, even after the
        // field has moved on.
        final int currentPage = page;

        // Sends the mentor's id, MainActivity.DEVICE_ID and the page number.
        ServiceGenerator.createService(RemoteService.class)
                .listStockRecommend(deviceId, MainActivity.DEVICE_ID, currentPage)
                .enqueue(new Callback<ArrayList<StockRecommendItem>>() {
                    @Override
                    public void onResponse(Call<ArrayList<StockRecommendItem>> call, Response<ArrayList<StockRecommendItem>> response) {
                        ArrayList<StockRecommendItem> items = response.body();

                        // A successful non-empty body replaces the list and scrolls to the top for
                        // page 0, and is appended for any later page.
                        if (response.isSuccessful() && items != null && items.size() > 0) {
                            if (currentPage == 0) {
                                listAdapter.clear();
                                listAdapter.setItemList(items);
                                layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                            } else {
                                listAdapter.addItemList(items);
                            }
                        } else {
                            // An empty, null or unsuccessful answer clears the list only for page
                            // 0; on a later page the rows stay and currentPage keeps its raised
                            // value.
                            if (currentPage == 0) {
                                listAdapter.clear();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<StockRecommendItem>> call, Throwable t) {
                        MyLog.d(TAG, "listStockRecommend 인터넷 연결을 확인해주세요!");
                        // Rolls back a failed later page so the next load-more asks for it again;
                        // e.g. with the field at 2 and page 2 failing, the field becomes 1, and
                        // nothing changes if the field has moved since, such as after a refresh
                        // reset it to 0.
                        if (currentPage > 0 && MentorIntroActivity.this.currentPage == currentPage) {
                            MentorIntroActivity.this.currentPage--;
                        }
                        MyLog.d(TAG, t.toString());
                    }
                });
    }

    private void selectMember(String deviceId) {
        ServiceGenerator.createService(RemoteService.class)
                .selectMember(deviceId
                        , DateLib.getInstance().getYearMonthDay()
                        , "" + EtcLib.getInstance().getVersionCode(context)
                        , Build.MODEL
                        , EtcLib.getInstance().isEmulator())
                .enqueue(new Callback<MemberItem>() {
                    @Override
                    public void onResponse(Call<MemberItem> call, Response<MemberItem> response) {
                        MemberItem item = response.body();

                        // Only a successful response fills the header and starts the follow check,
                        // which needs the item that setData stores.
                        if (response.isSuccessful()) {
                            MyLog.d(TAG, "selectMember " + item.toString());
                            setData(item);
                            listMemberMentoMy();
                        }
                    }

                    @Override
                    public void onFailure(Call<MemberItem> call, Throwable t) {
                        MyLog.d(TAG, "selectMember 인터넷 연결을 확인해주세요!");
                        t.printStackTrace();
                        MyLog.d(TAG, t.toString());
                    }
                });

    }

    // 관심 멘토 여부: the member loaded above carries no viewer, so this device's follows say it.
    private void listMemberMentoMy() {
        // Runs only after selectMember succeeded, so item is set; it only ever sets isMyMentor to
        // true, when any followed mentor's mentorDeviceId equals this screen's deviceId, and with
        // no match the value stays as received.
        ServiceGenerator.createService(RemoteService.class)
                .listMemberMentoMy(MainActivity.DEVICE_ID)
                .enqueue(new Callback<ArrayList<MentorDeviceIdItem>>() {
                    @Override
                    public void onResponse(Call<ArrayList<MentorDeviceIdItem>> call, Response<ArrayList<MentorDeviceIdItem>> response) {
                        // An unsuccessful answer or a null body leaves isMyMentor as it was.
                        if (!response.isSuccessful() || response.body() == null) return;
                        for (MentorDeviceIdItem mentor : response.body()) {
                            // equals is called on the screen's id, so a null mentorDeviceId simply
                            // fails the match.
                            if (deviceId.equals(mentor.mentorDeviceId)) item.isMyMentor = true;
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<MentorDeviceIdItem>> call, Throwable t) {
                        MyLog.d(TAG, "listMemberMentoMy 인터넷 연결을 확인해주세요!");
                        MyLog.d(TAG, t.toString());
                    }
                });
    }

    private void checkLikeCnt() {
        if (item == null) return;
        // The current follow state picks the dialog: an already followed mentor gets the unfollow
        // confirmation, any other the follow one.
        if (item.isMyMentor) {
            showDialogMentorDisLike(); // 좋아요 취소 알림
        } else {
            showDialogMentorLike(); // 좋아요 알림
        }
    }

    /**
     * Reached from LikeClickHandler with the tapped row's position; the row's isMyRecommend
     * chooses between the unlike and like confirmations.
     */
    private void showDialogLikeClick(int posItem) {
        // 좋아요 클릭
        if (listAdapter.getItem(posItem).isMyRecommend) {
            // 좋아요가 되어있다면
            showDialogDisLike(posItem); // 좋아요 취소 알림
        } else {
            // 좋아요가 되어있지 않다면
            showDialogLike(posItem); // 좋아요 알림
        }
    }

    // 좋아요 알림
    private void showDialogMentorLike() {
        // Only the positive button acts; the negative listener is empty, so it just closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("관심 멘토로 등록하면 추천 종목 등록시 알림을 받을 수 있습니다.\n등록하겠습니까?")
                .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setPositiveButton("네", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        updateMentorLike();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    // 좋아요 취소 알림
    private void showDialogMentorDisLike() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("관심 멘토에서 취소하겠습니까?")
                .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setPositiveButton("네", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        updateMentorDisLike();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Updates the screen before the server: e.g. a count of 5 shows 6 at once, and then RemoteLib
     * is handed the changed item.
     */
    private void updateMentorLike() {
        item.isMyMentor = true;
        item.mentorLikeCnt++;
        likeCntText.setText("" + item.mentorLikeCnt);
        RemoteLib.getInstance().updateMentorLike(context, item);
        // Static flag shared across activities; this class sets it after each follow or like
        // change and never clears it.
        MainActivity.IS_CHANGED_STOCK_RECOMMEND = true;
    }

    private void updateMentorDisLike() {
        item.isMyMentor = false;
        // Mirror of updateMentorLike: e.g. 6 shows 5 on screen before RemoteLib is called.
        item.mentorLikeCnt--;
        likeCntText.setText("" + item.mentorLikeCnt);
        RemoteLib.getInstance().updateMentorDisLike(context, item);
        MainActivity.IS_CHANGED_STOCK_RECOMMEND = true;
    }

    // 좋아요 알림
    private void showDialogLike(final int posItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("관심 종목을 보시겠습니까?")
                .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setPositiveButton("네", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        updateLike(posItem);
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    // 좋아요 취소 알림
    private void showDialogDisLike(final int posItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("관심 종목이 별로입니까?")
                .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setPositiveButton("네", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        updateDisLike(posItem);
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Same order as a mentor follow: first the adapter, then RemoteLib with MainActivity.DEVICE_ID
     * and the row's seq, then a short toast and the static flag.
     */
    private void updateLike(final int posItem) {
        StockRecommendItem item = listAdapter.getItem(posItem); // 서버 업데이트를 위해 미리 추출

        // 리스트 갱신
        listAdapter.updateLike(posItem);

        // 서버 업데이트
        RemoteLib.getInstance().insertRecommendLike(MainActivity.DEVICE_ID, item.seq);

        // alert
        MyToast.s(context, "관심 종목에 좋아요를 표시했습니다.");

        MainActivity.IS_CHANGED_STOCK_RECOMMEND = true;
    }

    /**
     * Reverse of updateLike: it calls deleteRecommendLike with the same device id and seq.
     */
    private void updateDisLike(final int posItem) {
        StockRecommendItem item = listAdapter.getItem(posItem); // 서버 업데이트를 위해 미리 추출

        // 리스트 갱신
        listAdapter.updateDisLike(posItem);

        // 서버 업데이트
        RemoteLib.getInstance().deleteRecommendLike(MainActivity.DEVICE_ID, item.seq);

        // alert
        MyToast.s(context, "관심 종목의 좋아요를 취소했습니다.");

        MainActivity.IS_CHANGED_STOCK_RECOMMEND = true;
    }

    // 좋아요 클릭됐을때 공통 처리
    LikeClickHandler likeClickHandler = new LikeClickHandler();
    /**
     * Created as a field initializer, so the no-argument Handler binds to the looper of the thread
     * constructing the activity; msg.what carries the row position the dialogs act on.
     */
    class LikeClickHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            showDialogLikeClick(msg.what); // 좋아요 공통 처리
        }
    }
}
