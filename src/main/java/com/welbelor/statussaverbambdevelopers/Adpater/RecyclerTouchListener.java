/*
 * Turns raw touches on a RecyclerView into item clicks and long presses for a
 * RecyclerClickListener. Every event the list sees passes through onInterceptTouchEvent into one
 * GestureDetector. When the detector reports a completed tap, onClick is called for the row under
 * the finger. A long press is reported from the detector's own callback, with the row found under
 * the press point. Both callbacks get the row's adapter position, not its child index.
 */
package com.welbelor.statussaverbambdevelopers.Adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener
{
    private GestureDetector gestureDetector;
    private RecyclerClickListener clickListener;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final RecyclerClickListener clickListener)
    {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                // Returning true makes gestureDetector.onTouchEvent return true on the finger-up
                // of a tap, which is the signal onInterceptTouchEvent uses to report a click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e)
            {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // A press that lands between or below rows finds no child and reports nothing.
                if (child != null)
                {
                    clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e)
    {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e))
        {
            clickListener.onClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // let the touch go on to the row, so that its own click listener still runs
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e)
    {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
    {
    }
}
