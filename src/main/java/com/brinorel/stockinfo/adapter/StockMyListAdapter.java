/*
 * Binds StockMyItem rows that show a 1-based rank, a name button, a market value converted by
 * StringLib.getHangulNumber, a colour-coded rate and a flow of theme buttons. The name button
 * opens a stock page through GoLib. The delete button vibrates, sends a delete request through
 * RemoteLib and then drops the row from the shared list through removeItem. Holders are recycled,
 * so each bind resets every view it touches: text, rate colour, theme buttons and theme
 * visibility. The list is kept by reference, and getItemCount treats null as empty.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.MainActivity;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.StockMyItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.RemoteLib;
import com.brinorel.stockinfo.lib.StringLib;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;

import org.parceler.apache.commons.lang.StringUtils;

public class StockMyListAdapter extends RecyclerView.Adapter<StockMyListAdapter.ViewHolders> {
    private final String TAG = this.getClass().getSimpleName();

    Context context;
    int layoutRes;
    ArrayList<StockMyItem> itemList;

    public StockMyListAdapter(Context context, int layoutRes, ArrayList<StockMyItem> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
    }

    public void setItemList(ArrayList<StockMyItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the held list, which must be non-null, and reports just the new range starting at
     * the old size.
     */
    public void addItemList(ArrayList<StockMyItem> itemList) {
        int prePosition = this.itemList.size();
        this.itemList.addAll(itemList);
        notifyItemRangeInserted(prePosition, itemList.size());
    }

    /**
     * Inserting at index 0 shifts the rank shown by every later row. The full redraw that follows
     * renumbers them.
     */
    public void addItem(StockMyItem item) {
        itemList.add(0, item);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    /**
     * Removes by index, so later rows move up by one and show a rank one lower after the full
     * redraw.
     */
    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    public void clear() {
        itemList.clear();
        notifyDataSetChanged();
    }

    public StockMyItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);
        ViewHolders viewHolders = new ViewHolders(view);
        return viewHolders;
    }

    @Override
    public void onBindViewHolder(final ViewHolders viewHolders, final int position) {
        final StockMyItem item = itemList.get(position);

        // Rank is the adapter position plus one, so the row at position 0 shows 1. The
        // empty-string concatenation turns the int into text.
        viewHolders.numText.setText(position + 1 + "");

        viewHolders.nameButton.setText(item.name + "");
        // A blank market value clears the text view and is never passed to
        // getHangulNumber.
        if (!StringUtils.isBlank(item.marketTotalPrice)) {
            viewHolders.marketTotalPriceText.setText(StringLib.getInstance().getHangulNumber(item.marketTotalPrice));
        } else {
            viewHolders.marketTotalPriceText.setText("");
        }

        viewHolders.rateText.setText(item.rate + "");
        // The sign of the numeric rateNum picks the colour, not the displayed rate text: above
        // zero is red, below zero is blue and exactly zero is black.
        if (item.rateNum > 0) {
            viewHolders.rateText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        } else if (item.rateNum < 0) {
            viewHolders.rateText.setTextColor(ContextCompat.getColor(context, R.color.colorBlue));
        } else {
            viewHolders.rateText.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        }

        viewHolders.nameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goNaverStockViewUrlActivity(context, item.name, item.homeLink);
            }
        });
        // The delete request goes to the server with this device's id and the stock name. The row
        // is then removed locally at the row's current adapter position.
        viewHolders.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time can be stale after earlier removals, so the
                // holder's live position is read at click time. A holder that no longer has a
                // position does nothing.
                int currentPosition = viewHolders.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                EtcLib.getInstance().vibrate(context);
                RemoteLib.getInstance().deleteStockMy(context, MainActivity.getDeviceId(context), item.name);
                removeItem(currentPosition);
            }
        });

        // Theme buttons left from the row this holder showed before are cleared first; otherwise
        // they would pile up as holders are recycled.
        viewHolders.themeLayout.removeAllViews();
        if (StringUtils.isBlank(item.themeNames)) {
            viewHolders.themeLayout.setVisibility(View.GONE);
        } else {
            viewHolders.themeLayout.setVisibility(View.VISIBLE);

            // Theme names arrive as one string separated by @, and each piece is trimmed before it
            // becomes a button, so "A@ B" gives buttons A and B.
            String[] themeArray = item.themeNames.split("@");
            for (String theme : themeArray) {
                MyLog.d(theme);
                viewHolders.themeLayout.addView(CommonLib.getInstance().getThemeButton(context, theme.trim()));
            }

        }

    }

    @Override
    public int getItemCount() {
        if (itemList == null) {
            return 0;
        } else {
            return itemList.size();
        }
    }

    class ViewHolders extends RecyclerView.ViewHolder {
        TextView numText;
        Button nameButton;
        TextView marketTotalPriceText;
        TextView rateText;
        FlowLayout themeLayout;
        Button deleteButton;

        /**
         * Resolves all six child views once, when the holder is created.
         */
        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            numText = itemView.findViewById(R.id.num);
            nameButton = itemView.findViewById(R.id.name);
            marketTotalPriceText = itemView.findViewById(R.id.marketTotalPrice);
            rateText = itemView.findViewById(R.id.rate);
            themeLayout = itemView.findViewById(R.id.themeLayout);
            deleteButton = itemView.findViewById(R.id.delete);
        }
    }
}
