/*
 * Shows a list of keyword strings with a delete icon on each row. Deleting removes the row from
 * the caller's list, shows a toast and sends an empty message with code 0 to the supplied Handler.
 * Tapping a keyword opens a view through GoLib with the keyword passed as both arguments.
 * getKeywordList flattens the current list into one string for the caller.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyToast;

import java.util.ArrayList;

public class MyStocksListAdapter extends RecyclerView.Adapter<MyStocksListAdapter.ViewHolders> {
    private final String TAG = this.getClass().getSimpleName();

    Context context;
    int layoutRes;
    /**
     * Plain keyword strings, held as the same list object the caller passed in and changed in
     * place.
     */
    ArrayList<String> itemList;
    Handler handler;

    public MyStocksListAdapter(Context _context, int _layoutRes, ArrayList<String> _itemList, Handler _handler){
        context = _context;
        layoutRes = _layoutRes;
        itemList = _itemList;
        handler = _handler;
    }

    public void setItemList(ArrayList<String> _itemList){
        itemList = _itemList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<String> _itemList){
        int position = itemList.size();
        itemList.addAll(_itemList);
        notifyItemRangeInserted(position, _itemList.size());
    }

    /**
     * Inserts at the top and refreshes every row, since all existing positions move down by one.
     */
    public void addItem(String item) {
        itemList.add(0, item);
        notifyItemChanged(0);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    public String getItem(int position){
        return itemList.get(position);
    }

    /**
     * Joins keywords with '@' and then drops the trailing separator: [A, B] builds 'A@B@' and
     * returns 'A@B'. An empty list returns an empty string, and keywords are not escaped, so any
     * '@' inside one stays as is.
     */
    public String getKeywordList(){
        String keywordList = "";
        for(String keyword : itemList){
            keywordList += keyword + "@";
        }

        if(keywordList.endsWith("@")){
            keywordList = keywordList.substring(0, keywordList.length()-1);
        }

        return keywordList;
    }

    @Override
    public MyStocksListAdapter.ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);
        MyStocksListAdapter.ViewHolders holders = new MyStocksListAdapter.ViewHolders(view);
        return holders;
    }

    @Override
    public void onBindViewHolder(MyStocksListAdapter.ViewHolders holders, final int position){
        final String item = itemList.get(position);

        holders.keywordText.setText(item);

        // Removal runs before the message is sent, so whoever handles code 0 already sees the
        // shortened list, for example through getKeywordList.
        holders.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeItem(position);
                MyToast.s(context, "제외 키워드를 삭제했습니다.");
                handler.sendEmptyMessage(0);
            }
        });

        holders.keywordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goNaverStockViewActivity(context, item, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reads as zero rows, while the other methods need it non-null.
        return itemList == null ? 0: itemList.size();
    }

    class ViewHolders extends RecyclerView.ViewHolder {
        TextView keywordText;
        ImageView deleteImage;

        public ViewHolders(View view){
            super(view);

            keywordText = (TextView)view.findViewById(R.id.keyword);
            deleteImage = (ImageView)view.findViewById(R.id.delete);
        }
    }
}
