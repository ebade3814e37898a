/*
 * Streams one audio url at a time through a single MediaPlayer and, while it plays, refreshes a
 * SeekBar and an mm:ss position/duration text once a second on the main looper; release ends both
 * for good.
 */
package com.dravevel.android.quanyu.common;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Streams one audio url and keeps a progress bar and a time text in step with it while it plays.
 */
public class Player {
	public MediaPlayer mediaPlayer;
	private SeekBar seekBar;
	private TextView timeText;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable update = new Runnable() {
		@Override
		public void run() {
			int position = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();
			if (duration > 0) {
				// The long arithmetic keeps max times position from overflowing an int; for
				// example, max 100, position 15000 and duration 30000 give 50.
				seekBar.setProgress((int) ((long) seekBar.getMax() * position / duration));
			}
			timeText.setText(format(position) + "/" + format(duration));
			if (mediaPlayer.isPlaying()) {
				// The loop reposts only while playing, so after pause it stops on its next tick.
				handler.postDelayed(this, 1000);
			}
		}
	};

	public Player(SeekBar seekBar, TextView timeText) {
		this.seekBar = seekBar;
		this.timeText = timeText;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	public void playUrl(String url) {
		try {
			// reset lets a used player take a new url, and prepare blocks until the stream is
			// ready; any failure is only logged.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();
			play();
		} catch (Exception e) {
			Log.e("播放失败: " + url + " " + e);
		}
	}

	public void play() {
		mediaPlayer.start();
		// Removing first leaves a single update loop when play is called while already playing.
		handler.removeCallbacks(update);
		handler.post(update);
	}

	public void pause() {
		mediaPlayer.pause();
	}

	/** Stops the updates and frees the media player; it can't be used afterwards. */
	public void release() {
		// Updates are removed before release so that none calls into the freed player.
		handler.removeCallbacks(update);
		mediaPlayer.release();
	}

	private static String format(int millis) {
		int seconds = millis / 1000;
		// For example, 75000 ms shows as 01:15, and minutes are not capped at 59.
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
