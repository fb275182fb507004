/*
 * Shows mentor cards from MemberItem: name, memo, like count, a like icon that reflects isMyMentor
 * and an optional header colour. Tapping the name opens the mentor intro for the item's deviceId
 * through GoLib, while tapping the like icon only sends the row position to the supplied Handler.
 * The caller can then use updateLike or updateDisLike to flip isMyMentor and adjust the count. Row
 * data lives in the caller's list, edited in place by the adapter's methods.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.MemberItem;
import com.brinorel.stockinfo.lib.GoLib;

import java.util.ArrayList;

import org.parceler.apache.commons.lang.StringUtils;

public class MentorListAdapter extends RecyclerView.Adapter<MentorListAdapter.ViewHolders> {
    private final String TAG = this.getClass().getSimpleName();

    Context context;
    int layoutRes;
    ArrayList<MemberItem> itemList;
    /**
     * Receives like taps as empty messages whose what code is the tapped row's position.
     */
    Handler handler;

    public MentorListAdapter(Context _context, int _layoutRes, ArrayList<MemberItem> _itemList, Handler _handler){
        context = _context;
        layoutRes = _layoutRes;
        itemList = _itemList;
        handler = _handler;
    }

    public void setItemList(ArrayList<MemberItem> _itemList){
        itemList = _itemList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<MemberItem> _itemList){
        int position = itemList.size();
        itemList.addAll(_itemList);
        notifyItemRangeInserted(position, _itemList.size());
    }

    public void addItem(MemberItem item) {
        itemList.add(0, item);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    public void clear(){
        itemList.clear();
        notifyDataSetChanged();
    }

    /**
     * Marks the row as the user's mentor and adds one to its like count, then redraws: a count of
     * 4 becomes 5 with the white icon. The position must be inside the list or get throws
     * IndexOutOfBoundsException.
     */
    public void updateLike(int position){
        itemList.get(position).isMyMentor = true;
        itemList.get(position).mentorLikeCnt++;
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    /**
     * Reverses updateLike by clearing isMyMentor and taking one from the count, so 5 goes back to
     * 4; the count is decremented as is, with no lower bound applied.
     */
    public void updateDisLike(int position){
        itemList.get(position).isMyMentor = false;
        itemList.get(position).mentorLikeCnt--;
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    public MemberItem getItem(int position){
        return itemList.get(position);
    }

    @Override
    public MentorListAdapter.ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);
        MentorListAdapter.ViewHolders holders = new MentorListAdapter.ViewHolders(view);
        return holders;
    }

    @Override
    public void onBindViewHolder(MentorListAdapter.ViewHolders holders, final int position){
        final MemberItem item = itemList.get(position);

        // Blank colours are not parsed but restore the layout's own background, because
        // Color.parseColor throws IllegalArgumentException on text it cannot parse.
        // A non-blank value must be in a form it accepts, such as "#RRGGBB".
        if(!StringUtils.isBlank(item.mentorColor)) {
            holders.titleLayout.setBackgroundColor(Color.parseColor(item.mentorColor));
        } else {
            // newDrawable builds a fresh drawable from the saved constant state for each restore,
            // so rows do not share one drawable instance.
            holders.titleLayout.setBackground(holders.defaultBackground == null ? null : holders.defaultBackground.newDrawable());
        }

        holders.nameText.setText(item.name);
        holders.likeCntText.setText(item.mentorLikeCnt+"");
        holders.memoText.setText(item.mentorMemo);

        // The icon is set in both branches on every bind, so a reused holder never keeps the
        // previous row's icon.
        if(item.isMyMentor){
            holders.likeImage.setImageResource(R.drawable.ic_like_white);
        }else{
            holders.likeImage.setImageResource(R.drawable.ic_like_gray);
        }

        holders.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goMentorIntroActivity(context, item.deviceId);
            }
        });

        holders.likeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time is sent, and the adapter itself changes
                // nothing on this tap.
                handler.sendEmptyMessage(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0: itemList.size();
    }

    class ViewHolders extends RecyclerView.ViewHolder {
        View titleLayout;
        /**
         * Background of the header layout as inflated, saved once per holder so that a row tinted
         * by mentorColor can return to it when it is rebound to a row without a colour.
         */
        Drawable.ConstantState defaultBackground;
        TextView nameText;
        ImageView likeImage;
        TextView likeCntText;
        TextView memoText;

        public ViewHolders(View view){
            super(view);

            titleLayout = view.findViewById(R.id.titleLayout);
            defaultBackground = titleLayout.getBackground() == null ? null : titleLayout.getBackground().getConstantState();
            nameText = (TextView)view.findViewById(R.id.name);
            likeImage = (ImageView)view.findViewById(R.id.like);
            likeCntText = (TextView)view.findViewById(R.id.likeCnt);
            memoText = (TextView)view.findViewById(R.id.memo);
        }
    }
}
