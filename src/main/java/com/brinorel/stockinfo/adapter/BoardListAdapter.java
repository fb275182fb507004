/*
 * Binds board posts to RecyclerView rows that show a title, a point amount and an edit button that
 * is sometimes shown. An AdView taken from MyApplication is moved into the row frame at positions
 * 2, 17, 32 and so on. Callers keep the rows in sync through setItemList, addItemList, addItem,
 * removeItem and clear, and each of these changes the backing list before notifying the adapter.
 * Tapping a title opens the post screen and asks RemoteLib to raise its view count. The edit
 * button opens the register screen.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.MainActivity;
import com.brinorel.stockinfo.MyApplication;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.BoardItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.RemoteLib;

import java.util.ArrayList;

public class BoardListAdapter extends RecyclerView.Adapter<BoardListAdapter.ViewHolders> {
    private final String TAG = this.getClass().getSimpleName();
    
    Context context = null;
    ArrayList<BoardItem> itemList = null;
    int layoutRes = 0;
        
    MyApplication myApp = null;
    /**
     * Fetched once in the constructor and reused for every ad row this adapter binds, so all ad
     * rows share this one view.
     */
    AdView adView = null;
    
    public BoardListAdapter(Context context, int layoutRes, ArrayList<BoardItem> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
        this.myApp = (MyApplication)context.getApplicationContext();
        this.adView = myApp.getAdView();
    }
    
    public void setItemList(ArrayList<BoardItem> arryList) {
        this.itemList = arryList;
        notifyDataSetChanged();
    }
    
    public void addItemList(ArrayList<BoardItem> arrayList) {
        // The old size is read before addAll so the notified range starts at the first new row;
        // with 20 rows and 10 added, positions 20 to 29 are announced.
        int position = itemList.size();
        itemList.addAll(arrayList);
        notifyItemRangeInserted(position, arrayList.size());
    }
    
    public void addItem(BoardItem item) {
        // New posts go to the top, so every existing row moves down by one position.
        itemList.add(0, item);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }
    
    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }
    
    public void clear() {
        itemList.clear();
        notifyDataSetChanged();
    }
    
    public BoardItem getItem(int position) {
        return itemList.get(position);
    }
    
    class ViewHolders extends RecyclerView.ViewHolder {
        TextView titleText = null;
        TextView pointText = null;
        Button modifyButton = null;
        FrameLayout adLayout = null;
        
        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            
            this.titleText = itemView.findViewById(R.id.title);
            this.pointText = itemView.findViewById(R.id.point);
            this.modifyButton = itemView.findViewById(R.id.modify);
            this.adLayout = itemView.findViewById(R.id.adLayout);
        }
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holder, int position) {
        // Holders are recycled, so colors, visibility and listeners are set on every bind in both
        // branches; otherwise a row would keep state from the post it showed earlier.
        BoardItem item = itemList.get(position);

        // 제목 설정
        holder.titleText.setText(item.title);

        // 발행 포인트 설정
        holder.pointText.setText(item.point + "스탁");

        // Selected posts use dark gray for both texts; other posts use a black title and a red
        // point label.
        if (item.isSelect) {
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.colorDarkGray));
            holder.pointText.setTextColor(ContextCompat.getColor(context, R.color.colorDarkGray));
        }
        else {
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
            holder.pointText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        }

        // 링크 설정
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 게시글 보기 화면으로 이동
                GoLib goLib = GoLib.getInstance();
                // Navigation is started first, then the view count is reported to the server keyed
                // by the post's seq.
                goLib.goBoardViewActivity(context, item);

                // 게시판 조회 수 업데이트
                RemoteLib remoteLib = RemoteLib.getInstance();
                remoteLib.updateBoardViewCnt(item.seq);
            }
        });

        // 포인트 표시
        if (item.point > 0) holder.pointText.setVisibility(View.VISIBLE);
        else holder.pointText.setVisibility(View.GONE);

        // 수정 버튼 표시
        if (!item.isSelect && item.deviceId.equals(MainActivity.getDeviceId(context))) {
            // Reached only for posts that are not selected and whose deviceId equals this device's
            // id, so edit controls appear just on the user's own unselected posts; the point label
            // above is hidden when points are zero or less.
            holder.modifyButton.setVisibility(View.VISIBLE);

            holder.modifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GoLib goLib = GoLib.getInstance();
                    goLib.goBoardRegisterActivity(context, item);
                }
            });
        }
        else holder.modifyButton.setVisibility(View.GONE);

        // 광고 설정
        holder.adLayout.setVisibility(View.GONE);
        // Ad rows are positions 2, 17, 32 and so on. Other rows, and ad rows when CommonLib
        // reports ads disabled, keep the frame hidden as set just above.
        if ((position % 15) == 2) {
            CommonLib commonLib = CommonLib.getInstance();
            if (!commonLib.isNoAd(context)) {
                holder.adLayout.setVisibility(View.VISIBLE);

                // Empties the frame first so a recycled holder never holds two children.
                if (holder.adLayout.getChildCount() > 0) holder.adLayout.removeAllViews();
                // A view can have only one parent, and addView throws if it already has one, so
                // the shared AdView is detached from whichever frame holds it. As a result only
                // the most recently bound ad row shows the ad.
                if ((holder.adLayout.getParent() != null) && (this.adView != null)) {
                    ViewGroup viewGroup = (ViewGroup)this.adView.getParent();
                    if (viewGroup != null) viewGroup.removeView(this.adView);
                }
                holder.adLayout.addView(this.adView);
                // A new request is loaded each time an ad row is bound, so scrolling back to an ad
                // row loads again.
                this.adView.loadAd(this.myApp.getAdRequest());
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return itemList == null ? 0 : itemList.size();
    }
}
