/*
 * Shows the comments of one board post with their text, author name and date, and lets the post's
 * author pick one comment as the selected answer. How a row looks depends on both the comment and
 * the shared BoardItem: a selected comment shows a check mark, and the select button appears only
 * while the post has no selection and the current device matches the post's device id. Confirming
 * in showDialog sends the choice through RemoteLib, marks the comment and the post as selected,
 * and rebinds every row. Rows at every fifteenth position also host the application's single
 * AdView.
 */
package com.brinorel.stockinfo.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.MainActivity;
import com.brinorel.stockinfo.MyApplication;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.BoardCommentItem;
import com.brinorel.stockinfo.item.BoardItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.RemoteLib;

import java.util.ArrayList;

public class BoardCommentListAdapter extends RecyclerView.Adapter<BoardCommentListAdapter.ViewHolders> {

    private final String TAG = this.getClass().getSimpleName();

    Context context;
    int layoutRes;
    /**
     * The same BoardItem object is read during bind and changed in showDialog, so setting its
     * isSelect flag there changes how every row binds.
     */
    BoardItem boardItem;
    ArrayList<BoardCommentItem> itemList;
    MyApplication myApp;
    AdView adView;

    public BoardCommentListAdapter(Context context, int layoutRes, BoardItem boardItem, ArrayList<BoardCommentItem> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.boardItem = boardItem;
        this.itemList = itemList;
        this.myApp = (MyApplication) context.getApplicationContext();
        this.adView = this.myApp.getAdView();
    }

    public void setItemList(ArrayList<BoardCommentItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<BoardCommentItem> itemList) {
        int position = this.itemList.size();
        this.itemList.addAll(itemList);
        notifyItemRangeInserted(position, itemList.size());
    }

    public void addItem(BoardCommentItem itemInfo) {
        this.itemList.add(0, itemInfo);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        this.itemList.remove(position);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    public void clear() {
        this.itemList.clear();
        notifyDataSetChanged();
    }

    public BoardCommentItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public BoardCommentListAdapter.ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        BoardCommentListAdapter.ViewHolders holders = new BoardCommentListAdapter.ViewHolders(view);
        return holders;
    }

    @Override
    public void onBindViewHolder(final BoardCommentListAdapter.ViewHolders holder, int position) {
        final BoardCommentItem itemInfo = itemList.get(position);

        holder.commentText.setText(itemInfo.comment);
        holder.nameText.setText(itemInfo.name);
        holder.displayDateText.setText(itemInfo.regDisplayDate);

        // The checks run in order. A selected comment comes first, then a post that already has a
        // selection hides the button on every other row, and only after that is ownership checked.
        if( itemInfo.isSelect ) {
            holder.checkImage.setVisibility(View.VISIBLE);
            holder.selectButton.setVisibility(View.GONE);
        }
        else if( this.boardItem.isSelect ) {
            holder.checkImage.setVisibility(View.GONE);
            holder.selectButton.setVisibility(View.GONE);
        }
        else {
            holder.checkImage.setVisibility(View.GONE);
            // The post's deviceId must not be null here, or equals throws. Only the device that
            // wrote the post sees the button.
            if( this.boardItem.deviceId.equals(MainActivity.getDeviceId(context))) {
                holder.selectButton.setVisibility(View.VISIBLE);
                holder.selectButton.setEnabled(true);
            }
            else {
                holder.selectButton.setVisibility(View.GONE);
            }


        }

        // The listener is set on every bind, even when the button is hidden, and captures this
        // row's holder and comment.
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDialog(holder, boardItem, itemInfo);

            }

        });

        ////////////////////////////////////////////////////////////////////////////////////////////////////
        //광고 세팅
        if ( position%15==0 && !CommonLib.getInstance().isNoAd(this.context)) {
            // Positions 0, 15, 30 and so on show the shared AdView when ads are enabled.
            holder.adLayout.setVisibility(View.VISIBLE);
            if (holder.adLayout.getChildCount() > 0) {
                holder.adLayout.removeAllViews();
            }

            // The single AdView is detached from its previous parent first, because addView throws
            // when the child already has a parent.
            if (holder.adLayout.getParent() != null && this.adView != null) {
                ViewGroup adParent = (ViewGroup) this.adView.getParent();
                if (adParent != null) {
                    adParent.removeView(this.adView);
                }
            }

            holder.adLayout.addView(this.adView);
            this.adView.loadAd(this.myApp.getAdRequest());
        }
        else {
            // Rows that are not ad positions drop any AdView left over from recycling and collapse
            // the slot.
            holder.adLayout.removeAllViews();
            holder.adLayout.setVisibility(View.GONE);
        }
        ////////////////////////////////////////////////////////////////////////////////////////////////////

    }

    /**
     * Asks for confirmation, and the negative button only closes the dialog. On yes, a comment
     * written from the post author's own device is rejected with an error toast before anything
     * else happens.
     */
    private void showDialog(final BoardCommentListAdapter.ViewHolders holder, final BoardItem boardItem, final BoardCommentItem itemInfo) {
        new AlertDialog.Builder(this.context)
            .setTitle("채택하시겠습니까?")
            .setMessage("채택시 포인트 지급")
            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Do nothing.

                }

            })

            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if( boardItem.deviceId.equals(itemInfo.deviceId)) {
                        MyToast.e(context, "본인 댓글은 채택할 수 없습니다.");
                        return;
                    }

                    // Sends the post seq, the post's point amount, the comment seq and the
                    // commenter's device id. The code reads no result from this call before it
                    // shows success and changes local state.
                    RemoteLib.getInstance().updateBoardCommentSelect(boardItem.seq, boardItem.point, itemInfo.seq, itemInfo.deviceId);

                    MyToast.s(context, "채택했습니다.");

                    holder.selectButton.setEnabled(false);

                    // Both flags are set locally, so the next bind shows the check on this comment
                    // and hides every select button without reloading the list.
                    itemInfo.isSelect = true;
                    boardItem.isSelect = true;

                    // Sets a static flag on MainActivity so the selection can be noticed outside
                    // this adapter.
                    MainActivity.IS_REFRESH = true;

                    // Every row is rebound, so the select buttons on the other comments disappear
                    // as well.
                    notifyItemRangeChanged(0, itemList.size());
                    notifyDataSetChanged();

                }
            })

            .show();
    }

    @Override
    public int getItemCount() {
        return (this.itemList == null) ? 0 : this.itemList.size();
    }

    class ViewHolders extends RecyclerView.ViewHolder {

        ImageView checkImage;
        TextView commentText;
        TextView nameText;
        TextView displayDateText;

        Button selectButton;

        FrameLayout adLayout;

        public ViewHolders(View view) {
            super(view);

            checkImage = (ImageView)view.findViewById(R.id.check);
            commentText = (TextView) view.findViewById(R.id.comment);
            nameText = (TextView) view.findViewById(R.id.name);
            displayDateText = (TextView) view.findViewById(R.id.displayDate);

            selectButton = (Button) view.findViewById(R.id.select);

            adLayout = (FrameLayout) view.findViewById(R.id.adLayout);
        }

    }

}
