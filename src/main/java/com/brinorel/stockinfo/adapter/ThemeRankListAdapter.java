/*
 * Shows a list of theme rankings as RecyclerView rows and may show a full-screen interstitial ad
 * when a stock in a row is tapped. Each row shows the theme's name and rate, then a list of stock
 * rows built from the item's stocks string. Entries in that string are split on "#", and each
 * entry is split on "@" into a name and a rate. The constructor starts loading an ad into frontAd.
 * showAdFrontView shows it on some taps and then loads the next ad.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.brinorel.stockinfo.MainActivity;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.ThemeRankItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;

import java.util.ArrayList;

import org.parceler.apache.commons.lang.StringUtils;

public class ThemeRankListAdapter extends RecyclerView.Adapter<ThemeRankListAdapter.ViewHolders> {
    /**
     * Log tag; only the ad-load failure callback uses it.
     */
    private final String TAG = getClass().getSimpleName();
    Context context;
    int layoutRes;
    ArrayList<ThemeRankItem> itemList;

    public ThemeRankListAdapter(Context context, int layoutRes, ArrayList<ThemeRankItem> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
        // Starting the load here lets an ad be ready by the first tap. A failed load is not
        // retried, because setAdFrontView runs only here and after an ad is shown.
        setAdFrontView();
    }

    public void setItemList(ArrayList<ThemeRankItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<ThemeRankItem> itemList) {
        // The old size is taken before addAll so that the inserted range starts at the old end.
        // For example, 10 items plus 5 new ones notifies positions 10 to 14. The current list must
        // not be null here, even though getItemCount accepts null.
        int oldPosition = this.itemList.size();
        this.itemList.addAll(itemList);
        notifyItemRangeInserted(oldPosition, itemList.size());
    }

    public void addItem(ThemeRankItem item) {
        itemList.add(0, item);
        notifyItemInserted(0);
        // A full rebind after inserting at the front recomputes the position-based colours,
        // because every existing row moves down by one.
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

    public ThemeRankItem getItem(int position) {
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
    public void onBindViewHolder(@NonNull final ViewHolders holders, final int position) {
        ThemeRankItem item = itemList.get(position);
        holders.themeTitleText.setText(item.name);
        holders.themeRateText.setText(item.getThemeRate() + " %");

        // Positions 0 to 4, the first five rows, get the red background; every later row gets
        // gray.
        if (position < 5) {
            holders.themeLayout.setBackgroundResource(R.drawable.button_red_round);
        } else {
            holders.themeLayout.setBackgroundResource(R.drawable.button_gray_round);
        }

        String[] arrStocks = {};
        // A blank or missing stocks string leaves arrStocks empty, so the row shows no stock
        // entries.
        if (item != null && !StringUtils.isBlank(item.stocks)) {
            arrStocks = item.stocks.split("#");
        }

        // A recycled holder still holds the stock views of the row it showed before, so they are
        // removed before new ones are added.
        holders.itemLayout.removeAllViews();
        for (int idx=0; idx<arrStocks.length; idx++) {
            // Skips empty pieces, such as the one produced by two "#" in a row.
            if (StringUtils.isBlank(arrStocks[idx])) continue;

            // arr[0] is the stock name and arr[1] its rate. For "B@-0.5" the row shows "B" and
            // "-0.5%".
            final String[] arr = arrStocks[idx].split("@");

            final View itemView = LayoutInflater.from(context).inflate(R.layout.item_theme_rank_item, null, false);

            Button flagButton = (Button) itemView.findViewById(R.id.flag);
            // The flag colour follows the same top-five rule as the row background.
            if (position < 5) {
                flagButton.setBackgroundResource(R.drawable.button_theme_rank_red_noround);
            } else {
                flagButton.setBackgroundResource(R.drawable.button_theme_rank_gray_noround);
            }

            TextView titleText = (TextView) itemView.findViewById(R.id.title);
            titleText.setText(arr[0]);
            titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The stock name is passed as both arguments, and the ad check runs after
                    // navigation starts.
                    GoLib.getInstance().goNaverStockViewActivity(context, arr[0], arr[0]);
                    showAdFrontView();
                }
            });

            TextView rateText = (TextView) itemView.findViewById(R.id.rate);
            rateText.setText(arr[1] + "%");
            holders.itemLayout.addView(itemView);

        }

        MyLog.d(item.stocks);
    }

    class ViewHolders extends RecyclerView.ViewHolder {
        LinearLayout themeLayout;
        TextView themeTitleText;
        TextView themeRateText;

        LinearLayout itemLayout;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);

            themeLayout = (LinearLayout) itemView.findViewById(R.id.themeLayout);
            themeTitleText = (TextView) itemView.findViewById(R.id.themeTitle);
            themeRateText = (TextView) itemView.findViewById(R.id.themeRate);

            itemLayout = (LinearLayout) itemView.findViewById(R.id.itemLayout);
        }
    }

    /**
     * Holds the loaded interstitial. It is null until a load succeeds, after a failed load, and
     * right after the ad is shown.
     */
    private InterstitialAd frontAd;

    /**
     * Shows the ad only if one is loaded and CommonLib reports that ads are on. The chance comes
     * from a random integer from 1 to 10: with maxFrontAdCnt at 3, values 1 to 3 show the ad,
     * about 30% of taps. A value of 0 or less never shows it, and 10 or more always does.
     */
    public void showAdFrontView() {
        if (frontAd != null && !CommonLib.getInstance().isNoAd(context)) {
            int random = (int) (Math.random() * 10) + 1;
            MyLog.d("=============================== random " + random);
            MyLog.d("=============================== maxFrontAdCnt " + MainActivity.getMemberItem().getMaxFrontAdCnt());
            if (random <= MainActivity.getMemberItem().getMaxFrontAdCnt()) {
                // The cast requires the adapter's context to be an AppCompatActivity.
                frontAd.show((AppCompatActivity)context);
                // Cleared before reloading so the same ad is not shown twice; it stays null until
                // the new load succeeds.
                frontAd = null;

                setAdFrontView();
            }
        } else {
            MyLog.d("=============================== frontAd null");
        }
    }

    /**
     * Loading is asynchronous, so frontAd is set later by the callback and not when this method
     * returns.
     */
    private void setAdFrontView() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(context, context.getResources().getString(R.string.ad_front_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                frontAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(TAG, loadAdError.getMessage());
                frontAd = null;
            }
        });
    }
}
