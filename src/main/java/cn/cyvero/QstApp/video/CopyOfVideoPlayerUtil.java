/*
 * Plays a video in a VideoView with a popup control bar holding play/pause, a size toggle, a seek
 * bar and time labels. setUp stores the view, window and context, builds the bar through
 * initVideo, and starts playback only when the network check passes. A Handler refreshes progress
 * every 100 ms and hides the bar TIME ms after each show. Player callbacks set the duration and
 * size once prepared, and rewind and pause at the end. The host activity calls myOnPause,
 * myOnResume and myOnDestroy from its own lifecycle.
 */
package cn.cyvero.QstApp.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvero.QstApp.AppManager;
import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.model.Video;
import cn.cyvero.QstApp.utils.DisplayUtils;
import cn.cyvero.QstApp.utils.NetworkHandle;
import cn.cyvero.QstApp.video.VideoView.MySizeChangeLinstener;

import java.util.ArrayList;
import java.util.List;

public class CopyOfVideoPlayerUtil {
	private Context context;
	
	private List<Video> list ;
	private boolean isOnline = false;
	private VideoView vv = null;
	private SeekBar seekBar = null;
	private TextView durationTextView = null;
	private TextView playedTextView = null;
	private ImageButton playBtn = null;
	private ImageButton changeBtn = null;
	private View controlView = null;
	/**
	 * Static, so it is shared by every instance; initVideo dismisses an existing popup before
	 * replacing it.
	 */
	public static PopupWindow controler = null;
	/**
	 * Starts true so that onPrepared shows the bar on the first prepare.
	 */
	private boolean isControllerShow = true;
	private boolean isPaused = false;
	/**
	 * Set by getScreenSize; setVideoScale swaps screenWidth to the screen height while in
	 * fullscreen.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static int controlHeight = 0;
	private Window window;

	public boolean isFullScreen = false;
	private static final int PROGRESS_CHANGED = 0;
	private static final int HIDE_CONTROLER = 1;
	private static final int SCREEN_FULL = 0;
	public static final int SCREEN_DEFAULT = 1;
	/**
	 * Delay in milliseconds before the control bar hides itself.
	 */
	private static final int TIME = 6868;

	/**
	 * The context is not stored here and must be a FragmentActivity; setUp has to run before any
	 * other method.
	 */
	public CopyOfVideoPlayerUtil(Context context) {
		((FragmentActivity) context)
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public void setUp(Context context, List<Video> list,
			String url, VideoView vv, Window window) {
		this.list = list;
		this.vv = vv;
		this.window = window;
		this.context = context;
		if (this.list == null)
			this.list = new ArrayList<Video>();
		initVideo();
		// Only the local parameter is replaced here; initVideo has already applied its own
		// fallback to the field.
		if (context == null) {
			context = AppManager.getAppManager().currentActivity();
		}
		// If the check fails, no path is set and nothing starts.
		if (NetworkHandle.testWifiToast(context)) {
			vv.setVideoPath(url);
			vv.start();
		}
		((Activity) context)
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		vv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts on release only: showing schedules an auto-hide, hiding cancels a pending
				// one. Returning true consumes every touch.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (!isControllerShow) {
						showController();
						hideControllerDelay();
					} else {
						cancelDelayHide();
						hideController();
					}
				}
				return true;
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				// Position is in milliseconds, matching the seek bar max set in onPrepared.
				int i = vv.getCurrentPosition();
				seekBar.setProgress(i);
				if (isOnline) {
					int bufferPerntage = vv.getBufferPercentage();
					seekBar.setSecondaryProgress(seekBar.getMax() * bufferPerntage
							/ 100);
				} else
					seekBar.setSecondaryProgress(0);

				// Example: 3725000 ms gives i=3725, minute=62, hour=1, second=5, then minute=2, so
				// the label shows "01:02:05".
				i /= 1000;
				int minute = i / 60;
				int hour = minute / 60;
				int second = i % 60;
				minute %= 60;
				if (hour <= 0) {
					playedTextView.setText(String.format("%02d:%02d", minute,
							second));
				} else {
					playedTextView.setText(String.format("%02d:%02d:%02d",
							hour, minute, second));
				}

				// Reposts itself, so the refresh loop runs until myOnDestroy removes
				// PROGRESS_CHANGED.
				sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
				break;
			case HIDE_CONTROLER:
				hideController();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void initVideo() {

		// Show the controller once the video view has been laid out
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			// Runs once, because it returns false, when the queue first goes idle. By then
			// controler points to the popup created below.
			public boolean queueIdle() {
				if (controler != null && vv.isShown()) {
					controler.showAtLocation(vv, Gravity.BOTTOM, 0, 0);
					controler.update(vv, 0, -DisplayUtils.getInstance().dp2px(40), screenWidth,
							controlHeight);
				}
				return false;
			}

		});

		// Removes a popup left behind by an earlier instance, since the field is static.
		if (controler != null) {
			controler.dismiss();
		}

		if (context == null) {
			context = AppManager.getAppManager().currentActivity();
		}
		controlView = LayoutInflater.from(context).inflate(
				R.layout.layout_play_controler, null);
		controler = new PopupWindow(controlView);
		durationTextView = (TextView) controlView.findViewById(R.id.duration);
		playedTextView = (TextView) controlView.findViewById(R.id.has_played);
		playBtn = (ImageButton) controlView.findViewById(R.id.button3);
		changeBtn = (ImageButton) controlView.findViewById(R.id.button6);

		// Stops playback, clears isOnline and shows a long toast.
		vv.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				vv.stopPlayback();
				isOnline = false;
				Toast.makeText(AppManager.getAppManager().getContext(),
						"您所播的视频格式不正确" ,Toast.LENGTH_LONG).show();
				vv.stopPlayback();

				return false;
			}
		});
		vv.setMySizeChangeLinstener(new MySizeChangeLinstener() {
			@Override
			public void doMyThings() {
				setVideoScale(SCREEN_DEFAULT);
			}
		});
		// The flag flips after the branch. Auto-hide is rescheduled only when resuming, so a
		// paused bar stays visible.
		playBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelDelayHide();
				if (isPaused) {
					vv.start();
					playBtn.setImageResource(R.drawable.pause);
					hideControllerDelay();
				} else {
					vv.pause();
					playBtn.setImageResource(R.drawable.play);
				}
				isPaused = !isPaused;
			}
		});
		changeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFullScreen)
					setVideoScale(SCREEN_DEFAULT);
				else
					setVideoScale(SCREEN_FULL);
			}
		});
		seekBar = (SeekBar) controlView.findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser) {
				// Seeks only for local playback; progress is in milliseconds because the max is
				// the duration.
				if (fromUser && !isOnline)
					vv.seekTo(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekbar) {
				// Dragging cancels the auto-hide, and releasing reschedules it.
				myHandler.removeMessages(HIDE_CONTROLER);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
			}
		});
		getScreenSize();
		vv.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Resets to the portrait size. That call also restarts playback if isPaused is
				// set.
				setVideoScale(SCREEN_DEFAULT);
				CopyOfVideoPlayerUtil.this.isFullScreen = false;
				if (isControllerShow)
					showController();
				int i = vv.getDuration();
				// The duration label uses the same h/m/s split as the progress label.
				seekBar.setMax(i);
				i /= 1000;
				int minute = i / 60;
				int hour = minute / 60;
				int second = i % 60;
				minute %= 60;
				if (hour <= 0) {
					durationTextView.setText(String.format("%02d:%02d", minute,
							second));
				} else {
					durationTextView.setText(String.format("%02d:%02d:%02d",
							hour, minute, second));
				}
				vv.start();
				playBtn.setImageResource(R.drawable.pause);
				hideControllerDelay();
				// Starts the 100 ms progress loop.
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);
			}
		});
		vv.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Rewinds to the start and leaves the bar showing the play icon until it
				// auto-hides.
				vv.seekTo(0);
				setPause();
			}
		});
	}

	private void setPause() {
		vv.pause();
		isPaused = true;
		showController();
		playBtn.setImageResource(R.drawable.play);
		hideControllerDelay();
	}

	

	/**
	 * Pauses only if playing, but always sets the play icon.
	 */
	public void myOnPause() {
		if (vv != null) {
			if (vv != null) {
				if (vv.isPlaying()){
					vv.pause();
					isPaused = true;
				}
				playBtn.setImageResource(R.drawable.play);
			}
		}
	}

	/**
	 * Does not restart playback; it updates the icon and auto-hide only if the video is already
	 * playing.
	 */
	public void myOnResume() {
		if (vv != null) {
			if (vv.isPlaying()) {
				playBtn.setImageResource(R.drawable.pause);
				hideControllerDelay();
			}
		}
	}

	/**
	 * Dismisses the bar, stops both handler messages so the refresh loop ends, then stops
	 * playback.
	 */
	public void myOnDestroy() {
		if (vv != null) {
			if (controler != null && controler.isShowing())
				controler.dismiss();
			myHandler.removeMessages(PROGRESS_CHANGED);
			myHandler.removeMessages(HIDE_CONTROLER);
			if (vv != null && vv.isPlaying()) {
				vv.stopPlayback();
			}
		}
	}

	public class MovieInfo {
		String path;
		String displayName;
	}

	private void getScreenSize() {
		// Each third is taken with integer division separately. Example: heightPX 1920 and
		// dp2px(105)=315 give 640-105=535.
		screenHeight = DisplayUtils.getInstance().heightPX / 3
				- DisplayUtils.getInstance().dp2px(105) / 3;
		screenWidth = DisplayUtils.getInstance().widthPX;
		controlHeight = DisplayUtils.getInstance().dp2px(40);
	}

	private void hideController() {
		// Acts only when the popup is showing, so repeated calls are harmless. It shrinks the
		// popup to zero size before dismissing it.
		if (controler.isShowing()) {
			controler.update(0, 0, 0, 0);
			controler.dismiss();
			isControllerShow = false;
		}
	}

	private void hideControllerDelay() {
		myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
	}

	/**
	 * Anchors the bar at the bottom of the video, raised by 40dp, spanning screenWidth.
	 */
	private void showController() {
		controler.showAtLocation(vv, Gravity.BOTTOM, 0, 0);
		controler.update(vv, 0, -DisplayUtils.getInstance().dp2px(40), screenWidth,
				controlHeight);
		isControllerShow = true;
	}

	private void cancelDelayHide() {
		myHandler.removeMessages(HIDE_CONTROLER);
	}

	/**
	 * The context must be an Activity for the orientation request.
	 */
	public void setVideoScale(int flag) {
		switch (flag) {
		case SCREEN_FULL:
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			vv.setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			
			
			// Width and height are passed swapped because the orientation turns to landscape.
			vv.setVideoScale(DisplayUtils.getInstance().heightPX,
					DisplayUtils.getInstance().widthPX);
			changeBtn.setImageResource(R.drawable.ic_small);
			// Widens the control bar to the landscape width.
			screenWidth = DisplayUtils.getInstance().heightPX;
			controler.showAtLocation(vv, Gravity.BOTTOM, 0, 0);
			controler.update(vv, 0,-DisplayUtils.getInstance().dp2px(40), screenWidth,
					controlHeight);
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			isFullScreen = true;
			break;

		case SCREEN_DEFAULT:
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			changeBtn.setImageResource(R.drawable.ic_large);
			screenWidth = DisplayUtils.getInstance().widthPX;
			// Uses the portrait height from getScreenSize.
			vv.setVideoScale(screenWidth, screenHeight);
			controler.update(vv, 0, -DisplayUtils.getInstance().dp2px(40), screenWidth,
					controlHeight);
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			isFullScreen = false;
			break;

		}

		// In both modes, a paused video resumes and the bar is scheduled to hide.
		if (isPaused) {
			isPaused = !isPaused;
			playBtn.setImageResource(R.drawable.pause);
			vv.start();
			hideControllerDelay();
		}
	}

}
