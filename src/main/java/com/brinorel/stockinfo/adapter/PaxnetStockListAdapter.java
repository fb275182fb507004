/*
 * Binds stock-board posts: a stock button, a trimmed title coloured by writer and view count, the
 * writer, the time and a warn link. Taps open the stock page or the post, and long presses either
 * add the stock to the device's list or send the row position to the supplied handler. The adapter
 * also loads one interstitial ad, counts title taps through a static counter on MainActivity, and
 * shows and reloads that ad on every multiple of the member's configured count. The saved writer
 * string is read in the constructor and again through setWriter().
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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
import com.brinorel.stockinfo.item.PaxnetStockItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.DialogLib;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.PrefLib;
import com.brinorel.stockinfo.lib.RemoteLib;

import java.util.ArrayList;

public class PaxnetStockListAdapter extends RecyclerView.Adapter<PaxnetStockListAdapter.ViewHolders> {
    private final String TAG = getClass().getSimpleName();

    Context context;
    int layoutRes;

    ArrayList<PaxnetStockItem> itemList;

    /**
     * Titles whose writer occurs as a substring of this saved string are drawn in red.
     */
    String writer;

    /**
     * Receives the row position as the message's what value when a title is long-pressed.
     * warnHandler is passed on to the warn dialog.
     */
    Handler handler;
    Handler warnHandler;

    /**
     * Stays null until the load callback runs, and is set back to null after each show or failed
     * load.
     */
    private InterstitialAd frontAd;

    MyApplication myApp;

    /**
     * The interstitial load starts here and completes asynchronously, so early taps find frontAd
     * null and do not advance the counter.
     */
    public PaxnetStockListAdapter(Context context, int layoutRes, ArrayList<PaxnetStockItem> itemList, Handler handler, Handler warnHandler) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
        this.handler = handler;
        this.warnHandler = warnHandler;

        PrefLib pref = new PrefLib(context);
        writer = pref.getPaxnetWriter();

        setAdFrontView();
        myApp = (MyApplication) context.getApplicationContext();
    }

    /**
     * Re-reads the preference and rebinds every row so the red title colour follows the new value.
     */
    public void setWriter() {
        PrefLib pref = new PrefLib(context);
        writer = pref.getPaxnetWriter();

        notifyDataSetChanged();
    }

    public void setItemList(ArrayList<PaxnetStockItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<PaxnetStockItem> itemList) {
        int start = this.itemList.size();
        this.itemList.addAll(itemList);
        notifyItemRangeInserted(start, itemList.size());
    }

    /**
     * Inserting at the top shifts positions, so the full refresh rebinds each row's captured
     * position.
     */
    public void addItem(PaxnetStockItem item) {
        itemList.add(0, item);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    public void removeItem(int pos) {
        itemList.remove(pos);
        notifyItemChanged(pos);
        notifyDataSetChanged();
    }

    public void clear() {
        itemList.clear();
        notifyDataSetChanged();
    }

    public PaxnetStockItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        ViewHolders holder = new ViewHolders(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return (null != itemList ? itemList.size() : 0);
    }

    @Override
    public void onBindViewHolder(ViewHolders holder, int index) {
        // The position is the index argument. Both the row's
        // item and the long-press message use it.
        final int position = index;
        final PaxnetStockItem item = itemList.get(position);

        holder.stockButton.setText(item.stock);
        if (item.isApp == true) {
            holder.stockButton.setBackgroundResource(R.drawable.button_line_red);
        } else {
            holder.stockButton.setBackgroundResource(R.drawable.button_line_black);
        }
        holder.stockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goNaverStockViewActivity(context, item.stock, item.stock);
            }
        });

        holder.stockButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                EtcLib.getInstance().vibrate(context);

                RemoteLib.getInstance().insertStockMy(context, MainActivity.getDeviceId(context), item.stock);
                return true;
            }
        });

        // Drops everything up to the first ']', so "[ABC]news" shows "news". Without ']', indexOf
        // returns -1 and the whole title stays.
        holder.titleText.setText(item.title.substring(item.title.indexOf("]") + 1));
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A urlSeq of 0 opens the stored content as text with the stock in brackets in
                // front. Any other value opens the web view by seq.
                if (item.urlSeq == 0) {
                    GoLib.getInstance().goPaxnetStockTextViewActivity(context, "[" + item.stock + "]" + item.title, item.content);
                } else {
                    GoLib.getInstance().goPaxnetStockWebViewActivity(context, item.seq);
                }

                // Runs after the navigation call, so each title tap may also bring up the
                // interstitial.
                showAdFrontView();
            }
        });

        holder.titleText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Sends the position captured at bind time. Returning true stops the tap listener
                // from also firing.
                handler.sendEmptyMessage(position);
                return true;
            }
        });


        holder.writerText.setText(item.writer);
        holder.regDateText.setText(item.getNewsHms());

        // Checks run in order, so a saved writer's post with 12 views is red, not the colour for
        // 10 or more views.
        if (writer.contains(item.writer)) {
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        } else if (item.viewCnt >= 10) {
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        } else {
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        }

        holder.warnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogLib.getInstance().showWarnList(context, item.writer, warnHandler);
            }
        });

    }

    class ViewHolders extends RecyclerView.ViewHolder {
        Button stockButton;
        TextView titleText;
        TextView writerText;
        TextView regDateText;
        TextView warnText;

        public ViewHolders(View view) {
            super(view);

            stockButton = (Button) view.findViewById(R.id.stock);
            titleText = (TextView) view.findViewById(R.id.title);
            writerText = (TextView) view.findViewById(R.id.writer);
            regDateText = (TextView) view.findViewById(R.id.regDate);
            warnText = (TextView) view.findViewById(R.id.warn);
        }
    }

    /**
     * The counter advances only when an ad is loaded and ads are allowed. With a maximum of 3, the
     * 3rd and 6th such taps show the ad. A maximum of 0 makes the modulo throw
     * ArithmeticException.
     */
    private void showAdFrontView() {
        if (frontAd != null) {
            if (!CommonLib.getInstance().isNoAd(context)) {
                MainActivity.CURRENT_FRONT_AD_CNT++;

                if (MainActivity.CURRENT_FRONT_AD_CNT % MainActivity.getMemberItem().getMaxFrontAdCnt() == 0) {
                    // The context must be an AppCompatActivity here, or the cast throws
                    // ClassCastException. After showing, the ad is dropped and a new one is
                    // requested.
                    frontAd.show((AppCompatActivity) context);
                    frontAd = null;
                    setAdFrontView();
                }
            }
        }
    }


    /**
     * Uses the ad unit id from resources, and sets or clears frontAd from the load callback.
     */
    private void setAdFrontView() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(context, context.getResources().getString(R.string.ad_front_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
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
