/*
 * Shows one board post passed in the launching intent, lists its comments and lets the user add a
 * comment. onCreate unwraps the post, and setView binds the post fields, the comment list and the
 * pull-to-refresh and load-more handlers. All of these fetch comments through list, which replaces
 * the adapter's items for page 0 and appends them for later pages. The refresh, load-more and
 * failure paths all share the field currentPage. A new comment is shown in the list at once and
 * then sent to the server; if that send fails, the text goes back into the input and page 0 is
 * reloaded.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.BoardCommentListAdapter;
import com.brinorel.stockinfo.item.BoardCommentItem;
import com.brinorel.stockinfo.item.BoardItem;
import com.brinorel.stockinfo.item.MemberItem;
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
import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoardViewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Log tag taken from the runtime class name.
     */
    private final String TAG = getClass().getSimpleName();

    Context context;
    BoardItem item;

    EditText commentEdit;

    private RecyclerView recyclerView;
    private BoardCommentListAdapter listAdapter;
    private LinearLayoutManager layoutManager;
    private View noData;
    /**
     * Last page requested from the server; reset to 0 by load and refresh, raised by load-more,
     * and stepped back by list when a request fails.
     */
    int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_view);

        context = this;
        // The post arrives as a Parceler-wrapped extra under the key "ITEM"; without it there is
        // nothing to show, so the activity closes before any view is bound.
        item = Parcels.unwrap(getIntent().getParcelableExtra("ITEM"));


        if (item == null) {
            finish();
            return;
        }

        setView();

    }

    /**
     * Binds views to the post, builds the comment list and registers the refresh and load-more
     * handlers; it reads item, so it must run only after onCreate has checked item for null.
     */
    private void setView() {

        noData = findViewById(R.id.noData);


        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoardViewActivity.this.finish();
            }
        });

        ((TextView) findViewById(R.id.pointStr)).setText("채택시 " + item.point + " 스탁");
        ((TextView) findViewById(R.id.title)).setText(item.title);
        ((TextView) findViewById(R.id.content)).setText(item.content);

        commentEdit = (EditText) findViewById(R.id.commentEdit);
        findViewById(R.id.save).setOnClickListener(this);


        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter is created once, starting with an empty list; the post is passed to it too,
        // and comments arrive later through list.
        if (listAdapter == null) {
            listAdapter = new BoardCommentListAdapter(context, R.layout.item_board_comment, item, new ArrayList<BoardCommentItem>());
        }

        recyclerView.setAdapter(listAdapter);

        // Initial fetch of page 0, made before the refresh handlers are registered.
        load();


        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Ends the refresh animation after a fixed 1000 ms, whether or not the request
                // below has answered.
                refreshLayout.finishRefresh(1000);

                currentPage = 0;
                list(currentPage);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);

                // The next page is requested only when the adapter holds at least 20 items; with
                // 19 or fewer, load-more does nothing. The field is raised before the request so a
                // failure can step it back.
                if (listAdapter.getItemCount() >= 20) {
                    list(++currentPage);
                }
            }
        });

    }

    private void load() {
        currentPage = 0;
        list(currentPage);
    }

    /**
     * The parameter currentPage is the page this request asked for and hides the field of the same
     * name; inside the callbacks the field is reached as BoardViewActivity.this.currentPage.
     */
    private void list(final int currentPage) {
        ServiceGenerator.createService(RemoteService.class)
                .listBoardComment(item.seq, currentPage)
                .enqueue(new Callback<ArrayList<BoardCommentItem>>() {
                    @Override
                    public void onResponse(Call<ArrayList<BoardCommentItem>> call, Response<ArrayList<BoardCommentItem>> response) {
                        ArrayList<BoardCommentItem> list = response.body();

                        // A failed response, a null body and an empty list all take the else
                        // branch.
                        if (response.isSuccessful() && list != null && list.size() > 0) {
                            if (currentPage == 0) {
                                listAdapter.setItemList(list);
                            } else {
                                listAdapter.addItemList(list);
                            }
                        } else {

                            // An empty result for page 0 empties the list; for later pages the
                            // shown items stay as they are, so reaching the end simply adds
                            // nothing.
                            if (currentPage == 0) {
                                listAdapter.clear();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<BoardCommentItem>> call, Throwable t) {
                        // Rolls the counter back only if no other call has moved it since this
                        // request. Example: the field is 2 and the request for page 2 fails, so
                        // the field becomes 1 and the next load-more asks for page 2 again. A
                        // failed page-0 request changes nothing.
                        if (currentPage > 0 && BoardViewActivity.this.currentPage == currentPage) {
                            BoardViewActivity.this.currentPage = currentPage - 1;
                        }
                        MyLog.d(TAG, "listEventQuizAnswer 인터넷 연결을 확인해주세요!");
                        MyLog.d(TAG, t.toString());
                    }
                });
    }

    private void saveComment() {
        // The trimmed text must be non-blank and at least 3 characters long. "  ab " trims to "ab"
        // and is rejected with a toast; "abc" is accepted.
        String comment = commentEdit.getText().toString().trim();

        if (StringUtils.isBlank(comment) || comment.length() < 3) {
            MyToast.i(context, "댓글이 없거나 너무 짧습니다!");
            return;
        }

        // The input is cleared before sending; failComment puts the text back if the send does not
        // succeed.
        commentEdit.setText("");

        // Author fields come from the member item held by MainActivity.
        MemberItem memberItem = MainActivity.getMemberItem();

        // This local comment is built only for display; the server receives just the post seq, the
        // device ID and the text.
        BoardCommentItem item = new BoardCommentItem();
        item.comment = comment;
        item.deviceId = memberItem.deviceId;
        item.name = memberItem.name;
        item.regDisplayDate = "방금";

        // A blank name is replaced with a fixed placeholder for display.
        if (StringUtils.isBlank(item.name)) {
            item.name = "아무개";
        }

        //adapter에 현재 리스트 보여주기
        if (noData.getVisibility() != View.GONE) {
            noData.setVisibility(View.GONE);
        }

        // The comment appears in the list before the server confirms it.
        listAdapter.addItem(item);

        //서버에 저장
        insertComment(this.item.seq, memberItem.deviceId, comment);


    }

    /**
     * Sends the comment for post seq; a non-success response and a network failure both lead to
     * failComment with the same text.
     */
    private void insertComment(int seq, String deviceId, String comment) {

        ServiceGenerator.createService(RemoteService.class)
                .insertBoardComment(seq, deviceId, comment)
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
     * Shows a retry toast, puts the unsent text back into the input and reloads page 0, whose
     * response goes through setItemList or clear rather than being appended.
     */
    private void failComment(String comment) {
        MyToast.i(context, "나중에 다시 시도해주세요");
        commentEdit.setText(comment);
        load();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The save button is the only view that setView registers with this listener.
        if (id == R.id.save) {
            saveComment();
        }
    }

}
