/*
 * Binds news rows held in an ArrayList of NewsStockItem to a RecyclerView. Each row shows its text
 * and image, opens the news view on tap, and on long press vibrates and registers the news for the
 * device. The semicolon-separated stocks field becomes a row of buttons in a FlowLayout. Rows at
 * every fifteenth position host the single AdView taken from the application, which is moved out
 * of whichever row held it before. Tapping a stock button sets isButtonClick, which callers read
 * through isButtonClick() and clear through resetIsButtonClick().
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.MainActivity;
import com.brinorel.stockinfo.MyApplication;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.NewsStockItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.ImageLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.RemoteLib;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;

import org.parceler.apache.commons.lang.StringUtils;

public class NewsStockListAdapter extends RecyclerView.Adapter<NewsStockListAdapter.ViewHolders> {
    private final String TAG = getClass().getSimpleName();

    MyApplication myApp;
    /**
     * Fetched once in the constructor, so every ad row binds this same view instance, one row at a
     * time.
     */
    AdView adView;

    Context context;
    int layoutRes;

    ArrayList<NewsStockItem> itemList;

    /**
     * Only the stock buttons set this to true, and only resetIsButtonClick() sets it back to
     * false.
     */
    boolean isButtonClick;

    /**
     * The context's application context must be a MyApplication, or the cast below throws
     * ClassCastException.
     */
    public NewsStockListAdapter(Context context, int layoutRes, ArrayList<NewsStockItem> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;

        myApp = (MyApplication) context.getApplicationContext();
        adView = myApp.getAdView();
    }

    /**
     * Stores the caller's list by reference, so the adapter's later add, remove and clear calls
     * change that same list.
     */
    public void setItemList(ArrayList<NewsStockItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    /**
     * The start index is taken before addAll, so with 20 rows and 10 new items the inserted range
     * is 20 to 29. A null itemList throws NullPointerException here, although getItemCount()
     * treats null as empty.
     */
    public void addItemList(ArrayList<NewsStockItem> itemList) {
        int start = this.itemList.size();
        this.itemList.addAll(itemList);
        notifyItemRangeInserted(start, itemList.size());
    }

    /**
     * Inserting at the top shifts every position, so the full refresh also recomputes which rows
     * carry the ad slot.
     */
    public void addItem(NewsStockItem item) {
        itemList.add(0, item);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    public void updateItem(int pos, NewsStockItem item) {
        itemList.set(pos, item);
        notifyItemChanged(pos);
        notifyDataSetChanged();
    }

    public void removeItem(int pos) {
        itemList.remove(pos);
        notifyItemChanged(pos);
        notifyDataSetChanged();
    }

    /**
     * Searches linearly by seq, changes only the first match, and does nothing if no item has that
     * seq.
     */
    public void updateLike(int seq, boolean isLike) {
        for (int i=0; i<itemList.size(); i++) {
            NewsStockItem item = itemList.get(i);

            if (item.seq == seq) {
                item.isLike = isLike;

                notifyItemChanged(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Empties the list in place, which also empties the list the caller passed in.
     */
    public void clear() {
        itemList.clear();
        notifyDataSetChanged();
    }

    public NewsStockItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false keeps the parent's layout params but leaves attaching
        // the view to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        ViewHolders holder = new ViewHolders(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolders holder, int position) {
        final NewsStockItem item = itemList.get(position);

        holder.titleText.setText(item.title);
        holder.summaryText.setText(item.summary);
        holder.writingText.setText(item.writing);
        holder.regDateText.setText(item.regDate);

        //------------------ 이미지 설정
        ImageLib.getInstance().setNewsImage(context, item.imageUrl, holder.imageView);
        //------------------

        holder.newsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goNewsViewActivity(context, item.seq, item.title, item.url);
            }
        });

        holder.newsLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The phone vibrates for 30 ms before the news is registered under the static
                // device id. Returning true consumes the press, so the tap listener does not also
                // fire.
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(30);

                RemoteLib.getInstance().insertMyNews(MainActivity.DEVICE_ID, item.seq);
                MyToast.s(context, "나의 뉴스에 등록했습니다.");

                return true;
            }
        });

        //------------------ 회원닉네임
        if(StringUtils.isBlank(item.memberName)) {
            // A null, empty or whitespace-only name hides the label. Otherwise the name is shown
            // inside square brackets.
            holder.memberNameText.setVisibility(View.GONE);
        }
        else {
            holder.memberNameText.setVisibility(View.VISIBLE);
            holder.memberNameText.setText("[" + item.memberName + "] 님");
        }
        //------------------

        //------------------ 종목
        if(StringUtils.isBlank(item.stocks) && StringUtils.isBlank(item.stockMemo)) {
            // The whole section is hidden only when both fields are blank. Otherwise the memo and
            // the button row are shown or hidden independently.
            holder.stockLayout.setVisibility(View.GONE);
        }
        else {
            holder.stockLayout.setVisibility(View.VISIBLE);

            if(StringUtils.isBlank(item.stockMemo)) {
                holder.stockMemoText.setVisibility(View.GONE);
            }
            else {
                holder.stockMemoText.setVisibility(View.VISIBLE);
                holder.stockMemoText.setText(item.stockMemo);
            }

            if(StringUtils.isBlank(item.stocks)) {
                holder.itemsLayout.setVisibility(View.GONE);
            }
            else {
                holder.itemsLayout.setVisibility(View.VISIBLE);

                // "A;B" gives two buttons. String.split drops trailing empty strings, but "A;;B"
                // still yields an empty middle button.
                String[] items = item.stocks.split(";");

                // A recycled holder still holds the previous row's buttons, so they are removed
                // before the new ones are added.
                holder.itemsLayout.removeAllViews();

                for(String name : items) {
                    MyLog.d(name);

                    holder.itemsLayout.addView(getStockItemButton(context, name));
                }
            }
        }
        //------------------

        if (position % 15 == 0) {
            //------------------ 광고 설정
            if (!CommonLib.getInstance().isNoAd(context)) {
                // Positions 0, 15, 30 and so on reach this branch, unless the no-ad setting is on.
                holder.adLayout.setVisibility(View.VISIBLE);

                if (holder.adLayout.getChildCount() > 0) {
                    holder.adLayout.removeAllViews();
                }

                // A view can have only one parent, so the shared AdView is detached from the row
                // that last held it. Without this, addView would throw IllegalStateException.
                if (holder.adLayout.getParent() != null) {
                    if (adView != null) {
                        ViewGroup adViewParent = (ViewGroup) adView.getParent();

                        if (adViewParent != null) {
                            adViewParent.removeView(adView);
                        }
                    }
                }
                holder.adLayout.addView(adView);

                // A new ad request is issued every time an ad position is bound.
                adView.loadAd(myApp.getAdRequest());
            }
            else {
                holder.adLayout.setVisibility(View.GONE);
            }
            //------------------
        }
        else {
            holder.adLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows instead of throwing.
        return (null != itemList ? itemList.size() : 0);
    }

    /**
     * Looks up each child view once per inflated row, so binding only sets values.
     */
    class ViewHolders extends RecyclerView.ViewHolder {
        View newsLayout;
        ImageView imageView;
        TextView titleText;
        TextView summaryText;
        TextView writingText;
        TextView regDateText;
        TextView memberNameText;

        LinearLayout stockLayout;
        TextView stockMemoText;
        FlowLayout itemsLayout;

        FrameLayout adLayout;

        public ViewHolders(View view) {
            super(view);

            newsLayout = (View) view.findViewById(R.id.newsLayout);
            imageView = (ImageView) view.findViewById(R.id.image);
            titleText = (TextView) view.findViewById(R.id.title);
            summaryText = (TextView) view.findViewById(R.id.summary);
            writingText = (TextView) view.findViewById(R.id.writing);
            regDateText = (TextView) view.findViewById(R.id.regDate);
            memberNameText = (TextView) view.findViewById(R.id.memberName);

            stockLayout = (LinearLayout) view.findViewById(R.id.stockLayout);
            stockMemoText = (TextView) view.findViewById(R.id.stockMemo);
            itemsLayout = (FlowLayout) view.findViewById(R.id.itemsLayout);

            adLayout = (FrameLayout) view.findViewById(R.id.adLayout);
        }
    }

    public boolean isButtonClick() {
        return isButtonClick;
    }

    public void resetIsButtonClick() {
        isButtonClick = false;
    }

    //---- ItemStock 버튼 생성
    public Button getStockItemButton(Context context, String name) {
        // Inflating with a null parent means the layout_ attributes on the button's root are not
        // applied until the button is added to the FlowLayout.
        Button button = (Button) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_stock_button, null);

        button.setText(name);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isButtonClick = true;
                // The stock name is passed as both arguments.
                GoLib.getInstance().goNaverStockViewActivity(context, name, name);
            }
        });

        return button;
    }

}
