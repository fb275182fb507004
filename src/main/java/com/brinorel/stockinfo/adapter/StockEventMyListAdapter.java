/*
 * Shows the user's own StockEventItem entries with the same date, note and stock-button layout as
 * the general event list, plus share, edit and delete actions on each row. setItemList,
 * addItemList, addItem, removeItem, clear and ymd-matched setItem change the backing list, each
 * followed by change notifications. Deletion goes through a confirmation dialog that asks
 * RemoteLib to delete the entry by mySeq and device id, then drops the row locally. Rows at every
 * fifteenth position host the single AdView held by MyApplication, which moves into that row's
 * container when it is bound.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.MainActivity;
import com.brinorel.stockinfo.MyApplication;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.StockEventItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.DateLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.RemoteLib;
import com.brinorel.stockinfo.lib.ShareLib;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;

import org.parceler.apache.commons.lang.StringUtils;

public class StockEventMyListAdapter extends RecyclerView.Adapter<StockEventMyListAdapter.ViewHolders>{
    private final String TAG = this.getClass().getSimpleName();

    boolean isExpand = false;

    Context context;
    int layoutRes;
    ArrayList<StockEventItem> itemList;

    MyApplication myApp;
    com.google.android.gms.ads.AdView adView;

    public StockEventMyListAdapter(Context context, int layoutRes, ArrayList<StockEventItem> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;

        // The cast requires the application object to be a MyApplication. Every row that shows an
        // ad pulls this same adView instance into its own container.
        myApp = (MyApplication) context.getApplicationContext();
        adView = myApp.getAdView();
    }

    public void setItemList(ArrayList<StockEventItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<StockEventItem> items) {
        int start = itemList.size();
        itemList.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void addItem(StockEventItem item) {
        // Index 0 shifts every row down by one. The full refresh afterwards rebinds all rows, so
        // the positions captured by the delete listeners follow the new order.
        itemList.add(0, item);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    public void removeItem(int pos) {
        // Later rows move up by one, and the full refresh rebinds them so their captured positions
        // update.
        itemList.remove(pos);
        notifyItemChanged(pos);
        notifyDataSetChanged();
    }

    public void clear() {
        itemList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the index of the first row whose ymd equals the argument. It returns 0 when none
     * matches, so a result of 0 is ambiguous.
     */
    public int getPosition(String ymd) {
        for (int i = 0; i < itemList.size(); i++) {
            if(itemList.get(i).ymd.equals(ymd)) {
                return i;
            }
        }

        return 0;
    }

    public StockEventItem getItem(int pos) {
        return itemList.get(pos);
    }

    public void setItem(StockEventItem item) {
        // Every element with a matching ymd is replaced, with a refresh per match. Nothing is
        // added if none matches.
        for (int i = 0; i < itemList.size(); i++) {
            if(itemList.get(i).ymd.equals(item.ymd)) {
                itemList.set(i, item);
                notifyItemChanged(i);
                notifyDataSetChanged();
            }
        }
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new ViewHolders(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holders, int position) {
        final StockEventItem item = itemList.get(position);

        holders.ymdText.setText(item.ymd + " " + item.yoil);
        if(StringUtils.isBlank(item.myEvent)) {
            holders.myEventText.setVisibility(View.GONE);
        } else {
            holders.myEventText.setVisibility(View.VISIBLE);
            holders.myEventText.setText(item.myEvent);
        }

        // Clearing first keeps buttons from a previously bound item off this reused holder.
        holders.itemLayout.removeAllViews();
        if(StringUtils.isBlank(item.myItems)) {
            holders.itemLayout.setVisibility(View.GONE);
        } else {
            holders.itemLayout.setVisibility(View.VISIBLE);
            // Blank parts, such as the empty piece between two adjacent commas, are skipped, and
            // each remaining code is trimmed before CommonLib builds its button.
            String[] myItemArr = item.myItems.split(",");
            for (String myItem : myItemArr) {
                MyLog.d(myItem);
                if(StringUtils.isBlank(myItem)) {
                    continue;
                }
                holders.itemLayout.addView(CommonLib.getInstance().getStockItemButton(context, myItem.trim()));
            }
        }

        holders.shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing identifies the personal entry by its ymd and mySeq.
                ShareLib.getInstance().shareStockEventMy(context, item.ymd, item.mySeq);
            }
        });

        holders.myText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goStockEventMyRegisterActivity(context, item);
            }
        });

        holders.delText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position handed on is the one from this binding; showConfirm later removes
                // exactly that index from itemList.
                showConfirm(item, position);
            }
        });

        // 날짜색
        if(DateLib.getInstance().getYearMonthDay().equals(item.ymd)) {
            // Today is matched only when DateLib's date string has exactly the same format as ymd.
            holders.ymdText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        } else {
            holders.ymdText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        }

        // 광고
        if (position % 15 == 0) {
            // Rows 0, 15, 30 and so on host the ad. With ads off the method returns here, which is
            // safe only because this is the last step of binding. Rows at other positions hide
            // adLayout.
            if (CommonLib.getInstance().isNoAd(context)) {
                return;
            }

            // The container is emptied before the shared adView goes in. The adView is detached
            // from its old parent first because a view can have only one parent and addView would
            // otherwise throw IllegalStateException.
            holders.adLayout.setVisibility(View.VISIBLE);
            if (holders.adLayout.getChildCount() > 0) {
                holders.adLayout.removeAllViews();
            }
            if (holders.adLayout.getParent() != null) {
                if (adView != null) {
                    ViewGroup adParent = (ViewGroup) adView.getParent();
                    if (adParent != null) {
                        adParent.removeView(adView);
                    }
                }
            }
            holders.adLayout.addView(adView);
            // Each binding of an ad row starts a new load with the request from MyApplication.
            adView.loadAd(myApp.getAdRequest());
        } else {
            // Other rows hide the container, so a reused holder that once hosted the ad does not
            // keep showing it.
            holders.adLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    class ViewHolders extends RecyclerView.ViewHolder  {
        TextView ymdText;
        TextView myEventText;
        FlowLayout itemLayout;
        ImageView shareImage;
        TextView moreText;
        TextView myText;
        TextView delText;
        FrameLayout adLayout;

        public ViewHolders(@NonNull View holder) {
            super(holder);

            ymdText = holder.findViewById(R.id.ymd);
            myEventText = holder.findViewById(R.id.myEvent);
            itemLayout = holder.findViewById(R.id.itemLayout);
            shareImage = holder.findViewById(R.id.share);
            moreText = holder.findViewById(R.id.more);
            myText = holder.findViewById(R.id.my);
            delText = holder.findViewById(R.id.del);
            adLayout = holder.findViewById(R.id.adLayout);
        }
    }

    /**
     * Cancel does nothing. Only the delete button triggers the remote and local removal, so
     * nothing changes unless the user confirms.
     */
    private void showConfirm(final StockEventItem item, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("삭제하시겠습니까?")
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).setPositiveButton("삭제", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Sends the delete with mySeq and MainActivity.DEVICE_ID, then shows a toast and
                // removes the row at the position captured when the row was bound.
                RemoteLib.getInstance().deleteStockEventMy(item.mySeq, MainActivity.DEVICE_ID);
                MyToast.s(context, "일정을 삭제했습니다.");
                itemList.remove(position);
                // Later rows move up by one, and the full refresh rebinds them so their delete
                // listeners carry updated positions.
                notifyItemRemoved(position);
                notifyDataSetChanged();
            }
        }).create();
        builder.show();
    }
}
