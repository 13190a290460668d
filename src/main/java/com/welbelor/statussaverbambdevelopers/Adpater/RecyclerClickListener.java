/*
 * Callbacks for a tap and a long press on a list row position.
 */
package com.welbelor.statussaverbambdevelopers.Adpater;

import android.view.View;

public interface RecyclerClickListener
{
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
