/*
 * Binds StockRecommendItem cards showing who recommended, a date, like and comment counts, a memo
 * and up to five stock buttons. The stock buttons and memo are revealed when the item is liked by
 * this user or its deviceId equals MainActivity.DEVICE_ID; otherwise a prompt replaces the memo.
 * Taps on the name and on the like count are forwarded as empty messages, with the row position as
 * what, to the two Handlers given to the constructor. The owner decides what happens and may call
 * updateLike or updateDisLike. Share and comment taps go straight to ShareLib and GoLib.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.MainActivity;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.StockRecommendItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.ShareLib;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;

import org.parceler.apache.commons.lang.StringUtils;

public class StockRecommendListAdapter extends RecyclerView.Adapter<StockRecommendListAdapter.ViewHolders> {
    private final String TAG = this.getClass().getSimpleName();

    Context context;
    int layoutRes;
    ArrayList<StockRecommendItem> itemList;
    /**
     * Receives taps on the name. It may be null, in which case those taps are ignored.
     */
    Handler handler;
    /**
     * Receives taps on the like count and may also be null. The receiver reads msg.what as the row
     * position.
     */
    Handler likeClickHandler;

    public StockRecommendListAdapter(Context context, int layoutRes, ArrayList<StockRecommendItem> itemList, Handler handler, Handler likeClickHandler) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
        this.handler = handler;
        this.likeClickHandler = likeClickHandler;
    }

    public void setItemList(ArrayList<StockRecommendItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<StockRecommendItem> itemList) {
        int prePosition = this.itemList.size();
        this.itemList.addAll(itemList);
        notifyItemRangeInserted(prePosition, itemList.size());
    }

    public void addItem(StockRecommendItem item) {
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

    /**
     * Marks the row as liked and adds one to its count, so the next bind shows the red icon and
     * reveals stocks and memo; updateDisLike reverses both. The count changes on each call
     * whatever the flag was, so likeCnt 4 becomes 5 and a second call makes it 6.
     */
    public void updateLike(int position) {
        itemList.get(position).isMyRecommend = true;
        itemList.get(position).likeCnt++;
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    public void updateDisLike(int position) {
        itemList.get(position).isMyRecommend = false;
        itemList.get(position).likeCnt--;
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    public StockRecommendItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public int getItemCount() {
        if (itemList == null) {
            return 0;
        } else {
            return itemList.size();
        }
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);
        ViewHolders viewHolders = new ViewHolders(view);
        return viewHolders;
    }

    @Override
    public void onBindViewHolder(ViewHolders viewHolders, final int position) {
        final StockRecommendItem item = itemList.get(position);

        MyLog.d(item.toString());
        // Color.parseColor accepts forms like "#RRGGBB" and throws IllegalArgumentException on
        // anything it cannot parse. A blank colour restores the layout's own background.
        if (!StringUtils.isBlank(item.mentorColor)) {
            viewHolders.titleLayout.setBackgroundColor(Color.parseColor(item.mentorColor));
        } else {
            // ConstantState.newDrawable builds a separate Drawable from the background saved when
            // the holder was created, so a recycled holder drops a mentor colour set for an
            // earlier row. With no saved background, the background is cleared.
            viewHolders.titleLayout.setBackground(viewHolders.defaultBackground == null ? null : viewHolders.defaultBackground.newDrawable());
        }

        viewHolders.ymdText.setText(item.ymd);
        viewHolders.nameText.setText(item.memberName);

        viewHolders.likeCntText.setText(item.likeCnt + "");
        viewHolders.commentCntText.setText(item.commentCnt + "");
        viewHolders.dateText.setText(item.regDate);

        // Stock buttons from the holder's earlier row are removed first. Then one button is added
        // for each non-blank stock1 to stock5, in that order, so blanks leave no gap: with only
        // stock1 and stock3 set, the row shows two buttons.
        viewHolders.itemLayout.removeAllViews();
        if (!StringUtils.isBlank(item.stock1)) {
            viewHolders.itemLayout.addView(CommonLib.getInstance().getStockItemButton(context, item.stock1));
        }
        if (!StringUtils.isBlank(item.stock2)) {
            viewHolders.itemLayout.addView(CommonLib.getInstance().getStockItemButton(context, item.stock2));
        }
        if (!StringUtils.isBlank(item.stock3)) {
            viewHolders.itemLayout.addView(CommonLib.getInstance().getStockItemButton(context, item.stock3));
        }
        if (!StringUtils.isBlank(item.stock4)) {
            viewHolders.itemLayout.addView(CommonLib.getInstance().getStockItemButton(context, item.stock4));
        }
        if (!StringUtils.isBlank(item.stock5)) {
            viewHolders.itemLayout.addView(CommonLib.getInstance().getStockItemButton(context, item.stock5));
        }

        viewHolders.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (handler != null) {
                    // The position sent is the one this row was bound at, captured by the
                    // listener.
                    handler.sendEmptyMessage(position);
                }
            }
        });

        viewHolders.shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared link is a fixed base address followed by the item's seq, and
                // memberName is passed to ShareLib with it.
                ShareLib.getInstance().shareStockRecommendUrl(context, item.memberName, "http://www.recommend-share.example/stock/recommend/" + item.seq);
            }
        });

        // There are three cases. Not liked and from another device: the black icon shows, the
        // stocks are made INVISIBLE so the card keeps its height, and a prompt replaces the memo.
        // Liked: the red icon shows along with the stocks and memo. The user's own post, not
        // liked: the black icon shows, but the stocks and memo are still revealed.
        if (!item.isMyRecommend && !MainActivity.DEVICE_ID.equals(item.deviceId)) {
            viewHolders.likeCntText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_black, 0, 0, 0);

            viewHolders.itemLayout.setVisibility(View.INVISIBLE);
            viewHolders.memoText.setText("좋아요를 눌러야 관심 종목을 볼 수 있습니다.");
        } else {
            if (item.isMyRecommend) {
                viewHolders.likeCntText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_red, 0, 0, 0);
            } else {
                viewHolders.likeCntText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_black, 0, 0, 0);
            }

            viewHolders.itemLayout.setVisibility(View.VISIBLE);
            viewHolders.memoText.setText(item.memo);
        }

        viewHolders.likeCntText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (likeClickHandler != null) {
                    likeClickHandler.sendEmptyMessage(position);
                }
            }
        });

        viewHolders.commentCntText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goRecommendCommentListActivity(context, item.seq);
            }
        });
    }

    class ViewHolders extends RecyclerView.ViewHolder {
        View titleLayout;
        Drawable.ConstantState defaultBackground;
        TextView likeCntText;
        TextView commentCntText;
        TextView nameText;
        TextView ymdText;
        ImageView shareImage;
        FlowLayout itemLayout;
        TextView memoText;
        TextView dateText;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            titleLayout = itemView.findViewById(R.id.titleLayout);
            // Saves the layout's original background before any bind changes it. Its ConstantState
            // is kept so that each restore can build a new Drawable instead of sharing one
            // Drawable object between binds.
            defaultBackground = titleLayout.getBackground() == null ? null : titleLayout.getBackground().getConstantState();
            likeCntText = itemView.findViewById(R.id.likeCnt);
            commentCntText = itemView.findViewById(R.id.commentCnt);
            nameText = itemView.findViewById(R.id.name);
            ymdText = itemView.findViewById(R.id.ymd);
            shareImage = itemView.findViewById(R.id.share);
            itemLayout = itemView.findViewById(R.id.itemLayout);
            memoText = itemView.findViewById(R.id.memo);
            dateText = itemView.findViewById(R.id.regDate);
        }
    }
}
