/*
 * Shows one date's up, mid and down vote for this device, lets it cast a vote and post comments,
 * and pages through that date's comments. onCreate resolves the date into ymd and reads the hour.
 * setView then wires the views, loads comment page 0 and requests the vote summary, and the
 * Retrofit callbacks feed setItem and the list adapter. Voting and commenting update the screen at
 * once and then send the request; on failure they refetch the summary or rebuild the list. The
 * fields ymd, item and currentPage are shared by all these steps, and each request is queued
 * asynchronously, so its callback runs later.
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
import com.brinorel.stockinfo.adapter.VoteAfterCommentListAdapter;
import com.brinorel.stockinfo.item.MemberItem;
import com.brinorel.stockinfo.item.VoteAfterCommentItem;
import com.brinorel.stockinfo.item.VoteAfterItem;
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
 * 투표 화면
 */

public class VoteAfterActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = this.getClass().getSimpleName();
    MyApplication myApp;
    private Context context;
    PrefLib prefLib;
    AdView adView;
    /**
     * Date this screen shows, fixed for the activity's life: the arrow handlers never change it
     * and only pass a new date to GoLib.goVoteAfterActivity.
     */
    private String ymd;
    private String yoil;
    /**
     * Read once in onCreate, so setItem compares HOUR_MIN with the hour the screen was opened, not
     * the current clock.
     */
    private int hour;
    private int HOUR_MIN = 12; // 투표 가능 시작 시간
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private VoteAfterCommentListAdapter listAdapter;
    /**
     * Last comment page requested, with 0 as the first; load-more raises it and a failed later
     * page rolls it back.
     */
    private int currentPage = 0;
    private View noData;
    ProgressBar progressBar;
    View voteResultLayout;
    View voteLayout;
    TextView voteTotalCntText;
    TextView upCntText;
    TextView midCntText;
    TextView downCntText;
    TextView upBarText;
    TextView midBarText;
    TextView downBarText;
    Button voteUpButton;
    Button voteMidButton;
    Button voteDownButton;
    EditText commentEdit;
    /**
     * Vote summary from the latest successful selectVote response, null until one arrives; vote
     * and insertVote change it in place.
     */
    VoteAfterItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_after);
        context = this;

        // The application supplies the shared AdView and the ad request that setAdView uses.
        myApp = (MyApplication) getApplicationContext();
        adView = myApp.getAdView();
        prefLib = new PrefLib(context);

        // 초기화
        ymd = getIntent().getStringExtra("DATE_YMD");
        // A missing or blank DATE_YMD extra falls back to today's date; either way the date then
        // goes through getNextBusinessYmd, and yoil is taken from that result.
        if (StringUtils.isBlank(ymd)) {
            ymd = DateLib.getInstance().getYearMonthDay();
        }
        ymd = DateLib.getInstance().getNextBusinessYmd(ymd);
        yoil = DateLib.getInstance().getYoil(ymd);
        hour = DateLib.getInstance().getHour();

        // setView reads ymd and starts the network loads, so it must run after the date is
        // resolved.
        setView();
        setAdView();
    }

    private void setAdView() {
        FrameLayout adLayout = findViewById(R.id.adLayout);

        // With ads turned off the container is hidden and the shared AdView is not touched.
        if (CommonLib.getInstance().isNoAd(context)) {
            adLayout.setVisibility(View.GONE);
        } else {
            adLayout.setVisibility(View.VISIBLE);
            // The AdView comes from the application and may still sit in another screen's layout;
            // Android allows a view only one parent, so addView would throw without this detach.
            if (adView != null && adView.getParent() != null) {
                ((ViewGroup)adView.getParent()).removeView(adView);
            }
            adLayout.addView(adView);
            adView.loadAd(myApp.getAdRequest());
        }
    }

    public void setView() {
        noData = findViewById(R.id.noData);
        progressBar = findViewById(R.id.progressBar);

        // Toolbar //////////////////
        // 뒤로 가기
        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 실적 예측
        findViewById(R.id.earning).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, BoardEarningListActivity.class);
            }
        });

        /////////////////////

        // 이전 영업일 (주말 건너뜀)
        findViewById(R.id.pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The day before ymd sets the step: "일" gives 3, "토" gives 2, anything else 1.
                // From a Monday the day before reads "일", so the jump is three days back.
                String ymdPre = DateLib.getInstance().getYearMonthDayPre(ymd, 1);
                String yoil = DateLib.getInstance().getYoil(ymdPre);
                if (yoil.equals("일")) {
                    GoLib.getInstance().goVoteAfterActivity(context, DateLib.getInstance().getYearMonthDayPre(ymd, 3));
                } else if (yoil.equals("토")) {
                    GoLib.getInstance().goVoteAfterActivity(context, DateLib.getInstance().getYearMonthDayPre(ymd, 2));
                } else {
                    GoLib.getInstance().goVoteAfterActivity(context, DateLib.getInstance().getYearMonthDayPre(ymd, 1));
                }
            }
        });

        // 다음 영업일 (주말 건너뜀)
        findViewById(R.id.aft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the backward arrow: from a Friday the next day reads "토", so the jump is
                // three days forward, and a next day of "일" gives 2.
                String ymdAft = DateLib.getInstance().getYearMonthDayAft(ymd, 1);
                String yoil = DateLib.getInstance().getYoil(ymdAft);
                if (yoil.equals("토")) {
                    GoLib.getInstance().goVoteAfterActivity(context, DateLib.getInstance().getYearMonthDayAft(ymd, 3));
                } else if (yoil.equals("일")) {
                    GoLib.getInstance().goVoteAfterActivity(context, DateLib.getInstance().getYearMonthDayAft(ymd, 2));
                } else {
                    GoLib.getInstance().goVoteAfterActivity(context, DateLib.getInstance().getYearMonthDayAft(ymd, 1));
                }
            }
        });

        // When diffDay(today, ymd) is zero or more the forward arrow is hidden, so it cannot step
        // on from this date.
        long diffDay = DateLib.getInstance().diffDay(DateLib.getInstance().getYearMonthDay(), ymd);
        if (diffDay >= 0) {
            findViewById(R.id.aft).setVisibility(View.INVISIBLE);
        }

        // 알림 설정
        SwitchCompat switchButton = findViewById(R.id.alarmVoteSwitch);
        // The switch starts from the stored preference; each change is written back at once and
        // raises the static MainActivity.IS_CHANGED_ALARM_VOTE_AFTER flag.
        switchButton.setChecked(prefLib.getAlarmVoteAfterEnabled());
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefLib.setAlarmVoteAfterEnabled(isChecked);
                if (isChecked) {
                    MyToast.s(context, "당일 첫 번째 앱을 실행할 때, 투표 화면이 보여집니다.");
                } else {
                    MyToast.s(context, "알림은 설정에서도 변경할 수 있습니다!");
                }

                MainActivity.IS_CHANGED_ALARM_VOTE_AFTER = true;
            }
        });

        // 선택한 날짜
        TextView ymdText = findViewById(R.id.ymd);
        ymdText.setText(ymd + " " + DateLib.getInstance().getYoil(ymd));

        // 투표 결과
        voteResultLayout = findViewById(R.id.voteResultLayout);
        // 투표하기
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
        // All three vote buttons and the save button share this activity's onClick, which tells
        // them apart by view id.
        voteUpButton.setOnClickListener(this);
        voteMidButton.setOnClickListener(this);
        voteDownButton.setOnClickListener(this);

        // 댓글 작성
        commentEdit = findViewById(R.id.commentEdit);
        findViewById(R.id.save).setOnClickListener(this);

        // 댓글 리스트
        recyclerView = findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        if (listAdapter == null) {
            // The adapter starts empty; listComment later replaces or extends its rows.
            listAdapter = new VoteAfterCommentListAdapter(context, R.layout.item_vote_comment, new ArrayList<VoteAfterCommentItem>());
        }
        recyclerView.setAdapter(listAdapter);

        loadComment();

        // RefreshLayout
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The spinner closes after a fixed 1000 ms whether or not the request has
                // returned; the page resets to 0 so the response replaces the rows instead of
                // appending.
                refreshLayout.finishRefresh(1000);
                currentPage = 0;
                listComment(ymd, currentPage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // Fewer than 20 rows is taken to mean there is no further page, so no request is
                // sent and currentPage stays. With 20 or more rows, pages 1, 2 and so on are
                // requested and appended.
                if (listAdapter.getItemCount() >= 20) {
                    currentPage += 1;
                    listComment(ymd, currentPage);
                }
            }
        });

        // 투표 정보
        selectVote(MainActivity.getDeviceId(context), ymd);
    }

    /**
     * Stores the summary and redraws it in full, so vote can call it again after changing counts.
     * Example: on today's date with no vote yet and an opening hour of 11, the results are shown,
     * not the form, because 11 is below HOUR_MIN.
     */
    private void setItem(VoteAfterItem item) {
        this.item = item;
        // 아직 투표하지 않았고 오늘 투표 가능 시간이면 투표하기 화면을 보여줌
        if (!item.isMyVote && DateLib.getInstance().getYearMonthDay().equals(ymd) && hour >= HOUR_MIN) {
            voteResultLayout.setVisibility(View.GONE);
            voteLayout.setVisibility(View.VISIBLE);
        } else {
            voteResultLayout.setVisibility(View.VISIBLE);
            voteLayout.setVisibility(View.GONE);
        }

        // 투표 정보
        voteTotalCntText.setText("총 " + item.getVoteTotalCnt() + "명");
        upCntText.setText(item.upCnt + "명");
        midCntText.setText(item.midCnt + "명");
        downCntText.setText(item.downCnt + "명");

        // 막대 바
        ViewGroup.LayoutParams lp = upBarText.getLayoutParams();
        // Each bar's width comes from getPx applied to that option's raw count, not its share of
        // the total; the value is set on the layout params and also passed to setWidth.
        lp.width = EtcLib.getInstance().getPx(context, item.getUpCnt());
        upBarText.setWidth((lp.width));

        lp = midBarText.getLayoutParams();
        lp.width = EtcLib.getInstance().getPx(context, item.getMidCnt());
        midBarText.setWidth((lp.width));

        lp = downBarText.getLayoutParams();
        lp.width = EtcLib.getInstance().getPx(context, item.getDownCnt());
        downBarText.setWidth((lp.width));
    }

    private void loadComment() {
        currentPage = 0;
        listComment(ymd, currentPage);
    }

    @Override
    public void onClick(View v) {
        // Each vote button sends a one-hot triple, e.g. voteMid gives (0, 1, 0).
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

    private void vote(int up, int mid, int down) {
        // The buttons are disabled before the request so a second tap cannot send a second vote;
        // only failVote turns them back on.
        voteUpButton.setEnabled(false);
        voteMidButton.setEnabled(false);
        voteDownButton.setEnabled(false);

        // insertVote runs first, so item.myVote is already set when setItem redraws below.
        insertVote(ymd, MainActivity.getDeviceId(context), up, mid, down);

        // 바로 적용
        if (item != null) {
            item.upCnt += up;
            item.midCnt += mid;
            item.downCnt += down;
            item.isMyVote = true;
            setItem(item);
        }
    }

    private void saveComment() {
        String comment = commentEdit.getText().toString().trim();
        // After trimming, at least 3 characters are needed; "ab" is refused and the text stays in
        // the box.
        if (StringUtils.isBlank(comment) || comment.length() < 3) {
            MyToast.i(context, "댓글이 없거나 너무 짧습니다!");
            return;
        }

        // Cleared before the request; failComment puts the text back if the save fails.
        commentEdit.setText("");

        MemberItem itemMember = MainActivity.getMemberItem();
        VoteAfterCommentItem item = new VoteAfterCommentItem();
        // The new row carries this device's vote code, so a comment written after voting has it
        // without reloading the list.
        if (this.item != null) {
            item.myVote = this.item.myVote;
        }
        item.comment = comment;
        item.deviceId = itemMember.deviceId;
        item.name = itemMember.name;
        // The row has not come from the server, so it gets a fixed display date here and a
        // fallback name when the member name is blank.
        item.regDisplayDate = "방금";
        if (StringUtils.isBlank(item.name)) {
            item.name = "아무개";
        }

        if (noData.getVisibility() != View.GONE) {
            noData.setVisibility(View.GONE);
        }

        // The row is shown before the server confirms it; failComment removes it again by
        // rebuilding the list.
        listAdapter.addItem(item);

        insertComment(ymd, itemMember.deviceId, comment);
    }

    public void selectVote(String deviceId, String ymd) {
        // The progress bar is hidden again on every path below: success, error response and
        // network failure.
        progressBar.setVisibility(View.VISIBLE);

        ServiceGenerator.createService(RemoteService.class)
                .selectVoteAfter(deviceId, ymd)
                .enqueue(new Callback<VoteAfterItem>() {
                    @Override
                    public void onResponse(Call<VoteAfterItem> call, Response<VoteAfterItem> response) {
                        VoteAfterItem item = response.body();
                        // On an error response the previous summary stays on screen and item is
                        // left unchanged.
                        if (response.isSuccessful()) {
                            progressBar.setVisibility(View.GONE);
                            MyLog.d(TAG, "selectVoteAfter " + item.toString());
                            setItem(item);
                        } else {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<VoteAfterItem> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        MyLog.d(TAG, "selectVoteAfter 인터넷 연결을 확인해주세요!");
                        t.printStackTrace();
                        MyLog.d(TAG, t.toString());
                    }
                });
    }

    private void insertVote(String ymd, String deviceId, int up, int mid, int down) {
        // 결과 반영을 위해서 저장
        if (item != null) {
            // The vote is kept as a three-digit code joined from the triple as a string: an up
            // vote gives "100", a down vote "001".
            item.myVote = "" + up + mid + down;
        }

        ServiceGenerator.createService(RemoteService.class)
                .insertVoteAfter(ymd, deviceId, up, mid, down)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Any unsuccessful HTTP status is handled the same way as a network
                        // failure.
                        if (response.isSuccessful()) {
                            MyLog.d(TAG, "success " + response.body().toString());
                        } else {
                            failVote();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        MyLog.d(TAG, "no internet connectivity");
                        MyLog.d(TAG, t.toString());
                        failVote();
                    }
                });
    }

    /**
     * Re-enables the buttons and refetches the summary; the item from the new response replaces
     * the one vote changed locally, so the counts and the isMyVote mark come from the server
     * again.
     */
    private void failVote() {
        MyToast.s(context, "투표가 저장되지 않았습니다. 다시 시도해주세요!");
        voteUpButton.setEnabled(true);
        voteMidButton.setEnabled(true);
        voteDownButton.setEnabled(true);
        selectVote(MainActivity.getDeviceId(context), ymd);
    }

    /**
     * The page parameter hides the field, so the callbacks use the page this call asked for, which
     * may differ from the field by the time they run.
     */
    private void listComment(String ymd, final int currentPage) {
        ServiceGenerator.createService(RemoteService.class)
                .listVoteAfterComment(MainActivity.getDeviceId(context), ymd, currentPage)
                .enqueue(new Callback<ArrayList<VoteAfterCommentItem>>() {
                    @Override
                    public void onResponse(Call<ArrayList<VoteAfterCommentItem>> call, Response<ArrayList<VoteAfterCommentItem>> response) {
                        ArrayList<VoteAfterCommentItem> list = response.body();
                        // Page 0 replaces all rows and later pages append. An empty or failed
                        // answer keeps the rows and shows noData only when nothing is listed.
                        if (response.isSuccessful() && list != null && list.size() > 0) {
                            if (currentPage == 0) {
                                listAdapter.setItemList(list);
                            } else {
                                listAdapter.addItemList(list);
                            }
                        } else {
                            if (listAdapter.getItemCount() == 0) {
                                noData.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<VoteAfterCommentItem>> call, Throwable t) {
                        // A failed later page undoes its increment, but only if no newer request
                        // has moved the field since. Example: page 2 fails while the field is
                        // still 2, so it drops to 1 and the next load-more asks for page 2 again.
                        if (currentPage > 0 && VoteAfterActivity.this.currentPage == currentPage) {
                            VoteAfterActivity.this.currentPage = currentPage - 1;
                        }
                        MyLog.d(TAG, "listVoteAfterComment 인터넷 연결을 확인해주세요!");
                        MyLog.d(TAG, t.toString());
                    }
                });
    }

    /**
     * comment is captured so a failed send can put the text back into the box.
     */
    private void insertComment(String ymd, String deviceId, final String comment) {
        ServiceGenerator.createService(RemoteService.class)
                .insertVoteAfterComment(ymd, deviceId, comment)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            MyLog.d(TAG, "success " + response.body().toString());
                        } else {
                            failComment(comment);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        MyLog.d(TAG, "no internet connectivity");
                        MyLog.d(TAG, t.toString());
                        failComment(comment);
                    }
                });
    }

    /**
     * Puts the text back for a retry and rebuilds the list from page 0, which drops the row
     * saveComment added locally.
     */
    private void failComment(String comment) {
        MyToast.s(context, "댓글이 저장되지 않았습니다. 다시 시도해주세요!");
        commentEdit.setText(comment);
        // A page 0 without rows leaves the list as it is, so the unsaved row goes first.
        listAdapter.clear();
        loadComment();
    }
}
