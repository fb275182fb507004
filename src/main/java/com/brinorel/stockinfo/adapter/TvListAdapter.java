/*
 * Shows video list items with an image, title, summary, like count and view count. Tapping the
 * image, title or summary all go through goView. goView opens the item through GoLib and reports
 * the view through RemoteLib using the item's seq.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.TvItem;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.ImageLib;
import com.brinorel.stockinfo.lib.RemoteLib;

import java.util.ArrayList;

public class TvListAdapter extends RecyclerView.Adapter<TvListAdapter.ViewHolders> {
    private final String TAG = getClass().getSimpleName();
    Context context;
    int layoutRes;
    ArrayList<TvItem> itemList;

    public TvListAdapter(Context context, int layoutRes, ArrayList<TvItem> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
    }

    public void setItemList(ArrayList<TvItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<TvItem> itemList) {
        // The old size is read before addAll, so the notified range is exactly the appended items.
        int oldPosition = this.itemList.size();
        this.itemList.addAll(itemList);
        notifyItemRangeInserted(oldPosition, itemList.size());
    }

    public void addItem(TvItem item) {
        itemList.add(0, item);
        notifyItemInserted(0);
        // After inserting at the front, the full rebind rebinds every row that moved.
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemChanged(position);
        // The removed index must be inside the list, or ArrayList.remove throws.
        notifyDataSetChanged();
    }

    public void clear() {
        itemList.clear();
        notifyDataSetChanged();
    }

    public TvItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows instead of throwing.
        if (itemList == null)
            return 0;
        else
            return itemList.size();
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, false);
        ViewHolders holder = new ViewHolders(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolders holders, final int position) {
        final TvItem item = itemList.get(position);

        holders.titleText.setText(item.title);
        holders.summaryText.setText(item.summary);
        // The counts are concatenated with an empty string to pass text. A bare int given to
        // setText would be read as a resource id.
        holders.likeCntText.setText("" + item.likeCnt);
        holders.viewCntText.setText("" + item.viewCnt);

        // ImageLib loads item.imageUrl into the row's image view.
        ImageLib.getInstance().setImage(context, item.imageUrl, holders.imageView);

        // Three separate listeners are set so that tapping the image, title or summary each open
        // the same item. Each tap goes through goView.
        holders.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goView(item);
            }
        });
        holders.summaryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goView(item);
            }
        });
        holders.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goView(item);
            }
        });
    }

    /**
     * Every call both opens the view screen and sends a view update for seq, so each tap sends one
     * update.
     */
    public void goView(TvItem item) {
        GoLib.getInstance().goTvViewActivity(context, item.title, item.url, item.seq);
        RemoteLib.getInstance().updateViewLecture(item.seq);
    }

    class ViewHolders extends RecyclerView.ViewHolder {
        ImageView shareImage;
        ImageView imageView;
        TextView titleText;
        TextView summaryText;
        TextView viewCntText;
        TextView likeCntText;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.image);
            titleText = (TextView) itemView.findViewById(R.id.title);
            summaryText = (TextView) itemView.findViewById(R.id.summary);
            viewCntText = (TextView) itemView.findViewById(R.id.viewCnt);
            likeCntText = (TextView) itemView.findViewById(R.id.likeCnt);
        }
    }
}
