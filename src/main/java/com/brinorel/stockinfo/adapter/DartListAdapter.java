/*
 * Binds DartItem records to RecyclerView rows whose single layout holds two alternative cards, a
 * compact one and a fuller one. A PrefLib setting read on each bind decides which card is visible.
 * Both cards show title, summary, writing and time, and the summary is limited to 30 lines when
 * notice preview is on and to 2 lines when it is off. A tap opens the item's url in the web view
 * screen through GoLib. A long press vibrates, registers the item for this device through
 * RemoteLib.insertMyNews and shows a toast.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.MainActivity;
import com.brinorel.stockinfo.MyApplication;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.AdItem;
import com.brinorel.stockinfo.item.DartItem;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.PrefLib;
import com.brinorel.stockinfo.lib.RemoteLib;

import java.util.ArrayList;

public class DartListAdapter extends RecyclerView.Adapter<DartListAdapter.ViewHolders> {
    private final String TAG = this.getClass().getSimpleName();

    Context context = null;
    ArrayList<DartItem> itemList = null;
    int layoutRes = 0;

    MyApplication myApp = null;
    AdItem adItem = null;

    /**
     * Preferences are read on every bind rather than cached, so changing the title-only or preview
     * options takes effect the next time rows are bound.
     */
    PrefLib prefLib = null;

    public DartListAdapter(Context context, int layoutRes, ArrayList<DartItem> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;

        this.prefLib = new PrefLib(context);
        this.myApp = (MyApplication) context.getApplicationContext();
    }

    public void setItemList(ArrayList<DartItem> arryList) {
        this.itemList = arryList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<DartItem> arrayList) {
        // The range starts at the old size; with 40 items and 20 added, positions 40 to 59 are
        // announced.
        int position = itemList.size();
        itemList.addAll(arrayList);
        notifyItemRangeInserted(position, arrayList.size());
    }

    public void addItem(DartItem item) {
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

    public DartItem getItem(int position) {
        return itemList.get(position);
    }

    public void setAdItem(AdItem adItem) {
        this.adItem = adItem;
    }

    /**
     * Holds views for both card variants from one inflated layout; which set is used depends on
     * the preference at bind time, not on a view type.
     */
    class ViewHolders extends RecyclerView.ViewHolder {
        CardView shortCardView = null;
        View shortLayout = null;
        TextView shortTitleText = null;
        TextView shortSummaryText = null;
        TextView shortWritingText = null;
        TextView shortRegDateText = null;

        CardView newsCardView = null;
        View newsView = null;
        ImageView imageView = null;
        TextView titleText = null;
        TextView summaryText = null;
        TextView writingText = null;
        TextView regDateText = null;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);

            this.shortCardView = itemView.findViewById(R.id.shortCardView);
            this.shortLayout = itemView.findViewById(R.id.shortLayout);
            this.shortTitleText = itemView.findViewById(R.id.shortTitle);
            this.shortSummaryText = itemView.findViewById(R.id.shortSummary);
            this.shortWritingText = itemView.findViewById(R.id.shortWriting);
            this.shortRegDateText = itemView.findViewById(R.id.shortRegDate);

            this.newsCardView = itemView.findViewById(R.id.newsCardView);
            this.newsView = itemView.findViewById(R.id.news);
            this.imageView = itemView.findViewById(R.id.image);
            this.titleText = itemView.findViewById(R.id.title);
            this.summaryText = itemView.findViewById(R.id.summary);
            this.writingText = itemView.findViewById(R.id.writing);
            this.regDateText = itemView.findViewById(R.id.regDate);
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
        // Declared final so the listeners below capture the item bound to this row at this moment.
        final DartItem item = itemList.get(position);

        // Exactly one card is made visible per bind and the other is set to GONE, so a recycled
        // row switches correctly when the setting changes between binds.
        if (prefLib.getNewsOnlyTitleEnabled()) {
            holder.shortCardView.setVisibility(View.VISIBLE);
            holder.newsCardView.setVisibility(View.GONE);

            // 제목 설정
            holder.shortTitleText.setText(item.title);

            // 요약 설정
            holder.shortSummaryText.setText(item.summary);

            // 본문 미리보기 설정
            if (this.prefLib.getNoticePreviewEnabled()) holder.shortSummaryText.setMaxLines(30);
            else holder.shortSummaryText.setMaxLines(2);

            // 내용 설정
            holder.shortWritingText.setText(item.writing);

            // 입력시간 설정
            holder.shortRegDateText.setText(item.getNewsHms());

            // 클릭 설정
            holder.shortLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GoLib goLib = GoLib.getInstance();
                    // The title is passed along with the url to the web view screen.
                    goLib.goWebViewActivity(context, item.title, item.url);
                }
            });

            // 길게(오래) 클릭
            holder.shortLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // 진동 발생
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrates for 20 milliseconds to confirm the long press; this uses the system
                    // vibrator service and requires the VIBRATE permission.
                    vibrator.vibrate(20);

                    // 나의 뉴스 등록
                    RemoteLib remoteLib = RemoteLib.getInstance();
                    // Registers the item's seq under the static MainActivity.DEVICE_ID, so it
                    // relies on that field having been set before the press.
                    remoteLib.insertMyNews(MainActivity.DEVICE_ID, item.seq);

                    MyToast.s(context, "나의 뉴스에 등록했습니다.");

                    // Returning true consumes the long press, so the ordinary click listener does
                    // not also open the page.
                    return true;
                }
            });
        }
        else {
            // Full-card branch: it fills the newsCardView fields with the same values and
            // listeners as the compact branch and leaves the image view as the layout defines it.
            holder.shortCardView.setVisibility(View.GONE);
            holder.newsCardView.setVisibility(View.VISIBLE);

            // 제목 설정
            holder.titleText.setText(item.title);

            // 요약 설정
            holder.summaryText.setText(item.summary);

            // 본문 미리보기 설정
            if (this.prefLib.getNoticePreviewEnabled()) holder.summaryText.setMaxLines(30);
            else holder.summaryText.setMaxLines(2);

            // 내용 설정
            holder.writingText.setText(item.writing);

            // 입력시간 설정
            holder.regDateText.setText(item.getNewsHms());

            // 클릭 설정
            holder.newsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GoLib goLib = GoLib.getInstance();
                    goLib.goWebViewActivity(context, item.title, item.url);
                }
            });

            // 길게(오래) 클릭
            holder.newsView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // 진동 발생
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(20);

                    // 나의 뉴스 등록
                    RemoteLib remoteLib = RemoteLib.getInstance();
                    // Same registration as the compact card, keyed by MainActivity.DEVICE_ID and
                    // the item's seq.
                    remoteLib.insertMyNews(MainActivity.DEVICE_ID, item.seq);

                    MyToast.s(context, "나의 뉴스에 등록했습니다.");

                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return itemList == null ? 0 : itemList.size();
    }
}
