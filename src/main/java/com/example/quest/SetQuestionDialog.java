/*
 * Runs a question screen in one of two modes chosen by the "type" extra: "1" pages through a list
 * of questions passed in the intent so the user can answer, have them read aloud or, as a teacher,
 * edit them; any other value builds new questions from scratch. onCreate reads the extras and
 * calls viewinit, which binds the views and calls setdata for the current index itemnum; in build
 * mode setdata opens SetQuestDialog, and its getQuestDialogDia callback picks the question kind.
 * Option rows (SetQuestionView) report taps through getSetQuestionAdapteDia and removals through
 * getreduceQuestionDia, and they stay index-aligned with datalist. Saving goes through
 * setQuestionData and then setData or seteditData, which write a {"question":[...]} JSON file and,
 * when logged in to XMPP, send the same bytes to the "muc" room. When an image was picked, postimg
 * uploads it first, and its completion callback resumes the save.
 */
package com.example.quest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import chatapi.XMPPClient;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixlalor.android.audio.ui.utils.uploadfiles.UploadRegularFile;
import com.ixlalor.chat.circlefriends.PhotoUtil;
import com.ixlalor.viewer.SimpleEncryptDecrypt;
import com.zenravio.palmtutors.unit.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SetQuestionDialog
 * @Description:试题编辑界面
 *
 */
public class SetQuestionDialog extends Activity implements View.OnClickListener,SetQuestionView.SetQuestionAdapteDia,SetQuestDialog.SetQuestDialogDia,
        AndroidSpeech.AndroidSpeechModel,TTSUnit.TTSDia{
    View layout_title;//标题
    EditText question;//题干
    /**
     * Option row views, kept in the same order as datalist so that index i in one list matches
     * index i in the other; getSetQuestionAdapteDia, getreduceQuestionDia and cleanview all rely
     * on this pairing.
     */
    ArrayList<SetQuestionView> listview=new ArrayList<SetQuestionView>();//选择题选项
    LinearLayout viewlist;//选项布局
    TextView titlename;//标题名称
    ImageView btn_back,img;//返回按钮

    TextView btn_add;
    ScrollView scroll;
    LinearLayout imglin;
    private Button tts;
    Context context;

    /**
     * Kind of the question on screen: 0 means multiple choice. In preview mode setdata maps any
     * stored type other than "0" to 1; in build mode the value comes from SetQuestDialog. It is
     * written back out as the "types" string.
     */
    int ITEMTYPE;
    private final int ALBUM = 20;// 获取相册
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; the
     * camera and gallery cases must keep distinct values.
     */
    private static final int GETPICFROM_CAMERA = 0;//相机
    private static final int GETPICFROM_GALLERY = 1;//相册
    /**
     * Target size handed to FileUtils.getBitmapFromFilePath when the picked or captured image is
     * previewed in imgquest.
     */
    public static final int BASE_SIZE_120 = 120; // 缩略图

    TextView editor,photo,photoalbum;//编辑试题

    int num=-1;
    int MEX=0;
    ArrayList<SetQuestionData> datalist=new ArrayList<SetQuestionData>();//选择题选项内容
    ImageView imgquest;
    TextView next,answer;//下一题，查看答案
    String questdata;

    RelativeLayout answerrel;
    /**
     * Page mode from the "type" extra. onCreate overwrites this default and calls equals on the
     * extra directly, so the extra must be present.
     */
    String TYPE="0";
    ArrayList<QuestionData> data;//从外部传的进来的所有试题内容
    /**
     * Questions finished in this build session, in the order they were recorded; setData writes
     * the whole list each time, so the file always holds all of them.
     */
    ArrayList<QuestionData> recorddata=new ArrayList<QuestionData>();//试题内容记录
    /**
     * Index into data of the question on screen. Only the next button advances it, and setdata,
     * the answer button, seteditData and answer checking all read it.
     */
    int itemnum=0;//试题编号
    DisplayImageOptions options;//图片加载

    private Button mStartBtn;
    private TextView mLogTv;

    private String cameraImagePath;//拍照图片保存路径
    /**
     * cameraImagePath is where the camera is asked to write, while cameraImgPath is set only after
     * a successful camera or gallery result. When cameraImgPath is non-empty, the save and add
     * buttons go through postimg first, and the upload callback resets it to "" after saving.
     */
    String cameraImgPath;//待上传的图片路径
    ScrollView and_speech_scr;

    /**
     * True from editor() until a successful seteditData write calls noeditor. It decides whether a
     * save replaces an entry in data or appends to recorddata, and whether reaching the end shows
     * results or a toast.
     */
    boolean isedit=false;

    /**
     * Sampled once in onCreate; every sync path checks only this flag, not the live connection.
     */
    boolean isxmpp=false;//是否已经登录

    XMPPClient xmppClient;

    String accountId;//用户id
    String url;//地址
    /**
     * URL returned by the last finished upload; setQuestionData uses it before any stored photo,
     * so it must be cleared once the question using it is recorded.
     */
    String imgurl;//图片返回地址
    String token;

    /**
     * Number of choice questions displayed in preview; setdata increments it on each display and
     * the results dialog uses it as the total.
     */
    int all=0;

    /**
     * Recounted from listright when the user passes the last question; error is then all minus
     * right, e.g. 5 shown with 3 right gives 2 errors.
     */
    int right=0;

    int error=0;

    /**
     * Read-aloud button state: 0 idle, 1 playing, 2 paused. onClick cycles 0→1→2→1, and ttsgetback
     * returns it to 0.
     */
    int TTSmark=0;
    String TTStext;
    int pagenum;

    AndroidSpeech speech;
    TTSUnit ttsunit;
    /**
     * One entry per displayed choice question, holding its index in data and whether the latest
     * selection for it was correct.
     */
    ArrayList<AnwerData> listright=new ArrayList<AnwerData>();


    /**
     * Image options built once and used for every ImageLoader call on this screen: cached in
     * memory and on disk, EXIF orientation applied, exact scaling, no corner rounding, and RGB_565
     * pixels, which use half the memory of ARGB_8888.
     */
    public SetQuestionDialog(){
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(0))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;

        setContentView(R.layout.activity_setquestion);
        // In preview mode the full question list and its raw JSON text both arrive in the intent;
        // questdata is later sent unchanged to XMPP peers.
        TYPE=getIntent().getStringExtra("type");//用于判断页面用途
        if(TYPE.equals("1")){
            data=(ArrayList<QuestionData>)getIntent().getSerializableExtra("data");
            questdata=getIntent().getStringExtra("questdata");
        }
        token=gettoken();
        accountId=SetQuestUnit.getSettingString(getApplicationContext(),
                "com.ixlalor.mbook.xmpp_accountid");
        // The "pagenum" extra must be a decimal string, since parseInt throws on null or
        // non-numeric text.
        pagenum=Integer.parseInt(getIntent().getStringExtra("pagenum"));//页码
        url=SetQuestUnit.getWebHost(this);//服务器地址
        xmppClient=XMPPClient.getXMPPClient();
        // Login is checked only here, so isxmpp stays false for the whole screen if the client was
        // not logged in on entry.
        if(xmppClient!=null&&xmppClient.isLogin())
            isxmpp=true;//是否已经登录
        // Must run after setContentView and after TYPE, data and isxmpp are set, because viewinit
        // ends by rendering the first question.
        viewinit();//初始化
    }

    /**
     *
     * @Title: gettoken
     * @Description:获取密匙
     * @return String
     */
    public String gettoken(){
        // Reads the stored setting and decrypts it. If either checked exception is thrown, the
        // stack trace is printed and null is returned, and that null is then passed to the
        // uploader as the token.
        String token = null;
        try {
			/* 密匙 */
            token = SimpleEncryptDecrypt.decrypt(SetQuestUnit
                    .getSettingString(getApplicationContext(),
                            "com.ixlalor.mbook.magictoken"), "");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return token;
    }

    /**
     *
     * @Title: viewinit
     * @Description:获取控件
     * @return void
     */
    public void viewinit(){
        mStartBtn = (Button)findViewById(R.id.and_speech_btn);
        mLogTv = (TextView)findViewById(R.id.and_speech_tv);
        and_speech_scr=(ScrollView)findViewById(R.id.and_speech_scr);
        tts=(Button)findViewById(R.id.tts);
        imglin=(LinearLayout)findViewById(R.id.imglin);
        layout_title=findViewById(R.id.layout_title);
        scroll=(ScrollView)findViewById(R.id.scroll);
        // Title widgets are looked up inside the included title layout rather than in the whole
        // content view.
        titlename=(TextView)layout_title.findViewById(R.id.titlename);//标题赋值
        titlename.setText("试题");
        btn_add=(TextView)layout_title.findViewById(R.id.btn_add);
        btn_add.setText("保存");
        btn_back=(ImageView)layout_title.findViewById(R.id.btn_back);//返回按钮
        btn_back.setVisibility(View.VISIBLE);//显示
        btn_back.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                finish();
            }

        });

        /**
         * 保存
         */
        btn_add.setOnClickListener(this);
        // Save, next, answer and edit all share this activity's onClick, which tells them apart by
        // comparing the clicked view.
        next=(TextView)findViewById(R.id.next);
        next.setOnClickListener(this);
        answer=(TextView)findViewById(R.id.answer);
        answer.setOnClickListener(this);
        answerrel=(RelativeLayout)findViewById(R.id.answerrel);
        editor=(TextView)findViewById(R.id.editor);
        editor.setOnClickListener(this);
        // Hidden by default and shown further down only when the stored role equals "Teacher".
        editor.setVisibility(View.GONE);

        question=(EditText)findViewById(R.id.question);//题干
        photoalbum=(TextView)findViewById(R.id.photoalbum);
        photo=(TextView)findViewById(R.id.photo);
        photo.setOnClickListener(this);
        photoalbum.setOnClickListener(this);
        img=(ImageView)findViewById(R.id.img);//新增按钮
        viewlist=(LinearLayout)findViewById(R.id.viewlist);//选项布局
        imgquest=(ImageView)findViewById(R.id.imgquest);
        img.setOnClickListener(this);
        mStartBtn.setOnClickListener(this);
        tts.setOnClickListener(this);
        // Build mode shows the save button in white at once; preview mode shows the answer/next
        // bar instead, and save appears only after editor() is called.
        if(!TYPE.equals("1")){//生成试题
            btn_add.setVisibility(View.VISIBLE);
            btn_add.setTextColor(getResources().getColor(R.color.white));//白色
        }else{//预览试题页面
            answerrel.setVisibility(View.VISIBLE);
        }
        if(SetQuestUnit.getSettingString(getApplicationContext(),
                "com.ixlalor.mbook.xmpp_role").equals("Teacher")){//老师身份
            editor.setVisibility(View.VISIBLE);//显示编辑按钮
        }

        // itemnum is still 0 here, so preview starts at the first question, while build mode opens
        // the type chooser.
        setdata(itemnum);

    }

    /**
     *
     * @Title: editor
     * @Description:转换成编辑状态（试题，选项等可编辑）
     * @return void
     */
    public void editor(){
        // Turns on edit mode: it enables the stem and every option field and shows each row's img
        // view. isedit stays true until seteditData writes the file.
        isedit=true;
        question.setEnabled(true);
        for(int i=0;i<listview.size();i++){
            listview.get(i).question.setEnabled(true);
            listview.get(i).img.setVisibility(View.VISIBLE);
        }
        imglin.setVisibility(View.VISIBLE);//显示添加选项按钮
        btn_add.setVisibility(View.VISIBLE);//显示提交按钮
    }


    /**
     *
     * @Title: noeditor
     * @Description:转换为非编辑状态（试题，选项等不可编辑）
     * @return void
     */

    public void noeditor(){
        // Reverses editor() without rebuilding any rows, so the text just saved stays on screen as
        // read-only.
        isedit=false;
        question.setEnabled(false);
        for(int i=0;i<listview.size();i++){
            listview.get(i).question.setEnabled(false);
            listview.get(i).img.setVisibility(View.GONE);
        }
        imglin.setVisibility(View.GONE);//隐藏添加选项按钮
        btn_add.setVisibility(View.GONE);//隐藏提交按钮
    }

    /**
     *
     * @Title: setdata
     * @Description:给控件赋值
     * @param num 试题编号
     * @return void
     */
    public void setdata(int num){
        // In preview mode this only adds views; cleanview must remove the previous rows first,
        // otherwise rows from two questions would stack in viewlist.
        if(TYPE.equals("1")){//预览试题页面
            ITEMTYPE=data.get(num).getTypes().equals("0")?0:1;
            question.setEnabled(false);//设置不能编辑试题
            img.setVisibility(View.GONE);//隐藏添加选项按钮
            imglin.setVisibility(View.GONE);//隐藏添加选项按钮
            // The literal "none" marks a question without a picture; any other value is passed to
            // ImageLoader as an image URI.
            if(data.get(num).getPhoto().equals("none")){
                imgquest.setVisibility(View.GONE);//不显示试题图片
            }else{
                imgquest.setVisibility(View.VISIBLE);
                String s=data.get(num).getPhoto();
                ImageLoader.getInstance().displayImage(s, imgquest,options);
            }
            if(data.get(num).getTypes().equals("0")){//选择题
                // When logged in, the whole question set received in the intent is sent again each
                // time a choice question is displayed.
                if(isxmpp==true){//Pad端同步
                    if(questdata!=null&&!questdata.equals("")){
                        byte[] bytes=questdata.getBytes();
                        xmppClient.sendBytes("muc", "page", bytes);
                    }
                }
                and_speech_scr.setVisibility(View.GONE);
                mStartBtn.setVisibility(View.GONE);
                tts.setVisibility(View.GONE);
                mLogTv.setVisibility(View.GONE);
                answer.setVisibility(View.VISIBLE);
                question.setText(data.get(num).getProbrom());
                // all and listright grow on each display. The new entry starts as not answered
                // correctly, so a skipped question counts as an error in the results.
                all++;
                AnwerData dataan=new AnwerData();
                dataan.setIsnum(false);
                dataan.setNum(num);
                listright.add(dataan);

                // Builds one read-only row per stored option. Labels are 1-based ("1、", "2、"),
                // while ids are the 0-based index that getSetQuestionAdapteDia receives and turns
                // back into 1-based with position+1.
                for(int i=0;i<data.get(num).getContent().size();i++){
                    SetQuestionData datas=new SetQuestionData();
                    datas.setIsselect(false);
                    datas.setTitle(data.get(num).getContent().get(i));
                    datas.setItem((i+1)+"、");
                    datas.setId(i);
                    datalist.add(datas);
                    MEX=i;
                    SetQuestionView view=new SetQuestionView(this, datas, i,false);
                    view.setSetQuestionAdapteDia(this);
                    listview.add(view);
                    viewlist.addView(view.getSetQuestionView());
                }
                // Each map is keyed by user id, and only its first key is compared with the
                // current user. If the user appears, the value from the last match is parsed as
                // the 0-based option to pre-select, so {"u7":"2"} for user u7 marks the third row.
                // The value must be an integer within the row count.
                ArrayList<HashMap<String,String>> student=data.get(num).getStudent();
                if(student!=null&&student.size()>0){
                    boolean isup=false;
                    String vale=null;
                    String userid=SetQuestUnit.getSettingString(getApplicationContext(),
                            "com.ixlalor.mbook.xmpp_userid");
                    for(int i=0;i<student.size();i++){
                        HashMap<String,String> obj=student.get(i);

                        Iterator<String> iterator = obj.keySet().iterator();
                        if(iterator.hasNext()) {
                            String name=iterator.next();
                            if(userid.equals(name)){
                                isup=true;
                                vale=obj.get(name);
                            }
                        }

                    }

                    if(isup==true){
                        int index=Integer.parseInt(vale);
                        listview.get(index).isselect=true;
                        listview.get(index).setimg();
                    }
                }
            }else{
                // A non-choice question shows the speech and read-aloud controls instead of
                // options. It resets the read-aloud state to idle and arms it with this question's
                // text.
                TTSmark=0;
                tts.setText(context.getResources().getText(R.string.Reading_topic));
                TTStext=data.get(num).getProbrom();
                question.setText(data.get(num).getProbrom());
                and_speech_scr.setVisibility(View.VISIBLE);
                mStartBtn.setVisibility(View.VISIBLE);
                mLogTv.setVisibility(View.VISIBLE);
                answer.setVisibility(View.GONE);
                imgquest.setVisibility(View.GONE);
            }
        }else{
            // Build mode hides the editor until SetQuestDialog reports the chosen kind through
            // getQuestDialogDia; if the title is still hidden, getback closes the screen.
            layout_title.setVisibility(View.GONE);
            scroll.setVisibility(View.GONE);
            SetQuestDialog dia = new SetQuestDialog(this);
            dia.setQuestDialogDia(this);
        }
    }

    /**
     *
     * @Title: seteditData
     * @Description:当状态为编辑状态时，用当前试题替换原试题，同步并写入文件
     * @return void
     * @throws JSONException
     *{"question":[{
     "right_answer": "1",
     "types": "0",
     "content": [
     "0;未编译：不可执行文件，0和1拥有不同的操作集，所以它没办法执行，更别提增加。",
     "1;都是Linux下的可执行文件。",
     "0或1;不相关。都不能执行，更别提产生1或0的效果",
     "0代表假（false）和1代表真（true）;都是逻辑真假。"

     ],
     "answer": "1",
     "photo": "none",
     "probrom": "0和1正确且本质相同的是："},
     {
     "right_answer": "1",
     "types": "1",
     "answer": "1",
     "photo": "none",
     "probrom": "0和1正确且本质相同的是："}]}
     */
    public void seteditData() throws JSONException{
        // Nothing is written when setQuestionData returns null because no correct answer was
        // chosen. Otherwise the JSON is rebuilt from every entry in data, with the freshly built
        // question put in place of the one at itemnum, both in the output and in data itself.
        QuestionData datas=setQuestionData();
        if(datas!=null){
            JSONObject objvel=new JSONObject();
            JSONArray jsonlist=new JSONArray();
            for(int i=0;i<data.size();i++){
                QuestionData dataitem=null;
                if(itemnum==i){
                    dataitem=datas;
                    data.set(i,datas);
                }else{
                    dataitem=data.get(i);
                }
                ArrayList<String> content=dataitem.getContent();
                JSONObject obj = new JSONObject();
                obj.put("right_answer", dataitem.getRight_answer());
                obj.put("types", dataitem.getTypes());
                obj.put("answer", dataitem.getAnswer());
                obj.put("photo", dataitem.getPhoto());
                obj.put("probrom", dataitem.getProbrom());
                // Only type "0" entries get a "content" array; other entries carry just the five
                // scalar fields.
                if(dataitem.getTypes().equals("0")){
                    JSONArray jsonArray = new JSONArray();
                    for (int j = 0; j < content.size(); j++)
                    {
                        jsonArray.put(j, content.get(j));
                    }
                    obj.put("content", jsonArray);
                }
                jsonlist.put(i,obj);
            }
            objvel.put("question",jsonlist);
            Log.e("22",""+objvel.toString());
            // When logged in, peers receive the full edited set, not only the changed question.
            if(isxmpp==true){//跟PAD端同步数据
                byte[] bytes=objvel.toString().getBytes();
                xmppClient.sendBytes("muc", "page", bytes);
            }
            // The file path is the "meta" directory, then "/", then the "filename" extra with
            // ".json" appended. FileOutputStream replaces any earlier content, so the file always
            // holds the complete set.
            String filename=getIntent().getStringExtra("filename")+".json";
            String meta=getIntent().getStringExtra("meta");//生成文件地址


            meta=meta+"/"+filename;
            File file = new File(meta);
            try {
                FileOutputStream outputStream = new FileOutputStream(file);
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream));
                writer.write(objvel.toString());
                writer.close();
                Log.e("22","成功");
                // Edit mode ends only after a successful write; if writing fails, isedit stays
                // true and the postimg callback keeps imgurl for another try.
                noeditor();//转换成非编辑状态
            } catch (Exception e1) {
                Log.e("22","失败");
            }
        }
    }

    /**
     *
     * @Title: setData
     * @Description:记录当前试题，同步并把所有记录的试题写入文件
     * @return void
     * @throws JSONException
     *{"question":[{
     "right_answer": "1",
     "types": "0",
     "content": [
     "0;未编译：不可执行文件，0和1拥有不同的操作集，所以它没办法执行，更别提增加。",
     "1;都是Linux下的可执行文件。",
     "0或1;不相关。都不能执行，更别提产生1或0的效果",
     "0代表假（false）和1代表真（true）;都是逻辑真假。"

     ],
     "answer": "1",
     "photo": "none",
     "probrom": "0和1正确且本质相同的是："},
     {
     "right_answer": "1",
     "types": "1",
     "answer": "1",
     "photo": "none",
     "probrom": "0和1正确且本质相同的是："}]}
     */
    public void setData() throws JSONException{
        // Appends the current question to recorddata before serializing, so each save writes every
        // question recorded so far plus this one, in that order.
        QuestionData datas=setQuestionData();
        if(datas!=null){
            recorddata.add(datas);
            JSONObject objvel=new JSONObject();
            JSONArray jsonlist=new JSONArray();
            for(int i=0;i<recorddata.size();i++){
                QuestionData data=recorddata.get(i);
                ArrayList<String> content=data.getContent();
                JSONObject obj = new JSONObject();
                obj.put("right_answer", data.getRight_answer());
                obj.put("types", data.getTypes());
                obj.put("answer", data.getAnswer());
                obj.put("photo", data.getPhoto());
                obj.put("probrom", data.getProbrom());
                // content is written only for choice questions; setQuestionData gives the other
                // kind "none" for both answer fields and no options.
                if(data.getTypes().equals("0")){
                    JSONArray jsonArray = new JSONArray();
                    for (int j = 0; j < content.size(); j++)
                    {
                        jsonArray.put(j, content.get(j));
                    }
                    obj.put("content", jsonArray);
                }
                jsonlist.put(i,obj);
            }
            objvel.put("question",jsonlist);
            Log.e("22",""+objvel.toString());
            // When logged in, peers receive the same JSON text that goes to the file.
            if(isxmpp==true){//跟PAD端同步
                byte[] bytes=objvel.toString().getBytes();
                xmppClient.sendBytes("muc", "page", bytes);
            }
            String filename=getIntent().getStringExtra("filename")+".json";

            String meta=getIntent().getStringExtra("meta");//生成文件地址
            meta=meta+"/"+filename;
            File file = new File(meta);
            // An IOException here is only printed; the write below still runs and logs its own
            // failure.
            if(!file.exists()){
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                FileOutputStream outputStream = new FileOutputStream(file);
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream));
                writer.write(objvel.toString());
                writer.close();
                Log.e("22","成功");
                // The screen closes only after a successful write; on failure it stays open with
                // recorddata already extended.
                finish();
            } catch (Exception e1) {
                Log.e("22","失败");
            }
        }
    }

    /**
     *
     * @Title: setQuestionData
     * @Description:设置试题数据
     * @return QuestionData
     */
    public QuestionData setQuestionData(){
        // Photo priority: the freshly uploaded imgurl, then, when editing in preview mode, the
        // current question's existing photo, and otherwise "none".
        QuestionData data=new QuestionData();
        if(imgurl!=null&&!imgurl.equals(""))
            data.setPhoto(imgurl);//照片地址
        else if(isedit&&TYPE.equals("1"))
            data.setPhoto(this.data.get(itemnum).getPhoto());
        else
            data.setPhoto("none");
        if(ITEMTYPE==0){//选择题
            ArrayList<String> content=new ArrayList<String>();
            int num=-1;
            // Collects every option text and remembers the last selected row. Both answer fields
            // are stored 1-based, so selecting the second row (i=1) gives "2".
            for(int i=0;i<listview.size();i++){
                content.add(listview.get(i).getitem());
                if(listview.get(i).isselect==true)
                    num=i;
            }
            // A null return tells the caller to stop; seteditData, setData, the add button and the
            // upload callback all check for it before recording anything.
            if(num==-1){
                Toast.makeText(this, "请选择正确答案", 1000).show();
                return null;
            }
            num=num+1;
            data.setContent(content);//选项内容
            data.setRight_answer(""+num);//正确答案
            data.setAnswer(""+num);//正确答案
        }else{//填空题
            data.setAnswer("none");
            data.setRight_answer("none");
        }
        // The question stem is read from the editor at save time, so edits made after an upload
        // started are still included.
        String Probrom=""+question.getText().toString();//试题
        data.setTypes(""+ITEMTYPE);//试题类型
        data.setProbrom(Probrom);
        return data;
    }

    /**
     *
     * @Title: cleanview
     * @Description:清理试题编辑界面已经选择的数据
     * @return void
     */
    public void cleanview(){
        // Clears the stem, resets the answer label and hides the picture and add bar, then renders
        // itemnum again. Callers must update itemnum before calling. Both lists are replaced only
        // when rows exist, so an empty form keeps its current lists.
        question.setText("");
        answer.setText("查看答案");
        imgquest.setVisibility(View.GONE);
        imglin.setVisibility(View.GONE);
        if(listview==null||listview.size()<=0){

        }else{
            for(int i=0;i<listview.size();i++){
                viewlist.removeView(listview.get(i).getSetQuestionView());
            }
            listview=new ArrayList<SetQuestionView>();
            datalist=new ArrayList<SetQuestionData>();
        }
        setdata(itemnum);
    }

    @Override
    public void onClick(View v) {
        if(editor==v){
            editor();//转换成编辑状态
        }
        if(tts==v){
            if(ttsunit==null){//初始化文字转声音功能
                ttsunit=new TTSUnit(context);
                ttsunit.setQuestDialogDia(SetQuestionDialog.this);
            }
            // The first tap starts reading TTStext, and later taps toggle pause and resume; the
            // TTSUnit is created lazily on first use and released in onDestroy.
            if(TTSmark==0){
                ttsunit.startplay(TTStext);
                tts.setText(context.getResources().getText(R.string.pause));
                TTSmark=1;
            }else if(TTSmark==1){
                ttsunit.pause();//暂停
                tts.setText(context.getResources().getText(R.string.Reading_topic));
                TTSmark=2;
            }else if(TTSmark==2){
                ttsunit.resume();//恢复播放
                tts.setText(context.getResources().getText(R.string.pause));
                TTSmark=1;
            }
        }
        if(mStartBtn==v){
            if(speech==null){//初始化语音打分功能
                speech=new AndroidSpeech(SetQuestionDialog.this);
                speech.setLookingDialogDia(SetQuestionDialog.this);
            }
            // If recognition is unavailable, the button is disabled with a notice for the rest of
            // this screen; otherwise the current stem text is passed as the speech target.
            if(speech.ispresent()){
                String texts=question.getText().toString();
                speech.startSpeech(texts);
            }else {
                mStartBtn.setEnabled(false);
                mStartBtn.setText("Recognizer not present");
            }
        }
        if(answer==v){
            // Shows the stored 1-based right answer of the current question without changing any
            // score.
            answer.setText("正确答案:"+data.get(itemnum).getRight_answer());
        }
        if(next==v){//下一题，没有更多时显示答题结果
            // Advances while questions remain. For example, with 3 questions and itemnum 2, n is
            // 3, so the end branch runs instead.
            int n=itemnum+1;
            if(n<data.size()){
                itemnum++;
                cleanview();
            }else{
                // Outside edit mode the correct count is recomputed from listright each time, and
                // the results dialog is shown with all, right and error.
                if(isedit==false){
                    right=0;
                    for(int i=0;i<listright.size();i++){
                        if(listright.get(i).isIsnum()==true)
                            right++;
                    }
                    error=all-right;
                    SetQuestionAnswerDialog dialog=new SetQuestionAnswerDialog(this,all,right,error);
                }else{
                    Toast.makeText(this, "没有更多了", 1000).show();
                }
            }
        }
        if(btn_add==v){
            if(isedit==false){//新增试题
                // When an image is pending, the upload runs first and its callback performs the
                // save, with type 1; otherwise the save runs at once.
                if(cameraImgPath!=null&&!cameraImgPath.equals(""))//先上传再改写结果
                    postimg(cameraImgPath, token, url, 1);
                else{
                    try {
                        setData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else{//编辑试题
                if(cameraImgPath!=null&&!cameraImgPath.equals(""))//先上传再改写结果
                    postimg(cameraImgPath, token, url, 1);
                else{
                    try {
                        seteditData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

        }
        if(photoalbum==v){//选择照片
            Intent intent = new Intent();
            intent = PhotoUtil.openGallery();
            startActivityForResult(intent, GETPICFROM_GALLERY);
        }
        if(photo==v){//拍照
            // The camera is told to write to cameraImagePath; only a RESULT_OK return copies that
            // path into cameraImgPath for upload.
            cameraImagePath=FileUtils.getImagePath();
            Uri pathUri = Uri.fromFile(new File(cameraImagePath));
            Intent intent =  PhotoUtil.openCamera(pathUri);
            startActivityForResult(intent, GETPICFROM_CAMERA);
        }
        if(img==v){//点击添加选项按钮
            // Records the current question in recorddata and clears the form for the next one;
            // with an image pending, the upload runs first with type 0 and the callback does the
            // recording.
            if(cameraImgPath!=null&&!cameraImgPath.equals(""))//先上传再改写结果
                postimg(cameraImgPath, token, url, 0);
            else{
                QuestionData data=setQuestionData();
                if(data!=null){
                    recorddata.add(data);
                    cleanview();
                }
            }
        }

    }


    /**
     * 照相功能或者图库选择返回
     */
    @SuppressLint("NewApi") @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code leaves the earlier image choice and preview untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GETPICFROM_CAMERA:
                    cameraImgPath=cameraImagePath;//不同的是这里获得的是拍照的图片路径
                    Bitmap bitmap = FileUtils.getBitmapFromFilePath(cameraImagePath,BASE_SIZE_120);
                    imgquest.setImageBitmap(bitmap);
                    imgquest.setVisibility(View.VISIBLE);
                    break;
                case GETPICFROM_GALLERY:
                    // Resolves the gallery URI to a file path through the media "_data" column.
                    // Any exception is swallowed, so the preview may not change, and cameraImgPath
                    // may keep its old value.
                    Uri uri = data.getData();
                    try {
                        String[] proj = {"_data"};
                        @SuppressWarnings("deprecation")
                        Cursor cursor = managedQuery(uri, proj, null, null, null);
                        int column_index = cursor
                                .getColumnIndexOrThrow("_data");
                        cursor.moveToFirst();
                        cameraImgPath = cursor.getString(column_index);
                        Bitmap bitmaps = FileUtils.getBitmapFromFilePath(cameraImgPath, BASE_SIZE_120);
                        imgquest.setImageBitmap(bitmaps);
                        imgquest.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     *
     * @Title: postimg
     * @Description:上传图片
     * @param filePathName 图片文件路径
     * @param type 0为增加试题，1为保存试题
     * @return void
     */
    public void postimg(String filePathName,String tokenkey,String url,final int type){
        // When the file no longer exists, no upload starts and the save the caller asked for does
        // not run.
        File file=new File(filePathName);
        if(file.exists()==true){
            UploadRegularFile upLoadVoiceFiles = new UploadRegularFile(this,
                    filePathName, tokenkey, accountId, url);
            upLoadVoiceFiles
                    .setLoadDataComplete(new UploadRegularFile.uploadCompleteListener() {

                        @Override
                        public void loadComplete(String status, String resultUrl) {
                            Log.e("resultUrl",""+resultUrl);
                            // imgurl is kept until the question using it has been recorded or
                            // saved.
                            imgurl=resultUrl;
                            // In edit mode the type argument is ignored and seteditData runs.
                            // imgurl is cleared only if that save left edit mode, which happens
                            // only when the file was written.
                            if(isedit==true){//编辑试题
                                try {
                                    seteditData();
                                    cameraImgPath="";
                                    if(isedit==false)
                                        imgurl=null;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                // Type 0 records the question and clears the form, and clears both
                                // image fields only when recording succeeded.
                                if(type==0){//增加试题
                                    QuestionData data=setQuestionData();
                                    if(data!=null){
                                        recorddata.add(data);
                                        cleanview();
                                        cameraImgPath="";
                                        imgurl=null;
                                    }
                                }
                                // Type 1 saves the whole recorded set; a successful write closes
                                // the screen.
                                if(type==1){//新增试题
                                    try {
                                        setData();
                                        cameraImgPath="";
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }
                    });
            upLoadVoiceFiles.execute();
        }
    }


    @Override
    public void getSetQuestionAdapteDia(int position) {//得到选择题选项
        // Enforces single selection by clearing every other selected row, matched by id. This
        // relies on datalist and listview holding the same rows in the same order.
        for(int i=0;i<listview.size();i++){
            if(datalist.get(i).getId()!=position&&listview.get(i).isselect){
                listview.get(i).isselect=false;
                listview.get(i).setimg();
            }
        }
        num=position;
        // Answers are checked only in preview mode, on choice questions, outside edit mode. The
        // tapped 0-based position is compared with the 1-based right_answer, so position 1 matches
        // "2".
        if(TYPE.equals("1")){
            if(data.get(itemnum).getTypes().equals("0")&&isedit==false){
                String rig=data.get(itemnum).getRight_answer();
                if(rig!=null&&!rig.equals("")){
                    Log.e("会话",""+rig);
                    String sele=""+(position+1);
                    if(rig.equals(sele)){
                        if(isxmpp==true){
                            String uid=SetQuestUnit.getSettingString(getApplicationContext(),
                                    "com.ixlalor.mbook.xmpp_userid");
                            // The payload is a JSON array [questionIndex, {"userId":
                            // optionIndex}], e.g. [0,{"u7":1}], and it is sent for right and wrong
                            // taps alike.
                            String s="["+itemnum+",{\""+uid+"\":"+position+"}]";
                            byte[] bytes=s.getBytes();
                            xmppClient.sendBytes("muc", "studentAnswer", bytes);
                        }
                        // Only the latest tap counts: a wrong tap after a right one sets the entry
                        // back to false.
                        for(int i=0;i<listright.size();i++){
                            if(itemnum==listright.get(i).getNum()){
                                listright.get(i).setIsnum(true);
                            }
                        }
                        SetQuestRightDialog dialog=new SetQuestRightDialog(this,0);
                    }else{
                        if(isxmpp==true){
                            String uid=SetQuestUnit.getSettingString(getApplicationContext(),
                                    "com.ixlalor.mbook.xmpp_userid");
                            String s="["+itemnum+",{\""+uid+"\":"+position+"}]";
                            byte[] bytes=s.getBytes();
                            xmppClient.sendBytes("muc", "studentAnswer", bytes);
                        }
                        // The same bookkeeping as the correct branch, but the entry is marked
                        // false and the dialog gets code 1 instead of 0.
                        for(int i=0;i<listright.size();i++){
                            if(itemnum==listright.get(i).getNum()){
                                listright.get(i).setIsnum(false);
                            }
                        }
                        SetQuestRightDialog dialog=new SetQuestRightDialog(this,1);
                    }
                }
            }
        }
    }


    /**
     * Removes one option row, but at least two must remain, so removal is refused once only two
     * are left. The row is found by its id, not by position, because ids stay fixed while
     * positions shift after earlier removals. The same index is then removed from datalist, the
     * layout and listview to keep them aligned.
     */
    @Override
    public void getreduceQuestionDia(int position) {
        //删除某个选择题选项
        if(datalist.size()>2){
            int nummark=-1;
            for(int i=0;i<datalist.size();i++){
                if(position==datalist.get(i).getId()){
                    nummark=i;
                    break;
                }
            }
            if(nummark!=-1){
                datalist.remove(nummark);
                viewlist.removeView(listview.get(nummark).getSetQuestionView());
                listview.remove(nummark);
            }
        }else{
            Toast.makeText(this, "选项个数不能少于2", 1000).show();
        }
    }


    /**
     * Reveals the editor with the chosen kind. For kind 0 it also adds four empty, editable rows
     * with ids 0 to 3 and labels "1" to "4"; other kinds get no rows.
     */
    @Override
    public void getQuestDialogDia(int mark) {
        //点击生成试题时候，返回试题类型
        layout_title.setVisibility(View.VISIBLE);
        scroll.setVisibility(View.VISIBLE);
        ITEMTYPE=mark;
        if(ITEMTYPE==0){//选择题
            imglin.setVisibility(View.VISIBLE);
            for(int i=0;i<4;i++){
                SetQuestionData data=new SetQuestionData();
                data.setIsselect(false);
                data.setItem(i+1+"");
                data.setId(i);
                datalist.add(data);
                MEX=i;
                SetQuestionView view=new SetQuestionView(this, data, i,true);
                view.setSetQuestionAdapteDia(this);
                listview.add(view);
                viewlist.addView(view.getSetQuestionView());
            }
        }
    }

    /**
     * Posts the update to the UI thread so it can be called from any thread. The text is appended
     * as HTML with a line break, and the log's parent ScrollView, which must be a ScrollView, is
     * scrolled far enough to reveal the newest line.
     */
    private void print(final String msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mLogTv.append(Html.fromHtml(msg+"<br>"));
                ((ScrollView)mLogTv.getParent()).smoothScrollTo(0, 1000*1000);
            }

        });

    }


    /**
     * Releases the speech and read-aloud helpers only if they were created, since both are built
     * lazily on their first button press.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(speech!=null){
            speech.destroy();
        }
        if(ttsunit!=null){
            ttsunit.onDestroy();
        }

    }

    /**
     * Recognized speech text is appended to the on-screen log through print.
     */
    @Override
    public void getAndroidSpeechModelDia(String ismake) {
        //得到语音解析后的内容
        print(ismake);

    }

    /**
     * Lets the speech helper change the start button's label.
     */
    @Override
    public void gettextshow(String age) {
        //语音按钮提示
        mStartBtn.setText(age);

    }

    @Override
    public void getgradeshow(float simi) {
        //语音评分

    }

    /**
     * Closes the screen only while the title is still hidden, i.e. in build mode before any
     * question kind was chosen.
     */
    @Override
    public void getback() {
        if(layout_title.getVisibility()==View.GONE){
            finish();
        }

    }

    /**
     * Resets the read-aloud button to idle, so the next tap calls startplay again instead of
     * resume.
     */
    @Override
    public void ttsgetback() {
        TTSmark=0;
        tts.setText(context.getResources().getText(R.string.Reading_topic));
    }


}
