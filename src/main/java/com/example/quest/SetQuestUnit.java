/*
 * Stores and edits per-page question sets as JSON files on external storage, and opens the
 * question editor for them. Each page of a song has its own file at Meta/<song base
 * name>/<page>.json under the library folder. getapfjson reads that file through getDatafromFile
 * and parsingJson, and seteditData writes the in-memory list back in the same shape. onclic and
 * getStudentAnswervalue load a page into the instance fields Questiondata, questdata, filename and
 * meta, and seteditData relies on those fields, so a page must be loaded before it can be saved.
 * The host helpers build server addresses from stored settings and fall back to the static
 * WEB_ADDR.
 */
package com.example.quest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetQuestUnit {
    static final String LIBFOLDER = "/mbook";
    static final String CONTACTDIR = "/ContactBook";
    static final String METAFOLDER = "/Meta";
    static final String SONGFOLDER = "/Songs";
    /**
     * Cached by the first call to getLibPath and null until then.
     */
    static String LIBPATH = null;
    /**
     * This is mutable and shared: each SetQuestUnit constructor overwrites it for every caller,
     * and getMainHost falls back to it when no cloud setting is stored.
     */
    static String WEB_ADDR = "quest-server.example";
    /**
     * Computed once when the class is initialized, so later changes to WEB_ADDR, including those
     * made by the constructor, never reach this value.
     */
    static final String WEB_HOST = "http://" + WEB_ADDR;
    static final String MAIN_SERVER = "quest-server.example";
    static final public String PREFKEY_DOMAIN = "com.ixlalor.mbook.domain";
    static final public String PREFKEY_CLOUD = "com.ixlalor.mbook.cloud";
    static final public String PREFKEY_VERSION = "com.ixlalor.mbook.version";
    static final public String PREFKEY_XMPP_CONNECTION = "com.ixlalor.mbook.xmpp_connection";
    static final public String PREFKEY_XMPP_ANONYMOUS = "com.ixlalor.mbook.xmpp_anonymous";
    static final public String PREFKEY_XMPP_ACCOUNT = "com.ixlalor.mbook.xmpp_accountid";
    static final public String PREFKEY_XMPP_PASSCODE = "com.ixlalor.mbook.xmpp_passcode";
    static final public String PREFKEY_XMPP_ROOMID = "com.ixlalor.mbook.xmpp_roomid";
    static final public String PREFKEY_XMPP_ICO = "com.ixlalor.mbook.xmpp_ico";
    static final public String PREFKEY_XMPP_KEEP_CONNECTION = "com.ixlalor.mbook.xmpp_keep_connection";
    static final public String PREFKEY_XMPP_ROLE = "com.ixlalor.mbook.xmpp_role";
    static final public String PREFKEY_XMPP_USERID = "com.ixlalor.mbook.xmpp_userid";
    static final public String PREFKEY_XMPP_PORT = "com.ixlalor.mbook.xmpp_port";
    static final public String PREFKEY_SIGN = "com.ixlalor.mbook.sign";
    static final public String PREFKEY_SIGN_TIME = "com.ixlalor.mbook.sign_time";
    static final public String PREFKEY_MAGICTOKEN = "com.ixlalor.mbook.magictoken";
    static final public String PREFKEY_IVYPAL_CLOUD = "com.ixlalor.mbook.ivypal_cloud";
    static final public String PREFKEY_VOIP_ENABLE = "com.ixlalor.mbook.voip.enable";
    static final public String PREFKEY_VOIP_MUTE = "com.ixlalor.mbook.voip.mute";
    static final public String PREFKEY_VOIP_SPEAKER = "com.ixlalor.mbook.voip.speaker";
    static final public String PREFKEY_WHITEBOARD = "com.ixlalor.mbook.whiteboard";
    /**
     * getapfjson sets this to 1 whenever a page file exists, and no code here sets it back to 0.
     */
    static int APFJSON = 0;
    /**
     * Questions of the last loaded page; seteditData serializes exactly this list.
     */
    ArrayList<QuestionData> Questiondata;
    /**
     * Raw JSON text of the last page file read by getapfjson, which onclic passes on unchanged.
     */
    String questdata;
    /**
     * The page number as text; together with meta it names the file that seteditData writes.
     */
    String filename;
    /**
     * Directory that holds the current song's page files.
     */
    String meta;
    /**
     * Replaces the static WEB_ADDR shared by all instances, not a per-instance value.
     */
    public SetQuestUnit(String xmpp_trackerurl){
        WEB_ADDR = xmpp_trackerurl;
    }
    public static String getSettingString(Context ctx, String key) {
        return com.ixlalor.viewer.Util.getSettingString(ctx, key);
    }

    @SuppressLint("NewApi")
    public static String getWebHost(final Context ctx) {
        String address = getSettingString(ctx, PREFKEY_DOMAIN);
        if (address != null && !address.isEmpty()) {
            if (!address.startsWith("http"))
                address = "http://" + address;
        } else {
            address = getMainHost(ctx);
        }
        return address;
    }

    @SuppressLint("NewApi")
    public static String getMainHost(final Context ctx) {
        String address = getSettingString(ctx, PREFKEY_CLOUD);
        if (address == null || address.isEmpty())
            address = WEB_ADDR;
        if (!address.startsWith("http"))
            address = "http://" + address;
        return address;
    }

    /*
     * Return the path of the library.
     */
    public static String getLibPath() {
        // Only the first call builds the path and tries mkdir. Later calls return the cached
        // string without touching the file system.
        if (LIBPATH == null) {
            LIBPATH = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + LIBFOLDER;
            File file = new File(LIBPATH);
            if (!file.exists())
                file.mkdir();
        }
        return LIBPATH;
    }

    /*
     * Return the path of the meta data.
     */
    public static String getMetaPath() {
        // The check runs on every call, so a removed Meta folder is recreated; the song subfolders
        // beneath it are not created here.
        File file = new File(getLibPath() + METAFOLDER);
        if (!file.exists())
            file.mkdir();
        return getLibPath() + METAFOLDER;
    }


    public void getPagevalue(Context context, String name, int mCurrentPageNumber, String mCurrentSong){
       // name is JSON text in the page-file format, not a file name. This local list shadows the
       // Questiondata field, which this method leaves untouched.
       ArrayList<QuestionData> Questiondata = parsingJson(name);
        // The song base name is the part of the last path segment before its first dot:
        // "/music/lesson.one.mp3" gives "lesson".
        String[] songName = mCurrentSong.split("/");
        String[] songName1 = songName[songName.length - 1].split("\\.");
        String files = getMetaPath() + File.separator + songName1[0];
        Intent  options = new Intent(context, SetQuestionDialog.class);
        options.putExtra("type","1");
        options.putExtra("meta",files);
        // The page number is sent both as the file name and as the page number.
        options.putExtra("filename",""+mCurrentPageNumber);
        options.putExtra("data",Questiondata);
        options.putExtra("pagenum",""+mCurrentPageNumber);
        context.startActivity(options);
    }

    public void getStudentAnswervalue(String name, Context context, int mCurrentPageNumber, String mCurrentSong){
        // name holds a question index and one student's answer, as in [2,{"s1":1}]. Splitting on
        // commas gives "[2", which yields index 2, and {"s1":1}]. Dropping the last character and
        // splitting on quotes then gives the name s1 and, from ":1}", the answer 1.
        String namestr = name.trim();
        String[] nameval = namestr.split(",");
        int num = Integer.parseInt(nameval[0].substring(1));
        String stu =nameval[1];
        stu = stu.substring(0,stu.length()-1);
        String[] saa = stu.split("\"");
        String namestr1 =saa[1];
        String yem= saa[2].substring(1,saa[2].length()-1);
        // Loading the page also sets questdata. filename and meta are set next because seteditData
        // writes to the file they name.
        Questiondata = getapfjson(""+mCurrentPageNumber,context,mCurrentSong);
        filename=""+mCurrentPageNumber;
        meta=getMetaPath() + File.separator + mCurrentSong.substring(mCurrentSong.lastIndexOf('/') + 1).split("\\.")[0];
        // When the page file is missing, the result is null and the answer is dropped. num must be
        // a valid zero-based index into the page's questions.
        if(Questiondata!=null){
            Log.e("",""+namestr);
           ArrayList<HashMap<String, String>> student = Questiondata.get(num).getStudent();
            if(student!=null&&student.size()>0){
                boolean isup = false;
                // An entry with the same student name is replaced and the page is saved at once,
                // once for each matching entry.
                for(int i=0;i<student.size();i++){
                    HashMap<String,String> obj = student.get(i);
                    Set<String> keys = obj.keySet();
                    // each entry holds a single student name and answer
                    Iterator<String> it = keys.iterator();
                    if (it.hasNext()) {
                        String name_ = it.next();
                        String vale_=obj.get(name_);
                        Log.e("name",name_);
                        Log.e("vale",vale_);
                        // Only the first key of each map is compared.
                        if(namestr1.equals(name_)){
                            isup =true;
                            HashMap<String,String> map = new HashMap<String, String>();
                            map.put(namestr1,yem);
                            Questiondata.get(num).getStudent().set(i, map);
                            Questiondata.get(num).setStudent(student);
                            try {
                                seteditData(filename, meta);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // No entry matched, so the answer is appended and the page is saved.
                if(!isup){
                    HashMap<String,String> map = new HashMap<String, String>();
                    map.put(namestr1,yem);
                    student.add(map);
                    Questiondata.get(num).setStudent(student);
                    try {
                        seteditData(filename, meta);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                // The question has no student list, or only an empty one, so a new one-entry list
                // replaces it.
                HashMap<String,String> map = new HashMap<String, String>();
                map.put(namestr1,yem);
                ArrayList<HashMap<String,String>>stu1 = new ArrayList<HashMap<String,String>>();
                stu1.add(map);
                Questiondata.get(num).setStudent(stu1);
                try {
                    seteditData(filename, meta);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onclic(Context context,int mCurrentPageNumber, String mCurrentSong){
         // Loads the page into the instance fields, then opens the question dialog. It uses type
         // "0" when the page has no file yet, and type "1" with the parsed list and the raw JSON
         // when it does.
         Questiondata = getapfjson(""+mCurrentPageNumber,context,mCurrentSong);
        String[] songName = mCurrentSong.split("/");
        String[] songName1 = songName[songName.length - 1].split("\\.");
        filename=""+mCurrentPageNumber;
        meta = getMetaPath() + File.separator + songName1[0];

        if(Questiondata==null){
            Intent options = new Intent(context, SetQuestionDialog.class);
            options.putExtra("meta",meta);
            options.putExtra("filename",filename);
            options.putExtra("type","0");
            options.putExtra("pagenum",""+mCurrentPageNumber);
            context.startActivity(options);
        }else{
            Intent  options = new Intent(context, SetQuestionDialog.class);
            options.putExtra("type","1");
            options.putExtra("meta",meta);
            options.putExtra("filename",filename);
            options.putExtra("data",Questiondata);
            options.putExtra("pagenum",""+mCurrentPageNumber);
            options.putExtra("questdata",questdata);
             context.startActivity(options);
        }
    }
    public ArrayList<QuestionData> getapfjson(String filename,Context context,String mCurrentSong){
         // Returns null only when the page file is missing; a file that exists but fails to parse
         // gives an empty or partial list instead.
         ArrayList<QuestionData> Questiondata =new ArrayList<QuestionData>();
            Log.e("mCurrentSong",""+mCurrentSong);
            String[] songName = mCurrentSong.split("/");
            String[] songName1 = songName[songName.length - 1].split("\\.");
            String files = getMetaPath() + File.separator + songName1[0];
            // The path Meta/<song base name>/<page>.json is built the same way as in onclic.
            File afile = new File(files+"/"+filename+".json");
            if(!afile.exists()){
                Questiondata=null;
            }else{
                APFJSON=1;
                String jsonStr = getDatafromFile(files + "/" + filename + ".json");
                Questiondata = parsingJson(jsonStr);
                // The raw text is kept so that onclic can pass it to the dialog unchanged.
                questdata=jsonStr;
            }
         return Questiondata;
    }

     public ArrayList<QuestionData> parsingJson(String jsonStr){
         ArrayList<QuestionData> Questiondata =new ArrayList<QuestionData>();
         try{
             // Expects {"question":[...]}, where every entry has right_answer, answer, types,
             // photo and probrom. A missing key throws, and the catch below swallows it, so the
             // returned list holds only the entries parsed before the failure.
             JSONObject jsonObj = new JSONObject(jsonStr);
             JSONArray contacts = jsonObj.getJSONArray("question");
             for (int i = 0; i < contacts.length(); i++) {
                 QuestionData data = new QuestionData();
                 if(contacts.get(i)==null){
                     continue;
                 }
                 JSONObject c = contacts.getJSONObject(i);
                 String right_answer = c.getString("right_answer");
                 String answer = c.getString("answer");
                 String types = c.getString("types");
                 String photo = c.getString("photo");
                 String probrom = c.getString("probrom");
                 data.setAnswer(answer);
                 data.setPhoto(photo);
                 data.setProbrom(probrom);
                 data.setRight_answer(right_answer);
                 data.setTypes(types);
                 if(c.has("student")){
                     // Each student element is an object with one name and a numeric answer. Its
                     // text {"s1":1} splits on quotes into "{", "s1" and ":1}", and trimming the
                     // outer characters of the third piece gives "1". A quoted answer such as
                     // {"s1":"1"} puts ":" in that slot, so the substring call throws and the rest
                     // of the parse stops.
                     JSONArray slist = c.getJSONArray("student");
                     if(slist!=null&&slist.length()>0){
                         ArrayList<HashMap<String,String>> studentlist = new ArrayList<HashMap<String,String>>();
                         for (int j = 0; j < slist.length(); j++) {
                             String stu = slist.get(j).toString();
                             String[] saa = stu.split("\"");
                             String namestr =saa[1];
                             String yem= saa[2].substring(1,saa[2].length()-1);
                             // a non-numeric answer aborts parsing
                             Integer.parseInt(yem);
                             HashMap<String,String> map = new HashMap<String, String>();
                             map.put(namestr,yem);
                             studentlist.add(map);
                         }
                         data.setStudent(studentlist);
                     }
                 }
                 // Only type "0" questions carry a content array, and for them it is required.
                 if(types.equals("0")){
                 JSONArray conten = c.getJSONArray("content");
                     ArrayList<String> contentlist = new ArrayList<String>();
                     for (int j = 0; j < conten.length(); j++) {
                         String contentstring = conten.get(j).toString();
                         contentlist.add(contentstring);
                     }
                     data.setContent(contentlist);
                 }
                 Questiondata.add(data);
             }
         }catch(Exception e){
         }
        return Questiondata;
     }
     
     private String getDatafromFile(final String Path){
         // Lines are joined with no separator, so line breaks in the file are dropped. On a read
         // error, the text read so far is returned, which may be empty.
         InputStream in = null;
            BufferedReader input =null;
            String laststr = "";
            try {
              in= new  FileInputStream(Path);
                InputStreamReader inputStreamReader = new InputStreamReader(in,"UTF-8");
                 input =  new BufferedReader(inputStreamReader);
                 String tempString = "";
                while ((tempString = input.readLine()) != null) {
                	laststr+=tempString;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }finally{
             try {
            	 // Closing the reader also closes the stream it wraps.
            	 if(input!=null)
  					input.close();
  			} catch (IOException e) {
  				e.printStackTrace();
  			}}
        return laststr;
     }
     public void seteditData(String filename,String meta) throws JSONException{
    	    // Writes the Questiondata field, so that field must be loaded first. The output uses
    	    // the same keys that parsingJson reads, so getapfjson can read the file back.
    	    String fileName = filename +".json";
    	    JSONObject objvel = new JSONObject();
    	    JSONArray jsonlist = new JSONArray();
    		for(int i=0;i<Questiondata.size();i++){
    		QuestionData dataitem = Questiondata.get(i);
    		ArrayList<String> content = dataitem.getContent();
    		JSONObject obj = new JSONObject();
            obj.put("right_answer",dataitem.getRight_answer());
            obj.put("types",dataitem.getTypes());
            obj.put("answer",dataitem.getAnswer());
            obj.put("photo",dataitem.getPhoto());
            obj.put("probrom",dataitem.getProbrom());
            if(dataitem.getStudent()!=null){
            	JSONArray jsonArray=new JSONArray();
            	ArrayList<HashMap<String,String>> stu  = dataitem.getStudent();
            	for(int j=0;j<stu.size();j++){
            		HashMap<String,String> objmap = stu.get(j);
            		 Set<String> keys = objmap.keySet();
            		 Iterator<String> it = keys.iterator();
            		 if (it.hasNext()) {
            			 String name = it.next();
            		  String   vale=objmap.get(name);
            		   // Answers are written as JSON numbers, the only form parsingJson can split
            		   // back; a non-numeric answer throws NumberFormatException out of this
            		   // method.
            		   int value = Integer.parseInt(vale);
            		   JSONObject objstu=new JSONObject();
            		    objstu.put(name,value);
            		    jsonArray.put(j,objstu);
            		 }
            	}
            	obj.put("student",jsonArray);
            } 
            // Content is written only for type "0", mirroring parsingJson.
            if(dataitem.getTypes().equals("0")){
            	JSONArray jsonArray=new JSONArray();
            	for(int j=0;j<content.size();j++){
            		jsonArray.put(j,content.get(j));
            	}
            	obj.put("content",jsonArray);
            } 
            
    			
    			jsonlist.put(i,obj);
    		}
    		// This top-level key is the one parsingJson looks up.
    		objvel.put("question", jsonlist);
             Log.e("22",""+objvel.toString());
             // The meta directory is not created here, so if it is missing the open fails and the
             // error is only logged. An existing file at this path is overwritten.
             String filePath = meta+"/"+fileName;
             File file = new File(filePath);
             try {
             FileOutputStream out = new FileOutputStream(file);
             BufferedWriter  bw = new BufferedWriter(new OutputStreamWriter(out));
             bw.write(objvel.toString());
             // close flushes the buffered text to the file.
             bw.close();
             Log.e("22","");
             }catch (Exception el){
                 Log.e("22","");
             }
     }
}
