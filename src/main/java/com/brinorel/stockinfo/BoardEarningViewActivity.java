/*
 * Shows one earnings-proof post passed in the "ITEM" intent extra, loads its comments from the
 * remote service and lets the user comment, like the post or close it. onCreate unwraps the post
 * and closes the screen if it is absent; otherwise setView wires every view and ends by calling
 * load, which asks for page 0. The comment, like and end actions change the screen at once and
 * send their requests asynchronously; their callbacks only log, except a failed comment, which is
 * rolled back. Liking and ending also set static flags on BoardEarningListActivity and
 * MainActivity so those screens can react to the change.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.BoardEarningCommentListAdapter;
import com.brinorel.stockinfo.item.BoardCommentItem;
import com.brinorel.stockinfo.item.BoardEarningItem;
import com.brinorel.stockinfo.item.MemberItem;
import com.brinorel.stockinfo.lib.ImageLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.StringLib;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.parceler.Parcels;
import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoardEarningViewActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    Context context;

    private RecyclerView recyclerView;
    private BoardEarningCommentListAdapter listAdapter;
    private LinearLayoutManager layoutManager;
    private View noData;

    /**
     * The post on screen. Its seq keys every request, and saveLike and endBoard flip its isLike
     * and isEnd flags locally without reloading it.
     */
    BoardEarningItem item;
    /**
     * Page index last passed to list. Only load writes it, and always sets it to 0.
     */
    int currentPage;

    Button endButton;
    Button likeButton;
    EditText commentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_earning_view);
        context = this;

        // Returning right after finish keeps setView from running against a null post.
        item = Parcels.unwrap(getIntent().getParcelableExtra("ITEM"));
        if (item == null) {
            finish();
            return;
        }

        setView();
    }

    private void setView() {
        noData = findViewById(R.id.noData);

        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView earning = (TextView) findViewById(R.id.earning);
        // The amount is item.earning passed through StringLib with a currency suffix. It is shown
        // red when isEarning is true and blue otherwise.
        earning.setText(StringLib.getInstance().getCommaString(item.earning) + " 원");
        if (item.isEarning) {
            earning.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        } else {
            earning.setTextColor(ContextCompat.getColor(context, R.color.colorBlue));
        }

        ImageView image = (ImageView) findViewById(R.id.image);
        // 대표 이미지 세팅
        String URL = "http://www.stockapp.example:10000/board_earning_image/" + item.imageFileName;
        // The image address is a fixed server path with item.imageFileName appended, and ImageLib
        // does the loading.
        ImageLib.getInstance().setImage(context, URL, image);

        TextView content = (TextView) findViewById(R.id.content);
        content.setText(item.content);

        // 수익인증
        endButton = (Button) findViewById(R.id.end);
        endButton.setOnClickListener(this);
        // Only the device that wrote the post sees the end button. An already closed post shows
        // its earned points on a disabled button, so it cannot be closed twice.
        if (MainActivity.getDeviceId(context).equals(item.deviceId)) {
            endButton.setVisibility(View.VISIBLE);
            if (item.isEnd) {
                // 이미 종료된 게시글이라면...
                setEndButton();
                endButton.setEnabled(false);
            }
        } else {
            endButton.setVisibility(View.GONE);
        }

        // 좋아요
        likeButton = (Button) findViewById(R.id.like);
        likeButton.setOnClickListener(this);
        // A post this user already liked keeps its count visible but the button is disabled.
        // onClick also checks isLike.
        setLikeButton(item.likeCnt);
        if (item.isLike) {
            // 좋아요를 이미 누른 경우
            likeButton.setEnabled(false);
        }

        commentEdit = (EditText) findViewById(R.id.commentEdit);

        // 등록 버튼
        findViewById(R.id.save).setOnClickListener(this);

        // 목록
        recyclerView = (RecyclerView) findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is built once and receives the post as well as an empty comment list that
        // list fills later.
        if (listAdapter == null) {
            listAdapter = new BoardEarningCommentListAdapter(context, R.layout.item_board_earning_comment, item, new ArrayList<BoardCommentItem>());
        }
        recyclerView.setAdapter(listAdapter);

        load();
    }

    /**
     *  리스트 갱신
     */
    private void load() {
        // Resetting to page 0 makes list replace the adapter contents instead of appending to
        // them.
        currentPage = 0;
        list(currentPage);
    }

    /**
     * The parameter shadows the field. A successful page 0 with rows replaces the adapter
     * contents, and later pages append to them. An empty or unsuccessful page 0 clears the list,
     * an empty later page leaves it as is, and a network failure only logs.
     */
    private void list(final int currentPage) {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ArrayList<BoardCommentItem>> call = service.listBoardEarningComment(item.seq, currentPage);
        call.enqueue(new Callback<ArrayList<BoardCommentItem>>() {
            @Override
            public void onResponse(Call<ArrayList<BoardCommentItem>> call, Response<ArrayList<BoardCommentItem>> response) {
                ArrayList<BoardCommentItem> list = response.body();
                // The size check runs only after isSuccessful is true, because of the
                // short-circuit.
                if (response.isSuccessful() && list.size() > 0) {
                    if (currentPage == 0) {
                        listAdapter.setItemList(list);
                    } else {
                        listAdapter.addItemList(list);
                    }
                    // Rows arrived, so the empty view is hidden.
                    noData.setVisibility(View.GONE);
                } else {
                    if (currentPage == 0) {
                        listAdapter.clear();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<BoardCommentItem>> call, Throwable t) {
                MyLog.d(TAG, "listBoardEarningComment 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    /**
     *  댓글 작성
     */
    private void saveComment() {
        // The text is trimmed before the checks. For example, "  ab " becomes "ab", whose length
        // of 2 is rejected with a toast and nothing is sent.
        String comment = commentEdit.getText().toString().trim();
        if (StringUtils.isBlank(comment) || comment.length() < 3) {
            MyToast.i(context, "댓글이 없거나 너무 짧습니다!");
            return;
        }
        // The input is cleared at once. failComment restores the text if the request fails.
        commentEdit.setText("");

        MemberItem memberItem = MainActivity.getMemberItem();

        // This local item shadows the post field. That is why insertComment below reads the post's
        // seq through this.item.
        BoardCommentItem item = new BoardCommentItem();
        item.comment = comment;
        item.deviceId = memberItem.deviceId;
        item.name = memberItem.name;
        item.regDisplayDate = "방금";
        // The fallback name and the "just now" date apply only to the local row. The request still
        // sends memberItem.name unchanged.
        if (StringUtils.isBlank(item.name)) item.name = "아무개";

        if (noData.getVisibility() != View.GONE) {
            noData.setVisibility(View.GONE);
        }
        // The row is added before insertComment answers. A failed request puts the text back and
        // reloads the list without the row.
        listAdapter.addItem(item);

        insertComment(this.item.seq, memberItem.deviceId, memberItem.name, comment);
    }

    /**
     *  댓글 등록
     * @param seq
     * @param deviceId
     * @param name
     * @param comment
     */
    private void insertComment(int seq, String deviceId, String name, String comment) {
        // A successful response only logs. A non-2xx response and a network failure both call
        // failComment with the captured text.
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ResponseBody> call = service.insertBoardEarningComment(seq, deviceId, name, comment);
        call.enqueue(new Callback<ResponseBody>() {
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
                MyLog.d(TAG,"no internet connectivity");
                MyLog.d(TAG, t.toString());
                failComment(comment);
            }
        });
    }

    /**
     * Retrofit delivers its Android callbacks on the main thread, so this can touch views
     * directly. Reloading page 0 replaces the adapter with the server's list.
     */
    private void failComment(String comment) {
        MyToast.i(context, "나중에 다시 시도해주세요");
        commentEdit.setText(comment);
        load();
    }

    /**
     *  좋아요
     */
    private void saveLike() {
        // The writer of the post cannot like it. For anyone else the request is sent and the
        // button changes without waiting for it. For example, likeCnt 4 is shown as "좋아요 5", while
        // item.likeCnt itself stays 4.
        if (MainActivity.getDeviceId(context).equals(item.deviceId)) {
            MyToast.e(context, "등록자는 좋아요를 누를 수 없습니다.");
        } else  {
            insertBoardEarningLike(item.seq, MainActivity.getDeviceId(context));
            setLikeButton(item.likeCnt + 1);
            item.isLike = true;
            likeButton.setEnabled(false);
            // These static fields tell the list screen which post was liked. They hold only the
            // most recent seq.
            BoardEarningListActivity.BOARD_IS_LIKE = true;
            BoardEarningListActivity.BOARD_SEQ = item.seq;
        }
    }

    private void setLikeButton(int likeCnt) {
        likeButton.setText("좋아요 " + likeCnt);
    }

    /**
     * The result is only logged. A failed like does not revert the button or the flags set in
     * saveLike.
     */
    private void insertBoardEarningLike(int seq, String deviceId) {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ResponseBody> call = service.insertBoardEarningLike(seq, deviceId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    MyLog.d(TAG, "success " + response.body().toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.d(TAG,"no internet connectivity");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    /**
     *  수익인증 종료
     */
    private void endBoard() {
        // The request and the local changes both happen here. The toast, the member's point
        // balance and the button label all use the same item.getEndPoint() value.
        updateBoardEarningEnd(item.seq, MainActivity.getDeviceId(context), item.likeCnt);
        MyToast.s(context, "스탁 " + item.getEndPoint() + " 점을 획득했습니다.");
        BoardEarningListActivity.BOARD_IS_END = true;
        BoardEarningListActivity.BOARD_SEQ = item.seq;

        // The member's cached balance is raised locally, and IS_CHANGED_POINT marks it as changed
        // for MainActivity.
        MainActivity.getMemberItem().point = MainActivity.getMemberItem().point + item.getEndPoint();
        MainActivity.IS_CHANGED_POINT = true;
        setEndButton();
        item.isEnd = true;
        endButton.setEnabled(false);
    }

    /**
     *  수익인증 업데이트
     * @param seq
     * @param deviceId
     * @param likeCnt
     */
    private void updateBoardEarningEnd(int seq, String deviceId, int likeCnt) {
        // With zero likes no request is sent at all.
        if (likeCnt == 0) return;

        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ResponseBody> call = service.updateBoardEarningEnd(seq, deviceId, likeCnt);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    MyLog.d(TAG, "success " + response.body().toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.d(TAG,"no internet connectivity");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    /**
     * The label comes from item.getEndPoint(). For example, 30 gives "30 점 획득".
     */
    private void setEndButton() {
        String str = item.getEndPoint() + " 점 획득";
        endButton.setText(str);
    }

    public void showEndDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("수익인증을 종료하시겠습니까?");
        alertDialog.setMessage("종료하면 더 이상 포인트가 적립되지 않습니다.");

        // The negative button has no listener, so it only dismisses the dialog. Only the positive
        // button runs endBoard.
        alertDialog.setNegativeButton("아니오", null);
        alertDialog.setPositiveButton("네", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                endBoard();
            }
        });

        alertDialog.create().show();
    }

    @Override
    public void onClick(View view) {
        // One handler routes all three buttons by view id. A like is ignored when isLike is
        // already true, in addition to the button being disabled.
        int id = view.getId();
        if (id == R.id.save) {
            saveComment();
        } else if (id == R.id.like) {
            if (!item.isLike) {
                // 해당 글에 좋아요를 누르지 않은 상태라면...
                saveLike();
            }
        } else if (id == R.id.end) {
            showEndDialog();
        }
    }
}
