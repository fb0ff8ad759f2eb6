/*
 * Plays one video address through a MediaPlayer drawn on this view's surface. setVideoPath
 * releases any earlier player, builds a new one, passes its prepared, completion, error and size
 * callbacks on to the listeners set on the view, and prepares it asynchronously. The surface
 * callback and setVideoPath each attach the player to the holder when both exist, so whichever
 * happens second connects the display. Every control checks the prepared flag first. start before
 * preparation only sets startWhenPrepared, which onPrepared honours after the caller's listener
 * has run. stopPlayback releases the player and resets all state.
 */
package cn.cyvero.QstApp.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * Plays one video address on its surface through a MediaPlayer. start before the player is
 * prepared starts it once it is.
 */
public class VideoView extends SurfaceView {

	/**
	 * Told when the video's size is known or changes.
	 */
	public interface MySizeChangeLinstener {
		/**
		 * Called with no size; the listener reads any size it needs itself.
		 */
		void doMyThings();
	}

	/**
	 * Null until setVideoPath and again after stopPlayback; each new path replaces it.
	 */
	private MediaPlayer player;
	/**
	 * Non-null only while the surface exists; setVideoPath attaches a new player to it only then.
	 */
	private SurfaceHolder surfaceHolder;
	/**
	 * Guards every call that needs a prepared player. It is set only in onPrepared and cleared by
	 * stopPlayback.
	 */
	private boolean prepared = false;
	private boolean startWhenPrepared = false;
	/**
	 * Last percent from the buffering callback, reset to 0 by stopPlayback.
	 */
	private int bufferPercentage = 0;
	/**
	 * The caller's listeners are read when the player fires, so one set after setVideoPath still
	 * takes effect.
	 */
	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaPlayer.OnCompletionListener onCompletionListener;
	private MediaPlayer.OnErrorListener onErrorListener;
	private MySizeChangeLinstener sizeChangeLinstener;

	public VideoView(Context context) {
		super(context);
		init();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * A player created before the surface exists gets its display here, once the surface is
	 * created.
	 */
	private void init() {
		getHolder().addCallback(new SurfaceHolder.Callback() {
			public void surfaceCreated(SurfaceHolder holder) {
				surfaceHolder = holder;
				if (player != null) {
					player.setDisplay(holder);
				}
			}

			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
				// Dropped so that a later setVideoPath does not attach a player to a destroyed
				// surface.
				surfaceHolder = null;
			}
		});
	}

	public void setVideoPath(String path) {
		// Releases the previous player first, so only one exists and the flags start clear.
		stopPlayback();
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(mp);
				}
				// Runs after the caller's listener, so a start() asked for before preparation
				// plays now.
				if (startWhenPrepared) {
					start();
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				if (onCompletionListener != null) {
					onCompletionListener.onCompletion(mp);
				}
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false when no listener is set lets MediaPlayer go on to call the
				// completion callback.
				return onErrorListener != null && onErrorListener.onError(mp, what, extra);
			}
		});
		player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				bufferPercentage = percent;
			}
		});
		player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				if (sizeChangeLinstener != null) {
					sizeChangeLinstener.doMyThings();
				}
			}
		});
		try {
			player.setDataSource(path);
			if (surfaceHolder != null) {
				player.setDisplay(surfaceHolder);
			}
			// Returns at once; prepared becomes true later, in onPrepared.
			player.prepareAsync();
		} catch (Exception e) {
			// A bad address or player state ends here. The error listener hears
			// MEDIA_ERROR_UNKNOWN with extra 0, and prepared stays false, so the controls do
			// nothing.
			e.printStackTrace();
			if (onErrorListener != null) {
				onErrorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	public void start() {
		if (prepared) {
			player.start();
			// Clears the request so that a later onPrepared does not start playback again.
			startWhenPrepared = false;
		} else {
			startWhenPrepared = true;
		}
	}

	public void pause() {
		// Cancels a pending start, so a pause before preparation keeps the video from starting.
		startWhenPrepared = false;
		if (prepared && player.isPlaying()) {
			player.pause();
		}
	}

	public boolean isPlaying() {
		return prepared && player.isPlaying();
	}

	public void stopPlayback() {
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
		startWhenPrepared = false;
		bufferPercentage = 0;
	}

	public int getDuration() {
		// -1 tells callers that the length is not known yet.
		return prepared ? player.getDuration() : -1;
	}

	public int getCurrentPosition() {
		return prepared ? player.getCurrentPosition() : 0;
	}

	public int getBufferPercentage() {
		return bufferPercentage;
	}

	public void seekTo(int msec) {
		// Seeks made before preparation are dropped, not queued.
		if (prepared) {
			player.seekTo(msec);
		}
	}

	/**
	 * Lays the view out at the given size.
	 */
	public void setVideoScale(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = width;
		params.height = height;
		// Setting the params again makes the parent lay the view out at the new size.
		setLayoutParams(params);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		onCompletionListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		onErrorListener = listener;
	}

	public void setMySizeChangeLinstener(MySizeChangeLinstener listener) {
		sizeChangeLinstener = listener;
	}
}
