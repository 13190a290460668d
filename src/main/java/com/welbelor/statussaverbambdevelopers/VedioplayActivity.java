/*
 * Plays the video whose path arrives in the "MediaURL" extra, with a standard MediaController for
 * pausing and seeking. Playback starts as soon as the screen is created.
 */
package com.welbelor.statussaverbambdevelopers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

public class VedioplayActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vedioplay);
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("MediaURL"));
        videoView.start();
    }
}
