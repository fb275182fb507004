/*
 * Binds DrugClinicItem records to RecyclerView rows that show name, title, a combined
 * stage/date/state line and the requester. It places the adapter's AdView, taken from
 * MyApplication, into the row frame at positions 0, 15, 30 and so on. Tapping the name or the
 * title opens item.url through GoLib.goWeb. Tapping the requester opens the stock view screen with
 * a company name taken from the requester. The list methods change the backing list before
 * notifying the adapter.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.MyApplication;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.DrugClinicItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.GoLib;

import java.util.ArrayList;

public class DrugClinicListAdapter extends RecyclerView.Adapter<DrugClinicListAdapter.ViewHolders> {
    private final String TAG = this.getClass().getSimpleName();
    
    Context context = null;
    ArrayList<DrugClinicItem> itemList = null;
    int layoutRes = 0;
        
    MyApplication myApp = null;
    AdView adView = null;
    
    public DrugClinicListAdapter(Context context, int layoutRes, ArrayList<DrugClinicItem> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
        this.myApp = (MyApplication)context.getApplicationContext();
        this.adView = myApp.getAdView();
    }
    
    public void setItemList(ArrayList<DrugClinicItem> arryList) {
        this.itemList = arryList;
        notifyDataSetChanged();
    }
    
    public void addItemList(ArrayList<DrugClinicItem> arrayList) {
        // The range starts at the old size; with 15 rows and 15 added, positions 15 to 29 are
        // announced.
        int position = itemList.size();
        itemList.addAll(arrayList);
        notifyItemRangeInserted(position, arrayList.size());
    }
    
    public void addItem(DrugClinicItem item) {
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
    
    public DrugClinicItem getItem(int position) {
        return itemList.get(position);
    }

    class ViewHolders extends RecyclerView.ViewHolder {
        TextView nameText = null;
        TextView titleText = null;
        TextView etcText = null;
        TextView requesterText = null;
        FrameLayout adLayout = null;
    
        public ViewHolders(@NonNull View itemView) {
            super(itemView);

            this.nameText = itemView.findViewById(R.id.name);
            this.titleText = itemView.findViewById(R.id.title);
            this.etcText = itemView.findViewById(R.id.etc);
            this.requesterText = itemView.findViewById(R.id.requester);
            this.adLayout = itemView.findViewById(R.id.adLayout);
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
        // Final so the three listeners capture this row's item. The etc line joins stage,
        // approvalDt and state with " | ", so values A, B and C show as "A | B | C".
        final DrugClinicItem item = itemList.get(position);

        // 이름 설정
        holder.nameText.setText(item.name);

        // 제목 설정
        holder.titleText.setText(item.title);

        // 기타 설정
        holder.etcText.setText(item.stage + " | " + item.approvalDt + " | " + item.state);

        // 신청자 설정
        holder.requesterText.setText(item.requester);

        // 이름 클릭 설정
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name and title share the same target, so either tap opens item.url.
                GoLib goLib = GoLib.getInstance();
                goLib.goWeb(context, item.url);
            }
        });

        // 제목 클릭 설정
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib goLib = GoLib.getInstance();
                goLib.goWeb(context, item.url);
            }
        });

        // 신청자 클릭 설정
        holder.requesterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every "(주)" is removed only from the name passed as the company name, so
                // "(주)ABC" becomes "ABC"; the raw requester is still passed unchanged as the first
                // argument.
                String companyName = item.requester.replace("(주)", "");
                GoLib goLib = GoLib.getInstance();
                goLib.goNaverStockViewActivity(context, item.requester, companyName);
            }
        });

        // 광고 설정
        holder.adLayout.setVisibility(View.GONE);
        // Runs before the position check so that a recycled holder that showed the ad earlier
        // gives it up even when it is now bound to a row that is not an ad row.
        if (holder.adLayout.getChildCount() > 0) holder.adLayout.removeAllViews();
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
            // Loads a new ad request on each bind of an ad row.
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
