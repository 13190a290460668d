/*
 * Runs the contextual action bar while videos on the recent-videos page are picked. Save and
 * Delete go to the RecentVedioFragment. On exit it clears the VideoAdapter's selection and drops
 * the fragment's mode. It also empties VideoAdapter's static picked list, which is kept apart from
 * the photo pages' list. The activity and file list passed to the constructor are not kept.
 */
package com.welbelor.statussaverbambdevelopers.CallBack;

import android.app.Activity;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.welbelor.statussaverbambdevelopers.Adpater.VideoAdapter;
import com.welbelor.statussaverbambdevelopers.Fragment.RecentVedioFragment;
import com.welbelor.statussaverbambdevelopers.R;

import java.io.File;
import java.util.ArrayList;

public class RecentVedioCallback implements ActionMode.Callback
{
    private VideoAdapter adapter;
    private RecentVedioFragment fragment;

    public RecentVedioCallback(Activity activity, VideoAdapter adapter, RecentVedioFragment fragment, ArrayList<File> filesList)
    {
        this.adapter = adapter;
        this.fragment = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu)
    {
        mode.getMenuInflater().inflate(R.menu.menu_select, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu)
    {
        // False: the menu is left unchanged on each invalidate.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item)
    {
        if (item.getItemId() == R.id.action_save)
            fragment.copyfile();
        else if (item.getItemId() == R.id.action_delete)
            fragment.deleteRows();
        // Any item, known or not, is reported as handled.
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode)
    {
        adapter.removeSelection();
        fragment.setNullToActionMode();
        // the picked files go with the mode, so that a later save copies only its own
        VideoAdapter.VedioitemModel.clear();
    }
}
