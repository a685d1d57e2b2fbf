/*
 * Plays the URI from the "videourl" extra full-screen in a VideoView with a tap-toggled control
 * bar. Loading is asynchronous. onPrepared hides the spinner, sizes the seek bar in milliseconds,
 * applies the mute state and starts playback; an error shows a toast and finishes the activity.
 * While the video plays, mUpdateProgress reposts itself on mHandler every second. play() starts
 * that loop, and pause, completion and onDestroy remove it.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.videoview;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;

/**
 * 视频播放：播放 Intent 里 "videourl" 给出的视频地址（GetVideoInfoTask 取到的优酷播放地址）。
 * 底部控制条：播放/暂停、已播放时间、拖动进度、总时长、静音；点画面显示/隐藏控制条。
 */
public class VideoPlayerActivity extends Activity implements View.OnClickListener {

	private VideoView mVideoView;
	private View mProgress;
	private View mControler;
	private ImageButton mPlayButton;
	private ImageButton mSoundButton;
	private SeekBar mSeekBar;
	private TextView mPlayedText;
	private TextView mDurationText;
	private MediaPlayer mMediaPlayer;
	private boolean mMuted;
	private final Handler mHandler = new Handler();

	/** 每秒刷新一次进度 */
	private final Runnable mUpdateProgress = new Runnable() {
		@Override
		public void run() {
			int position = mVideoView.getCurrentPosition();
			mSeekBar.setProgress(position);
			mPlayedText.setText(formatTime(position));
			// Reposting only while playing lets the loop end by itself after a stop; play()
			// restarts it.
			if (mVideoView.isPlaying()) {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.videoview_layout);

		mVideoView = (VideoView) findViewById(R.id.vv);
		mProgress = findViewById(R.id.videoview_progress);
		mPlayButton = (ImageButton) findViewById(R.id.btn_play);
		mSoundButton = (ImageButton) findViewById(R.id.btn_sound);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar);
		mPlayedText = (TextView) findViewById(R.id.has_played);
		mDurationText = (TextView) findViewById(R.id.duration);
		// The play button's parent is taken as the control bar, so the tap toggle hides whatever
		// view holds that button.
		mControler = (View) mPlayButton.getParent();

		mPlayButton.setOnClickListener(this);
		mSoundButton.setOnClickListener(this);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress set by mUpdateProgress also reaches this listener with fromUser false,
				// and must not seek back to itself.
				if (fromUser) {
					mVideoView.seekTo(progress);
					mPlayedText.setText(formatTime(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mControler.setVisibility(mControler.getVisibility() == View.VISIBLE
							? View.GONE : View.VISIBLE);
				}
				// Consuming ACTION_DOWN is what makes ACTION_UP arrive here, and the VideoView's
				// own touch handling never runs.
				return true;
			}
		});
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The MediaPlayer exists only from here on, so an earlier mute toggle changes just
				// the icon until this applyVolume call.
				mMediaPlayer = mp;
				applyVolume();
				mProgress.setVisibility(View.GONE);
				int duration = mVideoView.getDuration();
				// Max and progress are both in ms, matching seekTo. For example, a 90500 ms video
				// shows 01:30.
				mSeekBar.setMax(duration);
				mDurationText.setText(formatTime(duration));
				play();
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mHandler.removeCallbacks(mUpdateProgress);
				mSeekBar.setProgress(mSeekBar.getMax());
				mPlayedText.setText(formatTime(mSeekBar.getMax()));
				mPlayButton.setImageResource(android.R.drawable.ic_media_play);
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mProgress.setVisibility(View.GONE);
				Toast.makeText(VideoPlayerActivity.this, "当前视频无法播放", Toast.LENGTH_LONG).show();
				// Returning true keeps VideoView from showing its own error dialog.
				finish();
				return true;
			}
		});

		mVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videourl")));
		mVideoView.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_play:
			if (mVideoView.isPlaying()) {
				pause();
			} else {
				play();
			}
			break;
		case R.id.btn_sound:
			// The flag, not the player, holds the mute state, so a toggle before preparation is
			// still applied in onPrepared.
			mMuted = !mMuted;
			applyVolume();
			break;
		default:
			break;
		}
	}

	private void play() {
		mVideoView.start();
		mPlayButton.setImageResource(android.R.drawable.ic_media_pause);
		// Removing before posting keeps a single update loop when play() runs while a tick is
		// already queued.
		mHandler.removeCallbacks(mUpdateProgress);
		mHandler.post(mUpdateProgress);
	}

	private void pause() {
		mVideoView.pause();
		mPlayButton.setImageResource(android.R.drawable.ic_media_play);
		mHandler.removeCallbacks(mUpdateProgress);
	}

	private void applyVolume() {
		mSoundButton.setImageResource(mMuted ? android.R.drawable.ic_lock_silent_mode
				: android.R.drawable.ic_lock_silent_mode_off);
		if (mMediaPlayer != null) {
			float volume = mMuted ? 0f : 1f;
			mMediaPlayer.setVolume(volume, volume);
		}
	}

	/** 毫秒 -> mm:ss */
	private static String formatTime(int millis) {
		// Negative times count as zero, and division drops the remainder: 125999 ms gives 125 s,
		// shown as 02:05. Minutes are not capped, so 3600000 ms shows 60:00.
		int seconds = Math.max(0, millis) / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Nothing resumes playback afterwards; the user presses play again.
		if (mVideoView.isPlaying()) {
			pause();
		}
	}

	@Override
	protected void onDestroy() {
		// The tick is removed before stopPlayback so a queued update does not read a stopped
		// VideoView.
		mHandler.removeCallbacks(mUpdateProgress);
		mVideoView.stopPlayback();
		super.onDestroy();
	}
}
