/*
 * Turns raw touches on a RecyclerView into item tap and long-press callbacks by way of a
 * GestureDetector. Taps are reported from onInterceptTouchEvent once the detector confirms a
 * single tap over a child view. Long presses are reported from the detector's own onLongPress
 * callback. No event is ever consumed, so the RecyclerView's normal scrolling and child handling
 * carry on.
 */
package com.brinorel.stockinfo.custom;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView Item Click Listener
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector gestureDetector;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public RecyclerTouchListener(Context context, final RecyclerView recycleView, final OnItemClickListener listener) {
        this.onItemClickListener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here makes gestureDetector.onTouchEvent return true for the up
                // event of a tap, and that is what triggers onItemClick in onInterceptTouchEvent.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) when the
                // child's adapter position is unknown, and that value is passed to the listener
                // unchanged.
                View view = recycleView.findChildViewUnder(e.getX(), e.getY());
                if (view != null && listener != null) {
                    listener.onItemLongClick(view, recycleView.getChildAdapterPosition(view));
                }
            }
        });

    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, MotionEvent motionEvent) {

        // 클릭 좌표가 리사이클러뷰 안에 있을 경우
        View childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        // Because && short-circuits, the detector only receives events that land on a child view
        // while a listener is set.
        if (childView != null && onItemClickListener != null && gestureDetector.onTouchEvent(motionEvent)) {
            // 실제 클릭 이벤트
            onItemClickListener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
        }

        // Returning false lets every event continue to the RecyclerView and its children, so
        // RecyclerView never routes a gesture to onTouchEvent here.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

}
