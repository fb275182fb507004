/*
 * RecyclerView adapter for ranked StockTop30Item rows showing number, stock name, market total
 * price, rate, memo and a flow of theme buttons. When a non-blank search string is set, a row's
 * memo turns red if it contains that string. Tapping the name opens a stock page through GoLib
 * with the name and homeLink. A long press vibrates and sends the name with the device id to
 * RemoteLib.insertStockMy. Theme buttons are rebuilt on each bind from the '@'-separated
 * themeNames.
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

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.MainActivity;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.StockTop30Item;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.RemoteLib;
import com.brinorel.stockinfo.lib.StringLib;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;

import org.parceler.apache.commons.lang.StringUtils;

public class StockTop30YmdListAdapter extends RecyclerView.Adapter<StockTop30YmdListAdapter.ViewHolders> {
    private final String TAG = this.getClass().getSimpleName();

    Context context;
    int layoutRes;
    ArrayList<StockTop30Item> itemList;

    /**
     * An empty or blank value turns highlighting off, because onBindViewHolder checks it with
     * isBlank before matching.
     */
    String search = "";
    public StockTop30YmdListAdapter(Context context, int layoutRes, ArrayList<StockTop30Item> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
    }

    /**
     * Only stores the value and sends no notification. Memo colors change only when rows are bound
     * again, for example after setItemList or notifyDataSetChanged.
     */
    public void setSearch(String search) {
        this.search = search;
    }
    public void setItemList(ArrayList<StockTop30Item> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<StockTop30Item> list) {
        // The old size is read before addAll so the notified range starts at the old end, e.g. 30
        // rows plus 10 gives positions 30 to 39.
        int positionStart = this.itemList.size();
        this.itemList.addAll(list);
        notifyItemRangeInserted(positionStart, list.size());
    }

    public void addItem(StockTop30Item item) {
        itemList.add(0, item);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException, and later items shift up by
     * one.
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

    public StockTop30Item getItem(int position) {
        return itemList.get(position);
    }

    /**
     * Views are looked up once per inflated row. The layout must hold a FlowLayout under
     * themeLayout, because binding calls removeAllViews on it.
     */
    class ViewHolders extends RecyclerView.ViewHolder {
        TextView numText;
        Button nameButton;
        TextView marketTotalPriceText;
        TextView rateText;
        TextView memoText;
        FlowLayout themeLayout;
        AdView adView;
        public ViewHolders(View itemView) {
            super(itemView);
            this.numText = (TextView) itemView.findViewById(R.id.num);
            this.nameButton = (Button) itemView.findViewById(R.id.name);
            this.marketTotalPriceText = (TextView) itemView.findViewById(R.id.marketTotalPrice);
            this.rateText = (TextView) itemView.findViewById(R.id.rate);
            this.memoText = (TextView) itemView.findViewById(R.id.memo);
            this.themeLayout = (FlowLayout) itemView.findViewById(R.id.themeLayout);
            this.adView = (AdView) itemView.findViewById(R.id.adView);
        }
    }
    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        ViewHolders holders = new ViewHolders(view);
        return holders;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolders holders, final int position) {
        final StockTop30Item item = itemList.get(position);

        // Concatenating with "" turns num and name into strings for setText; a null name shows as
        // the text "null".
        holders.numText.setText("" + item.num);
        holders.nameButton.setText("" + item.name);
        // Only a non-blank value is passed to getHangulNumber. For a blank one, the view's text is
        // cleared.
        if (!StringUtils.isBlank(item.marketTotalPrice)) {
            holders.marketTotalPriceText.setText(StringLib.getInstance().getHangulNumber(item.marketTotalPrice));
        } else {
            holders.marketTotalPriceText.setText("");
        }
        holders.rateText.setText("" + item.rate);

        holders.memoText.setText(item.memo);

        // Both branches set a color because holders are recycled and a red memo would otherwise
        // carry over. With search "up", memo "going up" is red and "flat" is black. memo must be
        // non-null whenever search is non-blank.
        if (StringUtils.isBlank(search) == false && item.memo.contains(search)) {
            holders.memoText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        } else {
            holders.memoText.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        }

        holders.nameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goNaverStockViewUrlActivity(context, item.name, item.homeLink);
            }
        });

        // Returning true consumes the long press, so the click listener does not also fire and
        // open the stock page.
        holders.nameButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                EtcLib.getInstance().vibrate(context);
                RemoteLib.getInstance().insertStockMy(context, MainActivity.getDeviceId(context), item.name);
                return true;
            }
        });

        // Old buttons are removed first because a recycled holder still holds the previous row's
        // theme buttons.
        holders.themeLayout.removeAllViews();
        if(StringUtils.isBlank(item.themeNames)) {
            holders.themeLayout.setVisibility(View.GONE);
        } else {
            holders.themeLayout.setVisibility(View.VISIBLE);
            // For example "AI @ Battery" splits into "AI " and " Battery", which trim to "AI" and
            // "Battery". An empty segment, such as between "@@", still yields a button with empty
            // text.
            String[] themes = item.themeNames.split("@");
            for (String theme : themes) {
                MyLog.d(theme);
                holders.themeLayout.addView(CommonLib.getInstance().getThemeButton(context, theme.trim()));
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
}
