/*
 * Binds theme-rate items to RecyclerView rows. Each row shows a 1-based rank, the stock name as a
 * button, a formatted market total price and a rate coloured by its sign. It also shows a flow of
 * theme buttons made from the item's "@"-separated theme names. Tapping the name opens the item's
 * homeLink through GoLib.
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

import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.ThemeRateItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.StringLib;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;

import org.parceler.apache.commons.lang.StringUtils;

public class ThemeRateListAdapter extends RecyclerView.Adapter<ThemeRateListAdapter.ViewHolders> {
    private final String TAG = getClass().getSimpleName();
    Context context;
    int layoutRes;
    ArrayList<ThemeRateItem> itemList;

    public ThemeRateListAdapter(Context context, int layoutRes, ArrayList<ThemeRateItem> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
    }

    public void setItemList(ArrayList<ThemeRateItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<ThemeRateItem> itemList) {
        // The old size is read before addAll so that the notified range covers only the appended
        // items. For example, 20 items plus 10 new ones notifies positions 20 to 29.
        int oldPosition = this.itemList.size();
        this.itemList.addAll(itemList);
        notifyItemRangeInserted(oldPosition, itemList.size());
    }

    public void addItem(ThemeRateItem item) {
        itemList.add(0, item);
        notifyItemInserted(0);
        // The full rebind matters here because the rank text comes from the position, and every
        // row's rank shifts by one after an insert at the front.
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemChanged(position);
        // Rows after the removed one must be rebound so that their rank numbers close the gap.
        notifyDataSetChanged();
    }

    public void clear() {
        itemList.clear();
        notifyDataSetChanged();
    }

    public ThemeRateItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public int getItemCount() {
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
    public void onBindViewHolder(@NonNull final ViewHolders holders, int position) {
        final ThemeRateItem item = itemList.get(position);

        // The rank is derived from the position and not stored on the item, so position 0 shows
        // "1".
        holders.numText.setText("" + (position + 1));
        holders.nameButton.setText("" + item.name);
        if (!StringUtils.isBlank(item.marketTotalPrice)) {
            // StringLib reformats the raw market total price for display.
            holders.marketTotalPriceText.setText(StringLib.getInstance().getHangulNumber(item.marketTotalPrice));
        } else {
            // Cleared explicitly because a recycled holder would otherwise keep the previous row's
            // price.
            holders.marketTotalPriceText.setText("");
        }
        // The displayed rate is the text field rate, but the colour below comes from the separate
        // numeric rateNum.
        holders.rateText.setText("" + item.rate);

        // Positive values are red, negative values blue and exactly zero black. Every branch sets
        // a colour so that a recycled holder never keeps a stale one.
        if (item.rateNum > 0) {
            holders.rateText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        } else if (item.rateNum < 0) {
            holders.rateText.setTextColor(ContextCompat.getColor(context, R.color.colorBlue));
        } else {
            holders.rateText.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        }

        holders.nameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goNaverStockViewUrlActivity(context, item.name, item.homeLink);
            }
        });

        // Removes the theme buttons a recycled holder added for its previous row.
        holders.themeLayout.removeAllViews();
        if (StringUtils.isBlank(item.themeNames)) {
            // GONE also frees the space that the empty flow layout would otherwise take.
            holders.themeLayout.setVisibility(View.GONE);
        } else {
            holders.themeLayout.setVisibility(View.VISIBLE);
            // Each piece is trimmed before it becomes a button, so "A@ B" gives the buttons "A"
            // and "B".
            String[] arrThemes = item.themeNames.split("@");
            for (String str : arrThemes) {
                MyLog.d(str);
                final View part = CommonLib.getInstance().getThemeButton(context, str.trim());
                holders.themeLayout.addView(part);
            }
        }
    }

    class ViewHolders extends RecyclerView.ViewHolder {
        TextView numText;
        Button nameButton;
        TextView marketTotalPriceText;
        TextView rateText;
        FlowLayout themeLayout;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);

            numText = (TextView) itemView.findViewById(R.id.num);
            nameButton = (Button) itemView.findViewById(R.id.name);
            marketTotalPriceText = (TextView) itemView.findViewById(R.id.marketTotalPrice);
            rateText = (TextView) itemView.findViewById(R.id.rate);
            themeLayout = (FlowLayout) itemView.findViewById(R.id.themeLayout);
        }
    }
}
