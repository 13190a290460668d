/*
 * Lists the recent .mp4 files in the status folder as a two-column grid, lets the user select them
 * and deletes the selection or copies it to a save folder. getListFiles decides what is shown,
 * keeping only files whose modification day is today or yesterday, and each rebuild swaps in a new
 * VideoAdapter and chooses between the grid and the videolayout placeholder. A long press toggles
 * an item and opens an action mode backed by RecentVedioCallback, which receives this fragment and
 * the adapter. deleteRows and copyfile act on the static VideoAdapter.VedioitemModel list and
 * finish the action mode at their end, so they need it to be open.
 */
package com.welbelor.statussaverbambdevelopers.Fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welbelor.statussaverbambdevelopers.Adpater.RecyclerClickListener;
import com.welbelor.statussaverbambdevelopers.Adpater.RecyclerTouchListener;
import com.welbelor.statussaverbambdevelopers.Adpater.VideoAdapter;
import com.welbelor.statussaverbambdevelopers.CallBack.RecentVedioCallback;
import com.welbelor.statussaverbambdevelopers.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * Set as the refresh listener of swipeRefreshLayout in onCreateView; a pull-down ends in
 * onRefresh.
 */
public class RecentVedioFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "Home";
    View view;
    RecyclerView mRecyclerView;
    LinearLayoutManager mLinearLayoutManager;
    VideoAdapter videoAdapter;
    ActionMode mActionMode;
    RelativeLayout videolayout;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Status folder read by every rebuild, fixed at class load from the external storage root.
     */
    private static final String WHATSAPP_STATUSES_LOCATION =
            Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses";

    private static final int MY_PERMISSION_REQUEST_READ_FINE_LOCATION = 111;
    /**
     * Delay in milliseconds before refresh rescans; the spinner shows for about three seconds.
     */
    private static int REFRESH_TIME_OUT = 3000;

    public RecentVedioFragment() {

    }
     /**
      * Writes the full contents of sourceFile to destFile, making missing folders and the file
      * first; IOExceptions reach the caller once the channels are closed.
      */
     public static void  copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.getParentFile().exists()) {

            destFile.getParentFile().mkdirs();

        }
        if (!destFile.exists()) {
            destFile.createNewFile();
        }
        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            // A single transfer from position 0 of source.size() bytes copies the whole video; the
            // output stream emptied destFile when it was opened.
            destination.transferFrom(source, 0, source.size());

        } finally {
            if (source != null) {

                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }
    /**
     * Builds the grid, fills it from a fresh scan and wires refresh and touch handling; a second
     * scan decides whether the placeholder shows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vedio_fragment, container, false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView = view.findViewById(R.id.recyclerViewMedia);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        videolayout = view.findViewById(R.id.videolayout);

        videoAdapter = new VideoAdapter(getListFiles(new File(WHATSAPP_STATUSES_LOCATION)), getActivity());
        mRecyclerView.setAdapter(videoAdapter);
        videoAdapter.notifyDataSetChanged();

        // An empty scan hides the grid behind videolayout; otherwise the grid is shown.
        if (getListFiles(new File(WHATSAPP_STATUSES_LOCATION)).size() == 0) {

            videolayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }

       else
        {
            videolayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        swipeRefreshLayout.setOnRefreshListener(this);
        implementRecyclerViewClickListeners();
        return view;
    }

    private void implementRecyclerViewClickListeners() {

        // Taps select only while the action mode is open; long presses always toggle, which is
        // what opens the mode.
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRecyclerView, new RecyclerClickListener() {

            @Override

            public void onClick(View view, final int position) {
                if (mActionMode != null)

                    onListItemSelect(position);

            }



            @Override

            public void onLongClick(View view, int position) {
                onListItemSelect(position);



            }

        }));

    }


    private void onListItemSelect(int position) {

        videoAdapter.toggleSelection(position);//Toggle the selection

        boolean hasCheckedItems = videoAdapter.getSelectedCount() > 0;//Check if any items are already selected or not

        // The action mode is opened once, on the first selection, with a new file list scanned
        // right now.
        if (hasCheckedItems && mActionMode == null)

            // there are some selected items, start the actionMode

            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new RecentVedioCallback(getActivity(), videoAdapter, this, getListFiles(new File(WHATSAPP_STATUSES_LOCATION))));//android.support.v7.view.ActionMode.Callback

        else if (!hasCheckedItems && mActionMode != null)



            // there no selected items, finish the actionMode

            mActionMode.finish();



        // After every toggle the title shows the count, such as "2 selected".
        if (mActionMode != null)

            //set action mode title on item selection

            mActionMode.setTitle(String.valueOf(videoAdapter.getSelectedCount()) + " selected");

    }

    /**
     * Clearing the field lets onListItemSelect open a new action mode on the next long press.
     */
    public void setNullToActionMode() {

        if (mActionMode != null)

            mActionMode = null;

    }
    /**
     * Removes every existing file named by the static VideoAdapter.VedioitemModel list, empties
     * the list and rebuilds the grid from what remains on disk.
     */
    public void deleteRows() {
        for (int i = 0; i < VideoAdapter.VedioitemModel.size(); i++){
            File file = new File(VideoAdapter.VedioitemModel.get(i).getFile());
            if (file.exists()) {
                if (file.delete()) {
                    Log.e("file Deleted", "file Deleted");
                } else {
                    Log.e("file not Deleted", "file not Deleted");
                    System.out.println("file not Deleted");
                }
            }
        }
        // Clearing before the new adapter is built means no earlier entry is carried into the next
        // delete or copy.
        VideoAdapter.VedioitemModel.clear();
        videoAdapter = new VideoAdapter(getListFiles(new File(WHATSAPP_STATUSES_LOCATION)), getActivity());
        mRecyclerView.setAdapter(videoAdapter);//set the adpter
        videoAdapter.notifyDataSetChanged();
        if (getListFiles(new File(WHATSAPP_STATUSES_LOCATION)).size() == 0) {

            videolayout.setVisibility(View.VISIBLE);

            mRecyclerView.setVisibility(View.GONE);
        }

        else
        {
            videolayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        Toast.makeText(getActivity(), "Delete Successfully.....", Toast.LENGTH_SHORT).show();

        // Expects the action mode to be open; finishing it ends the selection.
        mActionMode.finish();//Finish action mode after use

    }
    /**
     * Copies each listed video into the save folder, then empties the shared list and shows one
     * toast for the whole batch.
     */
    public void copyfile()
    {
        boolean saved = true;
        for (int i = 0; i < VideoAdapter.VedioitemModel.size(); i++) {

            Log.e("filepath", VideoAdapter.VedioitemModel.get(i).getFile());
            // &= does not short-circuit, so every file is still copied after a failure; results
            // true, false give false and the "Not Saved" toast.
            saved &= copyfileMultiple(VideoAdapter.VedioitemModel.get(i).getFile());
        }
        // The list is emptied whether or not the copies succeeded.
        VideoAdapter.VedioitemModel.clear();
        Toast.makeText(getActivity(), saved ? "Video Saved Successfully....." : "Video Not Saved.....", Toast.LENGTH_SHORT).show();

        mActionMode.finish();//Finish action mode after use
    }
    /**
     * Copies one video to a "savestatus" folder at the external storage root as Vedio-N.mp4 and
     * adds it to the gallery; returns false only when copyFile throws.
     */
    public boolean copyfileMultiple(String filepath) {
        File f = new File(filepath);
        String path = Environment.getExternalStorageDirectory().toString();
        File directory = new File(path + "/savestatus");
        directory.mkdirs();
        Random rand = new Random();

        // Generate random integers in range 0 to 9999
        int randomNum = rand.nextInt(10000);

        String fileName = "Vedio-" + randomNum + ".mp4";
        File to = new File(directory, fileName);
        // a name that an earlier copy holds is passed over, so that no copy is lost
        while (to.exists())
            to = new File(directory, "Vedio-" + (++randomNum) + ".mp4");

        try {

            copyFile(f, to);

        } catch (IOException e) {

            e.printStackTrace();
            return false;
        }
        // Gallery registration happens only after the copy has completed.
        addVideoToGallery(to, getActivity());
        return true;
    }

    /**
     * Inserts a media store row for the copied video, with its path in DATA and the current time
     * in milliseconds as TITLE, then sends a media scan broadcast carrying the URI the insert
     * returned.
     */
    public   void addVideoToGallery(File file, final
    Context context) {


        Log.e("path", file.getAbsolutePath());

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, System.currentTimeMillis());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        Uri uri = getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                values);
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }
    /**
     * Returns the .mp4 files directly in parentDir modified today or yesterday; when listFiles
     * gives null the list comes back empty.
     */
    private ArrayList<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<File>();
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {

                // Matching is case-sensitive, so ".MP4" files are skipped.
                if (file.getName().endsWith(".mp4")) {
                    if (!inFiles.contains(file)) {
                        Date lastModDate = new Date(file.lastModified());
                        // Formatting to yyyy-MM-dd and parsing back cuts both dates to midnight,
                        // so whole days are compared.
                        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        String date_modify = formatter.format(lastModDate);
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.DATE, -2);
                        Date twoDaysAgo = calendar.getTime();
                        String date_limit = formatter.format(twoDaysAgo);
                        Date limitDay = new Date();
                        Date modifiedDay = new Date();
                        try {
                            modifiedDay = formatter.parse(date_modify);
                            limitDay = formatter.parse(date_limit);
                            // Example: on the 20th the limit is the 18th; a file from the 19th
                            // passes, one from the 18th fails.
                            if (limitDay.before(modifiedDay)) {
                                inFiles.add(file);
                            }
                            else
                            {
                                Log.e("File last modifi ", "false");
                            }

                        }
                        catch (ParseException e) {
                            e.printStackTrace();

                        }

                    }
                }

            }
        }
        return inFiles;
    }

    /**
     * Shows the spinner, waits REFRESH_TIME_OUT milliseconds, then hides it and rebuilds the grid
     * and empty view from a new scan.
     */
    public void refresh() {
        swipeRefreshLayout.setRefreshing(true);
        // Without a Looper argument the Handler posts back to the calling thread, the UI thread
        // here, so the runnable may touch the views.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {

            @Override

            public void run() {

                swipeRefreshLayout.setRefreshing(false);
                videoAdapter = new VideoAdapter(getListFiles(new File(WHATSAPP_STATUSES_LOCATION)), getActivity());
                mRecyclerView.setAdapter(videoAdapter);
                videoAdapter.notifyDataSetChanged();

                if (getListFiles(new File(WHATSAPP_STATUSES_LOCATION)).size() == 0) {

                    videolayout.setVisibility(View.VISIBLE);

                    mRecyclerView.setVisibility(View.GONE);
                }

                else
                {
                    videolayout.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                Log.e("asdas","finish");
            }

        }, REFRESH_TIME_OUT);
    }

    @Override
    public void onRefresh() {
        refresh();
    }
}
