/*
 * Shows the up, mid and down vote tally and the comment list for one business day, and lets the
 * device vote once and post comments for that day. onCreate fixes the day (ymd) and the current
 * hour. setView then binds the views and listeners and starts two requests: the first comment
 * page, and the tally, whose response goes to setItem. Votes and comments are shown locally before
 * the server answers; failVote and failComment undo that by re-enabling input and reloading from
 * the server. The pre and aft arrows hand a neighbouring weekday to GoLib.goVoteStockActivity
 * rather than reloading this screen.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.adapter.VoteStockCommentListAdapter;
import com.brinorel.stockinfo.item.MemberItem;
import com.brinorel.stockinfo.item.VoteStockCommentItem;
import com.brinorel.stockinfo.item.VoteStockItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.DateLib;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.PrefLib;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also serves as the click listener for the three vote buttons and the save button; onClick
 * dispatches on the view id.
 */
public class VoteStockActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context;
    MyApplication myApp;
    AdView adView;

    PrefLib prefLib;

    /**
     * ymd is the business day shown and yoil is its weekday name from DateLib. hour is the hour
     * when the screen was created; nothing refreshes it while the screen stays open.
     */
    private String ymd, yoil;
    private int hour;
    /**
     * The last tally from the server, changed in place by vote and insertVoteStock. It stays null
     * until the first successful selectVoteStock, which is why vote, saveComment and
     * insertVoteStock check it.
     */
    VoteStockItem item;

    private View noData;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_stock);
        context = this;
        myApp = (MyApplication) getApplicationContext();
        adView = myApp.getAdView();

        prefLib = new PrefLib(context);
        // A missing or blank extra falls back to today.
        ymd = getIntent().getStringExtra("DATE_YMD");
        if (StringUtils.isBlank(ymd)) {
            ymd = DateLib.getInstance().getYearMonthDay();
        }
        // The date is passed through getNextBusinessYmd before anything else reads it, so yoil,
        // the date label, the arrow targets and every request use the adjusted day.
        ymd = DateLib.getInstance().getNextBusinessYmd(ymd);
        yoil = DateLib.getInstance().getYoil(ymd);
        // Read once here; setItem compares it with HOUR_MAX on every redraw.
        hour = DateLib.getInstance().getHour();

        setView();

        setAdView();


    }

    private void setAdView() {
        FrameLayout adLayout = findViewById(R.id.adLayout);

        if(CommonLib.getInstance().isNoAd(context)) {
            adLayout.setVisibility(View.GONE);
        } else {
            adLayout.setVisibility(View.VISIBLE);
            // A View can have only one parent, and this AdView comes from the application, so it
            // may still be attached to another screen's layout. Without the detach, addView would
            // throw IllegalStateException.
            if(adView != null && adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adLayout.addView(adView);
            adView.loadAd(myApp.getAdRequest());
        }
    }

    private void setItem(VoteStockItem item) {
        this.item = item;

        // The results replace the buttons when any of these holds: the device already voted, the
        // shown day is not today, or the hour captured in onCreate is HOUR_MAX (12) or later.
        // Example: today at hour 11 with no vote shows the buttons, but at hour 12 the results are
        // shown.
        if (item.isMyVote || !DateLib.getInstance().getYearMonthDay().equals(ymd) || hour >= HOUR_MAX) {
            voteResultLayout.setVisibility(View.VISIBLE);
            voteLayout.setVisibility(View.GONE);
        } else {
            voteResultLayout.setVisibility(View.GONE);
            voteLayout.setVisibility(View.VISIBLE);
        }

        //상승 하락 표시
        voteTotalCntText.setText("총 " + item.getVoteTotalCnt() + "명");

        upCntText.setText(item.upCnt+"명");
        midCntText.setText(item.midCnt+"명");
        downCntText.setText(item.downCnt+"명");

        // The assignment inside the argument sets the layout-params width and passes the same
        // pixel value to setWidth. That value comes from EtcLib.getPx applied to the count, so
        // each bar's length follows its number of votes.
        upBarText.setWidth(upBarText.getLayoutParams().width = EtcLib.getInstance().getPx(context, item.getUpCnt()));
        midBarText.setWidth(midBarText.getLayoutParams().width = EtcLib.getInstance().getPx(context, item.getMidCnt()));
        downBarText.setWidth(downBarText.getLayoutParams().width = EtcLib.getInstance().getPx(context, item.getDownCnt()));
    }

    /* 등록버튼 관련*/
    TextView voteTotalCntText;
    View voteResultLayout, voteLayout;
    TextView upCntText, downCntText, midCntText;

    /* 상승하락 바표시관련 */
    TextView upBarText, downBarText, midBarText;

    /* 해당 날짜 상승 하락 의견 등록 버튼 */
    Button voteUpButton, voteDownButton, voteMidButton;

    /* 댓글 */
    EditText commentEdit;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private VoteStockCommentListAdapter listAdapter;

    public void setView() {
        noData = findViewById(R.id.noData);
        progressBar = findViewById(R.id.progressBar);
        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //종목 리포트 보기.
        findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, ReportTodayListActivity.class);
            }
        });

        // Both neighbouring days are computed once from ymd; the click handlers below only read
        // them to get a weekday name.
        final String preYmd = DateLib.getInstance().getYearMonthDayPre(ymd, 1);
        final String afterYmd = DateLib.getInstance().getYearMonthDayAft(ymd, 1);
        findViewById(R.id.pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String yoil = DateLib.getInstance().getYoil(preYmd);
                // Skips the weekend going backward. When the day before ymd is "일", the target is
                // three days back; when it is "토", two days back; otherwise one. Example: from a
                // Monday the previous day is "일", so the target is the Friday three days earlier.
                if(yoil.equals("일")) {
                    GoLib.getInstance().goVoteStockActivity(context, DateLib.getInstance().getYearMonthDayPre(ymd, 3));
                } else if(yoil.equals("토")) {
                    GoLib.getInstance().goVoteStockActivity(context, DateLib.getInstance().getYearMonthDayPre(ymd, 2));
                } else {
                    GoLib.getInstance().goVoteStockActivity(context, DateLib.getInstance().getYearMonthDayPre(ymd, 1));
                }
            }
        });

        findViewById(R.id.aft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String yoil = DateLib.getInstance().getYoil(afterYmd);
                // Same skip going forward: "토" after ymd means three days ahead, "일" means two,
                // anything else one. Example: from a Friday the next day is "토", so the target is
                // the Monday three days later.
                if(yoil.equals("토")) {
                    GoLib.getInstance().goVoteStockActivity(context, DateLib.getInstance().getYearMonthDayAft(ymd, 3));
                } else if(yoil.equals("일")) {
                    GoLib.getInstance().goVoteStockActivity(context, DateLib.getInstance().getYearMonthDayAft(ymd, 2));
                } else {
                    GoLib.getInstance().goVoteStockActivity(context, DateLib.getInstance().getYearMonthDayAft(ymd, 1));
                }
            }
        });

        String todayString = DateLib.getInstance().getYearMonthDay();
        // The forward arrow is hidden when diffDay(today, ymd) returns zero or more. INVISIBLE
        // rather than GONE keeps its space, so the header does not shift.
        if(DateLib.getInstance().diffDay(todayString, ymd) >= 0) {
            findViewById(R.id.aft).setVisibility(View.INVISIBLE);
        }

        SwitchCompat alarmSwitch = findViewById(R.id.alarmVoteStockSwitch);
        alarmSwitch.setChecked(prefLib.getAlarmVoteStockEnabled());
        alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Stores the choice at once and raises a static flag on MainActivity so that
                // screen can tell the setting changed.
                prefLib.setAlarmVoteStockEnabled(b);
                if(b) {
                    MyToast.s(context, "당일 첫 번째 앱을 실행할 때, 투표 화면이 보여집니다.");
                } else {
                    MyToast.s(context, "알림은 설정에서도 변경할 수 있습니다!");
                }
                MainActivity.IS_CHANGED_ALARM_VOTE_STOCK = true;
            }
        });

        /* 상승하락 의견 등록 */
        TextView textView = findViewById(R.id.ymd);
        String dateString = ymd + " " + DateLib.getInstance().getYoil(ymd);
        textView.setText(dateString);

        voteResultLayout = findViewById(R.id.voteResultLayout);
        voteLayout = findViewById(R.id.voteLayout);

        voteTotalCntText = findViewById(R.id.voteTotalCnt);
        upCntText = findViewById(R.id.upCnt);
        midCntText = findViewById(R.id.midCnt);
        downCntText = findViewById(R.id.downCnt);

        upBarText = findViewById(R.id.upBar);
        midBarText = findViewById(R.id.midBar);
        downBarText = findViewById(R.id.downBar);

        voteUpButton = findViewById(R.id.voteUp);
        voteMidButton = findViewById(R.id.voteMid);
        voteDownButton = findViewById(R.id.voteDown);

        voteUpButton.setOnClickListener(this);
        voteMidButton.setOnClickListener(this);
        voteDownButton.setOnClickListener(this);


        /* 해당 날짜 댓글  */
        commentEdit = findViewById(R.id.commentEdit);
        findViewById(R.id.save).setOnClickListener(this);

        //리스트 설정
        recyclerView = findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is created once per activity instance and starts empty; listComment fills
        // it.
        if(null == listAdapter) {
            listAdapter = new VoteStockCommentListAdapter(context, R.layout.item_vote_comment, new ArrayList<VoteStockCommentItem>());
        }
        recyclerView.setAdapter(listAdapter);

        loadComment();

        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // finishRefresh(1000) closes the header after one second regardless of the
                // request. Requesting page 0 makes listComment replace the rows instead of
                // appending.
                refreshLayout.finishRefresh(1000);
                currentPage = 0;
                listComment(ymd, currentPage);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMore(1000);
                // A further page is asked for only when at least 20 items are held. currentPage is
                // advanced before the response and stepped back if the request fails.
                if(listAdapter.getItemCount() >= 20) {
                    currentPage += 1;
                    listComment(ymd, currentPage);
                }
            }
        });

        // The tally request comes last, after every view that setItem writes to has been found,
        // because its callback touches them.
        selectVoteStock(MainActivity.getDeviceId(context), ymd);
    }

    private void loadComment() {
        // Resetting the shared page counter makes the response replace the list instead of
        // appending to it.
        currentPage = 0;
        listComment(ymd, currentPage);
    }

    /**
     * The hour of day from which voting closes; setItem compares it with the hour captured in
     * onCreate.
     */
    private int HOUR_MAX = 12;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.save) {
            saveComment();
        } else if (id == R.id.voteUp) {
            vote(1, 0, 0);
        } else if (id == R.id.voteMid) {
            vote(0, 1, 0);
        } else if (id == R.id.voteDown) {
            vote(0, 0, 1);
        }
    }

    /**
     * Disabling all three buttons allows a single vote per screen. The counts are raised locally
     * without waiting for the server; a failed request enables the buttons and reloads the counts.
     */
    private void vote(int upCnt, int midCnt, int downCnt) {
        voteUpButton.setEnabled(false);
        voteMidButton.setEnabled(false);
        voteDownButton.setEnabled(false);
        // insertVoteStock runs before the counts change, so item.myVote is already set when
        // setItem redraws. Example: vote(1, 0, 0) adds one to upCnt and sets isMyVote, which makes
        // setItem swap to the result layout.
        insertVoteStock(ymd, MainActivity.getDeviceId(context), upCnt, midCnt, downCnt);
        if (null != item) {
            item.upCnt += upCnt;
            item.midCnt += midCnt;
            item.downCnt += downCnt;
            item.isMyVote = true;
            setItem(item);
        }
    }

    private void saveComment() {
        String comment = commentEdit.getText().toString().trim();
        // Rejects comments shorter than three characters after trimming: "ok" (2) is refused,
        // while any three-character text passes.
        if(StringUtils.isBlank(comment) || comment.length() < 3) {
            MyToast.i(context, "댓글이 없거나 너무 짧습니다!");
            return;
        }

        // The field is cleared and the comment is shown in the list before the server call. If
        // insertComment fails, the text is put back and the list is reloaded.
        commentEdit.setText("");

        MemberItem member = MainActivity.getMemberItem();

        VoteStockCommentItem commentItem = new VoteStockCommentItem();
        if(null != item) {
            // Copies this device's vote code (for example "100") so the new row shows how this
            // user voted. It is left unset when the tally has not loaded yet.
            commentItem.myVote = item.myVote;
        }
        commentItem.comment = comment;
        commentItem.deviceId = member.deviceId;
        commentItem.name = member.name;
        // Shown as the posting time until the list is reloaded from the server.
        commentItem.regDisplayDate = "방금";
        // A member without a name is listed under the placeholder "아무개".
        if(StringUtils.isBlank(commentItem.name)) {
            commentItem.name = "아무개";
        }

        if(noData.getVisibility() != View.GONE) {
            noData.setVisibility(View.GONE);
        }
        listAdapter.addItem(commentItem);

        insertComment(ymd, member.deviceId, comment);
    }

    /* 해당날짜의 상승하락보합 출력 */
    public void selectVoteStock(String deviceId, String ymd) {
        progressBar.setVisibility(View.VISIBLE);
        // Each request builds its service through ServiceGenerator. Retrofit on Android delivers
        // enqueue callbacks on the main thread, which is why they update views directly.
        Call<VoteStockItem> call = ServiceGenerator.createService(RemoteService.class).selectVoteStock(deviceId, ymd);
        call.enqueue(new Callback<VoteStockItem>() {
            @Override
            public void onResponse(Call<VoteStockItem> call, Response<VoteStockItem> response) {
                VoteStockItem item = response.body();
                if(response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    MyLog.d(TAG, "selectVoteStock " + item.toString());
                    setItem(item);
                } else {
                    // A non-success response only hides the progress bar and leaves the current
                    // tally on screen.
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<VoteStockItem> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                MyLog.d(TAG, "selectVoteStock 인터넷 연결을 확인해주세요!");
                t.printStackTrace();
                MyLog.d(TAG, t.toString());
            }
        });
    }

    //이게 추가적으로 될 때만, 호출 해준다.
    private void insertVoteStock (String ymd, String deviceId, int upCnt, int midCnt, int downCnt) {
        if(null != item) {
            // Joins the three flags into one code. onClick always passes exactly one 1, so up
            // gives "100", mid gives "010" and down gives "001".
            String voteResult = upCnt + "" + midCnt + "" + downCnt;
            item.myVote = voteResult;
        }

        Call<ResponseBody> call = ServiceGenerator.createService(RemoteService.class).insertVoteStock(ymd, deviceId, upCnt, midCnt, downCnt);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a non-2xx status or a transport failure reaches failVote; a success is only
                // logged.
                if(response.isSuccessful()) {
                    MyLog.d(TAG, "success " + response.body().toString());
                } else {
                    failVote();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //Disconnect internet connection.
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, t.toString());
                failVote();
            }
        });
    }

    /**
     * Re-enables all three buttons and refetches the tally. setItem then replaces the locally
     * incremented item with the server's counts, so the optimistic increase is dropped.
     */
    private void failVote() {
        MyToast.s(context, "투표가 저장되지 않았습니다. 다시 시도해주세요!");
        voteUpButton.setEnabled(true);
        voteMidButton.setEnabled(true);
        voteDownButton.setEnabled(true);
        selectVoteStock(MainActivity.getDeviceId(context), ymd);
    }

    /**
     * Log tag taken from the runtime class name.
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Zero-based index of the comment page last requested. It is shared by loadComment, refresh,
     * load-more and the rollback in listComment's failure callback.
     */
    private int currentPage = 0;
    /**
     * The parameter is final and captured by the callbacks, so each response knows which page it
     * answers even if the field has moved on since. Page 0 replaces the adapter's rows; later
     * pages append.
     */
    private void listComment(String ymd, final int currentPage) {
        Call<ArrayList<VoteStockCommentItem>> call = ServiceGenerator.createService(RemoteService.class).listVoteStockComment(MainActivity.getDeviceId(context), ymd, currentPage);
        call.enqueue(new Callback<ArrayList<VoteStockCommentItem>>() {
            @Override
            public void onResponse(Call<ArrayList<VoteStockCommentItem>> call, Response<ArrayList<VoteStockCommentItem>> response) {
                ArrayList<VoteStockCommentItem> itemList = response.body();
                if(response.isSuccessful() && itemList != null && itemList.size() > 0) {
                    if(currentPage == 0) {
                        listAdapter.setItemList(itemList);
                    } else {
                        listAdapter.addItemList(itemList);
                    }
                } else {
                    // An empty or unsuccessful page shows noData only when nothing is listed. An
                    // empty later page leaves the existing rows untouched.
                    if(listAdapter.getItemCount() == 0) {
                        noData.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<VoteStockCommentItem>> call, Throwable t) {
                // Rolls back only pages past 0, and only if no newer request changed the field.
                // Example: a failed page 2 with the field still at 2 sets it to 1, so the next
                // load-more asks for page 2 again; a refresh that already reset the field to 0 is
                // kept.
                if(currentPage > 0 && VoteStockActivity.this.currentPage == currentPage) {
                    VoteStockActivity.this.currentPage = currentPage - 1;
                }
                MyLog.d(TAG, "listVoteStockComment 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    /**
     * comment is final so the callbacks can give the same text to failComment.
     */
    private void insertComment (String ymd, String deviceId, final String comment) {
        Call<ResponseBody> call = ServiceGenerator.createService(RemoteService.class).insertVoteStockComment(ymd, deviceId, comment);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if(response.isSuccessful()) {
                    MyLog.d(TAG, "success " + response.body().toString());
                } else {
                    failComment(comment);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //Disconnect internet connection.
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, t.toString());
                failComment(comment);
            }
        });
    }

    private void failComment(String comment) {
        MyToast.s(context, "댓글이 저장되지 않았습니다. 다시 시도해주세요!");
        // Puts the unsent text back so the user can resend it with the save button.
        commentEdit.setText(comment);
        // A page 0 without rows leaves the list as it is, so the unsaved row goes first.
        listAdapter.clear();
        loadComment();
    }

}
