/*
 * Shows the comments for one recommendation in pages and lets the user post a new comment. The
 * first page is requested in setView. Pull-to-refresh reloads page 0, and load-more requests the
 * next page, with currentPage shared between these two and the failure rollback. Posting clears
 * the input and builds a local comment, which is appended to the list once the server accepts the
 * post; a failed post restores the text. The adapter reports reply taps through ReplyClickHandler,
 * whose message prefixes the input with "@" and the commenter's name.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.RecommendCommentListAdapter;
import com.brinorel.stockinfo.item.MemberItem;
import com.brinorel.stockinfo.item.RecommendCommentItem;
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

import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecommendCommentListActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();

    Context context;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    RecommendCommentListAdapter listAdapter;

    EditText commentEdit;

    /**
     * 0 when the RECOMMEND_SEQ extra is missing.
     */
    int recommendSeq;
    /**
     * Index of the last page requested. Refresh resets it to 0, load-more increments it before the
     * request, and a failed request rolls it back.
     */
    int currentPage = 0;

    /**
     * Local copy of the last submitted comment. saveComment replaces it, and reloadList appends it
     * once the server confirms the post.
     */
    RecommendCommentItem commentItem = new RecommendCommentItem();

    /**
     * Passed to the adapter, which reports reply taps as messages carrying the row position in
     * what.
     */
    ReplyClickHandler replyClickHandler = new ReplyClickHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_comment_list);

        context = this;
        recommendSeq = getIntent().getIntExtra("RECOMMEND_SEQ", 0);

        setView();
    }

    private void setView() {
        ImageView backView = findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("댓글");

        commentEdit = findViewById(R.id.commentEdit);

        recyclerView = findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Created once with an empty list and filled by listComment's callback.
        if (listAdapter == null) {
            listAdapter = new RecommendCommentListAdapter(context, R.layout.item_recommend_comment, new ArrayList<RecommendCommentItem>(), replyClickHandler);
        }
        recyclerView.setAdapter(listAdapter);

        listComment(recommendSeq, 0);

        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // The header is closed after 1000 ms whatever happens to the request.
                refreshLayout.finishRefresh(1000);
                currentPage = 0;
                listComment(recommendSeq, currentPage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // Fewer than 20 loaded items means no further page is requested: 15 items does
                // nothing, while 20 items requests page 1.
                if (listAdapter.getItemCount() >= 20) {
                    listComment(recommendSeq, ++currentPage);
                }
            }
        });

        findViewById(R.id.save).setOnClickListener(this);
    }

    private void listComment(int recommendSeq, final int page) {
        ServiceGenerator.createService(RemoteService.class).listCommentRecommend(recommendSeq, page).enqueue(new Callback<ArrayList<RecommendCommentItem>>() {
            @Override
            public void onResponse(Call<ArrayList<RecommendCommentItem>> call, Response<ArrayList<RecommendCommentItem>> response) {
                ArrayList<RecommendCommentItem> items = response.body();

                if (response.isSuccessful() && items != null && items.size() > 0) {
                    // Page 0 replaces the list and later pages append. An empty body or an error
                    // response leaves the list unchanged.
                    if (page == 0) {
                        listAdapter.setItemList(items);
                    } else {
                        listAdapter.addItemList(items);
                    }
                } else {
                    int totalCount = listAdapter.getItemCount();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<RecommendCommentItem>> call, Throwable t) {
                // Rolls back only if no later page was requested meanwhile. For example, if page 2
                // fails while currentPage is 2, it drops to 1 and the next load-more asks for page
                // 2 again.
                if (page > 0 && currentPage == page) {
                    currentPage = page - 1;
                }
                MyLog.d(TAG, "listComment 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    private void insertComment(int recommendSeq, String deviceId, final String comment) {
        ServiceGenerator.createService(RemoteService.class).insertCommentRecommend(recommendSeq, deviceId, comment).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    MyLog.d(TAG, "success " + response.body().toString());
                    reloadList();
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
     * The failed text is restored only if the user has not typed something new since the field was
     * cleared.
     */
    private void failComment(String comment) {
        MyToast.i(context, "나중에 다시 시도해주세요");
        if (commentEdit.getText().toString().trim().isEmpty()) {
            commentEdit.setText(comment);
        }
    }

    private void reloadList() {
        MyToast.i(context, "댓글을 등록했습니다.");
        // Appends the local item instead of refetching, so the new row shows the placeholder date
        // set in saveComment.
        listAdapter.addItem(commentItem);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.save:
                saveComment();
                break;
        }
    }

    private void saveComment() {
        String comment = commentEdit.getText().toString().trim();
        // Length is checked after trimming: " ab " becomes "ab", length 2, and is rejected.
        if(StringUtils.isBlank(comment) || comment.length() < 3) {
            MyToast.i(context, "댓글이 없거나 너무 짧습니다!");
            return;
        }

        // Cleared before the request. failComment puts the text back if the post fails.
        commentEdit.setText("");

        MemberItem memberItem = MainActivity.getMemberItem();
        // A new object, so an item already appended by reloadList is not changed by this post.
        commentItem = new RecommendCommentItem();
        commentItem.comment1 = comment;
        commentItem.deviceId1 = memberItem.deviceId;
        commentItem.name1 = memberItem.name;
        commentItem.regDate1 = "방금";

        insertComment(recommendSeq, memberItem.deviceId, comment);
    }

    private void setReply(int idx) {
        RecommendCommentItem item = listAdapter.getItem(idx);
        // The mention is prepended to whatever is already typed. idx must be a valid adapter
        // position.
        commentEdit.setText("@" + item.name1 + " " + commentEdit.getText().toString());
    }

    // message.what carries the position of the comment to reply to
    class ReplyClickHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what is used directly as the list position of the comment being replied to.
            setReply(msg.what);
        }
    }
}
