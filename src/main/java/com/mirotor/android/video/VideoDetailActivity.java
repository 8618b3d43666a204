/*
 * Shows the video whose URI arrives as the launching Intent's data in a full-screen VideoView with
 * a translucent media controller, logs a view event through TrackAction, and closes itself when
 * playback completes. The playback position is saved in onSaveInstanceState under "lastTime" and
 * read back in onCreate. The prepared listener then seeks to it, so a recreated activity, for
 * example after rotation, resumes where it was instead of at the start.
 */
package com.mirotor.android.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.mirotor.appdna.R;
import com.mirotor.appdna.action.TrackAction;

public class VideoDetailActivity extends Activity {

    /**
     * Saved playback position in milliseconds; -1 means none, and the prepared listener only seeks
     * when it is above 0.
     */
    protected int lastTime = -1;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.video_detail_activity );

        // The sensor-landscape constant was added in API level 9 (Gingerbread), so on older
        // versions plain landscape replaces it.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ) {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
        }

        lastTime = savedInstanceState != null ? savedInstanceState.getInt( "lastTime", -1 ) : -1;
        
        // Play the video full screen
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );

        Intent intent = getIntent();
        Uri uri = intent.getData();
        VideoView video = (VideoView) findViewById( R.id.video_detail_activity_image );
        MediaController mc = new MediaController( this, false ) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                // Each child of the controller gets the same translucent background once it is
                // attached, since the controller's own background alone does not cover them.
                final int cCount = getChildCount();
                for ( int cNum = 0; cNum < cCount; cNum++ ) {
                    final View child = getChildAt( cNum );
                    child.setBackgroundColor( 0x99000000 );
                }
            }
        };
        // A missing URI is logged as an empty string, so no null reaches the tracker.
        TrackAction.perform( "Videos", "Viewer", uri == null ? "" : uri.toString() );
        mc.setBackgroundColor( 0x99000000 );
        video.setMediaController( mc );
        video.setVideoURI( uri );
        video.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion( MediaPlayer mp ) {
                VideoDetailActivity.this.finish();
            }
        } );

        // Seeks only for a positive saved position, so a first start, a saved 0 or a saved -1
        // plays from the beginning.
        video.setOnPreparedListener( new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if ( lastTime > 0 ) {
                    mp.seekTo(lastTime);
                }
            }
        } );

        video.start();
    }

    /**
     * Current position of the VideoView, or -1 when the view cannot be found, which onCreate
     * treats as no saved position.
     */
    private int getTime() {
        VideoView video = (VideoView) findViewById( R.id.video_detail_activity_image );
        if ( video != null ) {
            return video.getCurrentPosition();
        }
        return -1;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing keeps the video from playing on while the activity is not in front.
        VideoView video = (VideoView) findViewById( R.id.video_detail_activity_image );
        if ( video != null ) {
            video.pause();
        }
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );
        outState.putInt( "lastTime", getTime() );
    }
}
