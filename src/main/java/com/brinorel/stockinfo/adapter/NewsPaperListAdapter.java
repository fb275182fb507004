/*
 * Shows newspaper images in a RecyclerView, one image per item, each loaded from a fixed server
 * path joined with the item's image name. The list mutators match those of the other adapters and
 * keep the caller's list reference rather than a copy.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.NewsPaperItem;
import com.brinorel.stockinfo.lib.ImageLib;

import java.util.ArrayList;

public class NewsPaperListAdapter extends RecyclerView.Adapter<NewsPaperListAdapter.ViewHolders> {
  private final String TAG = getClass().getSimpleName();

  Context context;
  int layoutRes;
  ArrayList<NewsPaperItem> itemList;

  public NewsPaperListAdapter(Context context, int layoutRes, ArrayList<NewsPaperItem> itemList) {
    this.context = context;
    this.layoutRes = layoutRes;
    this.itemList = itemList;
  }

  /**
   * Keeps the given list itself, so later additions and removals change the caller's list.
   */
  public void setItemList(ArrayList<NewsPaperItem> itemList) {
    this.itemList = itemList;
    notifyDataSetChanged();
  }

  /**
   * The insert range starts at the old size; 8 existing items plus 4 new ones notifies positions 8
   * to 11.
   */
  public void addItemList(ArrayList<NewsPaperItem> itemList) {
    int categoryIdLastPosition = this.itemList.size();
    this.itemList.addAll(itemList);
    notifyItemRangeInserted(categoryIdLastPosition, itemList.size());
  }

  public void addItem(NewsPaperItem item) {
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

  public NewsPaperItem getItem(int position) {
    return itemList.get(position);
  }

  @Override public ViewHolders onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, false);
    return new ViewHolders(view);
  }

  @Override public void onBindViewHolder(final ViewHolders holder, int position) {
    // Item views have no click handling; binding only loads the image.
    final NewsPaperItem item = itemList.get(position);

    // The image name is appended to the path as is; a null name becomes the text "null" in the
    // path.
    ImageLib.getInstance()
        .setNewsPaperImage(context, "http://www.news-server.example:10000/newspaper_image/" + item.imageName,
            holder.imageView);
  }

  @Override public int getItemCount() {
    // Returns 0 for a null list, so the view can attach before data arrives.
    return (itemList == null) ? 0 : itemList.size();
  }

  class ViewHolders extends RecyclerView.ViewHolder {
    ImageView imageView;

    public ViewHolders(View itemView) {
      super(itemView);

      imageView = itemView.findViewById(R.id.image);
    }
  }
}
