/*
 * Lists the banner ads the user has submitted, each row showing its approval status text and the
 * banner image loaded from its URL. Tapping the banner opens its link in the browser through
 * GoLib. Tapping the more icon opens a two-choice menu that leads to the register screen or the
 * banner state screen for that item. The list-editing methods change itemList first and then
 * notify RecyclerView.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.AdUserBannerItem;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.ImageLib;
import com.brinorel.stockinfo.lib.MyLog;

import java.util.ArrayList;

public class AdUserBannerListAdapter extends RecyclerView.Adapter<AdUserBannerListAdapter.ViewHolders> {
    private final String TAG = this.getClass().getSimpleName();

    Context context;
    int layoutRes;
    ArrayList<AdUserBannerItem> itemList;

    public AdUserBannerListAdapter(Context context, int layoutRes, ArrayList<AdUserBannerItem> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
    }

    public void setItemList(ArrayList<AdUserBannerItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<AdUserBannerItem> itemList) {
        // The reported range begins at the list's old size, so with 3 existing rows and 2 new
        // items, positions 3 and 4 are inserted.
        int position = this.itemList.size();
        this.itemList.addAll(itemList);
        notifyItemRangeInserted(position, itemList.size());
    }

    public void addItem(AdUserBannerItem itemInfo) {
        this.itemList.add(0, itemInfo);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Removing shifts every later item up by one; the full refresh afterward makes all rows
        // rebind at their new positions.
        this.itemList.remove(position);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    public void clear() {
        this.itemList.clear();
        notifyDataSetChanged();
    }

    public AdUserBannerItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        ViewHolders holders = new ViewHolders(view);
        return holders;
    }

    @Override
    public void onBindViewHolder(ViewHolders holders, int position) {
        final AdUserBannerItem itemInfo = itemList.get(position);

        // Every bind logs the whole item, so scrolling writes one log entry for each row shown.
        MyLog.d(itemInfo.toString());

        holders.approveText.setText(itemInfo.getApproveType());

        // Image loading is handed to ImageLib, with this row's ImageView as the target.
        ImageLib.getInstance().setAdUserBannerImage(this.context, itemInfo.bannerUrl, holders.bannerImage);

        // The listeners are replaced on each bind and capture this row's item, so a recycled
        // holder always acts on the item now bound to it.
        holders.bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goWeb(context, itemInfo.linkUrl);
            }
        });

        holders.moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogClick(itemInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (itemList == null) ? 0 : itemList.size();
    }

    class ViewHolders extends RecyclerView.ViewHolder {

        View layout;

        TextView approveText;
        ImageView bannerImage;
        ImageView moreImage;

        public ViewHolders(View view) {
            super(view);

            this.layout = view.findViewById(R.id.layout);

            this.approveText = (TextView) view.findViewById(R.id.approve);
            this.bannerImage = (ImageView) view.findViewById(R.id.banner);
            this.moreImage = (ImageView) view.findViewById(R.id.more);
        }
    }

    /**
     * Builds a single-choice dialog with no choice preselected (-1). Index 0 opens the banner
     * register screen with the item, index 1 opens the state screen, and the dialog closes after
     * either tap.
     */
    private void showDialogClick(final AdUserBannerItem itemInfo) {
        final CharSequence[] arrItem = { "정보 수정", "배너 상태" };

        AlertDialog.Builder dialog = new AlertDialog.Builder(this.context);
        dialog.setTitle("메뉴 선택");
        dialog.setSingleChoiceItems(arrItem, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if( which == 0) {
                    GoLib.getInstance().goAdUserBannerRegisterActivity(context, itemInfo);
                }
                else if( which == 1) {
                    GoLib.getInstance().goAdUserBannerStateActivity(context, itemInfo);
                }
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }
}
