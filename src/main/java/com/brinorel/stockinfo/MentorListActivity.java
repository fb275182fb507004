/*
 * Lists mentors page by page, filtered by a name search, and lets the viewer follow or unfollow a
 * mentor from the list. Pressing search or the clear button resets to page 0 through load;
 * pull-to-refresh does the same, and load-more appends later pages. listGeneration is raised for
 * each page-0 request and captured by every request, so answers from a superseded search or
 * refresh are dropped. Row taps arrive as messages on the handler field and pick a confirm dialog
 * from the row's isMyMentor. A confirmed change updates the adapter, then RemoteLib, then
 * MainActivity.IS_CHANGED_STOCK_RECOMMEND.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.MentorListAdapter;
import com.brinorel.stockinfo.item.MemberItem;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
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

public class MentorListActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();
    private Context context;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MentorListAdapter listAdapter;

    /**
     * Empty-state view: shown when page 0 brings no rows or a failure leaves the list empty, and
     * hidden whenever rows arrive.
     */
    private View noData;

    EditText searchNameEdit;
    /**
     * Trimmed search text sent with each list request; it starts empty and only search() and the
     * clear button change it, so typing alone changes nothing until search runs.
     */
    String search = "";

    /**
     * Last page asked for; load-more raises it before sending, and a failed later page lowers it
     * back.
     */
    private int currentPage = 0;
    private int listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mentor_list);
        context = this;

        setView();
    }

    public void setView() {
        noData = findViewById(R.id.noData);

        // The toolbar add button and the floating button below both open MentoRegisterActivity.
        findViewById(R.id.toolbarAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, MentoRegisterActivity.class);
            }
        });
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goActivity(context, MentoRegisterActivity.class);
            }
        });

        searchNameEdit = (EditText) findViewById(R.id.searchName);

        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the search text before the field and reloads, so the list returns to the
                // unfiltered query; search() then re-reads the now empty field.
                search = "";
                searchNameEdit.setText("");
                search();
            }
        });

        searchNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action runs a query, yet true is returned for every action,
                // so every editor action counts as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return true;
            }
        });

        searchNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(animator);

        // Created once, with an empty list and the click handler, whose messages carry row
        // positions.
        if (listAdapter == null) {
            listAdapter = new MentorListAdapter(context, R.layout.item_mentor, new ArrayList<MemberItem>(), handler);
        }
        recyclerView.setAdapter(listAdapter);

        load();
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(1000);
                currentPage = 0;
                listMemberMento(currentPage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // Asks for the next page only when at least 20 rows are shown: e.g. 20 rows
                // request page 1, while 7 rows request nothing.
                if (listAdapter.getItemCount() >= 20) {
                    listMemberMento(++currentPage);
                }
            }
        });
    }

    private void search() {
        // Trimmed, so "  ab " searches for "ab" and blank input searches with an empty string.
        search = searchNameEdit.getText().toString().trim();
        searchNameEdit.clearFocus();

        MyLog.d("======================= search " + search);

        EtcLib.getInstance().hideKeyboard(this);

        load();
    }

    private void load() {
        currentPage = 0;
        listMemberMento(currentPage);
    }

    private void listMemberMento(int page) {
        final int currentPage = page;
        if (currentPage == 0) {
            // Each page-0 request starts a new generation and later pages reuse the current one;
            // e.g. two quick searches make generations 1 and 2, and a late answer tagged 1 is
            // dropped since listGeneration is 2, as is a load-more sent before a refresh.
            listGeneration++;
        }
        final int generation = listGeneration;

        ServiceGenerator.createService(RemoteService.class)
                .listMemberMento(MainActivity.DEVICE_ID, search, currentPage)
                .enqueue(new Callback<ArrayList<MemberItem>>() {
                    @Override
                    public void onResponse(Call<ArrayList<MemberItem>> call, Response<ArrayList<MemberItem>> response) {
                        // Drops a stale answer before it can touch noData or the adapter.
                        if (generation != listGeneration) {
                            return;
                        }
                        ArrayList<MemberItem> items = response.body();

                        // Any successful non-empty page hides noData; page 0 replaces the list and
                        // scrolls to the top, later pages append.
                        if (response.isSuccessful() && items != null && items.size() > 0) {
                            noData.setVisibility(View.GONE);
                            if (currentPage == 0) {
                                listAdapter.clear();
                                listAdapter.setItemList(items);
                                layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                            } else {
                                listAdapter.addItemList(items);
                            }
                        } else {
                            // An empty or unsuccessful later page changes nothing, leaving the
                            // rows and currentPage as they are.
                            if (currentPage == 0) {
                                listAdapter.clear();
                                noData.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<MemberItem>> call, Throwable t) {
                        if (generation != listGeneration) {
                            return;
                        }
                        // Shows noData on a failure only over an empty list, and a failed later
                        // page is asked again by the next load-more. Rows already loaded stay.
                        if (listAdapter.getItemCount() == 0) {
                            noData.setVisibility(View.VISIBLE);
                        }
                        // Lowers the field only while it still names the failed page: e.g. field 3
                        // with page 3 failing becomes 2, but a refresh that has reset it to 0 is
                        // left alone.
                        if (currentPage > 0 && MentorListActivity.this.currentPage == currentPage) {
                            MentorListActivity.this.currentPage = currentPage - 1;
                        }
                        MyLog.d(TAG, "listCafe 인터넷 연결을 확인해주세요!");
                        MyLog.d(TAG, t.toString());
                    }
                });
    }

    /**
     * Reached from the click handler with the row's position; the row's isMyMentor picks the
     * unfollow or follow confirmation.
     */
    private void showDialogClick(int posItem) {
        // 좋아요 클릭
        if (listAdapter.getItem(posItem).isMyMentor) {
            // 좋아요가 되어있다면
            showDialogDisLike(posItem); // 좋아요 취소 알림
        } else {
            // 좋아요가 되어있지 않다면
            showDialogLike(posItem); // 좋아요 알림
        }
    }

    // 좋아요 알림
    private void showDialogLike(final int posItem) {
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
                        updateLike(posItem);
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    // 좋아요 취소 알림
    private void showDialogDisLike(final int posItem) {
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
                        updateDisLike(posItem);
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Unlike updateLike in MentorIntroActivity it shows no toast; the adapter changes the row
     * first, then RemoteLib gets the item read beforehand, then the flag is set.
     */
    private void updateLike(final int posItem) {
        MemberItem item = listAdapter.getItem(posItem); // 서버 업데이트를 위해 미리 추출

        // 리스트 갱신
        listAdapter.updateLike(posItem);

        // 서버 업데이트
        RemoteLib.getInstance().updateMentorLike(context, item);

        MainActivity.IS_CHANGED_STOCK_RECOMMEND = true;
    }

    /**
     * Reverse of updateLike: it sends updateMentorDisLike for the same row.
     */
    private void updateDisLike(final int posItem) {
        MemberItem item = listAdapter.getItem(posItem); // 서버 업데이트를 위해 미리 추출

        // 리스트 갱신
        listAdapter.updateDisLike(posItem);

        // 서버 업데이트
        RemoteLib.getInstance().updateMentorDisLike(context, item);

        MainActivity.IS_CHANGED_STOCK_RECOMMEND = true;
    }

    // 좋아요 클릭됐을때 공통 처리
    clickHandler handler = new clickHandler();
    /**
     * Created as a field initializer, so this Handler binds to the looper of the thread building
     * the activity; msg.what is the tapped row's position.
     */
    class clickHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            showDialogClick(msg.what); // 클릭 처리
        }
    }
}
