/*
 * Manages the video tiles of an Agora live room inside one RelativeLayout, and listens for the
 * engine's channel events through AGEventHandler. Engine access always goes through the
 * application's WorkerThread, and event callbacks are posted to the UI thread before any view is
 * touched. Callers are expected to call initUIandEvent to register this handler, configure the
 * engine and join the room, and to call deInitUIandEvent or onStop to leave it. Remote users are
 * added to and removed from viewlist as their first frame arrives or they go offline. After each
 * change, setvideoview resizes and repositions every surface for the current count of one to six,
 * using width and height as the area to fill.
 */
package com.ixlalor.chat.live.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixlalor.chat.live.bean.LiveViewBean;
import com.ixlalor.chat.live.model.AGApplication;
import com.ixlalor.chat.live.model.AGEventHandler;
import com.ixlalor.chat.live.model.ConstantApp;
import com.ixlalor.chat.live.model.EngineConfig;
import com.ixlalor.chat.live.model.LiveModel;
import com.ixlalor.chat.live.model.MyengineEventHandler;
import com.ixlalor.chat.live.model.WorkerThread;

import io.agora.rtc.Constants;
import io.agora.rtc.PublisherConfiguration;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class LiveRoomHelp implements AGEventHandler {



	/**
	 * Upper bound on tiles in viewlist. It caps how many remote surfaces doRenderRemoteUi adds,
	 * and once reached it turns a broadcaster join into an audience join.
	 */
	final int MAX_CAM = 6;//最多显示6路视频


	/**
	 * Callback the hosting screen supplies through setLiveRoomhelpint. Both onFirstLocalVideoFrame
	 * and doRemoveRemoteUi call it without a null check, so it must be set before those events can
	 * fire.
	 */
	public interface LiveRoomhelpint {

		/**
		 * Receives the engine's first-local-frame event unchanged, through this class's own
		 * onFirstLocalVideoFrame.
		 */
		void onFirstLocalVideoFrame(int width, int height, int elapsed);

		/**
		 * Called with true when removing a remote user leaves one tile or none in viewlist.
		 */
		void getLiveRoomselec(boolean selec);

	}

	/**
	 * Role last passed to initUIandEvent, stored before any downgrade to audience. isBroadcaster()
	 * reads the engine config instead of this field.
	 */
	int cRole;
	/**
	 * Needed by every engine accessor, and for runOnUiThread and creating renderer views.
	 */
	Activity context;
	/**
	 * Container for all video surfaces. Each surface is added with plain addView, so the parent
	 * supplies RelativeLayout.LayoutParams, which the view* methods cast and edit.
	 */
	RelativeLayout relativelayout;
	private LiveModel liveModel;
	LiveRoomhelpint onsetname;
	/**
	 * Tiles in display order. The index of a bean decides which slot the layout methods give it,
	 * and entries stay until deInitUIandEvent clears the list.
	 */
	ArrayList<LiveViewBean> viewlist = new ArrayList<LiveViewBean>();
	/**
	 * Pixel size of the area that the layouts divide with integer division. For example, a width
	 * of 1000 split in thirds gives 333-pixel tiles, leaving 1 pixel unused.
	 */
	int width, height;
	boolean isTV;
	/**
	 * Own user id. In view2 and view2big, when iscreate is true, it places this user's tile first
	 * (top or left) whatever its list position.
	 */
	int muid;

	boolean iscreate;
	/**
	 * Selects the alternate column-based layouts in setvideoview for two, three, five and six
	 * tiles. The four-tile layout ignores it.
	 */
	boolean isbig;

	public boolean isIsbig() {
		return isbig;
	}

	public void setIsbig(boolean isbig) {
		this.isbig = isbig;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Stores only ids, flags and the layout size; context, relativelayout and the engine are left
	 * unset.
	 */
	public LiveRoomHelp(Activity context, boolean iscreate, int muid, int width, int height) {

		this.iscreate = iscreate;

		this.muid = muid;
		this.width = width;
		this.height = height;
	}


	/**
	 * Sets up the full helper: keeps the container and activity, and creates the LiveModel. If the
	 * shared worker already has an engine, it unmutes local audio and video. muid is read from the
	 * engine config last, because config() needs context, which is set just above.
	 */
	public LiveRoomHelp(Activity context, boolean iscreate, RelativeLayout relativelayout, boolean isTV) {
		this.relativelayout = relativelayout;

		this.iscreate = iscreate;
		this.context = context;
		this.isTV = isTV;


		liveModel = new LiveModel(context);


		// Reads the engine through the static LiveModel.mWorkerThread rather than the application.
		// The null check skips unmuting when no engine exists yet.
		if (LiveModel.mWorkerThread.getRtcEngine() != null) {
			LiveModel.mWorkerThread.getRtcEngine().muteLocalAudioStream(false);
			LiveModel.mWorkerThread.getRtcEngine().muteLocalVideoStream(false);
		}


		this.muid = config().mUid;
	}

	/**
	 * Calls the engine's leaveChannel directly. It does not go through the worker, and it does not
	 * unregister this handler or clear viewlist; deInitUIandEvent does those.
	 */
	public void onBackPressed() {
		rtcEngine().leaveChannel();
	}

	/**
	 * Stops sending local media before leaving. deInitUIandEvent then leaves the channel, drops
	 * this event handler and clears the tile list, so a later session must call initUIandEvent
	 * again.
	 */
	public void onStop() {
		if (rtcEngine() != null) {
			rtcEngine().muteLocalAudioStream(true);
			rtcEngine().muteLocalVideoStream(true);
		}
		deInitUIandEvent();
	}

	/**
	 * Only unmutes local audio and video. It does not rejoin a channel left by onStop.
	 */
	public void onStart() {
		if (rtcEngine() != null) {
			rtcEngine().muteLocalAudioStream(false);
			rtcEngine().muteLocalVideoStream(false);
		}


	}

	/**
	 * Compares against the SDK's broadcaster constant; any other value, including the audience
	 * value 2 used below, counts as not broadcasting.
	 */
	public boolean isBroadcaster(int cRole) {
		return cRole == Constants.CLIENT_ROLE_BROADCASTER;

	}

	/**
	 * Uses the role stored in the engine config rather than the cRole field, so it reflects
	 * whatever role the worker was configured with.
	 */
	public boolean isBroadcaster() {
		return isBroadcaster(config().mClientRole);
	}


	public boolean checkSelfPermission(String permission, int requestCode) {
		return true;
	}

	/**
	 * All four accessors resolve the worker from the application on every call. They need context
	 * to be set and its Application to be an AGApplication, or the cast fails.
	 */
	protected RtcEngine rtcEngine() {
		return ((AGApplication) context.getApplication()).getWorkerThread().getRtcEngine();
	}

	protected final WorkerThread worker() {
		return ((AGApplication) context.getApplication()).getWorkerThread();
	}

	protected final EngineConfig config() {
		return ((AGApplication) context.getApplication()).getWorkerThread().getEngineConfig();
	}

	protected final MyengineEventHandler event() {
		return ((AGApplication) context.getApplication()).getWorkerThread().eventHandler();
	}


	/**
	 * Posts to the UI thread, so it may be called from engine callback threads. It uses the
	 * application context, so the toast does not hold a reference to the activity.
	 */
	public final void showLongToast(final String msg) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			}
		});


	}

	/**
	 * Starts a session. It registers this handler first so no callback from the join is missed,
	 * then clears the container, picks the role, configures the engine, sets up the local preview
	 * for broadcasters and finally joins roomName as config().mUid. A cRole of 0 throws. isvoide
	 * set to true mutes remote video by default and, for a broadcaster, also mutes the outgoing
	 * local video after the preview is set up.
	 */
	public void initUIandEvent(int cRole, String roomName, boolean isvoide) {
		event().addEventHandler(this);

		this.cRole = cRole;


		// Only the views are removed here; viewlist keeps any earlier beans, and the size check
		// below counts them.
		if (relativelayout.getChildCount() > 0) {
			relativelayout.removeAllViews();
		}

		if (cRole == 0) {
			throw new RuntimeException("Should not reach here");
		}

		// all video slots taken: join as audience instead
		if (viewlist.size() >= MAX_CAM && isBroadcaster(cRole)) {
			// Only the local variable changes, so this.cRole still holds the requested role. For
			// example, with six beans already in viewlist, a requested broadcaster role becomes 2
			// before doConfigEngine runs.
			cRole = 2;
		}

		doConfigEngine(cRole);

		if (isBroadcaster(cRole)) {
			// The renderer view must exist before setupLocalVideo can bind it. Uid 0 in the canvas
			// below addresses the local stream, while the bean records config().mUid so layouts
			// can find the local tile.
			SurfaceView surface = RtcEngine.CreateRendererView(context.getApplicationContext());


			rtcEngine().setDefaultMuteAllRemoteVideoStreams(isvoide);
			rtcEngine().setDefaultAudioRoutetoSpeakerphone(true);

			rtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, 0));
			LiveViewBean mUidsList = new LiveViewBean();

			// Both z-order flags put this surface above other surfaces in the window, so
			// overlapping tiles stay visible.
			surface.setZOrderOnTop(true);
			surface.setZOrderMediaOverlay(true);

			mUidsList.setView(surface);
			mUidsList.setId(config().mUid);
			viewlist.add(mUidsList);
			// Adding the surface to the container gives it RelativeLayout.LayoutParams, which
			// every view* method later casts.
			relativelayout.addView(surface);
			worker().preview(true, surface, 0);
			// Builds a publisher configuration marking this client as owner with default layout 2,
			// and applies it to the engine before the join below.
			PublisherConfiguration config = new PublisherConfiguration.Builder().owner(true).defaultLayout(2).build();
			rtcEngine().configPublisher(config);


			if (isvoide) {
				rtcEngine().muteLocalVideoStream(true);
			}

		}


		// Runs for both roles; an audience member joins without any local tile.
		worker().joinChannel(roomName, config().mUid);
	}


	/**
	 * Always uses the last entry of ConstantApp.VIDEO_PROFILES, whatever the role.
	 */
	public void doConfigEngine(int cRole) {
		int vProfile = ConstantApp.VIDEO_PROFILES[ConstantApp.VIDEO_PROFILES.length - 1];
		worker().configEngine(cRole, vProfile);

	}

	/**
	 * Leaves the channel before unregistering the handler, then empties viewlist so the next
	 * initUIandEvent starts its count at zero. The views stay in the container until
	 * initUIandEvent clears it.
	 */
	public void deInitUIandEvent() {
		doLeaveChannel();
		event().removeEventHandler(this);
		viewlist.clear();
	}

	/**
	 * Leaves the channel named in the engine config. It stops the preview only when that config's
	 * role is broadcaster, matching the case where initUIandEvent started it.
	 */
	private void doLeaveChannel() {
		worker().leaveChannel(config().mChannel);
		if (isBroadcaster()) {
			worker().preview(false, null, 0);
		}
	}


	/**
	 * Flips a Boolean stored in the view's tag. A missing or false tag becomes true, and true
	 * becomes false; nothing else about the view changes.
	 */
	public void onShowHideClicked(View view) {
		boolean toHide = true;
		if (view.getTag() != null && (Boolean) view.getTag()) {
			toHide = false;
		}
		view.setTag(toHide);
	}


	@Override
	public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
		// Adds the remote tile once, when its first frame has been decoded, rather than when the
		// user joins.
		doRenderRemoteUi(uid);
	}

	/**
	 * Engine callbacks arrive off the UI thread, so view work is posted to it. A new tile is added
	 * only while viewlist has fewer than six entries, or fewer than two on TV. For example, on TV
	 * with two tiles shown, a third user is not given a surface. A uid already in viewlist is not
	 * checked for, so a second decode event for it adds another tile.
	 */
	public void doRenderRemoteUi(final int uid) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Skips all view work once the activity is closing.
				if (context.isFinishing()) {
					return;
				}

				int num = MAX_CAM;
				if (isTV) {
					num = 2;
				}
				if (viewlist.size() < num) {
					LiveViewBean mUidsList = new LiveViewBean();
					SurfaceView surface = RtcEngine.CreateRendererView(context.getApplicationContext());
					surface.setZOrderOnTop(true);
					surface.setZOrderMediaOverlay(true);
					mUidsList.setId(uid);
					mUidsList.setView(surface);
					viewlist.add(mUidsList);

					// Binds the surface to the remote stream only when the uid is not our own. The
					// surface is still added to the list and the container either way.
					if (config().mUid != uid) {
						rtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
					}
					// Adding to the container must come before setvideoview, because the layout
					// methods cast the parameters the container assigns on add.
					relativelayout.addView(surface);
					setvideoview();

				}


			}
		});
	}


	@Override
	public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (context.isFinishing()) {
					return;
				}

			}
		});
	}

	@Override
	public void onUserOffline(final int uid, int reason) {
		doRemoveRemoteUi(uid);
	}

	/**
	 * Removes only the first bean whose id matches, then relayouts the remaining tiles on the UI
	 * thread. setvideoview runs even if no bean matched. With two tiles and one removed, the size
	 * drops to 1, so the listener is told with true.
	 */
	public void doRemoveRemoteUi(final int uid) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (context.isFinishing()) {
					return;
				}
				for (int i = 0; i < viewlist.size(); i++) {
					if (viewlist.get(i).getId() == uid) {
						relativelayout.removeView(viewlist.get(i).getView());
						viewlist.remove(i);
						if (viewlist == null || viewlist.size() <= 1) {

							onsetname.getLiveRoomselec(true);
						}
						break;
					}
				}
				setvideoview();
			}
		});
	}


	/**
	 * Sets the callback used for the first-local-frame and few-tiles events. Call it before
	 * joining, since both paths call the listener unguarded.
	 */
	public void setLiveRoomhelpint(LiveRoomhelpint onsetname) {
		this.onsetname = onsetname;

	}

	@Override
	public void onUserMuteVideo(final int uid, final boolean muted) {
	}


	/**
	 * Chooses the layout by the number of tiles in viewlist. isbig switches to the alternate
	 * layout for two, three, five and six tiles. A count of zero or above six changes nothing, so
	 * the existing layout parameters stay as they are.
	 */
	public void setvideoview() {
		if (viewlist.size() == 1) {
			view1(viewlist);
		} else if (viewlist.size() == 2) {
			if (isbig) {
				view2big(viewlist);
			} else {
				view2(viewlist);
			}

		} else if (viewlist.size() == 3) {
			if (isbig) {
				view3big(viewlist);
			} else {
				view3(viewlist);
			}

		} else if (viewlist.size() == 4) {
			view4(viewlist);
		} else if (viewlist.size() == 5) {
			if (isbig) {
				view5big(viewlist);
			} else {
				view5(viewlist);
			}

		} else if (viewlist.size() == 6) {
			if (isbig) {
				view6big(viewlist);
			} else {
				view6(viewlist);
			}

		}


	}

	/**
	 * Same dispatch for a caller-supplied list, but it always uses the non-big layouts and ignores
	 * isbig.
	 */
	public void setvideoview(ArrayList<LiveViewBean> viewlist) {
		if (viewlist.size() == 1) {
			view1(viewlist);
		} else if (viewlist.size() == 2) {
			view2(viewlist);
		} else if (viewlist.size() == 3) {
			view3(viewlist);
		} else if (viewlist.size() == 4) {
			view4(viewlist);
		} else if (viewlist.size() == 5) {
			view5(viewlist);
		} else if (viewlist.size() == 6) {
			view6(viewlist);
		}


	}


	/**
	 * Gives the single tile the whole area, pinned to the top-left corner.
	 */
	public void view1(ArrayList<LiveViewBean> viewlist) {
		SurfaceView surfaceView = viewlist.get(0).getView();
		RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
		paramsother.height = height;
		paramsother.width = width;
		paramsother.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paramsother.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		surfaceView.setLayoutParams(paramsother);

	}

	/**
	 * Grid of two columns and three rows, each tile width/2 by height/3. With a 1080x1920 area,
	 * each tile is 540x640. Tiles 1 and 2 take the top row, 5 and 6 the middle row, and 3 and 4
	 * the bottom row. Layout parameters persist across calls, so each tile removes the alignment
	 * rules an earlier layout may have left before adding its own.
	 */
	public void view6(ArrayList<LiveViewBean> viewlist) {
		int other = 0;

		for (int i = 0; i < viewlist.size(); i++) {
			other++;

			if (other == 1) {
				SurfaceView surfaceView = viewlist.get(i).getView();
				RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				paramsother.height = height / 3;
				paramsother.width = width / 2;
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				surfaceView.setLayoutParams(paramsother);


			}
			if (other == 2) {

				SurfaceView surfaceView = viewlist.get(i).getView();
				RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				paramsother.height = height / 3;
				paramsother.width = width / 2;
				// Clears rules another layout may have given this position, so that only top and
				// right pin it.
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				paramsother.removeRule(RelativeLayout.CENTER_VERTICAL);
				paramsother.removeRule(RelativeLayout.CENTER_HORIZONTAL);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				surfaceView.setLayoutParams(paramsother);

			}
			if (other == 3) {

				SurfaceView surfaceView = viewlist.get(i).getView();
				RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				paramsother.height = height / 3;
				paramsother.width = width / 2;

				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
				paramsother.removeRule(RelativeLayout.CENTER_VERTICAL);
				paramsother.removeRule(RelativeLayout.CENTER_HORIZONTAL);

				paramsother.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				surfaceView.setLayoutParams(paramsother);

			}
			if (other == 4) {
				SurfaceView surfaceView = viewlist.get(i).getView();
				RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				paramsother.height = height / 3;
				paramsother.width = width / 2;
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
				paramsother.removeRule(RelativeLayout.CENTER_VERTICAL);
				paramsother.removeRule(RelativeLayout.CENTER_HORIZONTAL);

				paramsother.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				surfaceView.setLayoutParams(paramsother);


			}
			if (other == 5) {


				SurfaceView surfaceView = viewlist.get(i).getView();
				RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				paramsother.height = height / 3;
				paramsother.width = width / 2;


				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
				paramsother.removeRule(RelativeLayout.CENTER_HORIZONTAL);

				// Left edge plus vertical centering puts this tile in the middle row.
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramsother.addRule(RelativeLayout.CENTER_VERTICAL);
				surfaceView.setLayoutParams(paramsother);

			}
			if (other == 6) {


				SurfaceView surfaceView = viewlist.get(i).getView();
				RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				paramsother.height = height / 3;
				paramsother.width = width / 2;

				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				paramsother.removeRule(RelativeLayout.CENTER_HORIZONTAL);

				paramsother.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramsother.addRule(RelativeLayout.CENTER_VERTICAL);
				surfaceView.setLayoutParams(paramsother);


			}
		}
	}

	/**
	 * Grid of three columns and two rows, each tile width/3 by height/2. With a 1080x1920 area,
	 * each tile is 360x960. Tiles 1, 5 and 2 fill the top row from left to right, and 3, 6 and 4
	 * the bottom row.
	 */
	public void view6big(ArrayList<LiveViewBean> viewlist) {
		int other = 0;

		for (int i = 0; i < viewlist.size(); i++) {
			other++;

			if (other == 1) {
				SurfaceView surfaceView = viewlist.get(i).getView();
				RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				paramsother.height = height / 2;
				paramsother.width = width / 3;
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				surfaceView.setLayoutParams(paramsother);


			}
			if (other == 2) {

				SurfaceView surfaceView = viewlist.get(i).getView();
				RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				paramsother.height = height / 2;
				paramsother.width = width / 3;
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				paramsother.removeRule(RelativeLayout.CENTER_VERTICAL);
				paramsother.removeRule(RelativeLayout.CENTER_HORIZONTAL);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				surfaceView.setLayoutParams(paramsother);

			}
			if (other == 3) {

				SurfaceView surfaceView = viewlist.get(i).getView();
				RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				paramsother.height = height / 2;
				paramsother.width = width / 3;

				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
				paramsother.removeRule(RelativeLayout.CENTER_VERTICAL);
				paramsother.removeRule(RelativeLayout.CENTER_HORIZONTAL);

				paramsother.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				surfaceView.setLayoutParams(paramsother);

			}
			if (other == 4) {
				SurfaceView surfaceView = viewlist.get(i).getView();
				RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				paramsother.height = height / 2;
				paramsother.width = width / 3;
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
				paramsother.removeRule(RelativeLayout.CENTER_VERTICAL);
				paramsother.removeRule(RelativeLayout.CENTER_HORIZONTAL);

				paramsother.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				surfaceView.setLayoutParams(paramsother);


			}
			if (other == 5) {


				SurfaceView surfaceView = viewlist.get(i).getView();
				RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				paramsother.height = height / 2;
				paramsother.width = width / 3;


				// Removing both side rules leaves CENTER_HORIZONTAL as the only horizontal rule,
				// which places the tile in the middle column.
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				paramsother.removeRule(RelativeLayout.CENTER_VERTICAL);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				paramsother.addRule(RelativeLayout.CENTER_HORIZONTAL);

				surfaceView.setLayoutParams(paramsother);

			}
			if (other == 6) {


				SurfaceView surfaceView = viewlist.get(i).getView();
				RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				paramsother.height = height / 2;
				paramsother.width = width / 3;

				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
				paramsother.removeRule(RelativeLayout.CENTER_VERTICAL);

				paramsother.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				paramsother.addRule(RelativeLayout.CENTER_HORIZONTAL);
				surfaceView.setLayoutParams(paramsother);


			}
		}
	}


	/**
	 * Four corner tiles of width/2 by height/3, plus tile 5 at full width centered vertically
	 * between them. With a 1080x1920 area, the corners are 540x640 and the middle band is
	 * 1080x640.
	 */
	public void view5(ArrayList<LiveViewBean> viewlist) {
		int other = 0;

		for (int i = 0; i < viewlist.size(); i++) {
			other++;

			if (other == 1) {
				SurfaceView surfaceView = viewlist.get(i).getView();
				RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				paramsother.height = height / 3;
				paramsother.width = width / 2;
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				surfaceView.setLayoutParams(paramsother);


			}
			if (other == 2) {

				SurfaceView surfaceView = viewlist.get(i).getView();
				RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				paramsother.height = height / 3;
				paramsother.width = width / 2;
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramsother.removeRule(RelativeLayout.CENTER_VERTICAL);
				paramsother.removeRule(RelativeLayout.CENTER_HORIZONTAL);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				surfaceView.setLayoutParams(paramsother);

			}
			if (other == 3) {

				SurfaceView surfaceView = viewlist.get(i).getView();
				RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				paramsother.height = height / 3;
				paramsother.width = width / 2;

				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramsother.removeRule(RelativeLayout.CENTER_VERTICAL);
				paramsother.removeRule(RelativeLayout.CENTER_HORIZONTAL);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_TOP);

				paramsother.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				surfaceView.setLayoutParams(paramsother);

			}
			if (other == 4) {
				SurfaceView surfaceView = viewlist.get(i).getView();
				RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				paramsother.height = height / 3;
				paramsother.width = width / 2;
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramsother.removeRule(RelativeLayout.CENTER_VERTICAL);
				paramsother.removeRule(RelativeLayout.CENTER_HORIZONTAL);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_TOP);

				paramsother.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				surfaceView.setLayoutParams(paramsother);


			}
			if (other == 5) {


				SurfaceView surfaceView = viewlist.get(i).getView();
				RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				paramsother.height = height / 3;
				// At full width, this tile's horizontal rules no longer matter, so only the
				// vertical ones are cleared before centering.
				paramsother.width = width;


				paramsother.removeRule(RelativeLayout.CENTER_HORIZONTAL);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				paramsother.addRule(RelativeLayout.CENTER_VERTICAL);

				surfaceView.setLayoutParams(paramsother);

			}
		}
	}

	/**
	 * Three columns: the middle column is tile 3 at full height, width/3 by height. The side
	 * columns split into halves: tile 1 top-left, 2 top-right, 5 bottom-left and 4 bottom-right.
	 * With a 1080x1920 area, the side tiles are 360x960 and the middle one is 360x1920.
	 */
	public void view5big(ArrayList<LiveViewBean> viewlist) {
		int other = 0;

		for (int i = 0; i < viewlist.size(); i++) {
			other++;

			if (other == 1) {
				SurfaceView surfaceView = viewlist.get(i).getView();
				RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				paramsother.height = height / 2;
				paramsother.width = width / 3;
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				surfaceView.setLayoutParams(paramsother);


			}
			if (other == 2) {

				SurfaceView surfaceView = viewlist.get(i).getView();
				RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				paramsother.height = height / 2;
				paramsother.width = width / 3;
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				paramsother.removeRule(RelativeLayout.CENTER_VERTICAL);
				paramsother.removeRule(RelativeLayout.CENTER_HORIZONTAL);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				surfaceView.setLayoutParams(paramsother);

			}
			if (other == 3) {

				SurfaceView surfaceView = viewlist.get(i).getView();
				RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				paramsother.height = height;
				paramsother.width = width / 3;

				paramsother.removeRule(RelativeLayout.CENTER_VERTICAL);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				paramsother.addRule(RelativeLayout.CENTER_HORIZONTAL);
				surfaceView.setLayoutParams(paramsother);

			}
			if (other == 4) {
				SurfaceView surfaceView = viewlist.get(i).getView();
				RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				paramsother.height = height / 2;
				paramsother.width = width / 3;
				paramsother.removeRule(RelativeLayout.CENTER_VERTICAL);
				paramsother.removeRule(RelativeLayout.CENTER_HORIZONTAL);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);

				paramsother.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				surfaceView.setLayoutParams(paramsother);


			}
			if (other == 5) {


				SurfaceView surfaceView = viewlist.get(i).getView();
				RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				paramsother.height = height / 2;
				paramsother.width = width / 3;

				paramsother.removeRule(RelativeLayout.CENTER_VERTICAL);
				paramsother.removeRule(RelativeLayout.CENTER_HORIZONTAL);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

				surfaceView.setLayoutParams(paramsother);

			}
		}
	}


	/**
	 * Two-by-two grid of width/2 by height/2 tiles in list order: top-left, top-right,
	 * bottom-left, bottom-right. With a 1080x1920 area, each tile is 540x960.
	 */
	public void view4(ArrayList<LiveViewBean> viewlist) {
		int other = 0;

		for (int i = 0; i < viewlist.size(); i++) {
			other++;

			if (other == 1) {
				SurfaceView surfaceView = viewlist.get(i).getView();
				RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				paramsother.height = height / 2;
				paramsother.width = width / 2;
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				surfaceView.setLayoutParams(paramsother);


			}
			if (other == 2) {

				SurfaceView surfaceView = viewlist.get(i).getView();
				RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				paramsother.height = height / 2;
				paramsother.width = width / 2;
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				surfaceView.setLayoutParams(paramsother);

			}
			if (other == 3) {

				SurfaceView surfaceView = viewlist.get(i).getView();
				RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				paramsother.height = height / 2;
				paramsother.width = width / 2;

				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				surfaceView.setLayoutParams(paramsother);

			}
			if (other == 4) {
				SurfaceView surfaceView = viewlist.get(i).getView();
				RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				paramsother.height = height / 2;
				paramsother.width = width / 2;
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_TOP);

				paramsother.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				surfaceView.setLayoutParams(paramsother);


			}


		}
	}

	/**
	 * removeRule only exists from API level 17, which the target annotation and lint suppression
	 * here account for.
	 */
	@SuppressLint("NewApi")
	@TargetApi(17)
	public void view3(ArrayList<LiveViewBean> viewlist) {
		int other = 0;
		for (int i = 0; i < viewlist.size(); i++) {
			other++;

			if (other == 1) {
				SurfaceView surfaceViewlocal = viewlist.get(i).getView();

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceViewlocal.getLayoutParams();


				params.height = height / 2;
				params.width = width / 2;
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

				surfaceViewlocal.setLayoutParams(params);


			} else if (other == 2) {

				SurfaceView surfaceViewlocal = viewlist.get(i).getView();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceViewlocal.getLayoutParams();
				params.height = height / 2;
				params.width = width / 2;

				params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);

				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

				surfaceViewlocal.setLayoutParams(params);

			} else if (other == 3) {

				SurfaceView surfaceViewlocal = viewlist.get(i).getView();

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceViewlocal.getLayoutParams();
				params.height = height / 2;
				params.width = width;

				// Only the top rule is cleared; at full width, the side rules inherited from an
				// earlier layout do not change where it sits.
				params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);

				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

				surfaceViewlocal.setLayoutParams(params);
			}


		}


	}


	/**
	 * Tile 2 takes the whole right column at full height. Tiles 1 and 3 stack in the left column
	 * as top and bottom halves. With a 1080x1920 area, the right tile is 540x1920 and the left
	 * ones are 540x960.
	 */
	public void view3big(ArrayList<LiveViewBean> viewlist) {
		int other = 0;

		for (int i = 0; i < viewlist.size(); i++) {
			other++;

			if (other == 1) {
				SurfaceView surfaceView = viewlist.get(i).getView();
				RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				paramsother.height = height / 2;
				paramsother.width = width / 2;
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				surfaceView.setLayoutParams(paramsother);


			}
			if (other == 2) {

				SurfaceView surfaceView = viewlist.get(i).getView();
				RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				paramsother.height = height;
				paramsother.width = width / 2;
				paramsother.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramsother.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				surfaceView.setLayoutParams(paramsother);

			}
			if (other == 3) {
				SurfaceView surfaceViewlocal = viewlist.get(i).getView();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceViewlocal.getLayoutParams();
				params.height = height / 2;
				params.width = width / 2;

				params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

				surfaceViewlocal.setLayoutParams(params);
			}

		}


	}

	/**
	 * Stacks two full-width halves. When iscreate is true, the tile whose id equals muid goes on
	 * top and every other tile goes to the bottom, whatever the list order. Otherwise the first
	 * tile is on top and the second at the bottom. With a 1080x1920 area, each half is 1080x960.
	 */
	public void view2(ArrayList<LiveViewBean> viewlist) {

		if (iscreate) {
			for (int i = 0; i < viewlist.size(); i++) {
				// Chosen by id rather than by index, so the local tile stays on top even when it
				// was not added first.
				if (viewlist.get(i).getId() == muid) {
					SurfaceView surfaceViewlocal = viewlist.get(i).getView();
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceViewlocal.getLayoutParams();
					params.height = height / 2;
					params.width = width;
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					surfaceViewlocal.setLayoutParams(params);
				} else {

					SurfaceView surfaceView = viewlist.get(i).getView();
					RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
					paramsother.height = height / 2;
					paramsother.width = width;
					paramsother.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					surfaceView.setLayoutParams(paramsother);

				}
			}
		} else {
			int other = 0;

			for (int i = 0; i < viewlist.size(); i++) {
				other++;

				if (other == 1) {
					SurfaceView surfaceViewlocal = viewlist.get(i).getView();
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceViewlocal.getLayoutParams();
					params.height = height / 2;
					params.width = width;
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					surfaceViewlocal.setLayoutParams(params);

					continue;


				} else if (other == 2) {

					SurfaceView surfaceView = viewlist.get(i).getView();
					RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
					paramsother.height = height / 2;
					paramsother.width = width;
					paramsother.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					surfaceView.setLayoutParams(paramsother);


				}
			}
		}
	}

	/**
	 * Side-by-side variant of view2: halves of width/2 at full height. The muid tile or the first
	 * tile goes on the left, and the other on the right. With a 1080x1920 area, each half is
	 * 540x1920.
	 */
	public void view2big(ArrayList<LiveViewBean> viewlist) {

		if (iscreate) {
			for (int i = 0; i < viewlist.size(); i++) {
				if (viewlist.get(i).getId() == muid) {
					SurfaceView surfaceViewlocal = viewlist.get(i).getView();
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceViewlocal.getLayoutParams();
					params.height = height;
					params.width = width / 2;
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					surfaceViewlocal.setLayoutParams(params);
				} else {

					SurfaceView surfaceView = viewlist.get(i).getView();
					RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
					paramsother.height = height;
					paramsother.width = width / 2;
					paramsother.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					surfaceView.setLayoutParams(paramsother);

				}
			}
		} else {
			int other = 0;

			for (int i = 0; i < viewlist.size(); i++) {
				other++;

				if (other == 1) {
					SurfaceView surfaceViewlocal = viewlist.get(i).getView();
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceViewlocal.getLayoutParams();
					params.height = height;
					params.width = width / 2;
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					surfaceViewlocal.setLayoutParams(params);

					continue;


				} else if (other == 2) {

					SurfaceView surfaceView = viewlist.get(i).getView();
					RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
					paramsother.height = height;
					paramsother.width = width / 2;
					paramsother.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					surfaceView.setLayoutParams(paramsother);


				}
			}
		}
	}


	@Override
	public void onFirstLocalVideoFrame(int width, int height, int elapsed) {

		// Forwards the engine's first-local-frame values unchanged to the listener set through
		// setLiveRoomhelpint.
		onsetname.onFirstLocalVideoFrame(width, height, elapsed);


	}

}
