/*
 * Lists earnings board posts, each row showing the earning amount in a colored box that opens the
 * post when tapped. Besides the usual list methods, updateLike and updateEnd find a post by seq
 * and change it in place, so that post's row shows the new like or end state. A tap opens the view
 * screen and also reports one view to the server through RemoteLib.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.MyApplication;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.BoardEarningItem;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.RemoteLib;
import com.brinorel.stockinfo.lib.StringLib;

import java.util.ArrayList;

public class BoardEarningListAdapter extends RecyclerView.Adapter<BoardEarningListAdapter.ViewHolders> {

    private final String TAG = this.getClass().getSimpleName();

    Context context;
    int layoutRes;
    ArrayList<BoardEarningItem> itemList;
    MyApplication myApp;

    public BoardEarningListAdapter(Context context, int layoutRes, ArrayList<BoardEarningItem> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
        this.myApp = (MyApplication) context.getApplicationContext();
    }

    public void setItemList(ArrayList<BoardEarningItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<BoardEarningItem> itemList) {
        // The inserted range starts at the old size: 20 rows plus 10 new posts reports positions
        // 20 to 29.
        int position = this.itemList.size();
        this.itemList.addAll(itemList);
        notifyItemRangeInserted(position, itemList.size());
    }

    public void addItem(BoardEarningItem itemInfo) {
        this.itemList.add(0, itemInfo);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        this.itemList.remove(position);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    /**
     * Scans from the top for the first post with this seq, marks it liked and adds one to likeCnt;
     * if nothing matches, nothing changes. Calling it twice for the same post adds two likes,
     * since isLike is not checked first.
     */
    public void updateLike(int seq) {

        for( int i=0; i<this.itemList.size(); i++) {
            if( this.itemList.get(i).seq == seq ) {
                this.itemList.get(i).isLike = true;
                this.itemList.get(i).likeCnt++;
                notifyItemChanged(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Marks the first post with this seq as ended and stores what getEndPoint() returns into
     * endPoint. The loop breaks after the first match, so any later post with the same seq is left
     * unchanged.
     */
    public void updateEnd(int seq) {

        for( int i=0; i<this.itemList.size(); i++) {
            if( this.itemList.get(i).seq == seq ) {
                this.itemList.get(i).isEnd = true;
                this.itemList.get(i).endPoint = this.itemList.get(i).getEndPoint();
                notifyItemChanged(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void clear() {
        this.itemList.clear();
        notifyDataSetChanged();
    }

    public BoardEarningItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public BoardEarningListAdapter.ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        BoardEarningListAdapter.ViewHolders holders = new BoardEarningListAdapter.ViewHolders(view);
        return holders;
    }

    @Override
    public void onBindViewHolder(BoardEarningListAdapter.ViewHolders holders, int position) {
        final BoardEarningItem itemInfo = this.itemList.get(position);

        // The earning is shown through StringLib's comma formatting, followed by the won suffix.
        holders.earningText.setText(StringLib.getInstance().getCommaString(itemInfo.earning) + " 원");
        // Red when isEarning is true, blue otherwise. Both branches set a background, so a
        // recycled row never keeps the previous row's color.
        if( itemInfo.isEarning ) {
            holders.earningText.setBackgroundResource(R.drawable.button_red_noround);
        }
        else {
            holders.earningText.setBackgroundResource(R.drawable.button_blue_noround);
        }

        holders.earningText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view count update is sent after the screen is opened, keyed by the post's
                // seq.
                GoLib.getInstance().goBoardEarningViewActivity(context, itemInfo);

                RemoteLib.getInstance().updateBoardEarningViewCnt(itemInfo.seq);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (this.itemList == null) ? 0 : this.itemList.size();
    }

    class ViewHolders extends RecyclerView.ViewHolder {

        View layout;
        TextView earningText;
        FrameLayout adLayout;

        public ViewHolders(View view) {
            super(view);

            this.layout = (View) view.findViewById(R.id.layout);
            this.earningText = (TextView) view.findViewById(R.id.earning);
        }

    }

}
