package com.evdafen.mlyz.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.io.IOException;

/**
 * Plays the guide audio (a local path or an http URL) for the screens that start it, and tells
 * them by broadcast which track plays (UPDATE_ACTION), its length (MUSIC_DURATION), the position
 * every second while it plays (MUSIC_CURRENT) and when it ends (COMPLETE_ACTION).
 */
public class MusicService extends Service {

	private static final int MSG_CURRENT = 1;

	private MediaPlayer mPlayer;
	private int mCurrent;
	private boolean mPrepared;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The tick posts itself again only while playing, so pausing or the end of a track
			// stops it.
			if (msg.what == MSG_CURRENT && mPlayer != null && mPlayer.isPlaying()) {
				Intent intent = new Intent("com.evdafen.mlyz.MUSIC_CURRENT");
				intent.putExtra("currentTime", mPlayer.getCurrentPosition());
				sendBroadcast(intent);
				sendEmptyMessageDelayed(MSG_CURRENT, 1000);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Only started, never bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		int position = intent.getIntExtra("listPosition", 0);
		String url = intent.getStringExtra("url");

		if ("com.evdafen.mlyz.PLAY_ACTION".equals(action)) {
			play(url, position, 0);
		} else if ("com.evdafen.mlyz.NEXT_ACTION".equals(action)
				|| "com.evdafen.mlyz.LAST_ACTION".equals(action)) {
			// "next" comes from the action the screen sent: its 下一段 sends LAST_ACTION (1) and its
			// 上一段 sends NEXT_ACTION (-1), as its handler reads them.
			play(url, position, "com.evdafen.mlyz.LAST_ACTION".equals(action) ? 1 : -1);
		} else if ("com.evdafen.mlyz.PAUSE_ACTION".equals(action)) {
			// Ignored until the track is prepared.
			if (mPrepared && mPlayer.isPlaying()) {
				mPlayer.pause();
				mHandler.removeMessages(MSG_CURRENT);
			}
		} else if ("com.evdafen.mlyz.RESUME_ACTION".equals(action)) {
			// The same player goes on from where it paused.
			if (mPrepared) {
				mPlayer.start();
				// Removed first so that only one tick chain runs.
				mHandler.removeMessages(MSG_CURRENT);
				mHandler.sendEmptyMessage(MSG_CURRENT);
			}
		} else if ("com.evdafen.mlyz.STOP_ACTION".equals(action)) {
			release();
			stopSelf(startId);
		}
		// Not sticky: the system doesn't restart the service with a null intent after killing it.
		return START_NOT_STICKY;
	}

	private void play(String url, int position, int next) {
		mCurrent = position;
		// Until onPrepared, pause and resume are ignored for the new track.
		mPrepared = false;
		mHandler.removeMessages(MSG_CURRENT);
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					mPrepared = true;
					mp.start();
					Intent intent = new Intent("com.evdafen.mlyz.MUSIC_DURATION");
					intent.putExtra("duration", mp.getDuration());
					sendBroadcast(intent);
					mHandler.sendEmptyMessage(MSG_CURRENT);
				}
			});
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mHandler.removeMessages(MSG_CURRENT);
					Intent intent = new Intent("com.evdafen.mlyz.COMPLETE_ACTION");
					// The position of the latest play request, so the screen knows which track
					// ended.
					intent.putExtra("current", mCurrent);
					sendBroadcast(intent);
				}
			});
		} else {
			// Back to the idle state, where setDataSource is allowed again.
			mPlayer.reset();
		}
		try {
			mPlayer.setDataSource(url);
			// Asynchronous, as an http URL is read from the network.
			mPlayer.prepareAsync();
		} catch (IOException e) {
			// On failure no UPDATE_ACTION is sent, and the track stays unprepared.
			return;
		}
		Intent intent = new Intent("com.evdafen.mlyz.UPDATE_ACTION");
		intent.putExtra("current", position);
		// 0 for PLAY_ACTION, 1 or -1 for a skip.
		intent.putExtra("next", next);
		sendBroadcast(intent);
	}

	private void release() {
		mHandler.removeMessages(MSG_CURRENT);
		if (mPlayer != null) {
			mPlayer.release();
			// The next play builds a new player with its listeners.
			mPlayer = null;
			mPrepared = false;
		}
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}
}
