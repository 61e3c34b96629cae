/*
 * Plays one stream full screen. onCreate reads the "url_key" extra as a URI, gives it to the
 * ExoMedia VideoView and registers the activity as the prepared listener, so onPrepared starts
 * playback once the stream is ready.
 */
package mx.brivetor.listm3u8.tvdemexico.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;

import mx.brivetor.listm3u8.tvdemexico.R;

public class PlayerActivity extends AppCompatActivity implements OnPreparedListener
{
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player);

        // Sets the fullscreen flag, which hides the status bar while the video plays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Bundle bundle = getIntent().getExtras();

        videoView = findViewById(R.id.videoPlayer);

        videoView.setOnPreparedListener(this);

        //SUMINISTRAR LA URL DEL WEBSTREAM
        videoView.setMedia(Uri.parse(bundle.getString("url_key")));

    }

    /**
     * start() is called only after the VideoView reports the stream prepared.
     */
    @Override
    public void onPrepared() {
        videoView.start();
    }
}
