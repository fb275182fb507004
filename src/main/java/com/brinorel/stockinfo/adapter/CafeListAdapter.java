/*
 * Binds cafe post titles to RecyclerView rows and highlights in bold red any title that contains
 * the app's own name. It places the adapter's AdView, taken from MyApplication, into the row frame
 * at positions 0, 15, 30 and so on. The list methods change the backing list and then notify the
 * adapter so visible rows refresh.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.MyApplication;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.CafeItem;
import com.brinorel.stockinfo.lib.CommonLib;

import java.util.ArrayList;

public class CafeListAdapter extends RecyclerView.Adapter<CafeListAdapter.ViewHolders> {
    private final String TAG = this.getClass().getSimpleName();
    
    Context context = null;
    ArrayList<CafeItem> itemList = null;
    int layoutRes = 0;
        
    MyApplication myApp = null;
    AdView adView = null;
    
    public CafeListAdapter(Context context, int layoutRes, ArrayList<CafeItem> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
        this.myApp = (MyApplication)context.getApplicationContext();
        this.adView = myApp.getAdView();
    }
    
    public void setItemList(ArrayList<CafeItem> arryList) {
        this.itemList = arryList;
        notifyDataSetChanged();
    }
    
    public void addItemList(ArrayList<CafeItem> arrayList) {
        // The insertion range starts at the old size; with 30 rows and 5 added, positions 30 to 34
        // are announced.
        int position = itemList.size();
        itemList.addAll(arrayList);
        notifyItemRangeInserted(position, arrayList.size());
    }
    
    public void addItem(CafeItem item) {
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
    
    public CafeItem getItem(int position) {
        return itemList.get(position);
    }

    class ViewHolders extends RecyclerView.ViewHolder {
        TextView titleText = null;
        FrameLayout adLayout = null;
        /**
         * Saved from the freshly inflated layout so that a recycled row that was highlighted can
         * be returned to the layout's own color and typeface.
         */
        ColorStateList defaultTitleColors = null;
        Typeface defaultTitleTypeface = null;
        
        public ViewHolders(@NonNull View itemView) {
            super(itemView);

            this.titleText = itemView.findViewById(R.id.title);
            this.adLayout = itemView.findViewById(R.id.adLayout);
            // These reads must happen in the constructor, while the TextView still carries the
            // values from the layout and before any bind has changed them.
            this.defaultTitleColors = this.titleText.getTextColors();
            this.defaultTitleTypeface = this.titleText.getTypeface();
        }
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holder, int position) {
        CafeItem item = itemList.get(position);

        // 제목 설정
        holder.titleText.setText(item.title);

        // 앱 이름이 포함된 제목은 색상을 다르게 표시
        if (item.title.contains(context.getResources().getString(R.string.app_name))) {
            holder.titleText.setTextColor(ContextCompat.getColor(this.context, R.color.colorRed));
            holder.titleText.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            // Needed for recycling: without this branch, a row reused from a highlighted title
            // would stay red and bold.
            holder.titleText.setTextColor(holder.defaultTitleColors);
            holder.titleText.setTypeface(holder.defaultTitleTypeface);
        }

        // 광고 설정
        holder.adLayout.setVisibility(View.GONE);
        // Ad rows are positions 0, 15, 30 and so on, and only when CommonLib does not report ads
        // disabled.
        if ((position % 15) == 0) {
            CommonLib commonLib = CommonLib.getInstance();
            if (!commonLib.isNoAd(context)) {
                holder.adLayout.setVisibility(View.VISIBLE);

                if (holder.adLayout.getChildCount() > 0) holder.adLayout.removeAllViews();
                // Detaches the shared AdView from its previous parent, because a view may belong
                // to only one parent and addView would throw otherwise.
                if ((holder.adLayout.getParent() != null) && (this.adView != null)) {
                    ViewGroup viewGroup = (ViewGroup) this.adView.getParent();
                    if (viewGroup != null) viewGroup.removeView(this.adView);
                }
                holder.adLayout.addView(this.adView);
                // Loads a new request on each bind of an ad row.
                this.adView.loadAd(this.myApp.getAdRequest());
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return itemList == null ? 0 : itemList.size();
    }
}
