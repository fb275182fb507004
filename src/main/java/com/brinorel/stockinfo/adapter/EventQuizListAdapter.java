/*
 * Shows event quiz entries in a RecyclerView, each row giving the question, the remaining points
 * and the points earned, greyed out once the quiz is answered or its used points reach the total.
 * The adapter works on the list the caller hands in, not a copy, so each mutator edits that list
 * and then notifies the view. Tapping a row hands its item to GoLib to open the quiz screen. A
 * single AdView owned by the application is moved into whichever bound row sits at a multiple of
 * 15, so only the most recently bound such row holds it.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.MyApplication;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.EventQuizItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.GoLib;

import java.util.ArrayList;

public class EventQuizListAdapter extends RecyclerView.Adapter<EventQuizListAdapter.ViewHolders> {
    private final String TAG = getClass().getSimpleName();

    Context context;
    int layoutRes;
    ArrayList<EventQuizItem> itemList;
    MyApplication myApp;
    AdView adView;

    public EventQuizListAdapter(Context context, int layoutRes, ArrayList<EventQuizItem> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
        // The application object supplies the shared banner AdView and, later, its ad request; the
        // context must belong to MyApplication or this cast throws.
        myApp = ((MyApplication) context.getApplicationContext());
        adView = myApp.getAdView();
    }

    public void setItemList(ArrayList<EventQuizItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list and notifies only the new range; e.g. 10 rows plus 5 new ones
     * reports an insert starting at 10 with length 5.
     */
    public void addItemList(ArrayList<EventQuizItem> itemList) {
        int size = this.itemList.size();
        this.itemList.addAll(itemList);
        notifyItemRangeInserted(size, itemList.size());
    }

    /**
     * Inserts at the top; the full refresh after the insert rebinds every row, so the positions
     * captured by click listeners move along with the shift.
     */
    public void addItem(EventQuizItem item) {
        this.itemList.add(0, item);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    /**
     * Finds the first item whose seq matches, sets its answered flag and refreshes so its colours
     * switch; if no seq matches, nothing changes.
     */
    public void updateIsAnswer(int seq, boolean value) {
        for (int i = 0; i < this.itemList.size(); i++) {
            EventQuizItem item = this.itemList.get(i);
            if (item.seq == seq) {
                item.isAnswer = value;

                notifyItemChanged(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void clear() {
        itemList.clear();
        notifyDataSetChanged();
    }

    public EventQuizItem getItem(int position) {
        EventQuizItem item = itemList.get(position);

        return item;
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        ViewHolders viewHolder = new ViewHolders(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolders holders, final int position) {
        final EventQuizItem item = itemList.get(position);

        holders.questionText.setText(item.question);

        String remainPoint = "잔여 " + item.getRemainPoint() + " 스탁";
        holders.remainPointText.setText(remainPoint);
        String getPoint = "획득 " + item.getPoint + " 스탁";
        holders.getPointText.setText(getPoint);

        // A row is dimmed when answered or when its points are used up, e.g. usePoint 100 with
        // totalPoint 100.
        if (item.isAnswer || item.usePoint >= item.totalPoint) {
            holders.questionText.setTextColor(ContextCompat.getColor(context, R.color.colorGray));

            holders.remainPointText.setTextColor(ContextCompat.getColor(context, R.color.colorGray));

            holders.getPointText.setTextColor(ContextCompat.getColor(context, R.color.colorGray));
        } else {
            holders.questionText.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));

            holders.remainPointText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));

            holders.getPointText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }

        // The listener closes over this bind's item, so a recycled holder gets a fresh listener on
        // every bind.
        holders.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goEventQuizViewActivity(context, item);
            }
        });

        // Show the shared banner ad on every 15th row
        if (position % 15 == 0 && !CommonLib.getInstance().isNoAd(context)) {
            // Rows 0, 15, 30 and so on qualify unless CommonLib reports no-ad mode.
            holders.adLayout.setVisibility(View.VISIBLE);

            if (holders.adLayout.getChildCount() > 0) {
                holders.adLayout.removeAllViews();
            }
            // The AdView can have only one parent, so it is detached from the row that last held
            // it before being added here; adding it while still attached would throw.
            if (holders.adLayout.getParent() != null) {
                if (adView != null) {
                    ViewGroup viewGroup = (ViewGroup) adView.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(adView);
                    }
                }
            }

            holders.adLayout.addView(adView);
            // A new ad request is loaded on each qualifying bind.
            adView.loadAd(myApp.getAdRequest());
        } else {
            // Non-ad rows empty the container, so a recycled holder that last showed the ad does
            // not keep it.
            holders.adLayout.removeAllViews();
            holders.adLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null == itemList ? 0 : itemList.size());
    }

    class ViewHolders extends RecyclerView.ViewHolder {
        View layout;
        TextView questionText;
        TextView remainPointText;
        TextView getPointText;
        FrameLayout adLayout;

        public ViewHolders(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            questionText = (TextView) itemView.findViewById(R.id.question);
            remainPointText = (TextView) itemView.findViewById(R.id.remainPoint);
            getPointText = (TextView) itemView.findViewById(R.id.getPoint);
            adLayout = (FrameLayout) itemView.findViewById(R.id.adLayout);
        }
    }
}
