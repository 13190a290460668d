/*
 * Lists the .jpg files in a fixed statuses folder on external storage and shows them two per row
 * through PhotoAdapter, with swipe-to-refresh. A long press starts multi-select: the first pick
 * opens an action mode backed by PhotoCallBack, and while that mode is open plain taps also toggle
 * rows. deleteRows and copyfile act on the paths in PhotoAdapter.ImageItemModel and then finish
 * the mode, so they must run while it is open. Refresh and delete both rescan the folder and
 * install a new adapter, which empties ImageItemModel and clears the overlay marks.
 */
package com.welbelor.statussaverbambdevelopers.Fragment;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welbelor.statussaverbambdevelopers.Adpater.PhotoAdapter;
import com.welbelor.statussaverbambdevelopers.Adpater.RecyclerClickListener;
import com.welbelor.statussaverbambdevelopers.Adpater.RecyclerTouchListener;
import com.welbelor.statussaverbambdevelopers.CallBack.PhotoCallBack;
import com.welbelor.statussaverbambdevelopers.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Random;

public class PhotoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{


    private static final String WHATSAPP_STATUSES_LOCATION = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses";
    public static final String TAG = "Home";
    private static final int MY_PERMISSION_REQUEST_READ_FINE_LOCATION = 111;
    RecyclerView mRecyclerViewMediaList;
    PhotoAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    private static int REFRESH_TIME_OUT = 3000;
    LinearLayoutManager mLinearLayoutManager;
    ActionMode mActionMode;
    View view;

    public PhotoFragment()
    {

    }

    /**
     * Creates missing parent folders and the target file, then moves the whole source into it
     * through file channels, starting at offset 0. Both channels close in finally even when the
     * transfer throws, and any IOException goes to the caller.
     */
    public static void copyFile(File src, File dst) throws IOException
    {

        if (!dst.getParentFile().exists())
        {
            dst.getParentFile().mkdirs();
        }
        if (!dst.exists())
        {
            dst.createNewFile();
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try
        {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally
        {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * Registers a file that is already written with the media store. The row carries the path, the
     * JPEG type and the current time as the date taken; no bytes are copied.
     */
    public static void addImageToGallery(final String filePath, final Context context)
    {

        ContentValues values = new ContentValues();
        Log.e("path", filePath);
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATA, filePath);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.photo_fragment, container, false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // create object of RecyclerView
        mRecyclerViewMediaList = view.findViewById(R.id.recyclerViewMedia);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // Let RecyclerView know that it'll not change the size of the list
        mRecyclerViewMediaList.setHasFixedSize(true);
        // Bind layout manager to the RecyclerView
        mRecyclerViewMediaList.setLayoutManager(gridLayoutManager);
        mRecyclerViewMediaList.setNestedScrollingEnabled(false);
        // get the list of images from the provided location
        adapter = new PhotoAdapter(getListFiles(new File(WHATSAPP_STATUSES_LOCATION)), getActivity());
        // setAdapter is used to bind the adapter with RecyclerView
        mRecyclerViewMediaList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        swipeRefreshLayout.setOnRefreshListener(this);
        implementRecyclerViewClickListeners();
        return view;
    }


    private void implementRecyclerViewClickListeners()
    {
        // Outside selection mode a plain tap does nothing here and is left to the adapter's own
        // card click; a long press always toggles.
        mRecyclerViewMediaList.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRecyclerViewMediaList, new RecyclerClickListener()
        {
            @Override
            public void onClick(View view, final int position)
            {
                if (mActionMode != null)
                {
                    onListItemSelect(position);
                }
            }

            @Override
            public void onLongClick(View view, final int position)
            {
                //Select item on long click
                onListItemSelect(position);
            }
        }));
    }

    private void onListItemSelect(int position)
    {

        // Flips both the overlay mark and the adapter's path list before the count below is read.
        adapter.toggleSelection(position);//Toggle the selection


        boolean hasCheckedItems = adapter.getSelectedCount() > 0;//Check if any items are already selected or not

        // Starts the mode on the first pick and ends it when the last pick is undone. For example,
        // one long press gives a count of 1 and a new mode; toggling that row again gives 0 and
        // finish().
        if (hasCheckedItems && mActionMode == null) {

            // The callback gets a fresh scan of the folder, not the adapter's sorted list, so its
            // order is whatever listFiles returns.
            mActionMode = ((AppCompatActivity) getActivity()).
                    startSupportActionMode(new PhotoCallBack(getActivity(), adapter, this, getListFiles(new File(WHATSAPP_STATUSES_LOCATION))));

        } else if (!hasCheckedItems && mActionMode != null) {
            mActionMode.finish();
        }

        if (mActionMode != null) {
            mActionMode.setTitle(String.valueOf(adapter.getSelectedCount()) + " selected");
        }

    }

    public void setNullToActionMode()
    {
        // Clearing the field makes the next selection start a new mode instead of reusing a
        // finished one.
        if (mActionMode != null)
            mActionMode = null;
    }

    public void deleteRows()
    {
        // Captura all selected ids with a loop
        for (int i = 0; i < PhotoAdapter.ImageItemModel.size(); i++) {
            // Paths that no longer exist are skipped; a failed delete is only logged, and the loop
            // continues.
            File file = new File(PhotoAdapter.ImageItemModel.get(i).getFile());
            if (file.exists()) {
                if (file.delete()) {
                    Log.e("file Deleted", "file Deleted");
                } else {
                    Log.e("file not Deleted", "file not Deleted");
                    System.out.println("file not Deleted");
                }
            }
        }
        // The path list is emptied after the loop whatever each delete returned.
        PhotoAdapter.ImageItemModel.clear();

        // Rescanning drops the deleted files, and the new adapter starts with no selected
        // positions.
        adapter = new PhotoAdapter(getListFiles(new File(WHATSAPP_STATUSES_LOCATION)), getActivity());
        mRecyclerViewMediaList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Toast.makeText(getActivity(), "Delete Successfully.....", Toast.LENGTH_SHORT).show();
        // mActionMode must be non-null here, so this must be called while the selection mode is
        // open.
        mActionMode.finish();
    }

    public void copyfile()
    {

        boolean saved = true;

        // Captura all selected ids with a loop
        for (int i = 0; i < PhotoAdapter.ImageItemModel.size(); i++) {
            Log.e("filepath", PhotoAdapter.ImageItemModel.get(i).getFile());

            // &= on booleans does not short-circuit, so every file is still copied after a
            // failure, and one failure makes saved false. With no picks, saved stays true.
            saved &= copyfileMultiple(PhotoAdapter.ImageItemModel.get(i).getFile());
        }

        Toast.makeText(getActivity(), saved ? "Image Saved Successfully....." : "Image Not Saved.....", Toast.LENGTH_SHORT).show();
        mActionMode.finish();

    }

    private ArrayList<File> getListFiles(File parentDir)
    {


        ArrayList<File> inFiles = new ArrayList<>();
        // listFiles returns null when the folder is missing or is not a readable directory, and
        // the list then stays empty.
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                // The suffix check is case-sensitive, so a name ending in .JPG is left out.
                if (file.getName().endsWith(".jpg") && !inFiles.contains(file)) {
                    inFiles.add(file);

                }
            }

        }
        return inFiles;
    }

    public void refresh()
    {

        // The spinner shows at once; the rescan waits REFRESH_TIME_OUT, 3000 ms, on the thread
        // that created the Handler.
        swipeRefreshLayout.setRefreshing(true);
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                swipeRefreshLayout.setRefreshing(false);
                // get the list of images from the provided location
                adapter = new PhotoAdapter(getListFiles(new File(WHATSAPP_STATUSES_LOCATION)), getActivity());
                // setAdapter is used to bind the adapter with RecyclerView
                mRecyclerViewMediaList.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }
        }, REFRESH_TIME_OUT);


    }

    @Override
    public void onRefresh()
    {
        refresh();
    }

    public boolean copyfileMultiple(String filePath)
    {

        final File file = new File(filePath);
        String path = Environment.getExternalStorageDirectory().toString();

        // Copies go into a savestatus folder at the root of external storage; mkdirs does nothing
        // when the folder already exists.
        File folder = new File(path + "/savestatus");

        folder.mkdirs();

        Random generator = new Random();

        // The starting number is in 0..9999; the loop below steps upward past taken names, so n
        // can pass 9999.
        int n = generator.nextInt(10000);


        // For n = 42 this is Image-42.jpg; if that name and Image-43.jpg both exist, the loop
        // settles on Image-44.jpg.
        String fileName = "Image-" + n + ".jpg";

        File makeFile = new File(folder, fileName);
        // a name that an earlier copy holds is passed over, so that no copy is lost
        while (makeFile.exists())
            makeFile = new File(folder, "Image-" + (++n) + ".jpg");


        // On failure nothing is registered, and false reaches copyfile, which then reports the
        // batch as not saved.
        try
        {
            copyFile(file, makeFile);
        } catch (IOException e)
        {

            e.printStackTrace();
            return false;
        }
        addImageToGallery(makeFile.getPath(), getActivity());
        return true;

    }
}
