/*
 * Runs the annotation layer drawn over a PDF page or web page, hosted by either MuPDFActivity or
 * WebAppActivity, and keeps it in step with a shared chat room. User input (strokes, erasing,
 * text, icons, signatures, voice clips and video clips) is saved per page as a PNG through
 * saveView and sent to the room through xmppMessage. Events from other participants arrive in
 * xmppCallBack and are replayed on the same DrawView. Meeting messages of the form
 * meeting[type,number,mute] drive the voice meeting helper and the live video pane managed by
 * LiveRoomHelp. The host calls onAttach, then onCreate (which decides song, page and host type),
 * then onCreateView (which wires every control and starts a 15-second occupancy timer).
 * onBackPressed tears everything down and reports back through OnFragmentCompletionListener.
 */
package com.ixlalor.viewer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import chatapi.XMPPClient;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.example.quest.BlankDialog;
import com.example.quest.SetQuestUnit;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlalor.android.audio.ui.utils.DataMessage;
import com.ixlalor.android.audio.ui.utils.uploadfiles.UpLoadVoiceFiles;
import com.ixlalor.android.audio.ui.utils.uploadfiles.UpLoadVoiceStream;
import com.ixlalor.chat.ChatArrayAdapter;
import com.ixlalor.chat.ChatMessage;
import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.live.model.AGEventHandler;
import com.ixlalor.chat.live.ui.LiveRoomHelp;
import com.ixlalor.chat.live.ui.LiveVideoManager;
import com.ixlalor.chat.view.LiveRoomDialog;
import com.ixlalor.chat.view.TimeText;
import com.ixlalor.cloud.client.CloudClient;
import com.ixlalor.comm.ui.YTX_SDKCoreHelper;
import com.ixlalor.games.GamePickerActivity;
import com.ixlalor.viewers.R;
import com.ixlalor.voice.AudioCapture;
import com.ixlalor.ytxvideo.VideoActivity;
import com.triggertrap.seekarc.SeekArc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being a Fragment, the class receives callbacks from the live video engine
 * (AGEventHandler), from the live-room invitation dialog, from the live-room helper and from the
 * booking reminder dialog. Many fields below are shared between click handlers, the timer tasks
 * and the incoming-message runnable, so changing one mode flag affects several paths.
 */
public class DrawFragment extends Fragment implements constants, AGEventHandler, LiveRoomDialog.LiveRoomselec,
  LiveRoomHelp.LiveRoomhelpint, BlankDialog.BlankDialogDia {

  static final String TAG = "DrawFragment";

  /**
   * Bounds of the tempo range in beats per minute. Seek bars report progress 0..100, which maps
   * linearly onto this range: progress 40 gives 0 + 300 * 0.40 = 120 BPM.
   */
  protected final int SPEED_MIN = 0;
  protected final int SPEED_MAX = 300;
  /**
   * Values stored in pageType. onCreate chooses PDF for a MuPDFActivity host and HTML for a
   * WebAppActivity host. The HTML type hides the tempo, timer and OK controls at the end of
   * onCreateView.
   */
  final int type_PDF = 0;
  final int type_HTML = 1;

  /**
   * Taken from the host activity in onCreate, and only for the two supported host types. Nearly
   * every dialog, toast and system-service lookup below goes through it.
   */
  private Context activityContext;
  private View drawPane;
  /**
   * songPath is the raw path argument. song is its file name without the extension, or
   * "whiteboard", or "_s1" when no path was given. Together with page, song names the annotation
   * file that saveView writes.
   */
  String songPath;
  String song;
  int page;
  String commentText;
  /**
   * Role string for the live video session. getLive accepts "conference" (publish video),
   * "listener" (watch) and "joinlive" (voice only). onResume replays it to restore a session that
   * was stopped.
   */
  String ISMAKE;
  /**
   * Number typed into numInput. onStop stores it per page in MuPDFActivity.savedPageInfo under the
   * key "page" plus the page index.
   */
  private int pageTime = 0;
  Bitmap pageBm;
  int pageType;
  final boolean TV_FIT_CENTER = false;
  final boolean USE_TEXT_DIALOG = true;
  /**
   * Range for beats per bar. Progress 50 gives 1 + 7 * 0.5 = 4.5, which truncates to 4. Because
   * the minimum is 1, the "> 0" checks in the bar listeners always pass.
   */
  private final int BAR_MIN = 1;
  private final int BAR_MAX = 8;
  /**
   * Request codes that onActivityResult uses to tell the picker results apart. The icon picker and
   * the game picker (btnTimer) share REQUEST_CODE_ICON, so both results land in selectedIcon.
   */
  private final int REQUEST_CODE_ICON = 100;
  private final int REQUEST_CODE_TONE = 200;
  private final int REQUEST_CODE_CLIP = 300;
  private final int REQUEST_CODE_VIDEOCALL = 400;
  /**
   * ARGB colour of a mode button when its mode is off. Active modes turn their button red, and
   * leaving a mode restores this colour.
   */
  private final int DefaultTextColor = 0xff376da9;
  private final boolean holdToSpeak = true;
  private final boolean holdToDisplay = false;
  private final boolean popChatWindow = false;
  /**
   * Metronome period in milliseconds per beat, 60000 / BPM, where 0 means off. For example, 120
   * BPM gives 500 ms. Restored from savedPageInfo in onCreateView and written back in onStop
   * through drawView.getMetronomePeriod().
   */
  private long pageTempo = 0L;
  protected int speedBPM = 0;
  /**
   * Beats per bar actually applied to the DrawView. barBeats only tracks the slider while it
   * moves, and this field is set when the user releases it.
   */
  private int pageBar = 4;
  protected int barBeats = 4;
  /**
   * Schedules soundLevelUpdater on the UI thread once per second while a voice clip is being
   * recorded.
   */
  private Handler handler = new Handler();
  LinearLayout teacher;
  TextView teachername;
  TextView classname;
  ImageView teacherhead;
  Button btn_homework;
  Button btn_quest;
  /**
   * Set by displayImage on TV panels to the screen width minus the drawn image width. A nonzero
   * value switches the large video pane to a width based on the space left beside a 4:3 area.
   */
  int sideMargin = 0;
  boolean isOrganizer = false;

  /**
   * Last meeting state received in xmppCallBack. btnMute reads getMute() from it so that a
   * participant cannot unmute locally while the meeting state says muted (1).
   */
  private Smeeting connectionState = new Smeeting("");
  private AudioCapture audioCapture = null;
  AudioCapture voiceAudioCapture;
  DrawView drawView;
  RelativeLayout relativelayout;
  View liveWindow;
  FrameLayout liveVideoView;
  RelativeLayout videPane;
  LiveRoomHelp liveroomhelp;
  LiveRoomDialog liveRoomDialog;
  private ImageView mSeekCancel;
  private LinearLayout circular_seekArc;
  EditText textInput;
  EditText numInput;
  Button btnOk;
  Button btnVideo;
  Button stop_video;
  Button btnMute;
  HorizontalScrollView scrobutton;
  ImageButton btnNote;
  ImageButton btnBack;
  ImageButton btnFwd;
  ImageButton btnThrow;
  ImageButton btnGhost;
  TextView btnPage;
  Button btnErase;
  Button btnKey;
  Button btnIcon;
  Button btnTimer;
  Button btnVoice;
  ImageView btnClose;
  ImageView btnSwitch;
  ImageView btnVideoView;
  Button[] editButtons = { btnOk, btnVideo, btnKey, btnIcon, btnTimer, btnVoice, btnErase };
  Spinner colorSpinner;
  Spinner pointSpinner;
  Spinner tempoSpinner;
  int displaySizeX;
  int displaySizeY;
  int drawSizeX;
  int drawSizeY;
  Bitmap headPhoto = null;
  Bitmap signatureBM = null;
  private Object signatureWait = new Object();
  LinearLayout signaturePane;
  DrawView signatureView;
  private LinearLayout settingButtons;
  private LinearLayout barSetting;
  private LinearLayout tempoSetting;

  protected TextView speedValue;
  private SeekBar speedBar;
  protected TextView barValue;
  private SeekBar barBar;
  private SeekArc mSeekArc;
  private SeekArc mSeekArc1;
  private TextView mSeekArcProgress;
  private TextView mSeekArcProgress1;
  /**
   * listUser is the occupant list from the previous timer tick, and listUsernow is the one just
   * fetched. The 15-second task compares them to name who joined or left.
   */
  List<String> listUser = new ArrayList<String>();
  List<String> listUsernow = new ArrayList<String>();
  boolean eraseFlag = false;
  boolean textFlag = false;
  boolean messageFlag = false;
  boolean iconFlag = false;
  boolean voiceFlag = false;
  /**
   * Occupant count seen at the previous timer tick, starting at 1. A difference from the new count
   * triggers the red joined/left banner on btnPage.
   */
  int currentnum = 1;

  private String pageTimeStr = null;
  private String toneDNA = null;
  /**
   * Resource id of the icon that the next DrawView callback inserts, with -1 for none. The value
   * R.drawable.signature makes insertCallback use the bitmap from the signature pad.
   */
  private long selectedIcon = -1L;
  int lastX;
  int lastY;
  private String selectedVideo = null;
  TimeText time;
  ImageView quan;
  /**
   * isClientMute is the organizer's mute-others switch and isSelfMute is a participant's own
   * microphone state. muteFlag is a user id appended after the mute digit, or empty for everyone.
   * Muting the user "bob" sends "1bob".
   */
  private boolean isClientMute = false;
  private boolean isSelfMute = false;
  private String muteFlag = "";
  String[] rosterArray;
  LiveVideoManager liveVideoMgr;
  VideoView videoPreview;
  ImageView bigMic;
  ImageView soundLevel;
  private ListView occupantList;
  private ListView messagesList;
  TextView hintMessage;


  /**
   * Colour names shown in colorSpinner. The listener maps them to colours by position, and
   * MyCustomAdapter loads the drawable "dot_" plus the name, so the two lists must stay in the
   * same order.
   */
  String[] Colors = { "red", "green", "blue", "cyan", "yellow", "neon", "black" };
  /**
   * Line widths. pointSpinner parses the chosen label with Integer.valueOf, and the adapter loads
   * the drawable "point" plus the value.
   */
  String[] Points = { "5", "9", "16" };
  /**
   * Tempo menu labels. Index 0 is overwritten with the current BPM, the "0" entries mean off, and
   * "More" opens the circular tempo picker. TempoName runs parallel as the label suffix, and
   * TempoName[0] is copied from the entry that was picked.
   */
  String[] Tempo = { "0", "0", "46", "52", "56", "66", "88", "108", "132", "184", "More" };
  String[] TempoName = { " ", " Off ", " BPM Largo", " BPM Lento", " BPM Adagio", " BPM Andante", " BPM Moderato", " BPM Allegretto", " BPM Allegro", " BPM Presto", " " };

  /**
   * Last live-video announcement sent by startLiveVideo. The organizer resends it on every
   * 15-second tick so that late joiners see it, and stopLiveVideo clears it.
   */
  String LastMeeting="";

  /**
   * Static, so it is shared by every instance. monitorConnetivity reuses an existing timer and
   * onBackPressed cancels it and sets it back to null.
   */
  private static Timer heartBeat=null;

  int participantheartBeat;
  TimerTask mTaskMeeting;
  Timer mTimerMeeting;
  SetQuestUnit unit;

  boolean isbig = false;
  /**
   * Size of the small floating video pane: a third of the longer screen side, and three fifths of
   * that. On a 1920x1080 screen text160 becomes 640 and text90 becomes 384.
   */
  int text90=90;
  int text160=160;

  /**
   * Minutes between booking reminder dialogs, read from shared preferences for students only.
   */
  String intervals="";
  /**
   * Loop condition of the reminder thread. mUIHandler sets it to false when the dialog cannot be
   * built, which ends the loop after the current sleep.
   */
  boolean isBlank =true;
  BlankDialog dailog;

  static Vibrator vibrator;


  /**
   * Receives arg1 == 0 from the reminder thread and builds the BlankDialog on the main thread,
   * because the worker thread cannot create views. The progress dialog is closed first on every
   * message.
   */
  Handler mUIHandler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      ProgressDialogUtil.close();

      switch (msg.arg1)
      {
        case 0:
          try
          {
            dailog =new BlankDialog(getActivity());
            dailog.setBlankDialogDia(DrawFragment.this);
          }
          catch (Exception e)
          {
            // A dialog that fails to build stops further reminders instead of failing every
            // interval.
            isBlank =false;
          }

          break;
        default:
          break;
      }
    }
  };

  //判断视频功能是否开启，true为开启状态
  boolean isstartLiveVideo=false;

  /**
   * isexit makes the organizer's "exit" broadcast in onBackPressed happen once, even if teardown
   * runs twice. islive marks an active live session so that page changes can re-announce it.
   */
  boolean isexit=true;
  boolean isforrst=false;
  boolean iscreate=false;
  boolean islive=false;

  /**
   * Set when this device starts publishing. onFirstLocalVideoFrame then asks the server for
   * recording permission.
   */
  boolean startLiveVideo = false;
  /**
   * Handles what == 1 from Getnickbyusername. The JSON holds a "nick" array, and it becomes the
   * display list with the localized "all" label in front, matching rosterArray, which holds user
   * ids at the same indexes.
   */
  Handler myHandler = new Handler() {

    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          try {
            String home = (String) msg.obj;
            JSONObject jsonObject;
            jsonObject = new JSONObject(home);
            JSONArray sr=jsonObject.getJSONArray("nick");
            int count= sr.length();
            // One extra slot so that show[0] ("all") lines up with rosterArray[0]. doSelection
            // maps the tapped display row back to the id at the same index.
            String[] show = new String[count+1];
            show[0] = activityContext.getString(R.string.all);
            if (count > 0) {
              for (int i = 0; i < count; i++) {
                Object m = sr.get(i);
                show[i+1] = m.toString();
              }
            }
            Log.e("s", show.length+"");
            doSelection(rosterArray, new SelectorListener() {
              @Override
              public void onSelectionComplete(String id) {
                // Choosing the "all" entry clears muteFlag, so the state applies to every
                // participant. Otherwise the user id becomes the suffix.
                if (id != null && id.equals(activityContext.getString(R.string.all))) {
                  muteFlag = "";
                } else {
                  muteFlag = id;
                }
                // Reached from btnMute after isClientMute was cleared, so this normally sends "0"
                // followed by the chosen id, which unmutes that user or, with an empty id,
                // everyone.
                setRemoteMuteState(isClientMute ? "1"+muteFlag : "0"+muteFlag);


              }
            }, show);
          } catch (JSONException e1) {
            e1.printStackTrace();
          }
          break;
        default:
          break;
      }
      super.handleMessage(msg);
    }

  };

  /**
   * Re-sends the current remote mute state using the same digit-plus-id encoding as btnMute.
   */
  Runnable muteCallback = new Runnable() {



    @Override
    public void run() {
      setRemoteMuteState(isClientMute ? "1"+muteFlag : "0"+muteFlag);


    }

  };


  /**
   * Null when no chat session exists. onCreate re-fetches it with xmppCallBack attached once the
   * session is logged in, so remote events reach this fragment.
   */
  private XMPPClient xmppClient = null;

  /**
   * Type of the voice meeting that startLiveVideo left. stopLiveVideo rejoins or recreates it when
   * the type is "voip".
   */
  protected String suspendedMeetingType;

  /**
   * Picks the live action from the role string. A publisher uses client role 1 through
   * startLiveVideo, a listener joins with role 2, and "joinlive" publishes voice and hides the
   * video pane. Any other role does nothing.
   */
  private void getLive(String ismake2,String url_title2){
         if(ismake2.equals("conference")){//创建者
             startLiveVideo(url_title2,false);
         }else if(ismake2.equals("listener")){ //观看者
           int cRole = 2;
           joinLiveVideo(url_title2, cRole);
         }else if(ismake2.equals("joinlive")){//语音聊天
           startLiveVideo(url_title2,true);
           videPane.setVisibility(View.GONE);
         }


  }



  /**
   * Returns true only for the "Teacher" or "Headmaster" role inside a MuPDFActivity that is the
   * room organizer. Every other case shows a warning dialog and returns false, so callers can just
   * test the result.
   */
  protected boolean hasBroadcastRight() {
    String role = Util.getSettingString(activityContext,
      "com.ixlalor.mbook.xmpp_role");
    if ("Teacher".equals(role) || "Headmaster".equals(role)) {
      Activity a = getActivity();
      if (a instanceof MuPDFActivity) {
        if (((MuPDFActivity) a).isOrganizer()) {
          return true;
        }
      }
    }

    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    };
    TextView txt = new TextView(activityContext);
    txt.setText(getString(R.string.must_be_teacher));
    txt.setTextColor(0xffffffff);
    new AlertDialog.Builder(activityContext)
      .setTitle(getString(R.string.teacher_warning))
      .setPositiveButton(android.R.string.ok, listener).setView(txt)
      .create().show();
    return false;
  }

  /**
   * Changes the system microphone mute only when it differs from the requested state.
   */
  protected void setLocalMuteState(boolean state) {
    AudioManager audioManager = (AudioManager) activityContext
      .getSystemService(Context.AUDIO_SERVICE);
    if (audioManager.isMicrophoneMute() != state) {
      audioManager.setMicrophoneMute(state);
    }

    return;
  }


  /**
   * Copies the DrawView's drawing cache and merges it with the captured page through
   * Util.takeShot. The returned file is shared by btnThrow. The cache is enabled only around the
   * capture.
   */
  protected File takeAnnotatedScreen(Bitmap screenBm) {
    drawView.setDrawingCacheEnabled(true);
    Bitmap drawingBm = Bitmap.createBitmap(drawView.getDrawingCache());
    drawView.setDrawingCacheEnabled(false);

    return Util.takeShot(activityContext, screenBm, drawingBm);
  }

  /**
   * Reads the "com.ixlalor.drawing.path" argument, so the fragment needs an arguments bundle. For
   * the two supported hosts it sets activityContext, vibrator, pageType, song and page and
   * attaches xmppCallBack. A whiteboard host deletes earlier whiteboard pages first. Non-organizer
   * PDF viewers also start the connectivity heartbeat.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String spath;
    Activity a = getActivity();

    // Quest helper bound to the cloud host. The quest button and the answer/page messages in
    // xmppCallBack use it.
    unit = new SetQuestUnit(Util.getCloudHost(a));
    Bundle args = getArguments();
    spath = args.getString("com.ixlalor.drawing.path");
    songPath = spath;

    if (a instanceof WebAppActivity) {
      activityContext = ((WebAppActivity) a).getContext();
      vibrator = ((WebAppActivity) a).getVibrator();
      pageType = type_HTML;
      if (((WebAppActivity) a).isWhiteboard()) {
        song = "whiteboard";
        page = 0;
        // Whiteboard sessions start blank: annotation pages saved under the name "whiteboard" are
        // deleted before the first page is loaded.
        Util.removeAllAnnotationPages(song);
      } else {
        song = getCurrentSong(spath);
        page = 0;
      }

      xmppClient = XMPPClient.getXMPPClient();

      // The callback is attached only when the session is already logged in. Otherwise the plain
      // instance is kept without incoming-event delivery.
      if (xmppClient != null && xmppClient.isLogin()) {
        xmppClient = XMPPClient.getXMPPClient(xmppCallBack);
      }
    } else if (a instanceof MuPDFActivity) {
      activityContext = ((MuPDFActivity) a).getContext();
      vibrator = ((MuPDFActivity) a).getVibrator();
      pageType = type_PDF;
      if (((MuPDFActivity) a).isWhiteboard()) {
        song = "whiteboard";
        // PDF annotations follow the page currently on screen, so the saved file matches what the
        // user is looking at.
        page = MuPDFActivity.getCurrentDisplayedViewIndex();
        Util.removeAllAnnotationPages(song);
      } else {
        song = getCurrentSong(spath);
        page = MuPDFActivity.getCurrentDisplayedViewIndex();
      }

      xmppClient = XMPPClient.getXMPPClient();

      if (xmppClient != null && xmppClient.isLogin()) {
        xmppClient = XMPPClient.getXMPPClient(xmppCallBack);
      }
    }

    // Only non-organizers poll the room state. The organizer's label is maintained by the
    // 15-second meeting timer instead.
    if (a instanceof MuPDFActivity) {
      if (!((MuPDFActivity) a).isOrganizer()) {
        monitorConnetivity();
      }
    }

  }


  /**
   * Shows the circular picker preset to the current values. For example, 120 BPM sets the tempo
   * arc to 120 * 100 / 300 = 40, and 4 beats per bar sets the bar arc to (4 - 1) * 100 / 7 = 42.
   */
  protected void getTempoValue(final DrawFragment drawActivity) {
    circular_seekArc.setVisibility(View.VISIBLE);
    mSeekArc.setProgress((int) ((speedBPM + 0) * 100.0 / 300.0));
    mSeekArcProgress.setText(String.valueOf(speedBPM));
    mSeekArc1.setProgress((int) ((pageBar - 1) * 100.0 / 7.0));
    mSeekArcProgress1.setText(String.valueOf(pageBar));
    return;
  }

  /**
   * Runs the full teardown only when the fragment is being removed, not when it is detached for
   * other reasons.
   */
  @Override
  public void onDetach() {
    if (isRemoving()) {
      onBackPressed();
    }
    super.onDetach();
  }

  public interface OnFragmentCompletionListener {
    public void onFragmentCompletion(int pos);
  }

  OnFragmentCompletionListener onCompletionCallback;
  /**
   * The host must implement OnFragmentCompletionListener. Otherwise attaching fails with a
   * ClassCastException that names the activity. The live video manager is created here so it
   * exists before onCreateView adds its view.
   */
  @Override
  public void onAttach(Activity activity) {//当与活动关联的fragment时调用。
    super.onAttach(activity);

    try {
      onCompletionCallback = (OnFragmentCompletionListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
        + " must implement OnFragmentCompletionListener");
    }
    liveVideoMgr = new LiveVideoManager<>(getActivity(), this);

    liveVideoMgr.onAttach(getActivity());
  }


  /**
   * Inflates the drawing pane and wires every control. Most handlers read the mode flags
   * (iconFlag, textFlag, eraseFlag, voiceFlag) and call saveView before switching mode so that
   * pending strokes are written first. It ends by starting the 15-second meeting timer, which
   * keeps running until onBackPressed cancels it.
   */
  @Override
  @SuppressLint("NewApi")
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.drawpane, container, false);
    drawView = (DrawView) v.findViewById(R.id.drawView);
    relativelayout = (RelativeLayout) v.findViewById(R.id.relativelayout);
    videPane = (RelativeLayout) v.findViewById(R.id.videopane);
    quan = (ImageView) v.findViewById(R.id.quan);
    time = (TimeText) v.findViewById(R.id.time);
    time.setVisibility(View.VISIBLE);
    time.setWarning(1500);
    time.setOvertime(1800);


    teacher = (LinearLayout) v.findViewById(R.id.teacher);


    teacherhead = (ImageView) v.findViewById(R.id.teacherhead);
    teachername = (TextView) v.findViewById(R.id.teachername);
    classname = (TextView) v.findViewById(R.id.classname);

    //显示老师名字
    String shareteache = SharedFileUtils.getShare(getActivity(),
      "TeacherName");
    // Teacher name and class come from shared preferences. An empty name hides the whole teacher
    // strip, and onBackPressed clears these keys.
    if (shareteache != null && !shareteache.equals("")) {
      teachername.setText("Teacher:" + shareteache);
    }else{
      teacher.setVisibility(View.GONE);
    }
    //显示老师班级
    String shareclass = SharedFileUtils.getShare(getActivity(),
      "ClassName");
    if (shareclass != null && !shareclass.equals("")) {
      classname.setText("Class:" + shareclass);
    }


    String sharehead = SharedFileUtils.getShare(getActivity(),
      "TeacherHead");
    if (sharehead != null && !sharehead.equals("")) {
      // The stored avatar address is URL-encoded, so it is decoded before ImageLoader fetches it.
      sharehead = java.net.URLDecoder.decode(sharehead);
      ImageLoader imageLoader = ImageLoader.getInstance();
      imageLoader.displayImage(sharehead, teacherhead);
    }

    btn_homework = (Button) v.findViewById(R.id.btn_homework);
    //对方用户名，如果有显示作业
    String usersname = SharedFileUtils.getShare(getActivity(), "HomeworkListusersname");
    // The homework button appears only when a homework counterpart user name was stored.
    if(usersname==null||usersname.equals("")){
      btn_homework.setVisibility(View.GONE);
    }

    btn_homework.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        inhomework();
      }
    });

    btn_quest = (Button) v.findViewById(R.id.btn_quest);
    //教师显示做题，其他角色隐藏
    String role = Util.getSettingString(getActivity(),
      "com.ixlalor.mbook.xmpp_role");
    // Only the "Teacher" role gets the quest button. It works on MuPDFActivity's static current
    // page and song.
    if(role.equals("Teacher")){
      btn_quest.setVisibility(View.VISIBLE);
    }else{
      btn_quest.setVisibility(View.GONE);
    }

    btn_quest.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Activity a = getActivity();
        Context context = a;
        unit.onclic(context, MuPDFActivity.mCurrentPageNumber, MuPDFActivity.mCurrentSong);
      }


    });


    // Toggles the live video pane between a small floating window and a large one, and does so
    // only while the pane is visible. isbig records the current size, and each branch also tells
    // liveroomhelp the new dimensions so the video surface is resized.
    quan.setOnClickListener(new View.OnClickListener() {
      @SuppressLint("NewApi")
      @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
      @Override
      public void onClick(View arg0) {
        if(videPane.getVisibility()==View.VISIBLE){

        int DQscreenWidth= getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int DQscreenHeight= getActivity().getWindowManager().getDefaultDisplay().getHeight();
        if(DQscreenWidth>DQscreenHeight){

          text160=DQscreenWidth/3;
          text90=(text160*3)/5;
        }else{
          text160=DQscreenHeight/3;
          text90=(text160*3)/5;


        }
        // Shrinking: the pane goes to the top left with margins 20 and 100. It is text160 wide by
        // text90 high in landscape, and swapped in portrait.
        if(isbig){
          isbig = false;
          if(DQscreenWidth>DQscreenHeight){
            RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams)
              videPane.getLayoutParams();
            paramsother.height = text90;
            paramsother.width = text160;
            paramsother.setMargins(20, 100, 0,0);
            paramsother.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramsother.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            paramsother.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            paramsother.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            videPane.setLayoutParams(paramsother);
            liveroomhelp.setHeight(text90);
            liveroomhelp.setWidth(text160);
            liveroomhelp.setIsbig(true);
            liveroomhelp.setvideoview();
          }else{
            RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) videPane
              .getLayoutParams();

            paramsother.height = text160;
            paramsother.width = text90;
            paramsother.setMargins(20, 100, 0,0);
            paramsother.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramsother.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            paramsother.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            paramsother.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            videPane.setLayoutParams(paramsother);
            liveroomhelp.setHeight(text160);
            liveroomhelp.setWidth(text90);
            liveroomhelp.setIsbig(false);
            liveroomhelp.setvideoview();
          }



        }
        else{



          if(DQscreenWidth>DQscreenHeight){

             // TV panels dock the large pane at the bottom right. Its height is the screen height
             // minus 50 dp and its width is 4/9 of that height. At 1080 px with 50 dp = 50 px this
             // gives 1030 by 457. With sideMargin set, the width becomes 90% of the space beside a
             // 4:3 area: (1920 - 1440) * 9 / 10 = 432.
             if(Util.isTVPanel()) {

              int DQscreenHeight1 = getActivity().getWindowManager().getDefaultDisplay().getHeight();
              int y_px = (int) Util.convertDpToPixel(50.0f, activityContext);
              int viewwidth = ((DQscreenHeight1 - y_px) * 4) / 9;
              int viewheight = DQscreenHeight1 - y_px;


              if (sideMargin != 0) {
                int DQscreenWidth1 = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                viewwidth = ((DQscreenWidth1 - (DQscreenHeight1 * 4) / 3) * 9) / 10;
              }
              RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) videPane
                .getLayoutParams();

              paramsother.height = viewheight;
              paramsother.width = viewwidth;
              paramsother.setMargins(2, 100, 2, 2);
              paramsother.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
              paramsother.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
              paramsother.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
              paramsother.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
              videPane.setLayoutParams(paramsother);
              liveroomhelp.setHeight(viewheight);
              liveroomhelp.setWidth(viewwidth);
              liveroomhelp.setIsbig(false);
              liveroomhelp.setvideoview();
              isbig = true;
            }else{
              // On other landscape screens the large pane is (height - 160) * 3 / 5 wide and
              // height - 180 tall. A height of 1080 gives 552 by 900.
              int DQscreenHeight1= getActivity().getWindowManager().getDefaultDisplay().getHeight();
              int viewwidth =((DQscreenHeight1-160)*3)/5;

              Toast.makeText(activityContext,"Width = "+viewwidth,Toast.LENGTH_SHORT).show();
              RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) videPane
                .getLayoutParams();
              int viewheight =DQscreenHeight1-180;
              paramsother.height = DQscreenHeight1-180;
              paramsother.width = viewwidth;
              paramsother.setMargins(0, 100, 0,80);
              paramsother.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
              paramsother.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
              videPane.setLayoutParams(paramsother);
              liveroomhelp.setHeight(viewheight);
              liveroomhelp.setWidth(viewwidth);
              liveroomhelp.setIsbig(false);
              liveroomhelp.setvideoview();
              isbig = true;

            }


          }else{
            // In portrait the large pane spans the full width at the bottom, with a height of 3/5
            // of the width. A width of 1080 gives 648.
            int DQscreenWidth1= getActivity().getWindowManager().getDefaultDisplay().getWidth();
            int viewheight =(DQscreenWidth1*3)/5;

            RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) videPane
              .getLayoutParams();

            paramsother.width = DQscreenWidth1;
            paramsother.height = viewheight;
            paramsother.setMargins(0, 0, 0,80);

            paramsother.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            paramsother.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            videPane.setLayoutParams(paramsother);
            liveroomhelp.setHeight(viewheight);
            liveroomhelp.setWidth(DQscreenWidth1);
            liveroomhelp.setIsbig(true);
            liveroomhelp.setvideoview();
            isbig = true;
          }

        }
      }
      }
    });


    // DrawView runs this runnable when an input gesture completes. insertCallback then decides
    // from the current mode flags what to insert, save and broadcast.
    drawView.setCallback(new Runnable() {
      public void run() {
        insertCallback();
      }
    });
    // A positive id arms icon mode for the next tap. Zero or a negative id means an icon was
    // erased: its path is shifted by the negative draw offset, sent with the erase tag, and then
    // cleared locally.
    drawView.setIconSelectionListener(new IconSelectionListener() {
      public void onIconSelected(int iconID) {
        if (iconID > 0) {
          selectedIcon = iconID;
          iconFlag = true;
          drawView.setTextFlag(iconFlag);
        } else {
          if (xmppClient != null) {
            // Outgoing coordinates are shifted by the negative draw offset. Receivers build the
            // Spath with their own offsets, so scrolled views on each side still agree.
            int drawOffX = -drawView.getDrawOffX();
            int drawOffY = -drawView.getDrawOffY();
            Spath p = drawView.getEraseIconPath();
            Spath offsetAdjusted = new Spath(p, drawOffX, drawOffY);
            byte[] bytes = drawView.pathToBytes(offsetAdjusted);
            xmppMessage("muc", p.getEraseTag(), bytes);
          }
          drawView.resetEraseIconPath();
        }
      }
    });



    videoPreview = (VideoView) v.findViewById(R.id.videoPlaybackView);
    liveVideoView = (FrameLayout) v.findViewById(R.id.movingpane);
    hintMessage = (TextView) v.findViewById(R.id.hintMsg);
    hintMessage.setText(R.string.position);
    hintMessage.setVisibility(View.INVISIBLE);

    // The signature pad is a second DrawView with no callback, so strokes on it never trigger
    // insertion or broadcasting.
    signatureView = (DrawView) v.findViewById(R.id.signatureView);
    signatureView.setCallback(null);
    signaturePane = (LinearLayout) v.findViewById(R.id.signaturePane);
    signaturePane.setVisibility(View.GONE);
    Button btnSign = (Button) v.findViewById(R.id.button1);
    // Accepts the signature. The pad is made transparent, captured, and scaled to 120x60
    // multiplied by the main line size divided by 5. A line size of 10 gives 240x120. The pad is
    // then hidden and the main view re-enabled, and insertCallback later places the bitmap.
    btnSign.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        signatureView.setBackgroundColor(Color.TRANSPARENT);
        signatureView.setDrawingCacheEnabled(true);
        signatureBM = Bitmap.createBitmap(signatureView.getDrawingCache());
        double scale = (double) drawView.getLineSize() / 5.0;
        signatureBM = Bitmap.createScaledBitmap(signatureBM, (int) (120 * scale),
          (int) (60 * scale), false);
        signatureView.setDrawingCacheEnabled(false);
        signaturePane.setVisibility(View.GONE);

        drawView.setEnabled(true);
        drawView.prepare(true);
      }
    });
    // The second button clears the pad and drops any captured signature, so an icon placed
    // afterwards falls back to the plain signature drawable.
    btnSign = (Button) v.findViewById(R.id.button2);
    btnSign.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        signatureView.resetDrawPath();
        signatureView.invalidate();
        signatureBM = null;
      }
    });

    // "_s1" is the name used when no path was given. Its saved page is deleted so that such
    // sessions do not inherit old strokes.
    if (song!= null && song.equals("_s1")) {
      File f = Util.getAnnotationPage(song, page);
      f.delete();
    }
    drawView.prepare(Util.getAnnotationPage(song, page), true);
    drawView.requestFocus();

    // Sizes read at this point. displayImage refreshes drawSizeX and drawSizeY from the DrawView
    // when a background image is shown, and the adapter's width check reads displaySizeX.
    displaySizeX = v.getWidth();
    displaySizeY = v.getHeight();

    drawSizeX = drawView.getWidth();
    drawSizeY = drawView.getHeight();

    occupantList = (ListView) v.findViewById(R.id.roster);
    messagesList = (ListView) v.findViewById(R.id.messages);

    // Restores this page's metronome from the keys onStop writes ("page", "bar", "tempo",
    // "tonedna" plus the page index). A stored period of 500 ms gives speedBPM = 60000 / 500 =
    // 120, and "120" is placed in the tempo menu's first slot.
    if (pageType == type_PDF && MuPDFActivity.savedPageInfo != null) {
      pageTime = MuPDFActivity.savedPageInfo.getInt("page" + page);
      pageBar = MuPDFActivity.savedPageInfo.getInt("bar" + page, pageBar);
      pageTempo = MuPDFActivity.savedPageInfo.getLong("tempo" + page);
      toneDNA = MuPDFActivity.savedPageInfo.getString("tonedna" + page);
      drawView.setMetronomePeriod(pageTempo);
      drawView.setMetronomeBar(pageBar);
      if (pageTempo > 0) {
        speedBPM = (int) (60000L / pageTempo);
        Tempo[0] = String.valueOf(60000L / pageTempo);
      }
    }

    textInput = (EditText) v.findViewById(R.id.textInput);
    textInput.setInputType(InputType.TYPE_CLASS_TEXT);
    textInput.setVisibility(View.INVISIBLE);
    // On Done, Go or Enter the typed text becomes commentText and the keyboard hides. The text is
    // drawn later by insertCallback when the user taps the drawing. Returning false lets the
    // default editor handling continue.
    textInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE
          || actionId == EditorInfo.IME_ACTION_GO
          || actionId == EditorInfo.IME_NULL) {
          commentText = textInput.getText().toString();
          InputMethodManager imm = (InputMethodManager) activityContext
            .getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(textInput.getApplicationWindowToken(), 0);
        }
        return false;
      }
    });
    numInput = (EditText) v.findViewById(R.id.num_input);
    numInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    numInput.setVisibility(View.INVISIBLE);
    // A valid number becomes pageTime, blank input resets it to 0, and a non-numeric value leaves
    // it unchanged. The settings row and the text and icon buttons are restored afterwards.
    numInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE
          || actionId == EditorInfo.IME_ACTION_GO
          || actionId == EditorInfo.IME_NULL) {
          pageTimeStr = numInput.getText().toString();
          if (pageTimeStr != null && !pageTimeStr.trim().isEmpty()) {
            try {
              pageTime = Integer.valueOf(pageTimeStr);
            } catch (NumberFormatException e) {
            }
          } else {
            pageTime = 0;
          }
          InputMethodManager imm = (InputMethodManager) activityContext
            .getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(numInput.getApplicationWindowToken(), 0);
          numInput.setVisibility(View.INVISIBLE);
          enableSettingButtons(View.VISIBLE);
          btnKey.setEnabled(true);
          btnIcon.setEnabled(true);
        }
        return false;
      }
    });

    btnOk = (Button) v.findViewById(R.id.btn_ok);
    btnVideo = (Button) v.findViewById(R.id.btn_video);
    btnErase = (Button) v.findViewById(R.id.btn_erase);
    btnKey = (Button) v.findViewById(R.id.btn_key);
    btnIcon = (Button) v.findViewById(R.id.btn_thumb);
    btnTimer = (Button) v.findViewById(R.id.btn_timer);
    btnVoice = (Button) v.findViewById(R.id.btn_voice);
    btnMute = (Button) v.findViewById(R.id.btn_mute);
    stop_video= (Button) v.findViewById(R.id.stop_video);
    scrobutton=(HorizontalScrollView) v.findViewById(R.id.scrobutton);
    btnVoice.setText(R.string.voice);

    btnClose = (ImageView) v.findViewById(R.id.btn_close);
    btnSwitch = (ImageView) v.findViewById(R.id.btn_switch);
    btnVideoView = (ImageView) v.findViewById(R.id.btn_videoview);
    btnNote = (ImageButton) v.findViewById(R.id.btn_note);
    btnBack = (ImageButton) v.findViewById(R.id.btn_bck);
    btnThrow = (ImageButton) v.findViewById(R.id.btn_throw);
    btnGhost = (ImageButton) v.findViewById(R.id.ghostButton);

    btnPage = (TextView) v.findViewById(R.id.pageno);
    //显示布局
    btnPage.setVisibility(View.VISIBLE);
    bigMic = (ImageView) v.findViewById(R.id.bigmic);
    soundLevel = (ImageView) v.findViewById(R.id.soundlevel);
    RelativeLayout msgView = (RelativeLayout) v.findViewById(R.id.msgView);
    msgView.setVisibility(View.INVISIBLE);
    // While a homework file is open, closing reopens the earlier document in a new MuPDFActivity
    // as organizer of the stored group and clears the homework marker. Otherwise the fragment
    // tears down. The MIME type comes from the text after the first dot, so "notes.pdf" selects
    // "application/pdf".
    btnClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      String fin = SharedFileUtils.getShare(getActivity(), "HomeworkListopenfile");
      String s =Util.DOWNLOAD + File.separator + fin;
      String[] sd;
      if(fin!=null&&!fin.equals("")){
        Activity a = getActivity();
        if (a instanceof MuPDFActivity) {
          Toast.makeText(a, a.getResources().getString(R.string.oldfile),
                  3000).show();
          SharedFileUtils.setShare(a, "HomeworkListopenfile", "");
          String filename = SharedFileUtils
                  .getShare(a, "openOldFile_filename");
          Log.e("filename", filename + "");
          String room_id = SharedFileUtils
                  .getShare(a, "CHAT_GROUP_ID");
          Intent intent = new Intent(a, MuPDFActivity.class);
          intent.setAction(Intent.ACTION_VIEW);
          File dst = new File(filename);
          if (dst.exists()) {
            sd = dst.getName().split("\\.");
            Uri uri = Uri.fromFile(dst);
            if (sd[1].equals("pdf")) {
              intent.setDataAndType(uri, "application/pdf");
            } else if (sd[1].equals("png")) {
              intent.setDataAndType(uri, "application/png");
            } else if (sd[1].equals("jpg")) {
              intent.setDataAndType(uri, "application/jpg");
            }
            intent.putExtra("com.ixlalor.chat.groupid",room_id);
            intent.putExtra("com.ixlalor.chat.organizer",true);
            startActivity(intent);
          }
        }
      }else{

        vibrator.vibrate(200);
        finishFragment();
      }
      }
    });



    // Drags the video pane: each move adds the raw finger delta to the pane's current left and
    // top. A press at (100,100) followed by a move to (130,90) shifts the pane 30 px right and 10
    // px up. Returning true keeps the gesture on the pane.
    videPane.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
          case MotionEvent.ACTION_DOWN:
            lastX = (int) event.getRawX();
            lastY = (int) event.getRawY();
            break;
          case MotionEvent.ACTION_MOVE:
            int dx = (int) event.getRawX() - lastX;
            int dy = (int) event.getRawY() - lastY;

            int left = videPane.getLeft() + dx;
            int top = videPane.getTop() + dy;
            RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams)videPane.getLayoutParams();
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            videPane.setLayoutParams(layoutParams);
            lastX = (int) event.getRawX();
            lastY = (int) event.getRawY();

            break;
          default:
            break;
        }
        return true;
      }

    });
    // Starts or stops publishing this user's video as "conference", using the own user id as the
    // room. Only users with broadcast rights get this far, and nothing happens without a chat
    // session. videoViewOn remembers the state between taps.
    btnVideoView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        vibrator.vibrate(200);

        if (hasBroadcastRight()) {

          if (!videoViewOn) {
            if(xmppClient != null){
              URL_TITLE = xmppClient.getUser();
              ISMAKE = "conference";
              startLiveVideo(URL_TITLE, false);
              videoViewOn = true;
            }
          } else {
            if(xmppClient != null) {
              stopLiveVideo();
              stopLiveVideoXMPP();
              videoViewOn = false;
            }
          }
          }


      }
    });

    // Asks the PDF host to show its voice panel.
    btnSwitch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        vibrator.vibrate(200);
          Activity a = getActivity();
        if (a instanceof MuPDFActivity) {

          ((MuPDFActivity) a).showVoice(true);
        }
      }
    });
    {
      // Page label. A document shows "page / total" with a 1-based page. A whiteboard shows the
      // room and its occupant count, where 0 is shown as 1 because this device is present, and the
      // organizer also sees the page.
      Activity a = getActivity();
      if (a instanceof MuPDFActivity) {
        if (!((MuPDFActivity) a).isWhiteboard()) {

          btnPage.setText(String.format("%d / %d", page + 1, ((MuPDFActivity) a).getTotalPages()));
        } else {

          if (xmppClient != null) {
            String r = xmppClient.getRoom();
            int num = xmppClient.getMUCOccupants().size();
            if (num == 0) {
              num = 1;
            }
            if (!((MuPDFActivity) a).isOrganizer()) {

              btnPage.setText(r + " " + num);
              btnPage.setTextColor(Color.GRAY);
            } else {
              btnPage.setText(r + " " + num + " " + String.format("%d / %d", page + 1, ((MuPDFActivity) a).getTotalPages()));
              btnPage.setTextColor(Color.GRAY);
            }
          }
        }
      }
    }
    Activity a = getActivity();
    if (a instanceof MuPDFActivity) {
      // Whiteboard mode hides OK. Only organizers see the page-forward and page-back buttons,
      // which move the shared page.
      vibrator = ((MuPDFActivity) a).getVibrator();
      if (((MuPDFActivity) a).isWhiteboard()) {

        btnOk.setVisibility(View.GONE);

        if (((MuPDFActivity) a).isOrganizer()) {
          btnNote.setVisibility(View.VISIBLE);
          btnBack.setVisibility(View.VISIBLE);
        }


        // If a live session is running, it is re-announced before the page changes so that viewers
        // keep the video. The mute state travels with the page change.
        btnNote.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            vibrator.vibrate(100);
            if(islive){
              String meetingMsg = "meeting[agorartcvideo," + xmppClient.getUser() + "," + "1]";
              xmppMessage("",meetingMsg,null);
            }
            ((MuPDFActivity) a).slideToPage(1, isClientMute);



          }
        });
        //向后移动
        btnBack.setOnClickListener(new View.OnClickListener() {
          // Same as the forward button, but moves one page back.
          public void onClick(View v) {
            vibrator.vibrate(100);
            if(islive){
              String meetingMsg = "meeting[agorartcvideo," + xmppClient.getUser() + "," + "1]";
              xmppMessage("",meetingMsg,null);
            }

            ((MuPDFActivity) a).slideToPage(-1, isClientMute);



          }
        });

        // Multi-purpose button on the PDF whiteboard. In text mode, releasing it sends the typed
        // text as a chat message: messageFlag makes insertCallback skip drawing. Otherwise presses
        // cycle ghostCnt 0, 1, 2: the press at 1 loads the roster, the release at 1 shows it, and
        // releases at 0 and 2 hide both lists. Returning false lets other listeners see the
        // events.
        btnGhost.setOnTouchListener(new  View.OnTouchListener() {
          @Override
          public boolean onTouch(View pView, MotionEvent pEvent)
          {

            // The event is forwarded to the button itself so it still shows its pressed state.
            pView.onTouchEvent(pEvent);
            if (pEvent.getAction() == MotionEvent.ACTION_UP) {
              if (textFlag) {
                messageFlag = true;
                insertCallback();
              } else {

                drawView.prepare(true);
                if (ghostCnt == 0) {
                  occupantList.setVisibility(View.INVISIBLE);
                  messagesList.setVisibility(View.INVISIBLE);
                } else if (ghostCnt == 1) {
                  messagesList.setVisibility(View.INVISIBLE);
                  occupantList.setVisibility(View.VISIBLE);
                } else {

                    occupantList.setVisibility(View.INVISIBLE);
                    messagesList.setVisibility(View.INVISIBLE);

                }
                ghostCnt++;
                if (ghostCnt > 2) {
                  ghostCnt = 0;
                }
              }
            } else if (pEvent.getAction() == MotionEvent.ACTION_DOWN) {
              if (!textFlag) {
                if (xmppClient != null && ghostCnt == 0) {

                }
                if (xmppClient != null && ghostCnt == 1) {
                  drawView.prepare(false);
                  List<String> roster;
                  roster = xmppClient.getMUCOccupants();
                  int n = roster.size();
                  String[] rosterArray = new String[n + 1];
                  rosterArray[0] = activityContext.getString(R.string.participants)
                    + "@" + xmppClient.getMUCRoomID()
                    + ":";
                  if (n > 0) {
                    for (int i = 0; i < n; i++) {
                      rosterArray[i + 1] = roster.get(i);
                    }
                  }
                  occupantList.setAdapter(new ArrayAdapter<String>(activityContext,
                    R.layout.name_item, rosterArray));
                }
              }
            }
            return false;
          }
        });


      } else {

        btnOk.setVisibility(View.GONE);
        btnNote.setOnClickListener(new View.OnClickListener() {

          public void onClick(View v) {
            vibrator.vibrate(200);
            if (!((MuPDFActivity) a).isWhiteboard()) {

              Intent it = new Intent(activityContext, NoteActivity.class);
              it.putExtra("com.ixlalor.mbook.songpath", song);
              startActivity(it);
            }
          }
        });
      }
    } else {

      btnNote.setVisibility(View.INVISIBLE);
    }


    if (a instanceof WebAppActivity) {
      vibrator = ((WebAppActivity) a).getVibrator();
      if (((WebAppActivity) a).isWhiteboard()) {

        btnThrow.setVisibility(View.INVISIBLE);
        // On a web whiteboard the button has two states. Pressing at state 0 shows the chat
        // history and pressing at state 1 shows the roster. Releasing hides the list just shown
        // and advances the state modulo 2.
        btnGhost.setOnTouchListener(new  View.OnTouchListener() {
          @Override
          public boolean onTouch(View pView, MotionEvent pEvent)
          {

            pView.onTouchEvent(pEvent);
            if (pEvent.getAction() == MotionEvent.ACTION_UP) {
              if (textFlag) {
                messageFlag = true;
                insertCallback();
              } else {
                if (ghostCnt == 0) {
                  drawView.prepare(true);
                  messagesList.setVisibility(View.INVISIBLE);
                } else if (ghostCnt == 1) {
                  drawView.prepare(true);
                  occupantList.setVisibility(View.INVISIBLE);
                }
                ghostCnt++;
                if (ghostCnt > 1) {
                  ghostCnt = 0;
                }
              }
            } else if (pEvent.getAction() == MotionEvent.ACTION_DOWN) {
              if (!textFlag) {
                if (ghostCnt == 0) {
                  if (xmppClient != null) {
                    drawView.prepare(false);
                    ArrayList<String> msgs = xmppClient.getMessages();
                    ChatArrayAdapter chatAdapter = new ChatArrayAdapter(activityContext, R.layout.activity_chat_singlemessage);
                    int n = msgs.size();
                    if (n > 0) {

                      for (int i = 0; i < n; i++) {
                        String m = msgs.get(i);
                        // Messages containing "##" are added with the first argument false and all
                        // others with true. Both drop their first two characters. An empty history
                        // shows a placeholder line instead.
                        if (m.indexOf("##") >= 0) {
                          chatAdapter.add(new ChatMessage(false, m.substring(2)));
                        } else {
                          chatAdapter.add(new ChatMessage(true, m.substring(2)));
                        }
                      }
                    } else {
                      chatAdapter.add(new ChatMessage(true, activityContext.getString(R.string.conversation)
                      ));
                    }

                    messagesList.setAdapter(chatAdapter);
                    messagesList.setVisibility(View.VISIBLE);
                  }
                } else if (ghostCnt == 1) {
                  if (xmppClient != null) {
                    drawView.prepare(false);
                    List<String> roster;
                    roster = xmppClient.getMUCOccupants();
                    int n = roster.size();
                    String[] rosterArray = new String[n + 1];
                    rosterArray[0] = activityContext.getString(R.string.participants)
                      + ":";
                    if (n > 0) {
                      for (int i = 0; i < n; i++) {
                        rosterArray[i + 1] = roster.get(i);
                      }
                    }
                    occupantList.setAdapter(new ArrayAdapter<String>(activityContext,
                      R.layout.name_item, rosterArray));

                    occupantList.setVisibility(View.VISIBLE);
                  }
                }
              }
            }
            return false;
          }
        });


      } else {

        btnThrow.setVisibility(View.VISIBLE);
        // On ordinary web pages this shares a screenshot of the page merged with the annotations
        // as an image.
        btnThrow.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            vibrator.vibrate(200);
            Bitmap bm = ((WebAppActivity) a).captureScreen();
            File snap = takeAnnotatedScreen(bm);
            ((WebAppActivity) a).shareFile(snap.getPath(), "image/*");
          }
        });
      }
    } else {

      btnThrow.setVisibility(View.INVISIBLE);
    }


    // Toggles icon mode. Entering it saves pending strokes, disables the other edit buttons, hides
    // both inputs and the settings row, and opens the image picker after 200 ms. The chosen id
    // arrives in onActivityResult and is placed on the next tap.
    btnIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        vibrator.vibrate(200);

        if (iconFlag) {
          iconFlag = false;
          editButtonEnable(true);
          btnIcon.setTextColor(DefaultTextColor);


        } else {
          saveView(song, page);
          iconFlag = true;
          editButtonEnable(false);

          textInput.setVisibility(View.INVISIBLE);
          numInput.setVisibility(View.INVISIBLE);
          enableSettingButtons(View.INVISIBLE);
          drawView.setTextFlag(iconFlag);
          btnIcon.setTextColor(Color.RED);
          selectedIcon = -1;


          Timer timer = new Timer();
          timer.schedule(new TimerTask() {
            public void run() {
              Intent it = new Intent(activityContext,
                ImagePickerActivity.class);
              startActivityForResult(it, REQUEST_CODE_ICON);
            }
          }, 200);

        }
      }
    });
    //点击可以打标签
    btnKey.setOnClickListener(new View.OnClickListener() {
      // Toggles text mode. Entering it saves pending strokes, shows textInput, hides numInput and
      // the settings row, and forces the soft keyboard open 200 ms later on a timer. The text is
      // drawn by insertCallback on the next tap.
      @Override
      public void onClick(View v) {
        vibrator.vibrate(200);

        if (textFlag) {
          textFlag = false;
          editButtonEnable(true);
          btnKey.setTextColor(DefaultTextColor);
        } else {
          saveView(song, page);
          textFlag = true;
          editButtonEnable(false);
          textInput.setVisibility(View.VISIBLE);
          textInput.setEnabled(true);
          numInput.setVisibility(View.INVISIBLE);
          numInput.setEnabled(false);
          textInput.setInputType(InputType.TYPE_CLASS_TEXT);
          textInput.requestFocus();
          enableSettingButtons(View.INVISIBLE);
          textInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
          drawView.setTextFlag(textFlag);
          btnKey.setTextColor(Color.RED);

          Timer timer = new Timer();
          timer.schedule(new TimerTask() {
            public void run() {
              InputMethodManager imm = (InputMethodManager) activityContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);

              imm.toggleSoftInputFromWindow(
                textInput.getApplicationWindowToken(),
                InputMethodManager.SHOW_FORCED, 0);

          }
        }, 200);
      }
      }
    });

    // Broadcasts source[stop,none]. Receivers parse it in xmppCallBack and stop any voice or video
    // playback.
    stop_video.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        String meetingMsg = "source[stop,none]";
        if (xmppClient != null) {
          xmppMessage("",meetingMsg,null);
        }
      }
    });

    // Works only in the PDF host. The organizer toggles remote mute: muting sends "1" plus
    // muteFlag at once, while unmuting first fetches nicknames for the occupants so one user or
    // all can be chosen. A participant toggles the local microphone, but cannot unmute while the
    // meeting state says muted.
    btnMute.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!(a instanceof MuPDFActivity)) {
          return;
        }
        if (((MuPDFActivity) a).isOrganizer()) {
          if (isClientMute) {
            isClientMute = false;
            btnMute.setTextColor(DefaultTextColor);
            btnMute.setText(R.string.mute_voip);
            if(xmppClient != null) {
              List<String> roster;
              roster = xmppClient.getMUCOccupants();
              int n = roster.size();
              String[] rosterArray = new String[n + 1];
              rosterArray[0] = activityContext.getString(R.string.all);
              if (n > 0) {
                String s = "";
                for (int i = 0; i < n; i++) {
                  rosterArray[i + 1] = roster.get(i);
                  s+=roster.get(i)+",";
                }
                // The occupant ids are joined with commas, and the trailing comma is dropped:
                // "a,b," becomes "a,b".
                s=s.substring(0,s.length()-1);

                Getnickbyusername(s,rosterArray);
                Log.e("s",s);

              }
            }
          } else {
            isClientMute = true;
            btnMute.setTextColor(Color.RED);
            btnMute.setText(R.string.mute_voip);
            setRemoteMuteState(isClientMute ? "1"+muteFlag : "0"+muteFlag);


          }

        } else {
          if (isSelfMute) {
            if (connectionState != null && connectionState.getMute() != 1) {
              isSelfMute = false;
              btnMute.setTextColor(DefaultTextColor);
              btnMute.setText(R.string.mute_voip);
              setLocalMuteState(false);
            }
          } else {
            isSelfMute = true;
            btnMute.setTextColor(Color.RED);
            btnMute.setText(R.string.mute_voip);
            setLocalMuteState(true);
          }
        }
      }
    });


    // Muting needs a logged-in chat session, so the button is hidden without one.
    if (xmppClient == null || !xmppClient.isLogin()) {
      btnMute.setVisibility(View.GONE);
    }

    // Like icon mode, but opens the game picker. Its result uses REQUEST_CODE_ICON, so it is
    // placed on the next tap like any icon.
    btnTimer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if (iconFlag) {
          iconFlag = false;
          editButtonEnable(true);
          btnTimer.setTextColor(DefaultTextColor);


        } else {
          saveView(song, page);
          iconFlag = true;
          editButtonEnable(false);
          textInput.setVisibility(View.INVISIBLE);
          numInput.setVisibility(View.INVISIBLE);
          enableSettingButtons(View.INVISIBLE);
          drawView.setTextFlag(iconFlag);
          selectedIcon = -1;
          Timer timer = new Timer();
          timer.schedule(new TimerTask() {
            public void run() {
              Intent it = new Intent(activityContext, GamePickerActivity.class);
              startActivityForResult(it, REQUEST_CODE_ICON);

            }
          }, 200);

        }
      }
    });





    // Tapping the page label lists the room occupants when there are any.
    btnPage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        if (xmppClient != null) {

          List<String> listUse = xmppClient.getMUCOccupants();
          if (listUse != null && listUse.size() > 0) {
            new listUserDialog(getActivity(), listUse);
          }

        }
      }

    });


    btnTimer.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        vibrator.vibrate(200);
        // Not during text input:
        if (!textFlag) {
          // Open a tuner-like tone editor:
          Intent i = new Intent("android.intent.action.VIEW");
          // A long press opens an external tuner activity by explicit class name. Its result sets
          // toneDNA through REQUEST_CODE_TONE, and a failed launch is only logged.
          i.setClassName("com.example.AndroidTuner",
            "com.example.AndroidTuner.AndroidTunerActivity");

          try {
            startActivityForResult(i, REQUEST_CODE_TONE);
          } catch (Exception e) {
            Log.e(TAG, e.getMessage());
          }
        }
        return true;
      }
    });


    // Updates the level meter once per second. It stops posting itself as soon as recording ends.
    Runnable soundLevelUpdater = new Runnable() {
      public void run() {
        if (audioCapture.isRecording()) {
          int level = audioCapture.getSoundLevel();
          updateSoundLevel(level);
          handler.postDelayed(this, 1000);
        }
      }
    };
    // Hold to talk. Pressing starts an AudioCapture for this page with voiceCallBack, which
    // publishes the recorded track; releasing stops it and restores the buttons. While a voice
    // meeting runs, a press only greys the button and recording does not start.
    btnVoice.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View pView, MotionEvent pEvent) {
        pView.onTouchEvent(pEvent);

        if (pEvent.getAction() == MotionEvent.ACTION_UP) {
          if (!YTX_SDKCoreHelper.getInstance().isMeetingOn()) {
            btnVoice.setText(R.string.voice);
            voiceFlag = false;
            bigMic.setVisibility(View.GONE);
            soundLevel.setVisibility(View.GONE);

            editButtonEnable(true);
            btnVoice.setTextColor(DefaultTextColor);
            if (audioCapture != null) {
              audioCapture.stop(true);
            }
          }
        } else if (pEvent.getAction() == MotionEvent.ACTION_DOWN) {

          if (YTX_SDKCoreHelper.getInstance().isMeetingOn()) {
            btnVoice.setTextColor(Color.GRAY);
          } else {

            voiceFlag = true;
            bigMic.setVisibility(View.VISIBLE);
            soundLevel.setVisibility(View.VISIBLE);

            editButtonEnable(false);
            btnVoice.setEnabled(true);
            btnVoice.setTextColor(Color.RED);

            audioCapture = new AudioCapture(activityContext, songPath, page, voiceCallBack);
            audioCapture.start();
            handler.post(soundLevelUpdater);
          }



        }
        return false;
      }
    });
    // Toggles erase mode after saving pending strokes. While erasing, every other edit button is
    // disabled. xmppCallBack also leaves erase mode when a remote stroke arrives.
    btnErase.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        vibrator.vibrate(200);

        saveView(song, page);
        if (!eraseFlag) {
          eraseFlag = true;
          editButtonEnable(false);
          btnErase.setEnabled(true);
          btnErase.setTextColor(Color.RED);
        } else {
          eraseFlag = false;
          editButtonEnable(true);
          btnErase.setTextColor(DefaultTextColor);
        }
        drawView.setEraseMode(eraseFlag);
      }
    });
    // A long press enters erase mode and removes the previous stroke at once. Unlike a tap, it
    // leaves the other edit buttons as they were.
    btnErase.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        if (!eraseFlag) {
          vibrator.vibrate(200);
          eraseFlag = true;
          drawView.setEraseMode(eraseFlag);
          btnErase.setTextColor(Color.RED);
          drawView.erasePrevious();
        }
        return true;
      }
    });
    // Saves the annotations and, in the PDF host, has the host write the whiteboard page to a
    // file.
    btnOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        vibrator.vibrate(200);
        saveView(song, page);
        if (a instanceof MuPDFActivity) {
          ((MuPDFActivity) a).saveWhiteboardToFile(song, page);
        }
      }
    });
    // Stops a playing preview, or otherwise opens the local file chooser for a clip (request type
    // 2). onActivityResult plays the clip and asks for confirmation before it is used.
    btnVideo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        vibrator.vibrate(200);
        if (videoPreview != null && videoPreview.isPlaying()) {
          videoPreview.stopPlayback();
          videoPreview.setVisibility(View.INVISIBLE);


        } else {
          saveView(song, page);
          Intent it = new Intent(activityContext,
            LocalChooserActivity.class);
          it.putExtra("EXTRA_REQUEST_TYPE", 2);
          startActivityForResult(it, REQUEST_CODE_CLIP);

        }
      }
    });
    // A long press leaves any voice meeting and opens the video-call activity with the current
    // mute state.
    btnVideo.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        vibrator.vibrate(200);

        if(YTX_SDKCoreHelper.getInstance().isMeetingOn()){
          Log.e("收到数据","来自exitMeetingDraw7777777");
          YTX_SDKCoreHelper.getInstance().exitMeeting();
        }
        Intent it = new Intent(activityContext, VideoActivity.class);
        it.putExtra("YTX_mute_state",connectionState.getMute());
        try {
          startActivityForResult(it, REQUEST_CODE_VIDEOCALL);
        } catch (Exception e) {
          e.printStackTrace();
        }
        return true;
      }
    });


    colorSpinner = (Spinner) v.findViewById(R.id.color_menu);
    pointSpinner = (Spinner) v.findViewById(R.id.point_menu);
    tempoSpinner = (Spinner) v.findViewById(R.id.tempo_menu);
    // The tempo menu appears only for music documents in the PDF host.
    if (a instanceof MuPDFActivity) {
      if (!((MuPDFActivity) a).isMusic()) {
        tempoSpinner.setVisibility(View.GONE);
      }
    }

    settingButtons = (LinearLayout) v.findViewById(R.id.paramButtons);
    tempoSetting = (LinearLayout) v.findViewById(R.id.tempo_setting);
    tempoSetting.setVisibility(View.INVISIBLE);
    barSetting = (LinearLayout) v.findViewById(R.id.bar_setting);
    barSetting.setVisibility(View.INVISIBLE);
    speedValue = (TextView) v.findViewById(R.id.speed);

    speedBar = (SeekBar) v.findViewById(R.id.seekBar2);
    // Dragging shows the BPM, and releasing applies it. A BPM of 100 gives a period of 600 ms and
    // a menu label of "100". 70 BPM gives 857 ms, which shows as 60000 / 857 = 70. A zero BPM
    // turns the metronome off.
    speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float r = (float) progress / 100.0f;
        speedBPM = (int) (SPEED_MIN + (SPEED_MAX - SPEED_MIN) * r);
        speedValue.setText(getString(R.string.tempo) + " " + speedBPM + " BPM");
      }

      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      public void onStopTrackingTouch(SeekBar seekBar) {

        tempoSetting.setVisibility(View.INVISIBLE);
        tempoSetting.setEnabled(false);


        if (speedBPM <= 0) {
          pageTempo = 0;
          drawView.setMetronomePeriod(0);


          Tempo[0] = String.valueOf(pageTempo);
          TempoName[0] = " ";
        } else {
          pageTempo = 60000 / speedBPM;

          drawView.setMetronomePeriod(pageTempo);


          Tempo[0] = String.valueOf(60000L / pageTempo);
          TempoName[0] = TempoName[TempoName.length - 1];
        }
      }
    });
    barValue = (TextView) v.findViewById(R.id.bar);

    barBar = (SeekBar) v.findViewById(R.id.seekBar3);
    // The slider maps 0..100 to 1..8 beats per bar. Releasing applies the value to the DrawView
    // and hides the slider row.
    barBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float r = (float) progress / 100.0f;
        barBeats = (int) (BAR_MIN + (BAR_MAX - BAR_MIN) * r);


        barValue.setText(getString(R.string.bar) + " " + barBeats);
      }

      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      public void onStopTrackingTouch(SeekBar seekBar) {

        barSetting.setVisibility(View.INVISIBLE);
        barSetting.setEnabled(false);


        if (barBeats > 0) {
          pageBar = barBeats;
          drawView.setMetronomeBar(pageBar);
        }
      }
    });

    // Each choice first saves pending strokes and moves the menu back to item 0, which shows the
    // current tempo. "More" opens the circular picker. A number n sets the period to 60000 / n, so
    // choosing "88" gives 681 ms with the suffix " BPM Moderato". "0" or unparsable text turns the
    // metronome off.
    tempoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
        saveView(song, page);
        String s = arg0.getItemAtPosition(pos).toString();
        tempoSpinner.setSelection(0);
        if ("More".equals(s)) {


          getTempoValue(DrawFragment.this);
        } else {



          int n = 0;
          try {
            n = Integer.valueOf(s);
          } catch (NumberFormatException nfe) {
          }


          if (n <= 0) {
            speedBPM = 0;
            drawView.setMetronomePeriod(0);


            pageTempo = 0;
            Tempo[0] = String.valueOf(pageTempo);
            TempoName[0] = " ";
          } else {
            speedBPM = n;
            pageTempo = 60000 / n;
            Tempo[0] = s;


            drawView.setMetronomePeriod(pageTempo);






            TempoName[0] = TempoName[pos];
          }
        }
      }

      public void onNothingSelected(AdapterView<?> arg0) {
        return;
      }
    });
    // Labels are matched against Colors by value. "neon" uses the app's pink colour resource, and
    // any unmatched label falls back to black.
    colorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
        saveView(song, page);
        String s = arg0.getItemAtPosition(pos).toString();
        int c;
        if (Colors[0].equals(s)) {
          c = Color.RED;
        } else if (Colors[1].equals(s)) {
          c = Color.GREEN;
        } else if (Colors[2].equals(s)) {
          c = Color.BLUE;
        } else if (Colors[3].equals(s)) {
          c = Color.CYAN;
        } else if (Colors[4].equals(s)) {
          c = Color.YELLOW;
        } else if (Colors[5].equals(s)) {
          c = activityContext.getResources().getColor(R.color.pink);
        } else {
          c = Color.BLACK;
        }
        drawView.setDrawColor(c);
      }

      public void onNothingSelected(AdapterView<?> arg0) {
        return;
      }
    });
    // The chosen label is the stroke width in pixels passed to DrawView.
    pointSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
        saveView(song, page);
        String s = arg0.getItemAtPosition(pos).toString();
        drawView.setDrawLine(Integer.valueOf(s));
      }

      public void onNothingSelected(AdapterView<?> arg0) {
        return;
      }
    });

    // Each adapter gets the id of its menu so that getCustomView knows which icons and labels to
    // render.
    colorSpinner.setAdapter(new MyCustomAdapter(activityContext, R.layout.row,
      Colors, R.id.color_menu));
    pointSpinner.setAdapter(new MyCustomAdapter(activityContext, R.layout.row,
      Points, R.id.point_menu));
    tempoSpinner.setAdapter(new MyCustomAdapter(activityContext, R.layout.row,
      Tempo, R.id.tempo_menu));

    drawPane = v;

    initSeekArc();
    initNumericTray();

    // Web pages do not use the metronome, game picker or save button, so they are disabled and
    // hidden.
    if (pageType == type_HTML) {
      tempoSpinner.setEnabled(false);
      tempoSpinner.setVisibility(View.GONE);
      btnTimer.setEnabled(false);
      btnTimer.setVisibility(View.GONE);
      btnOk.setEnabled(false);
      btnOk.setVisibility(View.GONE);
    }

    // The live video manager's view is added now but stays hidden until the first remote frame or
    // a successful channel join.
    liveWindow = liveVideoMgr.onCreateView(inflater, container, savedInstanceState);
    liveVideoView.addView(liveWindow);

    liveVideoView.setVisibility(View.GONE);

    // Students with an active booking and an interval other than 0 get a reminder dialog every
    // interval. For example, "15" sleeps 15 * 60 * 1000 = 900000 ms between dialogs. A non-numeric
    // interval is caught and no thread starts.
    String bookingid = SharedFileUtils.getShare(getActivity(), "GetPermissionToRecord");
    if(bookingid!=null){
      if(!bookingid.equals("")){
        String roles = Util.getSettingString(getActivity(),
          "thisavypalrole");
        if(roles.equals("Student")) {
          intervals = SharedFileUtils.getShare(getActivity(), "Appointmentintervals");
          if (intervals != null) {
            intervals = intervals.trim();
          }
          if(intervals!=null&&!intervals.equals("")&&!intervals.equals("0")){
            try{
              final int ass = Integer.parseInt(intervals);
              new Thread(new Runnable() {
                @Override
                public void run() {
                  try {
                    while (isBlank)  //循环发送标志
                    {

                      Thread.sleep(ass*60 * 1000);  //每隔ass分钟弹出一次对话框
                      Message msg = new Message();
                      msg.arg1 = 0;
                      mUIHandler.sendMessage(msg);

                    }

                  } catch (InterruptedException e) {
                    e.printStackTrace();
                  }
                }
              }).start();
            }catch(Exception e){

            }


          }

        }
      }
    }
    // isOrganizer requires both the "Teacher" role and the PDF host's organizer flag. The timer
    // and the whiteboard restrictions below depend on it.
    String roles = Util.getSettingString(activityContext,"com.ixlalor.mbook.xmpp_role");
    if("Teacher".equals(roles)){
      if(a instanceof MuPDFActivity){
        if(((MuPDFActivity) a).isOrganizer()){
          isOrganizer = true;
        }
      }
    }
    // Whiteboard participants who are not the organizer lose the controls that change shared state
    // or media.
    if(a instanceof MuPDFActivity){
      if(((MuPDFActivity) a).isWhiteboard()){
        if(!isOrganizer){
          btnSwitch.setEnabled(false);
          btnSwitch.setVisibility(View.GONE);
          btnOk.setVisibility(View.GONE);
          btnVideo.setVisibility(View.GONE);
          btnTimer.setVisibility(View.GONE);
          btnVoice.setVisibility(View.GONE);
          btnMute.setVisibility(View.GONE);
          stop_video.setVisibility(View.GONE);

        }
      }
    }
    // Runs immediately and then every 15 seconds on a timer thread. The organizer re-announces the
    // last live session and the voice meeting state, including the mute digit, for late joiners.
    // Every device then refreshes the occupancy label on the UI thread.
    mTimerMeeting = new Timer();
    mTaskMeeting = new TimerTask() {
      @Override
      public void run() {
        if(isOrganizer){
          if(LastMeeting!=null&&!LastMeeting.equals("")){
            xmppMessage("",LastMeeting,null);
          }
          if(YTX_SDKCoreHelper.getInstance().isMeetingOn()){
            String meetingMsg = "meeting[voip," + YTX_SDKCoreHelper.getInstance().getMeetingNumber() + "," + (isClientMute ? "1" : "0") + "]";
            xmppMessage("",meetingMsg,null);
          }else{
            String meetingMsg = "meeting[none,0,0]";
            xmppMessage("",meetingMsg,null);
          }

        }

        if (xmppClient == null) {
          a.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Without a chat session, the label switches to a red connection warning and the
                // count resets to 1.
                currentnum = 1;
                btnPage.setText("Connection interruption");
                btnPage.setTextColor(Color.RED);
                btnPage.setBackgroundColor(Color.TRANSPARENT);

            }
          });

        } else {
          listUsernow = new ArrayList<String>();
          listUsernow = xmppClient.getMUCOccupants();

          int num = xmppClient.getMUCOccupants()
            .size();
          final String r = xmppClient.getRoom();
          final int participant = num;
          a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (participant <= 0) {
                btnPage.setText("Connection interruption");
                btnPage.setTextColor(Color.RED);
                btnPage.setBackgroundColor(Color.TRANSPARENT);

              }

              // The count changed. For a drop, a previous member missing from the new list is
              // named as having left; for a rise, a new member missing from the old list is named
              // as joined. If several match, the last one found wins. The red banner is reset
              // after 3 s by handlertext: message 2 for the organizer includes the page, message 1
              // does not.
              if (currentnum != participant && participant != 0) {
                String NEAM = "Someone";
                if (currentnum > participant) {
                  //有人离开
                  btnPage.setBackgroundColor(Color.RED);
                  btnPage.setTextColor(Color.WHITE);
                  for (int i = 0; i < listUser.size(); i++) {
                    boolean iszai = false;
                    if (listUser.size() > 0 && listUsernow.size() > 0) {
                      {
                        for (int shu = 0; shu < listUsernow.size(); shu++) {
                          if (listUser.get(i).equals(listUsernow.get(shu))) {
                            iszai = true;
                          }
                        }
                        if (!iszai) {
                          NEAM = listUser.get(i);

                        }

                      }

                    }
                  }
                  if (isOrganizer) {
                    btnPage.setText(NEAM + "  " + getActivity().getResources().getString(R.string.left) + " " + r + " " + participant + " "
                      + String.format("%d / %d", page + 1,
                      ((MuPDFActivity) a).getTotalPages()));
                    handlertext.sendEmptyMessageDelayed(2, 3000);
                  } else {
                    btnPage.setText(NEAM + "  " + getActivity().getResources().getString(R.string.left) + " " + r + " " + participant);

                    handlertext.sendEmptyMessageDelayed(1, 3000);
                  }


                }

                if (currentnum < participant) {
                  //有人加入
                  btnPage.setBackgroundColor(Color.RED);
                  btnPage.setTextColor(Color.WHITE);
                  String NEAMs = "Someone";
                  // On the first join no previous list exists, so any occupant whose id differs
                  // from this user's is named.
                  if (listUser.size() == 0) {
                    if (listUsernow.size() > 0) {
                      String usersname = Util.getSettingString(getActivity(), "com.ixlalor.mbook.xmpp_userid");
                      for (int i = 0; i < listUsernow.size(); i++) {
                        if (!listUsernow.get(i).equals(usersname)) {
                          NEAMs = listUsernow.get(i);
                        }
                      }
                    }
                  }
                  if (listUser.size() > 0 && listUsernow.size() > 0) {
                    {
                      for (int i = 0; i < listUsernow.size(); i++) {
                        boolean iszai = false;
                        {
                          for (int shu = 0; shu < listUser.size(); shu++) {
                            if (listUsernow.get(i).equals(listUser.get(shu))) {
                              iszai = true;
                            }
                          }
                          if (!iszai) {
                            NEAMs = listUsernow.get(i);

                          }

                        }

                      }

                    }
                  }

                  listUser = new ArrayList<String>();

                  listUser = listUsernow;

                  if (isOrganizer) {
                    btnPage.setText(NEAMs + "  " + getActivity().getResources().getString(R.string.joined) + " " + r + " " + participant + " "
                      + String.format("%d / %d", page + 1,
                      ((MuPDFActivity) a).getTotalPages()));

                    handlertext.sendEmptyMessageDelayed(2, 3000);
                  } else {
                    btnPage.setText(NEAMs + "  " + getActivity().getResources().getString(R.string.joined) + " " + r + " " + participant);


                    handlertext.sendEmptyMessageDelayed(1, 3000);

                  }

                }


                currentnum = participant;
                listUser = new ArrayList<String>();
                listUser = listUsernow;

              } else {
                listUser = new ArrayList<String>();
                listUser = listUsernow;
                if (isOrganizer) {
                  btnPage.setText(r + " " + participant + " "
                    + String.format("%d / %d", page + 1,
                    ((MuPDFActivity) a).getTotalPages()));
                } else {
                  // A participant's count of 0 is shown as 1, because this device is in the room.
                  btnPage.setText(r + " " + (participant == 0 ? 1 : participant));
                }
                btnPage.setTextColor(Color.BLACK);
                btnPage.setBackgroundColor(Color.TRANSPARENT);
              }

            }
          });
        }

      }

    };
    // The first run starts at once, so the label is set as soon as the view exists.
    mTimerMeeting.schedule(mTaskMeeting, 0, 15000);// 启动定时任务

    return v;
  }

  /**
   * Reports the booking to the web API on a worker thread using the stored booking id and token.
   * The result is only logged and failures are swallowed. Nothing is sent without a booking id.
   */
  public  void sendDkbooking(){
    final String Dkbooking  = Util.getWebHost(getActivity()) + "/index.php?controller=apis&action=dkbooking";
    final  String bookingid = SharedFileUtils.getShare(getActivity(), "GetPermissionToRecord");
    if(bookingid == null||bookingid.trim().equals("")){
      return;
    }
    final CloudClient client = new CloudClient("");
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          Log.e("sendDkbooking打卡", bookingid + "");
          String s = client.Dkbooking(Dkbooking,Util.getToken(getActivity()),bookingid);
          Log.e("sendDkbooking打卡", s + "");

        } catch (Exception e) {

        }

      }
    }).start();
  }


  /**
   * Callback from the reminder dialog. Each confirmation reports the booking through
   * sendDkbooking.
   */
  @Override
  public void getback() {
    sendDkbooking();
  }

  /**
   * Shows the labels in show and reports options[which], so the two arrays must have the same
   * order and length.
   */
  private void doSelection(String[] options, SelectorListener listener,String[] show ) {//选择用户列表，显示
    AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
    builder.setTitle(R.string.select);
    builder.setItems(show, (dialog, which) -> {
      String selectedItem = options[which];
      if (listener != null) {
        listener.onSelectionComplete(selectedItem);
      }
      dialog.dismiss();
    });
    AlertDialog alertDialog = builder.create();
    alertDialog.show();
  }

  public interface SelectorListener {
    void onSelectionComplete(String selectedItem);
  }

  public interface IconSelectionListener {
    void onIconSelected(int iconID);
  }

  /**
   * Renders spinner rows with an icon found by resource name, such as "dot_red" or "point9". label
   * is true for drop-down rows, which show the item name, and false for the closed spinner, which
   * shows a generic caption that is hidden when displaySizeX is below 600.
   */
  public class MyCustomAdapter extends ArrayAdapter<String> {
    String[] mItems = null;
    int mId;

    public MyCustomAdapter(Context context, int textViewResourceId, String[] objects, int id) {
      super(context, textViewResourceId, objects);
      mItems = objects;
      mId = id;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
      return getCustomView(position, convertView, parent, true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      return getCustomView(position, convertView, parent, false);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent, boolean label) {
      //override the default view in the Spinner for color & line width
      LayoutInflater inflater = getActivity().getLayoutInflater();
      View row = inflater.inflate(R.layout.row, parent, false);
      TextView txt = (TextView) row.findViewById(R.id.classname);
      txt.setInputType(InputType.TYPE_CLASS_TEXT);
      ImageView icon = (ImageView) row.findViewById(R.id.classicon);
      if (mId == R.id.color_menu) {
        String uri = "@drawable/dot_" + mItems[position];
        int imageResource = getResources().getIdentifier(uri, null, activityContext.getPackageName());
        icon.setImageResource(imageResource);
        if (label) {
          txt.setText(mItems[position]);
        } else {
          txt.setText(R.string.color);
          if (displaySizeX < 600)
            txt.setVisibility(View.GONE);
        }
      } else if (mId == R.id.point_menu) {
        String uri = "@drawable/point" + mItems[position];
        int imageResource = getResources().getIdentifier(uri, null, activityContext.getPackageName());
        icon.setImageResource(imageResource);
        if (label) {
          int tag = R.string.fine;
          switch (position) {
            case 0:
              tag = R.string.fine;
              break;
            case 1:
              tag = R.string.medium;
              break;
            case 2:
              tag = R.string.coarse;
              break;
          }
          txt.setText(tag);
        } else {
          txt.setText(R.string.line);
          if (displaySizeX < 600)
            txt.setVisibility(View.GONE);
        }
      } else if (mId == R.id.tempo_menu) {
        String uri = "@drawable/tempo";

        int imageResource = getResources().getIdentifier(uri, null, activityContext.getPackageName());

        if (label) {
          String bpm;
          // Row 0 of the tempo menu shows the current tempo marked with " *": with Tempo[0] =
          // "120" and TempoName[0] = " BPM Allegro" it reads "120 BPM Allegro *". Rows whose value
          // is "0" use the point1 icon instead of the tempo icon.
          if (position == 0)
            bpm = TempoName[0] + " *";
          else
            bpm = TempoName[position];
          txt.setText(mItems[position] + bpm);
          if (mItems[position].equals("0")) {
            uri = "@drawable/point1";
            imageResource = getResources().getIdentifier(uri, null, activityContext.getPackageName());
            icon.setImageResource(imageResource);
          } else {
            uri = "@drawable/tempo";
            imageResource = getResources().getIdentifier(uri, null, activityContext.getPackageName());
            icon.setImageResource(imageResource);
          }
        } else {
          uri = "@drawable/tempo";
          imageResource = getResources().getIdentifier(uri, null, activityContext.getPackageName());
          icon.setImageResource(imageResource);
          txt.setText(R.string.tempo);
          if (displaySizeX < 600)
            txt.setVisibility(View.GONE);
        }
      }

      return row;
    }
  }



  /**
   * Teardown. It cancels the meeting timer and pending label resets, stops live video, and leaves
   * the voice meeting. An organizer who owns the room announces "exit" once and logs leaving it.
   * It then clears the session preferences, stops the heartbeat and playback, lets DrawView clean
   * up the page, and finally tells the host through onFragmentCompletion(0).
   */
  protected void onBackPressed() {



        if(mTaskMeeting!=null){
          mTaskMeeting.cancel();
          mTaskMeeting =null;
        }
        if(mTimerMeeting!=null){
          mTimerMeeting.cancel();
          mTimerMeeting.purge();
          mTimerMeeting =null;
        }
        handlertext.removeCallbacksAndMessages(null);
        stopLiveVideo();//停止视频
        YTX_SDKCoreHelper.getInstance().exitMeeting();//退出视频会议
        Activity a = getActivity();

        if (a instanceof MuPDFActivity && ((MuPDFActivity) a).isOrganizer()) {
          if (xmppClient != null && xmppClient.isOwner()&&isexit) {
            isexit=false;
            stopLiveVideoXMPP();//停止信息
            xmppMessage("", "exit", null);
            CloudClient client = new CloudClient(Util
              .getMainHost(activityContext));
            String token = Util.getToken(activityContext);
            String booking = SharedFileUtils.getShare(getActivity(),
              "GetPermissionToRecord");
            // Without a booking the leave log uses "1" as its id. With a booking, the host also
            // records the room activity as ended.
            if (booking == null || booking.trim().isEmpty()) {
              client.leaveRoomLog("1", null, "host", token);
            } else {
              client.leaveRoomLog(booking, null, "host", token);
              ((MuPDFActivity) a).logRoomActivity(false);

            }

          }
        }

      SharedFileUtils.setShare(getActivity(),"TeacherName","");//教师名字；；
      SharedFileUtils.setShare(getActivity(),"ClassName","");//班级名字；；
      SharedFileUtils.setShare(getActivity(),"TeacherHead","");//教师头像；；
      SharedFileUtils.setShare(getActivity(),"HomeworkListusersname","");//对方用户名；；
      SharedFileUtils.setShare(getActivity(),"Appointmentintervals","");//检查间隔；；
      SharedFileUtils.setShare(getActivity(),"GetPermissionToRecord","");//预约课程ID；；


    closeNumericTray();
    if(heartBeat!=null){
      heartBeat.cancel();
      heartBeat = null;
    }
    AudioCapture ac = new AudioCapture(activityContext);

    ac.stopPlay();
    drawView.cleanUp(song, page);

    if(liveroomhelp!=null){
      liveroomhelp.onBackPressed();
      liveroomhelp=null;
    }

        if (YTX_SDKCoreHelper.getInstance().isMeetingOn()) {

          suspendedMeetingType = YTX_SDKCoreHelper.getInstance()
            .getMeetingType();

          Log.e( "收到数据", "来自exitMeetingDraw6666666" );
          YTX_SDKCoreHelper.getInstance().exitMeeting();

        }
    onCompletionCallback.onFragmentCompletion(0);
  }

  private void finishFragment() {
    onBackPressed();
  }

  /**
   * Saves pending strokes, and for PDFs stores this page's time, bar, tempo period and tone under
   * keys suffixed with the page index, which onCreateView reads back. The live-room helper is
   * stopped and dropped, so onResume can rebuild the session.
   */
  @Override
  public void onStop() {
    if (page != -1 && song != null) {
      saveView(song, page);
      if (pageType == type_PDF) {
        MuPDFActivity.savedPageInfo.putInt("page" + page, pageTime);
        MuPDFActivity.savedPageInfo.putInt("bar" + page, pageBar);

        MuPDFActivity.savedPageInfo.putLong("tempo" + page, drawView.getMetronomePeriod());

        MuPDFActivity.savedPageInfo.putString("tonedna" + page, toneDNA);

      }
    }


    if(liveroomhelp!=null){
      liveroomhelp.onStop();
      liveroomhelp=null;
    }
    super.onStop();
  }



  /**
   * Writes the drawing cache as a PNG to the page's annotation file, and only when the view has
   * unsaved changes. The PNG quality argument has no effect because PNG is lossless. On success
   * the file becomes the new background and the view is marked saved. A failed write returns early
   * with the view still unsaved, so the next call tries again.
   */
  private void saveView(String song, int page) {
    saveView(song, page, true);
  }

  private void saveView(String song, int page, boolean resetPath) {
    File songFile = Util.getAnnotationPage(song, page);
    if (drawView != null && !drawView.saved()) {
      drawView.setDrawingCacheEnabled(true);
      Bitmap bm = drawView.getDrawingCache();
      if (bm != null) {
        FileOutputStream out = null;
        boolean written = false;
        try {
          out = new FileOutputStream(songFile);
          written = bm.compress(Bitmap.CompressFormat.PNG, 90, out);
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          try {
            if (out != null) {
              out.close();
            }
          } catch (IOException e) {
            written = false;
            e.printStackTrace();
          }
        }
        drawView.setDrawingCacheEnabled(false);
        if (!written) {
          return;
        }
        // Remote events pass false here, so the local in-progress path survives while incoming
        // items are baked into the file.
        if (resetPath) {
          drawView.resetDrawPath();
        }
        drawView.prepare(songFile, true);
        drawView.resetTextBuf();
        drawView.requestFocus();
        drawView.setSaved(true);
      }
    }
  }

  /**
   * Derives the annotation name from a path by stripping the directory and the last extension:
   * "/docs/Song.v2.pdf" becomes "Song.v2", a name without a dot is kept whole, and a null path
   * gives "_s1".
   */
  private String getCurrentSong(String spath) {
    String s = null;
    if (spath == null) {
      s = "_s1";
    } else {
      File f = new File(spath);
      if (f != null) {
        s = f.getName();
        int i = s.lastIndexOf('.');
        if (i >= 0) {
          s = s.substring(0, i);
        }
      }
    }
    return s;
  }

  /**
   * Prompts for a comment in a non-cancelable dialog. Blank or whitespace-only input keeps the
   * previous commentText.
   */
  private void getInputText() {
    final EditText txt = new EditText(activityContext);
    if (commentText != null) {
      txt.setText(commentText);
    }
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        String path = txt.getText().toString();
        if (path != null) {
          if ((path = path.trim()).length() == 0) {
            path = null;
          }
        }
        if (path != null) {
          commentText = path;
        }
        dialog.dismiss();
      }
    };
    new AlertDialog.Builder(activityContext)
      .setPositiveButton(android.R.string.ok, listener).setView(txt)
      .setCancelable(false).create().show();
  }

  /**
   * Results are handled only when data is present, and a video-call result with data is ignored.
   * Icon ids of zero or more become selectedIcon, and the signature icon opens the pad. A tone
   * result sets toneDNA. A clip result previews the file and asks for confirmation.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode != REQUEST_CODE_VIDEOCALL || data == null) {
      if (requestCode == REQUEST_CODE_ICON && data != null) {// 点击选择图标之后或选择漫画之后，把选择的图标id放到selectedIcon
        long iconID = data.getLongExtra("com.ixlalor.mbook.icon_id", -1);
        if (iconID >= 0) {
          selectedIcon = iconID;
          if (iconID == R.drawable.signature) {// 点击手写后 从这取图标id

            getSignatureImage();
          }
        }
      } else if (requestCode == REQUEST_CODE_TONE && data != null) {
        String dna = data.getStringExtra("com.ixlalor.mbook.tonedna");
        if (dna != null) {
          toneDNA = dna;
        }
      } else if (requestCode == REQUEST_CODE_CLIP && data != null) {
        // The clip plays in the preview first. When playback completes, a dialog names the file,
        // and confirming sends it to the room if one exists or otherwise keeps it locally for this
        // page.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        selectedVideo = data.getStringExtra("EXTRA_FILE_PATH");
        if (selectedVideo != null) {
          File f = new File(selectedVideo);
          try {
            if (videoPreview != null) {
              final VideoView v = videoPreview;

              v.setVisibility(View.VISIBLE);
              v.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                  v.setVisibility(View.INVISIBLE);

                  AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                  builder.setTitle(R.string.confirm_selection);
                  builder.setCancelable(false);
                  builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                      boolean send = xmppClient != null && xmppClient.getRoom() != null;
                      useSelectedClip(f, send);
                      dialog.dismiss();
                    }
                  });
                  builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                      dialog.dismiss();
                    }
                  });
                  builder.setMessage(f.getName());
                  AlertDialog alertDialog = builder.create();
                  alertDialog.show();

                }
              });
              v.setVideoPath(f.getPath());
              v.requestFocus();
              v.start();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * Clips up to 215040 bytes go out as one "video" message. Clips below 10485760 bytes are split
   * into 215040-byte chunks tagged "openvideo" plus the offset, and the last chunk is tagged
   * "video" plus its offset. Larger clips are refused with a toast. A 500000-byte clip sends
   * chunks at 0 and 215040, then 69920 bytes as "video430080".
   */
  private void useSelectedClip(File f, boolean send) {
    if (send) {
      long size = f.length();
      if (size <= 215040L) {
        byte[] bytes = xmppClient.imageToBytes(f);
        xmppMessage("muc", "video", bytes);
      } else if (size < 10485760L) {

        byte[] bytes = xmppClient.imageToBytes(f);
        int i = 0;
        ByteBuffer buf = ByteBuffer.wrap(bytes);
        while (i < size - 215040L) {
          byte[] dst = new byte[215040];
          buf.get(dst, 0, 215040);
          xmppMessage("muc", "openvideo" + i, dst);
          i += 215040;
        }
        int remaining = (int) (size - i);
        byte[] dst = new byte[remaining];
        buf.get(dst, 0, remaining);
        xmppMessage("muc", "video" + i, dst);
      } else {
        Toast.makeText(activityContext, R.string.file_too_big,
          Toast.LENGTH_SHORT).show();
      }
    } else {
      // Outside a room, the clip is copied to this page's video annotation file.
      File vf = Util.getVideoAnnotationPage(songPath, page);
      try {
        Util.copyFile(f, vf);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Applies the action the current mode implies, checking icon mode first, then text, then
   * drawing, then erasing. Each branch saves the page, leaves its mode and broadcasts the item
   * with coordinates shifted by the negative draw offset. In text mode, messageFlag turns the text
   * into a chat message instead of a drawn label.
   */
  public void insertCallback() {
    int drawOffX = -drawView.getDrawOffX();
    int drawOffY = -drawView.getDrawOffY();
    if (iconFlag) {
      editButtonEnable(true);
      textInput.setVisibility(View.INVISIBLE);
      enableSettingButtons(View.VISIBLE);
      // A captured signature is inserted as a bitmap. Without one, the plain signature drawable is
      // used.
      if (selectedIcon == R.drawable.signature) {
        if (signatureBM != null) {
          drawView.insertIcon(selectedIcon, signatureBM);
        } else {
          drawView.insertIcon(selectedIcon);
        }
      } else {
        drawView.insertIcon(selectedIcon);
      }
      saveView(song, page);
      iconFlag = false;
      drawView.setTextFlag(iconFlag);
      btnIcon.setTextColor(DefaultTextColor);
      if (xmppClient != null) {
        DrawView.Point endPoint = drawView.getEndPoint();
        DrawView.Point endPoint2 = drawView.getEndPoint2();
        // The icon is sent as a tag holding both corner points, the drawing limits and a portable
        // icon index, together with the signature as PNG bytes, which are null when no signature
        // was captured.
        xmppMessage(
          "muc",
          new Sicon(activityContext, endPoint.x + drawOffX,
            endPoint.y + drawOffY,
            endPoint2.x + drawOffX, endPoint2.y + drawOffY,
            drawView.getDrawLimitX(), drawView.getDrawLimitY(),
            toExchangableIconId(selectedIcon)).getIconTag(),
          bm2png(signatureBM));
      }
    } else if (textFlag) {
      editButtonEnable(true);
      textInput.setVisibility(View.INVISIBLE);
      enableSettingButtons(View.VISIBLE);

      if (!messageFlag) {
        drawView.insertText(commentText);
        saveView(song, page);
      }
      textFlag = false;
      drawView.setTextFlag(textFlag);
      btnKey.setTextColor(DefaultTextColor);

      if (xmppClient != null && commentText != null) {
        if (!messageFlag) {
          DrawView.Point endPoint = drawView.getEndPoint();
          // No image bytes for text
          xmppMessage(
            "muc",
            new Stext(activityContext, endPoint.x + drawOffX,
              endPoint.y + drawOffY, drawView.getDrawLimitX(),
              drawView.getDrawLimitY(), drawView.getLineColor(),
              drawView.getLineSize(), commentText).getTextTag(), null);
        } else {
          messageFlag = false;
          xmppClient.sendMsg("muc", commentText);
        }


      }
    } else if (!drawView.isEraseMode()) {
      if (xmppClient != null) {
        Spath p = drawView.getPath();
        // The path is converted to bytes before saveView, because saveView resets the draw path
        // once the page is written.
        Spath offsetAdjusted = new Spath(p, drawOffX, drawOffY);
        byte[] bytes = drawView.pathToBytes(offsetAdjusted);
        saveView(song, page);


        xmppMessage("muc", offsetAdjusted.getPathTag(), bytes);


      }
    } else {
      if (eraseFlag) {
        if (xmppClient != null) {
          Spath p = drawView.getPath();
          Spath offsetAdjusted = new Spath(p, drawOffX, drawOffY);
          byte[] bytes = drawView.pathToBytes(offsetAdjusted);
          xmppMessage("muc", p.getEraseTag(), bytes);
        }

        saveView(song, page);

      }
    }
  }

  /**
   * Null in, null out. Otherwise it returns a lossless PNG encoding for sending the signature.
   */
  private byte[] bm2png(Bitmap bm) {
    if (bm == null)
      return null;
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    bm.compress(Bitmap.CompressFormat.PNG, 100, os);
    return os.toByteArray();
  }

  /**
   * Disables the main view and opens the signature pad in the current line colour with width 12.
   * The accept button below the pad resumes drawing.
   */
  private void getSignatureImage() {
    drawView.setEnabled(false);
    drawView.prepare(false);
    signatureView.prepare(true);
    signatureView.setBackgroundColor(0xeffdfdfd);
    signatureView.setDrawColor(drawView.getLineColor());
    signatureView.setDrawLine(12);
    signaturePane.setVisibility(View.VISIBLE);
  }

  /**
   * In the PDF host the host sends the message. Otherwise it goes straight through the chat
   * client, and it is dropped when there is no client.
   */
  private void xmppMessage(String type, String url, byte[] pathBytes) {
    Activity a = getActivity();
    if (a instanceof MuPDFActivity) {
      ((MuPDFActivity) a).xmppMessage(type, url, pathBytes);
    } else {
      if (xmppClient != null) {
        xmppClient.sendBytes(type, url, pathBytes);
      }
    }
  }

  /**
   * Receivers map the index back through ICONIDMAP. The fallback is outside that table, so
   * xmppCallBack's range check rejects it.
   */
  private int toExchangableIconId(long selectedIcon2) {
    // found ID (0 based index) exchangeable with other clients:
    for (int i = 0; i < constants.ICONIDMAP.length; ++i) {
      if (selectedIcon2 == constants.ICONIDMAP[i]) {
        return i;
      }
    }

    return 1000000; // any number bigger than ICONIDMAP size
  }

  /**
   * The settings row and the placement hint take turns: the hint shows while a mode waits for a
   * tap.
   */
  private void enableSettingButtons(int v) {
    if (v == View.VISIBLE) {
      settingButtons.setVisibility(View.VISIBLE);
      hintMessage.setVisibility(View.INVISIBLE);
    } else {
      settingButtons.setVisibility(View.INVISIBLE);
      hintMessage.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Enables or disables the mode buttons together, so at most one mode runs at a time. The timer,
   * mute and page controls are not included.
   */
  private void editButtonEnable(boolean enabled) {
    btnOk.setEnabled(enabled);
    btnKey.setEnabled(enabled);

    btnIcon.setEnabled(enabled);
    btnErase.setEnabled(enabled);
    btnVoice.setEnabled(enabled);
    btnVideo.setEnabled(enabled);
  }

  /**
   * Binds the circular tempo and bar pickers. They use the same 0..100 mappings as the straight
   * sliders and apply their values only when the finger lifts. The cancel button hides the picker
   * without restoring earlier values.
   */
  protected void initSeekArc() {
    mSeekArc = (SeekArc) drawPane.findViewById(R.id.seekArc);
    mSeekArcProgress = (TextView) drawPane.findViewById(R.id.seekArcProgress);
    mSeekArc1 = (SeekArc) drawPane.findViewById(R.id.seekArc1);
    mSeekArcProgress1 = (TextView) drawPane.findViewById(R.id.seekArcProgress1);
    mSeekCancel = (ImageView) drawPane.findViewById(R.id.seekCancel);
    circular_seekArc = (LinearLayout) drawPane.findViewById(R.id.circular_seek_arc);
    circular_seekArc.setVisibility(View.INVISIBLE);

    mSeekCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        vibrator.vibrate(200);

        circular_seekArc.setVisibility(View.INVISIBLE);
      }
    });

    mSeekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
      @Override
      public void onStopTrackingTouch(SeekArc seekArc) {
        if (speedBPM <= 0) {
          pageTempo = 0;
          drawView.setMetronomePeriod(0);
          Tempo[0] = String.valueOf(pageTempo);
          TempoName[0] = " ";
        } else {
          pageTempo = 60000 / speedBPM;
          drawView.setMetronomePeriod(pageTempo);
          Tempo[0] = String.valueOf(60000L / pageTempo);
          TempoName[0] = TempoName[TempoName.length - 1];
        }
      }

      @Override
      public void onStartTrackingTouch(SeekArc seekArc) {

      }

      @Override
      public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {

        double r = (progress) / 100.0;
        speedBPM = (int)(SPEED_MIN + (SPEED_MAX - SPEED_MIN) * r);
        mSeekArcProgress.setText(String.valueOf(speedBPM));
      }
    });

    mSeekArc1.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
      @Override
      public void onStopTrackingTouch(SeekArc seekArc) {
        if (barBeats > 0) {
          pageBar = barBeats;
          drawView.setMetronomeBar(pageBar);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekArc seekArc) {}

      @Override
      public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {

        double r = (progress) / 100.0;
        barBeats = (int) (BAR_MIN + (BAR_MAX - BAR_MIN) * r);
        mSeekArcProgress1.setText(String.valueOf(barBeats));

      }
    });

  }

  // Numeric pad room management:
  private void initNumericTray() {
    // The symbol tray is used for music documents. Each symbol touch saves pending strokes and
    // arms icon mode with that symbol, which the next drawing callback places. While a symbol is
    // armed, further touches return false, so the armed symbol stays until it is placed.
    Activity a = getActivity();
    if (a instanceof MuPDFActivity) {
      if (!((MuPDFActivity) a).isMusic()) {
        closeNumericTray();
        return;
      }
    } else if (a instanceof WebAppActivity) {
      closeNumericTray();
      return;
    }
    ImageView nV = (ImageView) drawPane.findViewById(R.id.n1);
    nV.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent e) {
        vibrator.vibrate(200);

        if (iconFlag) {
          return false;
        } else {
          saveView(song, page);
          iconFlag = true;
          drawView.setTextFlag(iconFlag);
          selectedIcon = R.drawable.sym_1;

        }

        return true;
      }
    });
    ImageView nV1 = (ImageView) drawPane.findViewById(R.id.n2);
    nV1.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent e) {
        vibrator.vibrate(200);
        if (iconFlag) {
          return false;
        } else {
          saveView(song, page);
          iconFlag = true;
          drawView.setTextFlag(iconFlag);
          selectedIcon = R.drawable.sym_2;
        }
        return true;
      }
    });
    ImageView nV2 = (ImageView) drawPane.findViewById(R.id.n3);
    nV2.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent e) {
        vibrator.vibrate(200);

        if (iconFlag) {
          return false;
        } else {
          saveView(song, page);
          iconFlag = true;
          drawView.setTextFlag(iconFlag);
          selectedIcon = R.drawable.sym_3;
        }
        return true;
      }
    });
    ImageView nV3 = (ImageView) drawPane.findViewById(R.id.n4);
    nV3.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent e) {
        vibrator.vibrate(200);

        if (iconFlag) {
          return false;
        } else {
          saveView(song, page);
          iconFlag = true;
          drawView.setTextFlag(iconFlag);
          selectedIcon = R.drawable.sym_4;
        }
        return true;
      }
    });
    ImageView nV4 = (ImageView) drawPane.findViewById(R.id.n5);
    nV4.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent e) {
        vibrator.vibrate(200);

        if (iconFlag) {
          return false;
        } else {
          saveView(song, page);
          iconFlag = true;
          drawView.setTextFlag(iconFlag);
          selectedIcon = R.drawable.sym_5;
        }
        return true;
      }
    });

    ImageView nV5 = (ImageView) drawPane.findViewById(R.id.aa);
    nV5.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent e) {
        vibrator.vibrate(200);

        if (iconFlag) {
          return false;
        } else {
          saveView(song, page);
          iconFlag = true;
          drawView.setTextFlag(iconFlag);
          selectedIcon = R.drawable.a_a;
        }
        return true;
      }
    });
    ImageView nV6 = (ImageView) drawPane.findViewById(R.id.ab);
    nV6.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent e) {
        vibrator.vibrate(200);

        if (iconFlag) {
          return false;
        } else {
          saveView(song, page);
          iconFlag = true;
          drawView.setTextFlag(iconFlag);
          selectedIcon = R.drawable.a_b;
        }
        return true;
      }
    });
    ImageView nV7 = (ImageView) drawPane.findViewById(R.id.ag);
    nV7.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent e) {
        vibrator.vibrate(200);

        if (iconFlag) {
          return false;
        } else {
          saveView(song, page);
          iconFlag = true;
          drawView.setTextFlag(iconFlag);
          selectedIcon = R.drawable.a_g;
        }
        return true;
      }
    });

    LinearLayout nT = (LinearLayout) drawPane.findViewById(R.id.numericTray);
    nT.setVisibility(View.VISIBLE);
  }

  /**
   * Hidden rather than removed, so the tray's listeners stay in place.
   */
  private void closeNumericTray() {
    LinearLayout nT = (LinearLayout) drawPane.findViewById(R.id.numericTray);
    nT.setVisibility(View.INVISIBLE);
  }

  public void setTeacherGone() {
    teacher.setVisibility(View.GONE);
  }

  /**
   * Rebuilds a live session that was stopped in onStop when its room and role are still known. The
   * last shared image is redisplayed as the background on whiteboards and web pages. While a
   * homework file is open and publishing was on, publishing restarts under this user's id.
   */
  @Override
  public void onResume() {
    super.onResume();
    //恢复直播功能
    if(URL_TITLE!=null&&URL_TITLE.length()>0&&ISMAKE!=null&&ISMAKE.length()>0&&liveroomhelp==null){
      getLive(ISMAKE,URL_TITLE);
    }

    if (xmppClient != null) {


      String img = xmppClient.getImageTag();
      Activity a = getActivity();
      if (a instanceof MuPDFActivity) {
        if (((MuPDFActivity) a).isWhiteboard()) {
          displayImage(img, false, false);
        }
      } else {
        displayImage(img, false, false);
      }
      //重新连接后重新登录推流
      String fin = SharedFileUtils.getShare(getActivity(), "HomeworkListopenfile");
      if(fin!=null&&!fin.equals("")){

        if(isstartLiveVideo){
          URL_TITLE =  xmppClient.getUser();
          ISMAKE = "conference";
          startLiveVideo(URL_TITLE,false);

        }
      }
    }
  }

  /**
   * After rotation the visible pane is re-sized with the same formulas as the size toggle and
   * doLiveVideo. Here isbig false means the small floating pane and true means the large one.
   * liveroomhelp must exist while the pane is visible.
   */
  @Override
  @SuppressLint("NewApi")
  public void onConfigurationChanged(Configuration newConfig) { //监听程序运行时横竖屏切换
    super.onConfigurationChanged(newConfig);
    if(videPane.getVisibility()==View.VISIBLE){
      int DQscreenWidth= getActivity().getWindowManager().getDefaultDisplay().getWidth();
      int DQscreenHeight= getActivity().getWindowManager().getDefaultDisplay().getHeight();
      if(DQscreenWidth>DQscreenHeight){

        text160=DQscreenWidth/3;
        text90=(text160*3)/5;
      }else{
        text160=DQscreenHeight/3;
        text90=(text160*3)/5;

      }
      if(DQscreenWidth>DQscreenHeight){//横屏
        if(!isbig){
          RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) videPane
            .getLayoutParams();

          paramsother.height = text90;
          paramsother.width = text160;
          paramsother.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
          paramsother.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
          paramsother.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
          paramsother.addRule(RelativeLayout.ALIGN_PARENT_TOP);
          videPane.setLayoutParams(paramsother);
          paramsother.setMargins(20, 100, 0,0);
          videPane.setLayoutParams(paramsother);
          liveroomhelp.setHeight(text90);
          liveroomhelp.setWidth(text160);
          liveroomhelp.setIsbig(true);
          liveroomhelp.setvideoview();
        }else{
          if(Util.isTVPanel()){

            int DQscreenHeight1 = getActivity().getWindowManager().getDefaultDisplay().getHeight();
            int y_px = (int) Util.convertDpToPixel(50.0f, activityContext);
            int viewwidth = ((DQscreenHeight1 - y_px) * 4) / 9;
            int viewheight = DQscreenHeight1 - y_px;

            if (sideMargin != 0) {
              int DQscreenWidth1 = getActivity().getWindowManager().getDefaultDisplay().getWidth();
              viewwidth = ((DQscreenWidth1 - (DQscreenHeight1 * 4) / 3) * 9) / 10;
            }
            RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) videPane
              .getLayoutParams();

            paramsother.height = viewheight;
            paramsother.width = viewwidth;
            paramsother.setMargins(2, 100, 2, 2);
            paramsother.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            paramsother.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramsother.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            paramsother.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            videPane.setLayoutParams(paramsother);
            liveroomhelp.setHeight(viewheight);
            liveroomhelp.setWidth(viewwidth);
            liveroomhelp.setIsbig(false);
            liveroomhelp.setvideoview();

          }else {
            int DQscreenHeight1= getActivity().getWindowManager().getDefaultDisplay().getHeight();
            int viewwidth =((DQscreenHeight1-160)*3)/5;


            RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) videPane
              .getLayoutParams();

            paramsother.height = DQscreenHeight1-180;
            paramsother.width = viewwidth;
            paramsother.setMargins(0, 100, 0,80);
            paramsother.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            paramsother.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            videPane.setLayoutParams(paramsother);
            liveroomhelp.setHeight(DQscreenHeight1-180);
            liveroomhelp.setWidth(viewwidth);
            liveroomhelp.setIsbig(false);
            liveroomhelp.setvideoview();
          }
        }
      }else{//竖屏
        if(!isbig){

          RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) videPane
            .getLayoutParams();

          paramsother.height = text160;
          paramsother.width = text90;
          paramsother.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
          paramsother.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
          paramsother.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
          paramsother.addRule(RelativeLayout.ALIGN_PARENT_TOP);
          videPane.setLayoutParams(paramsother);
          paramsother.setMargins(20, 100, 0,0);
          videPane.setLayoutParams(paramsother);
          liveroomhelp.setHeight(text160);
          liveroomhelp.setWidth(text90);
          liveroomhelp.setIsbig(false);
          liveroomhelp.setvideoview();

        }else{

          int DQscreenWidth1= getActivity().getWindowManager().getDefaultDisplay().getWidth();
          int viewheight =(DQscreenWidth1*3)/5;

          RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) videPane
            .getLayoutParams();

          paramsother.width = DQscreenWidth1;
          paramsother.height = viewheight;
          paramsother.setMargins(0, 0, 0,80);

          paramsother.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
          paramsother.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
          videPane.setLayoutParams(paramsother);
          liveroomhelp.setHeight(viewheight);
          liveroomhelp.setWidth(DQscreenWidth1);
          liveroomhelp.setIsbig(true);
          liveroomhelp.setvideoview();
        }
      }
    }

  }


  /**
   * Decodes the image and fits it to the draw view by aspect ratio; an unreadable file is ignored.
   * With a 1000x800 view and a 600x800 image, 800/600 exceeds 800/1000, so the width becomes 800 *
   * 600 / 800 = 600 and the limit is 600x800. A wider image scales the height instead. On TV
   * panels the unused width is kept in sideMargin.
   */
  protected void displayImage(String img, boolean removeBg, boolean setHead) {
    Activity a = getActivity();
    if (img != null) {
      Bitmap bmp = BitmapFactory.decodeFile(img);
      if (bmp == null) {
        return;
      }

      int imgw = bmp.getWidth();
      int imgh = bmp.getHeight();
      if (removeBg) {
        drawView.prepare((Bitmap) null, true);
        drawView.invalidate();
      }
      drawView.setDrawOffset(0, 0);
      drawSizeX = drawView.getWidth();
      drawSizeY = drawView.getHeight();
      int dispw = drawSizeX;
      ImageView image = (ImageView) drawPane.findViewById(R.id.imageView);
      if (imgw != 0 && imgh != 0) {
        float imgFactor = (float) imgh / imgw;
        float dispFactor = (float) drawSizeY / drawSizeX;
        if (imgFactor > dispFactor) {
          drawSizeX = drawSizeY * imgw / imgh;
          if (a instanceof WebAppActivity) {
          }
        } else {
          drawSizeY = drawSizeX * imgh / imgw;
        }
        drawView.setDrawLimit(drawSizeX, drawSizeY);
        if (a instanceof WebAppActivity) {
        }
      }


      image.setImageBitmap(bmp);
      image.setBackgroundColor(Color.WHITE);
      image.setVisibility(View.VISIBLE);
      int DQscreenWidth= getActivity().getWindowManager().getDefaultDisplay().getWidth();

      if (Util.isTVPanel()) {


        sideMargin = DQscreenWidth - drawSizeX;
      }


    }
  }

//停止直播视频
  protected void stopLiveVideo() {
    // Resets the live flags, hides the pane and stops the helper. A voice meeting left for the
    // session is restored: the room owner recreates it and announces it unmuted, and others rejoin
    // by room name. This needs the chat client when a meeting was suspended.
    URL_TITLE = null;
    isstartLiveVideo=false;
    islive = false;

    videPane.setVisibility(View.GONE);
    isforrst=false;
    if(liveroomhelp!=null){
      liveroomhelp.onStop();
      liveroomhelp=null;
    }

    // Rejoin meeting if disrupted:
    if ("voip".equals(suspendedMeetingType)) {
      if (xmppClient.isOwner()) {
        YTX_SDKCoreHelper.getInstance().createMeeting("voip", xmppClient.getRoom());
        xmppMessage("", "meeting[voip," + YTX_SDKCoreHelper.getInstance().getMeetingNumber() + ",0]", null);


      } else {
        YTX_SDKCoreHelper.getInstance().joinMeetingByName("voip", xmppClient.getRoom());
      }
    }
    LastMeeting="";
  }

  /**
   * Announces the voice meeting with its current number and the unmuted digit 0, so receivers
   * leave live video and return to voice.
   */
  protected void stopLiveVideoXMPP(){
    String meetingMsg = "meeting[voip," + YTX_SDKCoreHelper.getInstance().getMeetingNumber() + ",0]";
    xmppMessage("",meetingMsg,null);

  }



  //LiveRoomDialog传给这个，登陆直播播放器
  @Override
  public void getLiveRoomselec(String ismake2,MessageBean msgSend) {
    // The dialog reference is dropped so that the next invitation can open a new dialog.
    if(liveRoomDialog!=null){
      liveRoomDialog =null;

    }

    ISMAKE=ismake2;
    URL_TITLE = msgSend.getUrl_title();
    getLive(ISMAKE,URL_TITLE);
  }

  /**
   * Room id of the live session. onResume uses it with ISMAKE to restore the session, and
   * stopLiveVideo clears it.
   */
  String URL_TITLE;
//链接主要目的是进入教室
  @SuppressLint("NewApi")
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  protected void startLiveVideo(String room_id, boolean isvoice) {



        // The room id is URL-encoded and each "%" replaced with "__": "a@b" becomes "a%40b" and
        // then "a__40b". The session starts as publisher (role 1). A running voice meeting is left
        // and its type kept, and "meeting[none,0,0]" is sent. The live announcement, which carries
        // this user's id, is stored in LastMeeting so the timer can repeat it.
        String roomId = URLEncoder.encode(room_id).replace("%", "__");
        String  textMsg;
        startLiveVideo=true; //准备推流
        isstartLiveVideo=true;
        islive=true;
        doLiveVideo(roomId, isvoice);



        suspendedMeetingType = null;
        if (YTX_SDKCoreHelper.getInstance().isMeetingOn()) {
          suspendedMeetingType = YTX_SDKCoreHelper.getInstance()
            .getMeetingType();
          Log.e( "收到数据", "来自exitMeetingDraw1111111" );
          YTX_SDKCoreHelper.getInstance().exitMeeting();

          textMsg = "meeting[none,0,0]";
          xmppMessage("",textMsg,null);
        }

        textMsg = "meeting[agorartcvideo," + xmppClient.getUser() + "," + "1]";
        xmppMessage("",textMsg,null);
        LastMeeting=textMsg;
      }





  protected String suspendedMeetingNo;


  /**
   * Starts the session in role 1.
   */
  private void doLiveVideo(String roomId, boolean isvoice) {
    doLiveVideo(roomId, 1, isvoice);

  }


  /**
   * Shows the pane, sizes it, and creates a new LiveRoomHelp that joins roomId in the given role.
   * TV panels use the large bottom-right layout, with a top margin of 50 dp. Other screens start
   * with the small top-left layout, landscape or portrait. The helper receives the size before
   * initUIandEvent runs.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  private void doLiveVideo(String roomId, int cRole,boolean isvoice) {

    liveroomhelp = null;
    videPane.setVisibility(View.VISIBLE);

    int DQscreenWidth= getActivity().getWindowManager().getDefaultDisplay().getWidth();
    int DQscreenHeight= getActivity().getWindowManager().getDefaultDisplay().getHeight();

    if(DQscreenWidth>DQscreenHeight){
      text160=DQscreenWidth/3;
      text90=(text160*3)/5;
    }else{
      text160=DQscreenHeight/3;
      text90=(text160*3)/5;
    }

    if(Util.isTVPanel()){

        isbig = true;
        int DQscreenHeight1 = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        int y_px = (int) Util.convertDpToPixel(50.0f, activityContext);
        int viewwidth = ((DQscreenHeight1 - y_px) * 4) / 9;
        int viewheight = DQscreenHeight1 - y_px;

        if (sideMargin != 0) {
          int DQscreenWidth1 = getActivity().getWindowManager().getDefaultDisplay().getWidth();
          viewwidth = ((DQscreenWidth1 - (DQscreenHeight1 * 4) / 3) * 9) / 10;
        }
        RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) videPane
          .getLayoutParams();

        paramsother.height = viewheight;
        paramsother.width = viewwidth;
        paramsother.setMargins(2, y_px, 2, 2);
        paramsother.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsother.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsother.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsother.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        videPane.setLayoutParams(paramsother);


        liveroomhelp = new LiveRoomHelp(getActivity(), this.iscreate, relativelayout,true);
        liveroomhelp.setLiveRoomhelpint(this);
        liveroomhelp.setHeight(viewheight);
        liveroomhelp.setWidth(viewwidth);
        liveroomhelp.setIsbig(false);
        liveroomhelp.onStart();
        liveroomhelp.initUIandEvent(cRole, roomId,isvoice);



      }else {
      if(DQscreenWidth>DQscreenHeight){



        RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) videPane
          .getLayoutParams();

        int viewheight =text90;
        int viewwidth =text160;
        paramsother.height = text90;
        paramsother.width = text160;
        paramsother.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsother.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsother.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsother.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        videPane.setLayoutParams(paramsother);
        paramsother.setMargins(20, 100, 0,0);
        videPane.setLayoutParams(paramsother);
        liveroomhelp = new LiveRoomHelp(getActivity(), this.iscreate, relativelayout,false);
        liveroomhelp.setLiveRoomhelpint(this);
        liveroomhelp.setHeight(viewheight);
        liveroomhelp.setWidth(viewwidth);
        liveroomhelp.setIsbig(true);
        liveroomhelp.onStart();

        liveroomhelp.initUIandEvent(cRole, roomId,isvoice);

      }else{
        RelativeLayout.LayoutParams paramsother = (RelativeLayout.LayoutParams) videPane
          .getLayoutParams();
        int viewheight =text160;
        int viewwidth =text90;



        paramsother.height = text160;
        paramsother.width = text90;
        paramsother.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsother.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsother.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsother.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        videPane.setLayoutParams(paramsother);
        paramsother.setMargins(20, 100, 0,0);

        videPane.setLayoutParams(paramsother);


        liveroomhelp = new LiveRoomHelp(getActivity(), this.iscreate, relativelayout,false);
        liveroomhelp.setLiveRoomhelpint(this);
        liveroomhelp.setHeight(viewheight);
        liveroomhelp.setWidth(viewwidth);
        liveroomhelp.setIsbig(false);
        liveroomhelp.onStart();
        liveroomhelp.initUIandEvent(cRole,roomId,isvoice);





      }

    }

  }




  /**
   * Ignored while the pane is already showing, so repeated announcements do not start a second
   * session. Otherwise an alarm sounds and the viewer is offered the session.
   */
  protected void joinLiveVideo(String meetingNo) {
    if (videPane.getVisibility()!=View.GONE) {

      return;

    }
    MessageBean msgSend=new MessageBean();
    msgSend.setUrl_title(meetingNo);
    Util.playAlarm(activityContext);
    selectLive(msgSend);
  }

  private void selectLive(final MessageBean msgSend) {
    // TV panels join at once as publisher. Other devices get the invitation dialog, and only one
    // at a time while liveRoomDialog is set.
    if (Util.isTVPanel()) {

      startLiveVideo(msgSend.getUrl_title(),false);
    } else {
      String role = Util.getSettingString(getActivity(),
        "com.ixlalor.mbook.xmpp_role");

      if(liveRoomDialog==null){
        liveRoomDialog=new LiveRoomDialog(getActivity(),msgSend,role);
        liveRoomDialog.setLiveRoomselect(this);

      }


    }
  }

  /**
   * Joins in the given role without a role dialog. getLive uses role 2 for listeners.
   */
  @SuppressLint("NewApi")
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  public void joinLiveVideo(String meetingNo, int cRole) {
    doLiveVideo(meetingNo, cRole, false);
  }




  /**
   * A ".uri" file already holds the remote address on its first line, which is broadcast directly
   * as source[type,address]. Other files are uploaded with a token decrypted from settings. When
   * the upload completes, the address is read from the companion "<path>.uri" file and broadcast,
   * and that file is deleted unless it lies under "/Meta". Receivers trim fields, so the extra
   * space after the comma has no effect.
   */
  protected void publishStreamData(File v, String type) {
    if (v != null && v.getPath().contains(".uri")) {
      String uri[] = Util.getLinesFromFile(v.getPath(), 1);

      uri[0] = AudioCapture.urlConvert(uri[0]);
      xmppMessage("muc", "source[" + type + ","+ uri[0] + "]", null);
    } else {
      String token = null;
      try {
        token = SimpleEncryptDecrypt.decrypt(Util.getSettingString(
          activityContext, "com.ixlalor.mbook.magictoken"), "");
      } catch (NoSuchAlgorithmException e1) {
        e1.printStackTrace();
        return;
      } catch (UnsupportedEncodingException e1) {
        e1.printStackTrace();
        return;
      }
      String account =  Util.getSettingString(
        activityContext, "com.ixlalor.mbook.xmpp_accountid");
      UpLoadVoiceStream upLoadVoiceStream = new UpLoadVoiceStream(activityContext, v.getPath(),
        token, account,
        Util.getWebHost(activityContext));
      upLoadVoiceStream.setLoadDataComplete(new UpLoadVoiceFiles.isLoadDataListener() {
        @Override
        public void loadComplete(DataMessage deDataMessage) {
          String uriPath = v.getPath() + ".uri";
          String uri[] = Util.getLinesFromFile(uriPath, 1);
          uri[0] = AudioCapture.urlConvert(uri[0]);
          xmppMessage("muc", "source[" + type + ", "+ uri[0] + "]", null);
          if (!uriPath.contains("/Meta")) {
              File uf = new File(uriPath);
              uf.delete();
            }
        }
      });
      upLoadVoiceStream.execute();
    }
  }

  /**
   * A ".uri" file is announced as a video source. Any other file is sent whole as bytes tagged
   * "voice".
   */
  protected void publishVideoData(File v) {
    if (v != null && v.getPath().contains(".uri")) {
      String uri[] = Util.getLinesFromFile(v.getPath(), 1);
      xmppMessage("muc", "source[video," + uri[0] + "]", null);
    } else {
      byte[] bytes = xmppClient.imageToBytes(v);
      xmppMessage("muc", "voice", bytes);
    }
  }

  /**
   * Starts 60 s after the call and repeats every 30 s. Without a client the label turns red.
   * Participants who are not organizers see the room name and count, with 0 shown as 1. purge
   * drops cancelled tasks from the reused static timer.
   */
  protected void monitorConnetivity() {
    if (heartBeat == null) {
      heartBeat = new Timer();
    }
    heartBeat.purge();
    heartBeat.schedule(new TimerTask() {
      @Override
      public void run() {

        final Activity a = getActivity();
        XMPPClient xc = XMPPClient.getXMPPClient();
        if (xc == null) {
          a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              btnPage.setTextColor(Color.RED);
            }
          });

        } else {
          if (!((MuPDFActivity) a).isOrganizer()) {
            participantheartBeat = xc.getMUCOccupants().size();
            if (participantheartBeat == 0)
              participantheartBeat = 1;
            final String r = xc.getRoom();
            a.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                btnPage.setText(r + " " + participantheartBeat);
                if (participantheartBeat > 0)
                  btnPage.setTextColor(Color.GRAY);
                else
                  btnPage.setTextColor(Color.RED);
              }
            });
          }
        }

      }
    }, 60000, 30000);

  }

  /**
   * With a voice meeting running, the state carries its number; otherwise the type is "none". sta
   * is the mute digit plus an optional user id, so "1bob" outside a meeting becomes
   * "meeting[none,0,1bob]". Nothing is sent without a client.
   */
  private void setRemoteMuteState(String sta) {
    if (xmppClient != null && YTX_SDKCoreHelper.getInstance().isMeetingOn()) {
      String meetingMsg = "meeting[voip," + YTX_SDKCoreHelper.getInstance().getMeetingNumber() + "," + sta + "]";
      xmppMessage("",meetingMsg,null);
    } else if (xmppClient != null) {
      String meetingMsg = "meeting[none,0," + sta + "]";
      xmppMessage("",meetingMsg,null);
    }
  }

  /**
   * Shows the user's rounded photo in place of the microphone and restores the microphone icon
   * after 2 s. The decoded photo is cached in headPhoto. A missing or unreadable file leaves the
   * icon unchanged.
   */
  private void showHeadShot() {
    String iconpath = Util.getMetaPath() + File.separator + "_icon";
    File icon = new File(iconpath);
    if (icon.exists()) {
      if (headPhoto == null) {
        Bitmap bm = BitmapFactory.decodeFile(iconpath);
        if (bm == null) {
          return;
        }
        Bitmap rbm = Util.getRoundedCornerBitmap(bm, 120);
        if (rbm == null) {
          return;
        }
        headPhoto = rbm;
      }
      bigMic.setImageBitmap(headPhoto);
      bigMic.setVisibility(View.VISIBLE);
      // Restore the microphone icon after a short while:
      Timer tm = new Timer();
      tm.schedule(new TimerTask() {
        public void run() {
          getActivity().runOnUiThread(new Runnable() {
            public void run() {
              bigMic.setVisibility(View.INVISIBLE);
              bigMic.setImageResource(R.drawable.mic128);
            }
          });
        }
      }, 2000);
    }
  }

  /**
   * Scales the level image from zero to level/100 from its top-left corner over 100 ms and keeps
   * the end state. A level of 50 shows it at half size.
   */
  private void updateSoundLevel(int level) {
    Animation wave = new ScaleAnimation(0.0f, level / 100.0f, 0.0f, level / 100.0f,
      Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
    wave.setFillBefore(false);
    wave.setFillAfter(true);
    wave.setDuration(100);
    soundLevel.startAnimation(wave);
  }



  /**
   * Consumes Done or Next when no key event comes with them, and the key-down half of an Enter
   * press. Other actions are declined by returning false.
   */
  private TextView.OnEditorActionListener editTextListener = new TextView.OnEditorActionListener() {

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      if (event == null) {
        if (actionId == EditorInfo.IME_ACTION_DONE
          || actionId == EditorInfo.IME_ACTION_NEXT) {

        } else
          return false;
      } else if (actionId == EditorInfo.IME_NULL) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

        } else
          return true;
      } else
        return false;

      return true;
    }

  };

  /**
   * Given to AudioCapture. When a chat client exists and a track was recorded, the track is
   * published as a "voice" source.
   */
  private Runnable voiceCallBack = new Runnable() {
    @Override
    public void run() {
      if (xmppClient != null) {
        File voice = audioCapture.getSoundTrack();
        if (voice != null) {
          publishStreamData(voice, "voice");
        }
      }
    }
  };

  /**
   * Handles every kind of pending item from the chat client in a fixed order: strokes, erasures,
   * icons, text, media sources, voice, video, then a save, the shared image, quiz answers and
   * pages, meeting state and exit. endCallback is called at the end. A remote stroke or erasure
   * takes this device out of erase mode so the two do not conflict.
   */
  private Runnable xmppCallBack = new Runnable() {
    @Override
    public void run() {
      if (xmppClient != null) {
        boolean hasImage = false;
        byte[] bytes = xmppClient.getPathBytes();
        if (bytes != null) {

          setTeacherGone();
          String tag = xmppClient.getPathTag();

          Spath p = new Spath(tag, bytes, drawView.getDrawLimitX(),
            drawView.getDrawLimitY(), drawView.getDrawOffX(),
            drawView.getDrawOffY());
          if (eraseFlag) {
            eraseFlag = false;
            drawView.setEraseMode(eraseFlag);
            btnErase.setTextColor(DefaultTextColor);
            editButtonEnable(true);
          }
          drawView.drawPath(p);

          hasImage = false;
        }
        bytes = xmppClient.getEraseBytes();
        if (bytes != null) {
          String tag = xmppClient.getEraseTag();

          Spath p = new Spath(tag, bytes, drawView.getDrawLimitX(),
            drawView.getDrawLimitY(), drawView.getDrawOffX(),
            drawView.getDrawOffY());
          if (eraseFlag) {
            eraseFlag = false;
            drawView.setEraseMode(eraseFlag);
            btnErase.setTextColor(DefaultTextColor);
            editButtonEnable(true);
          }

          drawView.erasePath(p);

          hasImage = false;
        }
        String content = null;
        content = xmppClient.getIconTag();
        if (content != null) {

          Sicon s = new Sicon(activityContext, content, drawView.getDrawLimitX(), drawView.getDrawLimitY());

          // The icon index is mapped back through ICONIDMAP. Indexes out of range, and entries of
          // 0, are skipped.
          int i = s.getIconID();
          if (i >= 0 && i < constants.ICONIDMAP.length){
            if (constants.ICONIDMAP[i] != 0) {
              s.setIconID(constants.ICONIDMAP[i]);
              saveView(song, page, false);
              drawView.drawIcon(s);

            }
          }
          hasImage = false;
        }
        content = xmppClient.getTextTag();
        if (content != null) {
          Stext s = new Stext(activityContext, content, drawView
            .getDrawLimitX(), drawView.getDrawLimitY());
          saveView(song, page, false);
          drawView.drawText(s);

          hasImage = false;
        }


        content = xmppClient.getSourceTag();
        if (content != null) {
          // format: source[type,url,addr] or source[stop,none]
          String type = "";
          String url = "";
          String uat = "";
          // Parses source[type,url,extra]. "source[voice,U,T]" gives type voice, url U and extra
          // T. "source[stop,none]" has no second comma, so the closing bracket ends the url
          // ("none") and the extra stays empty.
          int i = content.indexOf('[');
          if (i >= 0) {
            content = content.substring(i + 1);
            i = content.indexOf(',');
            if (i >= 0) {
              type = content.substring(0, i).trim();
              content = content.substring(i + 1);
              i = content.indexOf(',');
              int j = -1;
              if (i < 0) {
                j = content.indexOf(']');
              }
              // With no second comma, i is -1 and the bracket index j replaces it, so the url runs
              // up to "]".
              if (j > i) {
                i = j;
              }
              if (i >= 0) {
                url = content.substring(0, i).trim();
                content = content.substring(i + 1);
                i = content.indexOf(']');
                if (i >= 0) {
                  uat = content.substring(0, i).trim();
                }
              }


              if ("video".equals(type)) {
                videoPreview.setVisibility(View.VISIBLE);

                videoPreview.setVideoURI(Uri.parse(url));

                videoPreview.requestFocus();

                videoPreview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                  @Override
                  public void onCompletion(MediaPlayer mp) {
                    videoPreview.setVisibility(View.GONE);
                  }
                });

                videoPreview.start();
              } else if ("voice".equals(type)) {
                voiceAudioCapture = new AudioCapture(activityContext);
                voiceAudioCapture.play(url, uat);
              }
              if ("stop".equals(type)) {
                if (voiceAudioCapture != null) {
                  voiceAudioCapture.stopPlay();
                  voiceAudioCapture = null;
                }
                if (videoPreview != null) {
                  videoPreview.stopPlayback();
                  videoPreview.setVisibility(View.GONE);
                }
              }
            }
          }
          hasImage = false;
        }
        content = xmppClient.getVoiceTag();
        if (content != null) {

          voiceAudioCapture = new AudioCapture(activityContext);
          voiceAudioCapture.play(content);

          hasImage = false;
        }
        content = xmppClient.getVideoTag();
        if (content != null) {

          Uri uri = Uri.fromFile(new File(content));

          final VideoView v = videoPreview;
          v.setVisibility(View.VISIBLE);
          v.setVideoURI(uri);
          v.requestFocus();

          v.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
              v.setVisibility(View.INVISIBLE);
            }
          });

          v.start();

          hasImage = false;
        }

        // Bakes the remote items applied above into the page file while keeping the local draw
        // path.
        saveView(song, page, false);



        content = xmppClient.getImageTag();
        if (content != null) {
          Activity a = getActivity();
          if (a instanceof MuPDFActivity) {
            if (((MuPDFActivity) a).isOrganizer()) {
              // The organizer follows the page change: the page index and label are refreshed
              // before the new image replaces the background.
              page = MuPDFActivity.getCurrentDisplayedViewIndex();
              String r = xmppClient.getRoom();
              int num = xmppClient.getMUCOccupants().size();
              if (num == 0) {
                num = 1;
              }
              if (!((MuPDFActivity) a).isOrganizer()) {

                btnPage.setText(r + " " + num);
              } else {
                btnPage.setText(r + " " + num + " " + String.format("%d / %d", page + 1, ((MuPDFActivity) a).getTotalPages()));

              }
            }
          }
          // The new image replaces the background and the draw path is cleared, so old strokes do
          // not carry over to the new page.
          displayImage(content, true, true);

          drawView.resetDrawPath();

        }

        String value = xmppClient.getStudentAnswervalue();
        if (value != null) {
          Activity a = getActivity();
          Context context = a;
          unit.getStudentAnswervalue(value, context, MuPDFActivity.mCurrentPageNumber, MuPDFActivity.mCurrentSong);
        }
        value = xmppClient.getPagevalue();
        if (value != null) {

          Activity a = getActivity();
          Context context = a;
          unit.getPagevalue(context, value, MuPDFActivity.mCurrentPageNumber, MuPDFActivity.mCurrentSong);
        }

        content = xmppClient.getMeetingTag();
        if (content != null) {

          // Applies remote meeting state. For "voip", the number "none" with mute 0 ends live
          // video, and a different number leaves the current meeting and joins the announced one.
          // "movie" opens the video activity, the live-video type leaves voice and joins that
          // session, and "none" leaves any meeting. Except for live video, the microphone, mute
          // button and edit buttons follow the mute digit.
          Smeeting sm = new Smeeting(xmppClient.getUser());
          sm.setTag(content);
          connectionState = sm;
          AudioManager audioManager = (AudioManager) activityContext
            .getSystemService(Context.AUDIO_SERVICE);
          String no = sm.getMeetingNo();
          boolean flag = false;
          if ("voip".equals(sm.getType())) {
              if (no.equals("none")&&sm.meetingMute==0) {

               stopLiveVideo();
              }
            if (YTX_SDKCoreHelper.getInstance().isMeetingOn()) {
              if (!YTX_SDKCoreHelper.getInstance().getMeetingNumber()
                .equals(no)) {
                  Log.e( "收到数据", "来自exitMeetingDraw5555555" );

                YTX_SDKCoreHelper.getInstance().exitMeeting();
                YTX_SDKCoreHelper.getInstance().joinMeetingByNo("voip", no,
                  sm.getMute());


              }
            } else {
              YTX_SDKCoreHelper.getInstance().joinMeetingByNo("voip", no,
                sm.getMute());


            }
          } else if ("movie".equals(sm.getType())) {
            if (YTX_SDKCoreHelper.getInstance().isMeetingOn()) {
              if (!YTX_SDKCoreHelper.getInstance().getMeetingNumber()
                .equals(no)) {
                Log.e( "收到数据", "来自exitMeetingDraw4444444" );
                YTX_SDKCoreHelper.getInstance().exitMeeting();

              }
            }
            Intent it = new Intent(getActivity(), VideoActivity.class);
            it.putExtra("YTX_meeting_id", no);
            it.putExtra("YTX_mute_state", sm.getMute());
            it.putExtra("com.ixlalor.mbook.meeting.join", true);
            startActivity(it);
          } else if ("broadcast".equals(sm.getType())) {
            // nothing to do for broadcasts
          } else if ("agorartcvideo".equals(sm.getType())) {
            if (YTX_SDKCoreHelper.getInstance().isMeetingOn()) {
              Log.e( "收到数据", "来自exitMeetingDraw3333333" );
              YTX_SDKCoreHelper.getInstance().exitMeeting();
            }

            flag = true;
            joinLiveVideo(no);
          } else if ("none".equals(sm.getType())) {
            if (YTX_SDKCoreHelper.getInstance().isMeetingOn()) {
              Log.e( "收到数据", "来自exitMeetingDraw2222222" );
              YTX_SDKCoreHelper.getInstance().exitMeeting();


            }
          }
          // Live video keeps the microphone open. Other types mirror the mute digit: 1 mutes the
          // microphone, turns the button red and disables editing.
          if (flag) {
            audioManager.setMicrophoneMute(false);
          } else {

            if (audioManager.isMicrophoneMute() != (sm.getMute() == 1)) {
              audioManager
                .setMicrophoneMute(sm.getMute() == 1);
            }
            if (sm.getMute() == 0) {
              btnMute.setTextColor(DefaultTextColor);
              isSelfMute = false;
            } else {
              btnMute.setTextColor(Color.RED);
              isSelfMute = true;
            }


            if (eraseFlag) {
              eraseFlag = false;
              drawView.setEraseMode(eraseFlag);
              btnErase.setTextColor(DefaultTextColor);
            }
            editButtonEnable(sm.getMute() != 1);

          }
        }


        // The room owner's "exit" message closes this fragment as well.
        if (xmppClient.getExitTag()) {

          finishFragment();
        }



        xmppClient.endCallback();
      }
    }
  };



  /**
   * Position in the roster/messages cycle of the ghost button, advanced on each release.
   */
  private int ghostCnt = 0;
  private Handler handlertext = new Handler() {
    // Clears the red joined/left banner 3 seconds after it appears. Message 1 shows the room and
    // its count; message 2 also shows the page and needs the PDF host.
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      String r = xmppClient.getRoom();
      int num = xmppClient.getMUCOccupants().size();
      switch (msg.what) {
        case 1:
          btnPage.setText(r + " " + num);
          btnPage.setTextColor(Color.BLACK);
          btnPage.setBackgroundColor(Color.TRANSPARENT);
          break;
        case 2:
          Activity a = getActivity();
          btnPage.setText(r + " " + num + " " + String.format("%d / %d", page + 1, ((MuPDFActivity) a).getTotalPages()));
          btnPage.setTextColor(Color.BLACK);
          btnPage.setBackgroundColor(Color.TRANSPARENT);
          break;
      }

    }
  };
  /**
   * Whether btnVideoView last started publishing. The next tap stops it.
   */
  private boolean videoViewOn = false;

  /**
   * Opens a homework list activity by explicit class name inside this app's package, with the
   * extras mark "3" and status "4".
   */
  public void  inhomework(){
    String pkg = getActivity().getPackageName();
    String cls = isPalmTutors(activityContext) ? "com.zenravio.palmtutors.activity.HomeworkListActivity" : "com.zenravio.palmtutors.activity.HomeworkListActivity";
    Intent it = new Intent();
    it.putExtra("mark", "3");
    it.putExtra("status", "4");
    it.setClassName(pkg, cls);
    startActivity(it);
  }

  /**
   * Compares the app's label with two fixed names. Any lookup failure returns false.
   */
  private boolean isPalmTutors(Context context) {
    boolean x = false;
    try {
      PackageManager pm = context.getPackageManager();
      PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
      int i = info.applicationInfo.labelRes;
      String name = context.getResources().getString(i);
      if (name.equals("PalmTutors") || name.equals("掌上学")) {
        x = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return x;


  }

  /**
   * The first decoded remote frame makes the live view visible before the manager lays it out.
   */
  @Override
  public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    liveVideoView.setVisibility(View.VISIBLE);
    liveVideoMgr.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
  }

  @Override
  public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    liveVideoView.setVisibility(View.VISIBLE);
    liveVideoMgr.onJoinChannelSuccess(channel, uid, elapsed);
  }

  @Override
  public void onUserOffline(int uid, int reason) {
    liveVideoMgr.onUserOffline(uid, reason, liveVideoView);
  }

  /**
   * Only the publishing side asks the server for recording permission, and it does so once local
   * video is flowing.
   */
  @Override
  public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
    if (startLiveVideo){
      sendGetPermissionToRecord();
    }
  }

  @Override
  public void onUserMuteVideo(final int uid, final boolean muted) {

  }
  /**
   * When the dialog reports true, viewers who are not the teacher-organizer stop the session. The
   * organizer's stream is left running.
   */
  @Override
  public void getLiveRoomselec(boolean ismake) {
    if(ismake){
      boolean isteacher =false;
      String role = Util.getSettingString(activityContext, "com.ixlalor.mbook.xmpp_role");
      if ("Teacher".equals(role)) {//判断是老师还是其他用户
        Activity a = getActivity();
        if (a instanceof MuPDFActivity) {
          if (((MuPDFActivity) a).isOrganizer()) {//不是学生
            isteacher = true;
          }
        }
      }
      if(!isteacher){
        stopLiveVideo();
      }
    }

  }


  /**
   * Asks the web API on a worker thread for permission to record this booking. The answer is only
   * logged, and nothing is sent without a booking id.
   */
  public void sendGetPermissionToRecord(){
    String GetPermissionToRecord  = Util.getWebHost(getActivity()) + "/index.php?controller=apis&action=getPermissionToRecord";
    String bookingid = SharedFileUtils.getShare(getActivity(), "GetPermissionToRecord");
    if(bookingid == null||bookingid.trim().equals("")){
      return;
    }
    final CloudClient client = new CloudClient("");
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          String s = client.GetPermissionToRecord(GetPermissionToRecord,Util.getToken(getActivity()),bookingid);
          Log.e("GetPermissionToRecord", s + "");
        } catch (Exception e) {

        }

      }
    }).start();
  }

  //根据用户名获取昵称列表
  public void Getnickbyusername(final String username, final String[] rosterArray) {
    // Stores the user ids for myHandler. The comma-joined names are resolved on a worker thread,
    // and only a response whose "success" is "true" is passed back for the selection dialog.
    this.rosterArray=rosterArray;
    final String Getnickbyusername  = Util.getWebHost(getActivity()) + "/index.php?controller=apis2&action=getnickbyusername";
    final CloudClient client = new CloudClient("");
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          String home = client.Getnickbyusername(Getnickbyusername,Util.getToken(getActivity()),username);
          home = URLDecoder.decode(home);
          Log.e("home", home + "");
          try {
            try {
              if (new JSONObject(home).getString("success").equals("true")) {
                Message message = new Message();
                message.what = 1;
                message.obj = home;
                myHandler.sendMessage(message);


              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          } catch (Exception e) {
            Log.e("", e.toString());
          }
        } catch (Exception e) {
        }



      }
    }).start();
  }
}
