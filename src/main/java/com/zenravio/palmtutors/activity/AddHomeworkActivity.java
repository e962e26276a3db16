/*
 * Lets a teacher compose and publish a homework message, and lists the homework already attached
 * to the session. On creation it reads tid, sessionid, bookingid and recipient from the launching
 * intent and asks the presenter for the session's existing homework, which
 * toGetsessionhomeworklistBean shows in morgrid through mUIHandler message 3. Camera, gallery and
 * file-picker results each add an AddHomeworkaBean to gridlist. Publishing first posts the text,
 * then uploads the attachments one at a time: toCommithomework, uploadFrom and
 * toCommithomeworkFile pass the shared index num along until mUIHandler reports success or failure
 * and closes the activity. Tapping an existing item downloads it on a worker thread and opens it
 * through the viewer.
 */
package com.zenravio.palmtutors.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.adapte.AddHomeworkAdapte;
import com.zenravio.palmtutors.adapte.AddHomeworkDefaultAdapte;
import com.zenravio.palmtutors.application.MyApplication;
import com.zenravio.palmtutors.bean.AddHomeworkaBean;
import com.zenravio.palmtutors.bean.GetsessionhomeworklistBean;
import com.zenravio.palmtutors.bean.Publish_homework_Bean;
import com.zenravio.palmtutors.model.AddHomeworkModel;
import com.zenravio.palmtutors.presenter.AddHomeworkPresenter;
import com.zenravio.palmtutors.unit.FilesUtils;
import com.zenravio.palmtutors.unit.SharedUtils;
import com.zenravio.palmtutors.unit.TokenUNit;
import com.zenravio.palmtutors.view.AppointmentDialog;
import com.zenravio.palmtutors.view.NoScrollGridView;
import com.httphelp.ToastUtil;
import com.zenravio.palmtutors.unit.FileUtils;
import com.ixlalor.chat.circlefriends.PhotoUtil;
import com.ixlalor.viewer.APFFiles;
import com.ixlalor.viewer.ProgressDialogUtil;
import com.ixlalor.viewer.Util;
import com.ixlalor.viewer.constants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 发布homework
 */
public class AddHomeworkActivity extends Activity implements AddHomeworkModel, View.OnClickListener, AppointmentDialog.AppointmentDialogOnDia, constants {
	/**
	 * Size passed to FileUtils.getBitmapFromFilePath when building the grid thumbnails for camera,
	 * gallery and file attachments.
	 */
	public static final int BASE_SIZE_120 = 120;
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to decide how
	 * the returned data becomes a grid entry.
	 */
	private static final int GETPICFROM_CAMERA = 0;
	private static final int GETPICFROM_GALLERY = 1;
	private static final int GETPICFROM_FILE = 2;
	private static final int FILE_SELECT = 3;
	NoScrollGridView grid, morgrid;
	AddHomeworkAdapte adapte;
	AddHomeworkDefaultAdapte adapteDefault;
	View layout_title;
	TextView titlename;
	ImageView btn_back;
	ImageView img, surefile, sureimg, surecare;
	TextView btn_add;
	TextView recipient;
	TextView sender;
	EditText contented, edtitle;
	LinearLayout lin;
	/**
	 * True while the attachment panel lin is shown; the img button flips it and its own background
	 * colour.
	 */
	boolean issure = false;
	/**
	 * Attachments chosen for upload; grid shows them, and their order is the order uploadFrom
	 * sends them in.
	 */
	ArrayList<AddHomeworkaBean> gridlist = new ArrayList<AddHomeworkaBean>();
	/**
	 * Homework already on the session, shown in morgrid; replaced wholesale when the presenter
	 * answers.
	 */
	ArrayList<GetsessionhomeworklistBean.GetsessionhomeworklistBeanLists> gridDefaultlist = new ArrayList<GetsessionhomeworklistBean.GetsessionhomeworklistBeanLists>();
	String tid, recipients, sessionid, bookingid;
	int homeworkid;
	AddHomeworkPresenter Presenter;
	/**
	 * Index into gridlist of the attachment being uploaded, shared by uploadFrom and
	 * toCommithomeworkFile.
	 */
	int num = 0;
	/**
	 * Path chosen for a camera shot before the camera opens, then read back when the result
	 * arrives.
	 */
	String cameraImagePath;
	String cameraImgPath;
	Activity context;
	Context contexts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstence().addActivity(this);
		setContentView(R.layout.activity_addhomework);
		context = this;
		contexts = this;
		initview();

		tid = getIntent().getStringExtra("tid");
		sessionid = getIntent().getStringExtra("sessionid");
		bookingid = getIntent().getStringExtra("bookingid");
		// The existing-homework request goes out only after initview, because its answer fills
		// morgrid, which initview looks up.
		Presenter = new AddHomeworkPresenter(context, this);
        Presenter.Getsessionhomeworklist(sessionid);
	}

	public void initview() {
		layout_title = (View) findViewById(R.id.layout_title);
		titlename = (TextView) layout_title.findViewById(R.id.titlename);
		titlename.setText(getResources().getString(R.string.tite_lsjlhomework));
		btn_back = (ImageView) layout_title.findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_add = (TextView) layout_title.findViewById(R.id.btn_add);
		btn_add.setVisibility(View.VISIBLE);
		btn_add.setText(getResources().getString(R.string.activity_image_grid_wc));
		btn_add.setTextColor(getResources().getColor(R.color.white));
		recipient = (TextView) findViewById(R.id.recipient);
		sender = (TextView) findViewById(R.id.sender);
		contented = (EditText) findViewById(R.id.contented);
		edtitle = (EditText) findViewById(R.id.edtitle);
		lin = (LinearLayout) findViewById(R.id.lin);
		img = (ImageView) findViewById(R.id.img);
		surefile = (ImageView) findViewById(R.id.surefile);
		sureimg = (ImageView) findViewById(R.id.sureimg);
		surecare = (ImageView) findViewById(R.id.surecare);
		grid = (NoScrollGridView) findViewById(R.id.grid);
		morgrid = (NoScrollGridView) findViewById(R.id.morgrid);
		String usersname = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
		recipients = getIntent().getStringExtra("recipient");
		recipient.setText(recipients);
		sender.setText(usersname);
		btn_add.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		img.setOnClickListener(this);
		surefile.setOnClickListener(this);
		sureimg.setOnClickListener(this);
		surecare.setOnClickListener(this);

		adapte = new AddHomeworkAdapte(context, gridlist, 0);
		grid.setAdapter(adapte);
		// Tapping a pending attachment opens a delete confirmation; its position is handed back to
		// getAppointmentDialogOnDia.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int potion, long id) {
				AppointmentDialog dia = new AppointmentDialog(contexts, "确定要删除吗？",potion, 0, true);
				dia.setAppointmentDialogOnDia(AddHomeworkActivity.this);
			}
		});
		morgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			   openfile(position);
			}
		});

		LinearLayout bgcolor=(LinearLayout) findViewById(R.id.bgcolor);
		String color=SharedUtils.getShare(context, "BGCOLOR");
		  String android_navibar_color=SharedUtils.getShare(context, "android_navibar_color");
		  // Both colours are parsed before either is applied, so a missing or malformed stored
		  // value leaves both backgrounds at their layout defaults.
		  try {
			int navcol=Color.parseColor(android_navibar_color);
			   int  col=Color.parseColor(color);
			   bgcolor.setBackgroundColor(col);
			   layout_title.setBackgroundColor(navcol);  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the download URL from host, file path and file name, then picks the opener from the
	 * text after the last dot, lowercased. For example "lesson.v2.PDF" gives "pdf" and goes to
	 * openapf. A URL without a dot has no suffix, so it matches nothing and nothing opens.
	 */
	public void openfile(int position) {
		 String focus_url=Util.getWebHost(context)+"/"+gridDefaultlist.get(position).getFilepath()+gridDefaultlist.get(position).getFilename();
		String[] string = focus_url.split("\\.");// 获得文件后缀  
		String  type=string[string.length-1];
		type=type.toLowerCase();
		if(type.equals("apf")||type.equals("pdf")||type.equals("png")||type.equals("jpg")){
		    openapf(focus_url);
		}
		  if(type.equals("liv")){
          openliv(focus_url);
		}
	}


	/**
	 * Launches this package's LocalChooserActivity with a pageshare URI whose filePath query
	 * carries the given path. A failure to start is only logged.
	 */
	public void openliv(String filepath)  {
		  SharedUtils.setShare(context, "OPENMyPageActivityDraw","close");
		  String s = "pageshare://www.courses.example/course?roomID=public0&filePath=/"+filepath;
			String pkg = context.getPackageName();
			String clz = "com.ixlalor.viewer.LocalChooserActivity";
			Intent it = new Intent();
			it.setClassName(pkg, clz);
			Uri uri = Uri.parse(s);
			it.setData(uri);
			it.putExtra("external_call", true);
			it.setAction(Intent.ACTION_VIEW);
			try {
				this.startActivity(it);
			} catch (Exception e) {
				Log.e("LaunchPageShare", e.getLocalizedMessage());
			}
     }

	 /**
	  * Guards openapf against a second download while one is in flight. It is reset by the worker
	  * on failure or by myHandler once the file has been handed on.
	  */
	 boolean  isappointment=true;

	  /**
	   * Takes the last URL segment as the local file name and downloads the file on a background
	   * thread. It then posts message 1 with that name, not the returned path, so that the UI
	   * thread opens it. Calls made while a download is running are ignored.
	   */
	  public void openapf(final String  focus_url){
		  if(isappointment){
			  isappointment=false;
			  SharedUtils.setShare(context, "OPENMyPageActivityDraw","close");
			  ToastUtil.show(context,"正在打开，请稍等");
		     String[] parts = focus_url.split("/");
			 String s=parts[parts.length-1];
			final String pString = (FilesUtils.DOWNLOAD) + File.separator + s;
			File file = new File(pString);
			new Thread(new Runnable() {
				public void run() {
					try {
						SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
						Date curDate = new Date(System.currentTimeMillis());
						String filetime=format.format(curDate);
						String[] parts = focus_url.split("/");
						String  s=parts[parts.length-1];
						System.out.println(s);
						String filepath = FilesUtils.download(focus_url,s);
						System.out.println(filepath);
						Message message = new Message();
						message.what = 1;
						message.obj = s;
						myHandler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
						isappointment=true;
					}
				}
			}).start();
			}



	}
	/**
	 * Runs on the thread that built the activity and opens a finished download by suffix. apf,
	 * pdf, png and jpg files go to openBlank and liv files to openliv; the guard is cleared
	 * afterwards either way.
	 */
	Handler myHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {


				case 1: {
					String path=String.valueOf(msg.obj);//文件的名字和后缀名
					Log.e("path",path);
					String[] string = path.split("\\."); // 获得文件后缀
					String	type = string[string.length - 1].toLowerCase();
					if(type.equals("apf")||type.equals("pdf")||type.equals("png")||type.equals("jpg")){
						openBlank(path);
					}
					if(type.equals("liv")){
						openliv(path);
					}
					isappointment=true;

					break;
				}
			}
			super.handleMessage(msg);
		}
	};
		/**
		 * For a name containing ".apf", unzips the downloaded archive into a meta folder named by
		 * the text before the first dot ("lesson.apf" gives "lesson"). If unzipping succeeds, the
		 * unzip target is used when it exists. Otherwise the download folder is tried for
		 * lesson.pdf, lesson.png and lesson.jpg, in that order. MuPDFActivity is started only if
		 * the chosen path exists, so nothing opens when no candidate is found.
		 */
		public void blankopenfile(String  pdfpath) {
	 	String	fin=pdfpath;
		String pString = (Util.DOWNLOAD) + File.separator + fin;
		String[] s = fin.split("\\.");
			String filepath=pString;
		//如果是apf文件

		if(fin!=null&&!fin.equals("")&&pString.toLowerCase().indexOf(".apf")>0){//解压压缩包是apf的
			String metadir = Util.getMetaPath() + File.separator + s[0];
			APFFiles zf = new APFFiles();
			boolean iszf = zf.unzip(pString,metadir,true);//解压到本地
			if(iszf){
                  String spath=zf.unzipFolderdstPath;
				 File f0 = new File(spath);
				if(f0.exists()){
					filepath=spath;
				}else{
					String path = Util.DOWNLOAD + File.separator + s[0]+".pdf";
					File f = new File(path);
					if (f.exists()) {
						filepath=path;
					}else{
						path =  Util.DOWNLOAD + File.separator + s[0]+".png";
						File f1 = new File(path);
						if (f1.exists()) {
							filepath=path;
						}else{
							path =Util.DOWNLOAD + File.separator + s[0]+".jpg";
							File f2 = new File(path);
							if (f2.exists()) {
								filepath=path;
							}
						}
					}
				}
			}
		}



		String room_id = SharedUtils.getShare(context, "CHAT_GROUP_ID");
		Intent intent = new Intent(this, MuPDFActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		File dst = new File(filepath);
		if(dst.exists()) {
			String dstnamr = dst.getName();
			dstnamr.split("\\.");

			Uri uri = Uri.fromFile(dst);
			intent.setDataAndType(uri, "application/pdf");
			intent.putExtra("com.ixlalor.chat.groupid", room_id);
			intent.putExtra("com.ixlalor.chat.organizer", true);
			startActivity(intent);
		}
	}

	/**
	 * Same launch as openliv but without roomID and with the external_callhomwork flag. It
	 * receives only the bare file name from myHandler.
	 */
	private void openBlank(String filepath)  {
		String s = "pageshare://www.courses.example/course?filePath=/"+filepath;
		String pkg = context.getPackageName();
		String clz = "com.ixlalor.viewer.LocalChooserActivity";
		Intent it = new Intent();
		it.setClassName(pkg, clz);
		Uri uri = Uri.parse(s);
		it.setData(uri);
		it.putExtra("external_callhomwork", true);
		it.setAction(Intent.ACTION_VIEW);

		try {
			this.startActivity(it);
		} catch (Exception e) {
			Log.e("LaunchPageShare", e.getLocalizedMessage());
		}
	}
	/**
	 * Called once the homework text is published; the returned id is kept for the attachment
	 * uploads. With no pending attachment it closes the progress dialog and posts the success
	 * message directly.
	 */
	@Override
	public void toCommithomework(Boolean issuccess, Publish_homework_Bean bean) {
			homeworkid=bean.getId();
			if(gridlist != null && gridlist.size() > 0&&num<gridlist.size()){
				uploadFrom(num);
			}else{
				ProgressDialogUtil.close();
				Message msg1 = new Message();
				msg1.arg1 = 1;
				mUIHandler.sendMessage(msg1);
			}
	}
	@Override
	public void onClick(View v) {
		if (v == surefile) {
			 //文件浏览器部分
			Intent newIntent = new Intent(this,AddHomeWorkFileSelectActivity.class);
            this.startActivityForResult(newIntent, FILE_SELECT);

		} else if (v == sureimg) {
			@SuppressWarnings("unused")
			Intent intent2 = new Intent();
			final Intent intent = PhotoUtil.openGallery();
			startActivityForResult(intent, GETPICFROM_GALLERY);
		} else if (v == surecare) {
			cameraImagePath = FileUtils.getImagePath();
			Uri pathUri = Uri.fromFile(new File(cameraImagePath));
			Intent intent = PhotoUtil.openCamera(pathUri);
			startActivityForResult(intent, GETPICFROM_CAMERA);
		} else if (v == img) {
			if (issure) {
				issure = false;
				lin.setVisibility(View.GONE);
				img.setBackgroundColor(getResources().getColor(R.color.white));
			} else {
				img.setBackgroundColor(getResources().getColor(R.color.blue));
				issure = true;
				lin.setVisibility(View.VISIBLE);
			}
		} else if (v == btn_add) {
			String student = recipients;
			String title = edtitle.getText().toString();
			String content = contented.getText().toString();

			ProgressDialogUtil.show(context,true);
			Presenter.Publish_homework(student, tid, title, sessionid, content, bookingid);
		} else if (v == btn_back) {
			finish();
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored, so nothing is added to the grid.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GETPICFROM_CAMERA: {
				cameraImgPath = cameraImagePath;
				Bitmap bitmap = FileUtils.getBitmapFromFilePath(cameraImagePath, BASE_SIZE_120);
				String s[] = cameraImgPath.split("/");
				AddHomeworkaBean bean = new AddHomeworkaBean();
				bean.setImg(bitmap);
				bean.setPath(cameraImgPath);
				bean.setFilename(s[s.length - 1]);
				gridlist.add(bean);
				adapte.notifyDataSetChanged();
				Log.e("cameraImgPath", "" + cameraImgPath);
				break;
			}
			case GETPICFROM_GALLERY: {
				// Resolves the gallery URI to a file path through the MediaStore DATA column. Any
				// exception here, such as an empty cursor, skips the pick without adding an entry.
				Uri uri = data.getData();
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					 cameraImgPath = cursor.getString(column_index);
					Log.e("cameraImgPath", "" + cameraImgPath);
					Bitmap bitmaps = FileUtils.getBitmapFromFilePath(cameraImgPath, BASE_SIZE_120);
					String s[] = cameraImgPath.split("/");
					AddHomeworkaBean bean = new AddHomeworkaBean();
					bean.setImg(bitmaps);
					bean.setPath(cameraImgPath);
					bean.setFilename(s[s.length - 1]);
					gridlist.add(bean);
					adapte.notifyDataSetChanged();
				} catch (Exception e) {
					break;
				}
				break;
			}
			case GETPICFROM_FILE: {
				Uri urifile = data.getData();
				String path = FilesUtils.getFilePathByUri(context, urifile);
				Log.e("file",""+path);
				// Accepts the path if any listed extension text appears anywhere in it, not only
				// at the end. Only image types get a thumbnail, while liv, pdf and apf entries are
				// added without one.
				if (path.contains("gif") || path.contains("jpeg") ||
						path.contains("jpg") || path.contains("png")||
						path.contains("liv")||path.contains("pdf")||
						path.contains("apf")) {
					String s[] = path.split("/");
					AddHomeworkaBean beanfile = new AddHomeworkaBean();
					if(path.contains("gif") || path.contains("jpeg") ||
							path.contains("jpg") || path.contains("png")){
						Bitmap bitmap2 = FileUtils.getBitmapFromFilePath(path,	BASE_SIZE_120);
						beanfile.setImg(bitmap2);
					}
					beanfile.setPath(path);
					beanfile.setFilename(s[s.length - 1]);
					gridlist.add(beanfile);
					adapte.notifyDataSetChanged();
				} else {
                  	ToastUtil.show(context,"文件格式不正确");
				}
				break;
			}
			case FILE_SELECT:
				    // Entries from AddHomeWorkFileSelectActivity take path and name from its
				    // extras and get no thumbnail.
				    if (resultCode == RESULT_OK) {
	                     Bundle extras = data.getExtras();
	                        if (extras != null) {
	                            String path1 = extras.getString("filepath");//文件路径
	                            String filename = extras.getString("filename");//文件名

	                            AddHomeworkaBean bean = new AddHomeworkaBean();
 								bean.setPath(path1);
								bean.setFilename(filename);
								gridlist.add(bean);
	         			        adapte.notifyDataSetChanged();
	        			    }
				    }
		          break;

			}
		}
	}

	@Override
	public void getAppointmentDialogOnDia(boolean ismake, int postion,
			int sourcepostion, Boolean del) {
		gridlist.remove(postion);
		adapte.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TokenUNit unit = new TokenUNit();
		unit.ISToken(this);
	}

	/**
	 * Skips entries whose files no longer exist and uploads the first one that does, recording its
	 * index in num. For example, with three entries where entry 0 is missing, num becomes 1 and
	 * entry 1 is sent. If none remain, success is posted.
	 */
	private void uploadFrom(int index) {
		while (index < gridlist.size() && !new File(gridlist.get(index).getPath()).exists()) {
			index++;
		}
		num = index;
		if (index < gridlist.size()) {
			Presenter.Publish_homeworkfile(homeworkid+"", new File(gridlist.get(index).getPath()));
		} else {
			Message msg1 = new Message();
			msg1.arg1 = 1;
			mUIHandler.sendMessage(msg1);
		}
	}
	@Override
	public void toCommithomeworkFile(Publish_homework_Bean bean) {
		// On success it moves to the entry after num: with three entries and num 1, uploadFrom(2)
		// runs, then after that upload num2 is 3 and success is posted. Any failed upload stops
		// the chain and posts failure.
		if(bean.getSuccess().equals("true")){
			int num2=num;
			num2++;
			if(gridlist != null && gridlist.size() > 0&&num2<gridlist.size()){
				uploadFrom(num+1);
			}else if(num2>=gridlist.size()){
					Message msg1 = new Message();
					msg1.arg1 = 1;
					mUIHandler.sendMessage(msg1);
			}
		}else{
			Message msg1 = new Message();
			msg1.arg1 = 2;
			mUIHandler.sendMessage(msg1);
		}
	}
	/**
	 * Messages are told apart by arg1: 1 means published, 2 means a file upload failed, and 3
	 * means the session list is ready. The progress dialog is closed for every code, and codes 1
	 * and 2 also close the activity.
	 */
	Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.close();
			switch (msg.arg1) {
				case 1:
					ToastUtil.show(contexts, "发布成功");
					finish();
					break;
				case 2:
					ToastUtil.show(contexts, "发布文件失败");
					finish();
					break;
				case 3:
					//查询老师上传的作业表的列表
                    lin.setVisibility(View.VISIBLE);
					morgrid.setVisibility(View.VISIBLE);
					adapteDefault = new AddHomeworkDefaultAdapte(context, gridDefaultlist);
					morgrid.setAdapter(adapteDefault);
					break;
			}
		}
	};
	/**
	 * An empty or missing list leaves morgrid and the panel untouched. Otherwise the list is shown
	 * through message 3 so the views change on the UI thread.
	 */
	@Override
	public void toGetsessionhomeworklistBean(GetsessionhomeworklistBean bean) {
			if(bean.getList()!=null&&bean.getList().size()>0){
          		gridDefaultlist=bean.getList();
				Message msg1 = new Message();
				msg1.arg1 = 3;
				mUIHandler.sendMessage(msg1);
			}
	}
}
