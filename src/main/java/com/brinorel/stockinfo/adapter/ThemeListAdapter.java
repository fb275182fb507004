/*
 * RecyclerView adapter for ThemeItem rows showing the theme name, hashtags, a flow of stock
 * buttons built from the ';'-separated items, rate and share icons, and an optional memo. The
 * first boldCnt non-blank stocks use the red button layout. Tapping a stock opens its stock page
 * and counts toward a full-screen interstitial ad. That ad is loaded when the adapter is built,
 * shown on every getMaxFrontAdCnt-th counted tap, and loaded again after each show. A long press
 * adds the stock through RemoteLib. When the member is an admin, tapping the theme name sends the
 * row's current position to the handler.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.brinorel.stockinfo.MainActivity;
import com.brinorel.stockinfo.MyApplication;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.ThemeItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.PrefLib;
import com.brinorel.stockinfo.lib.RemoteLib;
import com.brinorel.stockinfo.lib.ShareLib;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;

import org.parceler.apache.commons.lang.StringUtils;

public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ViewHolders> {
    private final String TAG = this.getClass().getSimpleName();

    Context context;
    int layoutRes;
    ArrayList<ThemeItem> itemList;
    /**
     * May be null; it receives an empty message whose what field is the tapped row's adapter
     * position.
     */
    Handler handler;

    PrefLib prefLib;
    /**
     * Set only by the load callback. It is null until a load succeeds, after a failure, and from
     * each show until the next load completes; showAdFrontView does nothing while it is null.
     */
    private InterstitialAd frontAd;

    MyApplication myApp;

    public ThemeListAdapter(Context context, int layoutRes, ArrayList<ThemeItem> itemList, Handler handler) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
        this.handler = handler;

        prefLib = new PrefLib(context);
        // This call must come after context is assigned, because loading the ad reads the unit id
        // from context resources.
        setAdFrontView();
        myApp = (MyApplication) context.getApplicationContext();
    }

    public void setItemList(ArrayList<ThemeItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<ThemeItem> list) {
        int positionStart = this.itemList.size();
        this.itemList.addAll(list);
        notifyItemRangeInserted(positionStart, list.size());
    }

    public void addItem(ThemeItem item) {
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

    public ThemeItem getItem(int position) {
        return itemList.get(position);
    }

    class ViewHolders extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView rateImage;
        ImageView shareImage;
        FlowLayout itemLayout;
        TextView tagText;
        TextView memoText;
        public ViewHolders(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.name);
            this.rateImage = (ImageView) itemView.findViewById(R.id.rate);
            this.shareImage = (ImageView) itemView.findViewById(R.id.share);
            this.itemLayout = (FlowLayout) itemView.findViewById(R.id.itemLayout);
            this.tagText = (TextView) itemView.findViewById(R.id.tag);
            this.memoText = (TextView) itemView.findViewById(R.id.memo);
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

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        ViewHolders holders = new ViewHolders(view);
        return holders;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolders holders, final int index) {
        // The item comes from the index argument. The position sent to the handler is read from
        // the holder when the name is tapped.
        final int position = index;
        final ThemeItem item = itemList.get(position);
        MyLog.d(item.toString());

        holders.nameText.setText(item.name);
        // Each single space becomes " #" and a leading "#" is added, so "battery ev" shows as
        // "#battery #ev". tag must be non-null.
        holders.tagText.setText("#" + item.tag.replace(" ", " #"));

        // A recycled holder still carries the previous theme's stock buttons, so they are cleared
        // before new ones are added.
        holders.itemLayout.removeAllViews();
        // For example "A;B;;C" splits into "A", "B", "" and "C", and the blank entry is skipped
        // below.
        String[] names = item.items.split(";");
        MyLog.d(item.name + " " + names.length);

        // idx counts only non-blank names, so boldCnt applies to the first non-blank ones: with
        // "A;;B;C" and boldCnt 2, A and B are red and C is not.
        int idx = 0;
        for (String name : names) {
            if (StringUtils.isBlank(name) == false) {
                Button layout = null;
                if (idx < item.boldCnt) {
                    // The cast requires the root of the button layout returned by
                    // getStockItemButtonLayout to be a Button.
                    layout = (Button) CommonLib.getInstance().getStockItemButtonLayout(context, name, R.layout.item_stock_button_red);
                    layout.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                } else {
                    layout = (Button) CommonLib.getInstance().getStockItemButtonLayout(context, name, R.layout.item_stock_button);
                }

                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GoLib.getInstance().goNaverStockViewActivity(context, name, name);
                        // The stock page is opened first and the tap is then counted toward the
                        // interstitial.
                        showAdFrontView();
                    }
                });

                layout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Returning true consumes the long press so the click listener does not
                        // also open the stock page.
                        EtcLib.getInstance().vibrate(context);
                        RemoteLib.getInstance().insertStockMy(context, MainActivity.getDeviceId(context), name);
                        return true;
                    }
                });

                holders.itemLayout.addView(layout);
                idx++;
            }
        }

        holders.rateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goThemeRateListActivity(context, item);
            }
        });

        holders.shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The theme's seq is appended to a fixed theme info address, and that address is
                // shared with the theme name.
                ShareLib.getInstance().shareThemeInfoUrl(context, item.name, "http://www.themes.example/theme/info/" + item.seq);
            }
        });

        // The text is set only in the visible branch; a hidden memo may keep earlier text, but it
        // is not shown.
        if (StringUtils.isBlank(item.memo)) {
            holders.memoText.setVisibility(View.GONE);
        } else {
            holders.memoText.setVisibility(View.VISIBLE);
            holders.memoText.setText(item.memo);
        }

        holders.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getMemberItem must return non-null here, or the tap throws NullPointerException.
                if (MainActivity.getMemberItem().isAdmin) {
                    // The position is read when the name is tapped, so rows inserted or removed
                    // since binding are taken into account. NO_POSITION, reported while the row is
                    // being removed or laid out, sends nothing.
                    int current = holders.getAdapterPosition();
                    if (handler != null && current != RecyclerView.NO_POSITION) {
                        handler.sendEmptyMessage(current);
                    }
                }

            }
        });
    }

    /**
     * The shared static counter rises only when an ad is loaded and ads are enabled. The ad shows
     * when the counter divides evenly by getMaxFrontAdCnt: with 3, the 3rd, 6th and 9th counted
     * taps show it. getMaxFrontAdCnt must be non-zero, since int modulo by zero throws
     * ArithmeticException.
     */
    private void showAdFrontView() {
        if (frontAd != null && !CommonLib.getInstance().isNoAd(context)) {
            MainActivity.CURRENT_FRONT_AD_CNT++;
            if (MainActivity.CURRENT_FRONT_AD_CNT % MainActivity.getMemberItem().getMaxFrontAdCnt() == 0) {
                // context must be an AppCompatActivity here; the adapter needs an activity context
                // for this cast to succeed.
                frontAd.show((AppCompatActivity) context);
                // Clearing the field before reloading stops the same ad object from being shown
                // twice; the new ad arrives later through the callback.
                frontAd = null;
                setAdFrontView();
            }
        }
    }

    private void setAdFrontView() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous: the method returns at once and frontAd is set in a callback.
        InterstitialAd.load(context, context.getResources().getString(R.string.ad_front_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        frontAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // After a failure frontAd stays null, so showAdFrontView neither counts
                        // taps nor shows anything until a later load succeeds.
                        Log.i(TAG, loadAdError.getMessage());
                        frontAd = null;
                    }
                });
    }
}
