/*
 * Lists the recent .jpg files in the status folder as a two-column grid, lets the user select some
 * of them and then deletes or copies the selection. Every rebuild of the list, whether on
 * creation, after a delete or on a pull-to-refresh, goes through getListFiles and replaces the
 * adapter outright; an empty result hides the grid and shows photolayout instead. A long press
 * toggles a row and opens an action mode whose RecentPhotoCallback is given this fragment, the
 * adapter and a fresh file list. deleteRows and copyfile both walk the shared static
 * PhotoAdapter.ImageItemModel list and end by finishing that action mode, so they assume it is
 * open.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welbelor.statussaverbambdevelopers.Adpater.PhotoAdapter;
import com.welbelor.statussaverbambdevelopers.Adpater.RecyclerClickListener;
import com.welbelor.statussaverbambdevelopers.Adpater.RecyclerTouchListener;
import com.welbelor.statussaverbambdevelopers.CallBack.RecentPhotoCallback;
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
 * The fragment registers itself as the swipe-refresh listener in onCreateView, so a pull-down
 * gesture lands in onRefresh.
 */
public class RecentPhotoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "Home";
    View view;
    RecyclerView mRecyclerViewMediaList;
    LinearLayoutManager mLinearLayoutManager;
    PhotoAdapter adapter;
    ActionMode mActionMode;
    RelativeLayout photolayout;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Folder scanned by every list rebuild; the path is built once, when the class is first
     * loaded, from the external storage root.
     */
    private static final String WHATSAPP_STATUSES_LOCATION =
            Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses";

    private static final int MY_PERMISSION_REQUEST_READ_FINE_LOCATION = 111;
    /**
     * Milliseconds refresh waits before it rescans the folder, so the spinner stays up about three
     * seconds on every pull.
     */
    private static int REFRESH_TIME_OUT = 3000;
    public RecentPhotoFragment() {
    }

    /**
     * Copies the whole of sourceFile into destFile, creating the destination and its folders
     * first; any IOException from opening or transferring goes to the caller after the channels
     * are closed.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {

        // Missing parent folders are created so that the output stream below can open a path
        // inside a new folder.
        if (!destFile.getParentFile().exists())



            destFile.getParentFile().mkdirs();



        if (!destFile.exists()) {



            destFile.createNewFile();



        }



        FileChannel source = null;



        FileChannel destination = null;



        try {



            source = new FileInputStream(sourceFile).getChannel();



            destination = new FileOutputStream(destFile).getChannel();



            // One transfer starting at position 0 for source.size() bytes covers the whole file,
            // and opening the FileOutputStream has already emptied any old content of destFile.
            destination.transferFrom(source, 0, source.size());



        } finally {



            // Closing in finally releases both file handles even when the transfer throws.
            if (source != null) {



                source.close();



            }



            if (destination != null) {



                destination.close();



            }



        }

    }

    /**
     * Registers an already written JPEG with the media store so gallery apps can list it, dating
     * it to the moment of the call rather than to when the picture was taken.
     */
    public static void addImageToGallery(final String filePath, final
    Context context) {



        ContentValues values = new ContentValues();
        Log.e("path", filePath);



        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());



        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");



        // DATA ties the new media row to the file's path on disk; copyfileMultiple passes the path
        // of the fresh copy.
        values.put(MediaStore.Images.Media.DATA, filePath);



        context.getContentResolver().insert(MediaStore.Images.Media
                .EXTERNAL_CONTENT_URI, values);

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_fragment, container, false);
        // Two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerViewMediaList =  view.findViewById(R.id.recyclerViewMedia);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerViewMediaList.setHasFixedSize(true);
        mRecyclerViewMediaList.setLayoutManager(gridLayoutManager);
        mRecyclerViewMediaList.setNestedScrollingEnabled(false);
        photolayout = view.findViewById(R.id.photolayout);

        // The adapter is fed a fresh scan, so only files passing getListFiles' date filter appear.
        adapter = new PhotoAdapter(getListFiles(new File(WHATSAPP_STATUSES_LOCATION)), getActivity());
        mRecyclerViewMediaList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The folder is scanned again to pick the view: no matching file shows the photolayout
        // placeholder and hides the grid.
        if (getListFiles(new File(WHATSAPP_STATUSES_LOCATION)).size() == 0) {

            photolayout.setVisibility(View.VISIBLE);
            mRecyclerViewMediaList.setVisibility(View.GONE);
        }

        else {
            photolayout.setVisibility(View.GONE);
            mRecyclerViewMediaList.setVisibility(View.VISIBLE);
        }
        swipeRefreshLayout.setOnRefreshListener(this);
        implementRecyclerViewClickListeners();
        return view;
    }

    private void implementRecyclerViewClickListeners() {

        // A plain tap selects only while an action mode is open; a long press always toggles the
        // row, which is how selection starts.
        mRecyclerViewMediaList.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRecyclerViewMediaList, new RecyclerClickListener() {

            @Override

            public void onClick(View view, final int position) {

                //If ActionMode not null select item

                if (mActionMode != null)

                    onListItemSelect(position);

            }



            @Override

            public void onLongClick(View view, int position) {

                //Select item on long click

                onListItemSelect(position);



            }

        }));

    }

//List item select method

    private void onListItemSelect(int position) {

        adapter.toggleSelection(position);//Toggle the selection


        boolean hasCheckedItems = adapter.getSelectedCount() > 0;//Check if any items are already selected or not


        // The first selection opens the action mode once; the callback gets its own new scan of
        // the folder, taken at this moment.
        if (hasCheckedItems && mActionMode == null)

            // there are some selected items, start the actionMode

            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new RecentPhotoCallback(getActivity(), adapter, this,  getListFiles(new File(WHATSAPP_STATUSES_LOCATION))));//android.support.v7.view.ActionMode.Callback

        else if (!hasCheckedItems && mActionMode != null)



            // there no selected items, finish the actionMode

            mActionMode.finish();



        // The title tracks the count after the toggle, for example a third selected row gives "3
        // selected".
        if (mActionMode != null)

            //set action mode title on item selection

            mActionMode.setTitle(String.valueOf(adapter.getSelectedCount()) + " selected");

    }

    /**
     * Dropping the reference lets the next long press open a fresh action mode, because
     * onListItemSelect starts one only when mActionMode is null.
     */
    public void setNullToActionMode() {

        if (mActionMode != null)

            mActionMode = null;

    }
    /**
     * Deletes the file behind every entry in the static PhotoAdapter.ImageItemModel list, skipping
     * paths that no longer exist, then rebuilds the grid from disk.
     */
    public void deleteRows() {
        for (int i = 0; i < PhotoAdapter.ImageItemModel.size(); i++){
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
        // The list is emptied and a new adapter built, so the grid shows no leftover selection and
        // only files still on disk.
        PhotoAdapter.ImageItemModel.clear();
        adapter = new PhotoAdapter(getListFiles(new File(WHATSAPP_STATUSES_LOCATION)), getActivity());
        mRecyclerViewMediaList.setAdapter(adapter);//set the adpter
        adapter.notifyDataSetChanged();

        if (getListFiles(new File(WHATSAPP_STATUSES_LOCATION)).size() == 0) {

            photolayout.setVisibility(View.VISIBLE);
            mRecyclerViewMediaList.setVisibility(View.GONE);
        }

        else
        {
            photolayout.setVisibility(View.GONE);
            mRecyclerViewMediaList.setVisibility(View.VISIBLE);
        }
        Toast.makeText(getActivity(), "Delete Successfully.....", Toast.LENGTH_SHORT).show();

        // mActionMode must be open here; this call ends the selection.
        mActionMode.finish();//Finish action mode after use

    }

    /**
     * Copies the file behind every entry of PhotoAdapter.ImageItemModel into the save folder and
     * reports one combined result.
     */
    public void copyfile()
    {
        boolean saved = true;
        for (int i = 0; i < PhotoAdapter.ImageItemModel.size(); i++){

            Log.e("filepath", PhotoAdapter.ImageItemModel.get(i).getFile());
            // With &= every copy still runs after a failure, but one failure keeps saved false:
            // results true, false, true give false and the "Not Saved" toast even though two
            // copies exist.
            saved &= copyfileMultiple(PhotoAdapter.ImageItemModel.get(i).getFile());
        }
        Toast.makeText(getActivity(), saved ? "Image Saved Successfully....." : "Image Not Saved.....", Toast.LENGTH_SHORT).show();

        mActionMode.finish();//Finish action mode after use
    }

    /**
     * Returns the .jpg files directly inside parentDir whose modification day is today or
     * yesterday; a missing or unreadable folder makes listFiles return null and the result empty.
     */
    private ArrayList<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<File>();
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {

                // The suffix test is case-sensitive, so a name ending in ".JPG" is left out.
                if (file.getName().endsWith(".jpg")) {
                    if (!inFiles.contains(file)) {
                        Date lastModDate = new Date(file.lastModified());
                        // Formatting to yyyy-MM-dd and parsing back sets both dates to midnight,
                        // so only calendar days are compared, not times.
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
                            // Example: on the 10th the limit day is the 8th; a file changed on the
                            // 9th at 00:05 is kept, one changed on the 8th at 23:59 is not.
                            if (limitDay.before(modifiedDay)) {
                                inFiles.add(file);
                            } else {
                                Log.e("File last modifi ", "false");
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                }



            }
        }
        return inFiles;
    }
    /**
     * Shows the spinner, then after REFRESH_TIME_OUT milliseconds hides it and rebuilds the grid
     * and empty view the same way onCreateView does.
     */
    public void refresh() {
        swipeRefreshLayout.setRefreshing(true);
        // A Handler made without a Looper posts to the thread that calls refresh, here the UI
        // thread that delivers onRefresh, so the views are touched from that thread.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {

            @Override

            public void run() {

                swipeRefreshLayout.setRefreshing(false);
                adapter = new PhotoAdapter(getListFiles(new File(WHATSAPP_STATUSES_LOCATION)), getActivity());
                mRecyclerViewMediaList.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                if (getListFiles(new File(WHATSAPP_STATUSES_LOCATION)).size() == 0) {

                    photolayout.setVisibility(View.VISIBLE);
                    mRecyclerViewMediaList.setVisibility(View.GONE);
                }

                else
                {
                    photolayout.setVisibility(View.GONE);
                    mRecyclerViewMediaList.setVisibility(View.VISIBLE);
                }
            }

        }, REFRESH_TIME_OUT);
    }

    @Override
    public void onRefresh() {

        refresh();
    }
    /**
     * Copies one file into a "savestatus" folder at the external storage root under a name
     * Image-N.jpg and registers the copy with the gallery; returns false only when the copy
     * throws.
     */
    public boolean copyfileMultiple(String filepath) {
        File f = new File(filepath);
        String path = Environment.getExternalStorageDirectory().toString();
        File directory = new File(path + "/savestatus");
        // The mkdirs result is not checked; if the folder cannot be made, copyFile fails and false
        // is returned.
        directory.mkdirs();
        Random rand = new Random();

        // Generate random integers in range 0 to 9999
        int randomNum = rand.nextInt(10000);
        String fileName = "Image-" + randomNum + ".jpg";
        File to = new File(directory, fileName);
        // a name that an earlier copy holds is passed over, so that no copy is lost
        while (to.exists())
            to = new File(directory, "Image-" + (++randomNum) + ".jpg");

        try {

            copyFile(f, to);

        } catch (IOException e) {

            e.printStackTrace();
            return false;
        }
        // Only a finished copy is registered with the gallery, using the final name chosen above.
        addImageToGallery(to.getPath(), getActivity());
        return true;
    }


}
