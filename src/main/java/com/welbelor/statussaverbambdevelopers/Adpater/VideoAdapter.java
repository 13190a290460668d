/*
 * Shows video files as thumbnail rows and tracks which ones the user has picked, without
 * publishing its list globally. The constructor sorts the caller's list in place, newest modified
 * first. toggleSelection keeps a position-keyed map, which drives each row's overlay, in step with
 * the static VedioitemModel list of absolute paths. A tap on a row's card opens the player on that
 * file's path. Each new adapter starts VedioitemModel as an empty list.
 */
package com.welbelor.statussaverbambdevelopers.Adpater;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.welbelor.statussaverbambdevelopers.R;
import com.welbelor.statussaverbambdevelopers.VedioplayActivity;
import com.welbelor.statussaverbambdevelopers.base.ItemModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.FileHolder>
{
    private Activity activity;
    private ArrayList<File> filesList;
    File currentFile;
    /**
     * Stores selected positions as true and deletes unselected ones, so size() is the selection
     * count.
     */
    private SparseBooleanArray mSelectedItemsIds;
    public static List<ItemModel> VedioitemModel;
    ItemModel filemodel;


    public VideoAdapter(final ArrayList<File> filesList, Activity activity)
    {
        this.filesList = filesList;
        this.activity = activity;
        mSelectedItemsIds = new SparseBooleanArray();
        VedioitemModel = new ArrayList<>();
        filemodel = new ItemModel();
        // Newest first: a file modified at 300 sorts before one modified at 100 because compare
        // returns -1; ties keep their order.
        Collections.sort(filesList, new Comparator<File>()
        {
            public int compare(File first, File second)
            {
                if (first.lastModified() > second.lastModified())
                {
                    return -1;
                }
                else if (first.lastModified() < second.lastModified())
                {
                    return 1;
                }
                else
                {
                    return 0;
                }
            }

        });
    }


    public static class FileHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        ImageView imageViewImageMedia;
        CardView cardViewImageMedia;
        private final RelativeLayout selectedOverlay;

        public FileHolder(View itemView)
        {
            super(itemView);
            imageViewImageMedia = itemView.findViewById(R.id.imageViewImageMedia);
            cardViewImageMedia = itemView.findViewById(R.id.cardViewImageMedia);
            selectedOverlay = itemView.findViewById(R.id.selected_overlay);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {

        }
    }

    @Override
    public VideoAdapter.FileHolder onCreateViewHolder(final ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vedio_row_item, parent, false);
        return new VideoAdapter.FileHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoAdapter.FileHolder holder, final int position)
    {
        currentFile = filesList.get(position);
        holder.selectedOverlay.setVisibility(mSelectedItemsIds.get(position) ? View.VISIBLE : View.INVISIBLE);
        // Glide decodes the file itself into the row's image view.
        Glide.with(activity).load(currentFile).into(holder.imageViewImageMedia);
        holder.cardViewImageMedia.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reads the list by the position captured at bind time; currentFile is not used
                // because later binds overwrite it.
                File file = filesList.get(position);
                Intent intent = new Intent(activity, VedioplayActivity.class);
                // The player receives the absolute path under the MediaURL key.
                intent.putExtra("MediaURL", file.getAbsolutePath());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return filesList.size();
    }


    public void toggleSelection(int position)
    {
        selectView(position, !mSelectedItemsIds.get(position));

        // This branch runs when the toggle just deselected the row.
        if (!mSelectedItemsIds.get(position))
        {
            try
            {
                Log.e("remove", "remove");
                // remove the entry for this file, not the entry at this list index
                String path = filesList.get(position).getAbsolutePath();
                // Removes the first entry with this file's path; the list is in tap order, so a
                // row's index does not locate its entry.
                for (int j = 0; j < VedioitemModel.size(); j++)
                {
                    if (path.equals(VedioitemModel.get(j).getFile()))
                    {
                        VedioitemModel.remove(j);
                        break;
                    }
                }
            } catch (IndexOutOfBoundsException e)
            {

            }
        } else
        {
            Log.e("add", "add");
            // The row is newly selected, so its absolute path is stored.
            ItemModel mediaModel = new ItemModel();
            mediaModel.setFile(filesList.get(position).getAbsolutePath());
            VedioitemModel.add(mediaModel);
        }
        notifyDataSetChanged();
    }

    public void removeSelection()
    {
        // A fresh map clears every overlay on the following redraw; VedioitemModel keeps its
        // entries.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }


    public void selectView(int position, boolean value)
    {
        // Deleting rather than storing false keeps size() equal to the count of selected rows.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);

        notifyDataSetChanged();
    }

    public int getSelectedCount()
    {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds()
    {
        // The live map is returned, so changes made by later toggles are visible to the caller.
        return mSelectedItemsIds;
    }

}
