/*
 * Binds a list of saved news items into cards that switch between a compact title-only layout and
 * a full layout with a summary, choosing the layout on every bind from a stored preference.
 * Tapping a card opens the news view and counts toward an interstitial ad that is shown on every
 * n-th counted tap, after which a fresh ad is loaded. A long press sends the bound position to the
 * supplied Handler as the message's what value. An item's stock names are split on semicolons into
 * buttons inside a flow layout, and tapping one sets a flag that the caller can read and reset.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.brinorel.stockinfo.MainActivity;
import com.brinorel.stockinfo.MyApplication;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.NewsMyItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.ImageLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.PrefLib;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;

import org.parceler.apache.commons.lang.StringUtils;

public class NewsMyListAdapter extends RecyclerView.Adapter<NewsMyListAdapter.ViewHolders> {
  private final String TAG = getClass().getSimpleName();

  Context context;
  int layoutRes;
  ArrayList<NewsMyItem> itemList;
  Handler handler;
  /**
   * Set to true when any stock button is tapped, and cleared only by resetIsButtonClick.
   */
  boolean isButtonClick;
  PrefLib prefLib;
  MyApplication myApp;
  /**
   * Holds the loaded interstitial; it is null until the asynchronous load finishes, after a failed
   * load, and right after the ad is shown.
   */
  private InterstitialAd frontAd;

  public NewsMyListAdapter(Context context, int layoutRes, ArrayList<NewsMyItem> itemList, Handler handler) {
    this.context = context;
    this.layoutRes = layoutRes;
    this.itemList = itemList;
    this.handler = handler;

    prefLib = new PrefLib(context);

    // Starts the first ad load at construction so an ad may be ready by the first tap;
    // showAdFrontView later casts this same context to AppCompatActivity, so the adapter must be
    // built with an activity context.
    setAdFrontView();

    myApp = (MyApplication) context.getApplicationContext();
  }

  /**
   * Keeps the given list itself rather than a copy, so later addItemList, addItem, removeItem and
   * clear calls change the caller's list.
   */
  public void setItemList(ArrayList<NewsMyItem> itemList) {
    this.itemList = itemList;
    notifyDataSetChanged();
  }

  /**
   * Records the old size before appending so the inserted range is reported from there; for
   * example, 20 existing items plus 10 new ones notifies positions 20 to 29. Reading the size
   * first throws if the list is null.
   */
  public void addItemList(ArrayList<NewsMyItem> itemList) {
    int categoryIdLastPosition = this.itemList.size();
    this.itemList.addAll(itemList);
    notifyItemRangeInserted(categoryIdLastPosition, itemList.size());
  }

  public void addItem(NewsMyItem item) {
    itemList.add(0, item);
    notifyItemInserted(0);
    notifyDataSetChanged();
  }

  public void updateItem(int position, NewsMyItem item) {
    itemList.set(position, item);
    notifyItemChanged(position);
    notifyDataSetChanged();
  }

  public void removeItem(int position) {
    itemList.remove(position);
    notifyItemChanged(position);
    notifyDataSetChanged();
  }

  /**
   * Matches on item.seq rather than on position and stops at the first match; if no item has that
   * seq, nothing changes.
   */
  public void updateLike(int newsSeq, boolean isLike) {
    for (int i = 0; i < itemList.size(); i++) {
      NewsMyItem item = itemList.get(i);

      if (item.seq == newsSeq) {
        item.isLike = isLike;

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

  /**
   * Throws IndexOutOfBoundsException for a position outside the list.
   */
  public NewsMyItem getItem(int position) {
    return itemList.get(position);
  }

  @Override public ViewHolders onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, false);
    return new ViewHolders(view);
  }

  /**
   * Both display preferences are read on every bind, so a changed setting appears as views are
   * rebound.
   */
  @Override public void onBindViewHolder(final ViewHolders holder, int position) {
    // Captured as final for the long-click listeners; it holds the position at bind time, not the
    // holder's current adapter position.
    final int selectPosition = position;

    final NewsMyItem item = itemList.get(selectPosition);

    boolean onlyTitleEnabled = prefLib.getNewsOnlyTitleEnabled();
    // Only one of the two cards is visible; the other is set to GONE so it takes no space.
    if (onlyTitleEnabled) {
      holder.shortCardView.setVisibility(View.VISIBLE);
      holder.newsCardView.setVisibility(View.GONE);

      holder.shortTitleText.setText(item.title);
      CommonLib.getInstance().setNewsTitleColor(context, holder.shortTitleText, item);

      holder.shortWritingText.setText(item.writing);
      holder.shortRegDateText.setText(item.getNewsHms());

      boolean isImageEnabled = prefLib.getNewsImageEnabled();
      if (!isImageEnabled) {
        holder.shortImageCard.setVisibility(View.GONE);
      } else {
        holder.shortImageCard.setVisibility(View.VISIBLE);

        ImageLib.getInstance().setNewsImage(context, item.imageUrl, holder.shortImageView);
      }

      // Opens the news view first, then counts this tap toward the interstitial.
      holder.shortLayout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          GoLib.getInstance().goNewsViewActivity(context, item.newsSeq, item.title, item.url, item.writing);

          showAdFrontView();
        }
      });

      holder.shortLayout.setOnLongClickListener(new View.OnLongClickListener() {
        @Override public boolean onLongClick(View view) {
          // The handler decides what a long press does. Returning true consumes the event, so the
          // click listener does not also fire.
          handler.sendEmptyMessage(selectPosition);
          return true;
        }
      });

      // The stock section is hidden entirely only when both the stock list and the memo are blank
      // (null, empty or whitespace); otherwise each part is shown or hidden on its own.
      if (StringUtils.isBlank(item.stocks) && StringUtils.isBlank(item.stockMemo)) {
        holder.shortStockLayout.setVisibility(View.GONE);
      } else {
        holder.shortStockLayout.setVisibility(View.VISIBLE);

        if (StringUtils.isBlank(item.stockMemo)) {
          holder.shortStockMemoText.setVisibility(View.GONE);
        } else {
          holder.shortStockMemoText.setVisibility(View.VISIBLE);
          holder.shortStockMemoText.setText(item.stockMemo);
        }

        if (StringUtils.isBlank(item.stocks)) {
          holder.shortItemsLayout.setVisibility(View.GONE);
        } else {
          holder.shortItemsLayout.setVisibility(View.VISIBLE);

          // "A;B" gives buttons "A" and "B". A trailing semicolon adds no button, because split
          // drops trailing empty strings, but "A;;B" yields an empty middle button.
          String stocks[] = item.stocks.split(";");
          // A recycled holder may still carry buttons from a previous item, so they are removed
          // before the new ones are added.
          holder.shortItemsLayout.removeAllViews();

          for (String name : stocks) {
            MyLog.d(name);

            holder.shortItemsLayout.addView(getStockItemButton(context, name));
          }
        }
      }

    } else {
      holder.shortCardView.setVisibility(View.GONE);
      holder.newsCardView.setVisibility(View.VISIBLE);

      holder.titleText.setText(item.title);
      CommonLib.getInstance().setNewsTitleColor(context, holder.titleText, item);

      holder.summaryText.setText(item.summary);
      holder.writingText.setText(item.writing);
      holder.regDateText.setText(item.getNewsHms());

      boolean isImageEnabled = prefLib.getNewsImageEnabled();
      if (!isImageEnabled) {
        // Unlike the compact layout, which hides the whole image card, the full layout hides only
        // the image view.
        holder.imageView.setVisibility(View.GONE);
      } else {
        holder.imageView.setVisibility(View.VISIBLE);

        ImageLib.getInstance().setNewsImage(context, item.imageUrl, holder.imageView);
      }

      holder.newsLayout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          GoLib.getInstance().goNewsViewActivity(context, item.newsSeq, item.title, item.url, item.writing);

          showAdFrontView();
        }
      });

      holder.newsLayout.setOnLongClickListener(new View.OnLongClickListener() {
        @Override public boolean onLongClick(View view) {
          handler.sendEmptyMessage(selectPosition);
          return true;
        }
      });

      if (StringUtils.isBlank(item.stocks) && StringUtils.isBlank(item.stockMemo)) {
        holder.stockLayout.setVisibility(View.GONE);
      } else {
        holder.stockLayout.setVisibility(View.VISIBLE);

        if (StringUtils.isBlank(item.stockMemo)) {
          holder.stockMemoText.setVisibility(View.GONE);
        } else {
          holder.stockMemoText.setVisibility(View.VISIBLE);
          holder.stockMemoText.setText(item.stockMemo);
        }

        if (StringUtils.isBlank(item.stocks)) {
          holder.itemsLayout.setVisibility(View.GONE);
        } else {
          holder.itemsLayout.setVisibility(View.VISIBLE);

          String stocks[] = item.stocks.split(";");
          holder.itemsLayout.removeAllViews();

          for (String name : stocks) {
            MyLog.d(name);

            holder.itemsLayout.addView(getStockItemButton(context, name));
          }
        }
      }
    }
  }

  /**
   * The counter is a static field on MainActivity, so it is shared beyond this adapter. While no
   * ad is loaded or no-ad mode applies, taps are not counted at all. With a maximum of 3, the ad
   * shows on counted taps 3, 6, 9 and so on; a maximum of 0 would throw ArithmeticException.
   */
  private void showAdFrontView() {
    if (frontAd != null && !CommonLib.getInstance().isNoAd(context)) {
      MainActivity.CURRENT_FRONT_AD_CNT++;

      // show the interstitial only on every n-th news click
      if (MainActivity.CURRENT_FRONT_AD_CNT % MainActivity.getMemberItem().getMaxFrontAdCnt() == 0) {
        frontAd.show((AppCompatActivity) context);
        // An interstitial is shown once, so the field is cleared before the reload; until the new
        // load completes, taps are not counted.
        frontAd = null;

        setAdFrontView();
      }
    }
  }

  /**
   * Loads asynchronously. The callback stores the ad on success and stores null on failure, with
   * no retry after a failure.
   */
  private void setAdFrontView() {
    AdRequest adRequest = new AdRequest.Builder().build();

    InterstitialAd.load(context, context.getResources().getString(R.string.ad_front_unit_id), adRequest,
        new InterstitialAdLoadCallback() {
          @Override public void onAdLoaded(InterstitialAd interstitialAd) {
            frontAd = interstitialAd;
          }

          @Override public void onAdFailedToLoad(LoadAdError loadAdError) {
            Log.i(TAG, loadAdError.getMessage());
            frontAd = null;
          }
        });
  }

  @Override public int getItemCount() {
    // Returns 0 for a null list, so the RecyclerView can be attached before any data arrives.
    return (itemList == null) ? 0 : itemList.size();
  }

  /**
   * Looks up the views of both card variants once, so the layout at layoutRes must contain every
   * id; a missing id leaves that field null.
   */
  class ViewHolders extends RecyclerView.ViewHolder {
    CardView shortCardView;
    View shortLayout;
    CardView shortImageCard;
    ImageView shortImageView;
    TextView shortTitleText;
    TextView shortWritingText;
    TextView shortRegDateText;
    LinearLayout shortStockLayout;
    TextView shortStockMemoText;
    FlowLayout shortItemsLayout;

    CardView newsCardView;
    View newsLayout;
    ImageView imageView;
    TextView titleText;
    TextView summaryText;
    TextView writingText;
    TextView regDateText;
    LinearLayout stockLayout;
    TextView stockMemoText;
    FlowLayout itemsLayout;

    public ViewHolders(View itemView) {
      super(itemView);

      shortCardView = itemView.findViewById(R.id.shortCardView);
      shortLayout = itemView.findViewById(R.id.shortLayout);
      shortImageCard = itemView.findViewById(R.id.shortImageCard);
      shortImageView = itemView.findViewById(R.id.shortImage);
      shortTitleText = itemView.findViewById(R.id.shortTitle);
      shortWritingText = itemView.findViewById(R.id.shortWriting);
      shortRegDateText = itemView.findViewById(R.id.shortRegDate);
      shortStockLayout = itemView.findViewById(R.id.shortStockLayout);
      shortStockMemoText = itemView.findViewById(R.id.shortStockMemo);
      shortItemsLayout = itemView.findViewById(R.id.shortItemsLayout);

      newsCardView = itemView.findViewById(R.id.newsCardView);
      newsLayout = itemView.findViewById(R.id.newsLayout);
      imageView = itemView.findViewById(R.id.image);
      titleText = itemView.findViewById(R.id.title);
      summaryText = itemView.findViewById(R.id.summary);
      writingText = itemView.findViewById(R.id.writing);
      regDateText = itemView.findViewById(R.id.regDate);
      stockLayout = itemView.findViewById(R.id.stockLayout);
      stockMemoText = itemView.findViewById(R.id.stockMemo);
      itemsLayout = itemView.findViewById(R.id.itemsLayout);
    }
  }

  /**
   * Reports whether any stock button has been tapped since the last resetIsButtonClick.
   */
  public boolean isButtonClick() {
    return isButtonClick;
  }

  public void resetIsButtonClick() {
    isButtonClick = false;
  }

  /**
   * Inflates a fresh button on each call with no parent, so the FlowLayout applies its own layout
   * params on addView. Tapping the button sets isButtonClick and opens the stock view, passing the
   * name as both arguments.
   */
  public Button getStockItemButton(final Context context, final String name) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    Button button = (Button) inflater.inflate(R.layout.item_stock_button, null);

    button.setText(name);
    button.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        isButtonClick = true;

        GoLib.getInstance().goNaverStockViewActivity(context, name, name);
      }
    });

    return button;
  }
}
