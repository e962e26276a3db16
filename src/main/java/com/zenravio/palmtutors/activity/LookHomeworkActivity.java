/*
 * Shows one homework item and lets the user open its files, attach more and submit it. onCreate
 * reads the intent extras and asks LookHomeworkPresenter for the homework. The presenter answers
 * through toLookHomeworkBeanData, which fills the shared file list and posts to mUIHandler so the
 * views are bound. A tapped row is marked opened and opened: documents and images are first
 * downloaded on a worker thread, then myHandler shows them in a viewer. Submitting sends the text,
 * and toCommithomework then packs each opened file into an .apf archive and uploads it; a what=2
 * message on myHandler finishes the screen.
 */
package com.zenravio.palmtutors.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.adapte.LookHomeworklistAdapte;
import com.zenravio.palmtutors.application.MyApplication;
import com.zenravio.palmtutors.bean.LookHomeworkBean;
import com.zenravio.palmtutors.bean.LookHomeworkFileBean;
import com.zenravio.palmtutors.bean.Publish_homework_Bean;
import com.zenravio.palmtutors.model.LookHomeworkModel;
import com.zenravio.palmtutors.presenter.LookHomeworkPresenter;
import com.zenravio.palmtutors.unit.FilesUtils;
import com.zenravio.palmtutors.unit.SharedUtils;
import com.zenravio.palmtutors.unit.TokenUNit;
import com.httphelp.ToastUtil;
import com.zenravio.palmtutors.unit.FileUtils;
import com.ixlalor.chat.circlefriends.PhotoUtil;
import com.ixlalor.viewer.APFFiles;
import com.ixlalor.viewer.ProgressDialogUtil;
import com.ixlalor.viewer.Util;
import com.ixlalor.viewer.constants;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the LookHomeworkModel callback target handed to the presenter, receiving the loaded
 * homework, the commit result and the file-upload result.
 */
public class LookHomeworkActivity extends Activity implements LookHomeworkModel,constants {
	
	Activity context;
	LookHomeworkBean data;
	EditText edit;
	ListView listview;
	View layout_title;
	TextView titlename,title,btn_add;
	LookHomeworklistAdapte adapte;
	String bookingid,sessionid,tid;
	/**
	 * Rows of the file list. Server files start closed; tapped rows and new attachments are set
	 * opened, and only opened rows are packed and uploaded on submit.
	 */
	List<LookHomeworkFileBean> list=new ArrayList<LookHomeworkFileBean>();
	ImageView btn_back,btn_attachment,btn_attachment2,btn_attachment3;
	String status,titles;
	LookHomeworkPresenter Presenter;
	/**
	 * These constants are also the request codes passed to startActivityForResult, so
	 * onActivityResult switches on the same values.
	 */
	private static final int GETPICFROM_CAMERA = 0;
	private static final int GETPICFROM_GALLERY = 1;
	private static final int GETPICFROM_FILE = 2;
	private static final int FILE_SELECT = 3;
	boolean isappointment=true;
	String smark;
	/**
	 * Index of the last opened row found in toCommithomework; it stays -1 when no row is opened,
	 * which makes that method finish at once instead of uploading.
	 */
	int mark=-1;
	String homeworkid;
	public static final int BASE_SIZE_120 = 120;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstence().addActivity(this);
		setContentView(R.layout.activity_lookhomework);
		context=this;
		// status must be read before initview, which branches on it with equals, so the intent has
		// to carry a non-null "status" extra.
		status=getIntent().getStringExtra("status");
		initview();
		// onResume calls equals on smark, so the "mark" extra must also be present.
		smark=getIntent().getStringExtra("mark");
		 titles=getIntent().getStringExtra("title");
		 homeworkid=getIntent().getStringExtra("homeworkid");
		Presenter=new LookHomeworkPresenter(context,this);
			Presenter.Gethomeworkbybooking(homeworkid);
			LinearLayout bgcolor = (LinearLayout)findViewById(R.id.bgcolor);
			String color = SharedUtils.getShare(this, "BGCOLOR");		
			String android_navibar_color = SharedUtils.getShare(this, "android_navibar_color");
			int navcol=0;
			// Both colours are parsed before either is applied. A missing or unknown value makes
			// parseColor throw, leaving the page background and the title bar at their layout
			// defaults.
			try {
				navcol = Color.parseColor(android_navibar_color);
				int col= Color.parseColor(color);
				bgcolor.setBackgroundColor(col);
				layout_title.setBackgroundColor(navcol);
			}  catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TokenUNit unit=new TokenUNit();
		// A mark of "3" picks the homework-specific token check; every other value uses the
		// general one.
		if(smark.equals("3")){
			unit.ISTokenhomwork(this);
		}else{
			unit.ISToken(this);
		}
	}

	@Override
	public void toLookHomeworkBeanData(LookHomeworkBean data) {
		this.data=data;
		for(int i=0;i<data.getData().getFile().size();i++){
			LookHomeworkFileBean bean=new LookHomeworkFileBean();
			bean.setIsopen(false);
			bean.setPath(data.getData().getFile().get(i));
			list.add(bean);
		}
		Message msg=new Message();
		msg.arg1=0;
		mUIHandler.sendMessage(msg);
	}
	Handler mUIHandler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// Closes any progress dialog first; arg1 0 binds the title, the homework text and a
			// new adapter over the shared list.
			ProgressDialogUtil.close();
			switch (msg.arg1) {
			case 0:
				title.setText(titles);
				edit.setText(data.getData().getContent());
				adapte=new LookHomeworklistAdapte(context, list);
				listview.setAdapter(adapte);
				break;

			default:
				break;
			}
		}
	};
	@SuppressLint("ResourceAsColor")
	public void initview(){
		layout_title=this.findViewById(R.id.layout_title);
		titlename=(TextView) layout_title.findViewById(R.id.titlename);
		titlename.setText(getResources().getString(R.string.tite_lsjlhomework));
		btn_add=(TextView) layout_title.findViewById(R.id.btn_add);
		btn_add.setVisibility(View.VISIBLE);
		if(status.equals("2")){
			btn_add.setText(getResources().getString(R.string.tite_Submitjob));
			
		}else if(status.equals("3")){
			
			btn_add.setText(getResources().getString(R.string.tite_Corrections));
		}else if(status.equals("4")){
			
			btn_add.setVisibility(View.GONE);
		}
		btn_add.setTextColor(getResources().getColor(R.color.white));
		//附件
		btn_attachment=(ImageView) findViewById(R.id.attachment);
		btn_attachment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
		
				getAttachment(GETPICFROM_GALLERY);
			}
		});
		//拍摄
		btn_attachment2=(ImageView) findViewById(R.id.attachment2);
		btn_attachment2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			
				getAttachment(GETPICFROM_CAMERA);
			}
		});
		//电子文件
		btn_attachment3=(ImageView) findViewById(R.id.attachment3);
		btn_attachment3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getAttachment(FILE_SELECT);
			}
		});
		
		btn_back=(ImageView) layout_title.findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btn_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
					// The dialog stays up until toCommithomework closes it when the presenter
					// reports the result.
					ProgressDialogUtil.show(context, true);
					String content=edit.getText().toString();
					Presenter.Commithomework(homeworkid,titles,content,status);
			}
		});
		title=(TextView) findViewById(R.id.title);
		edit=(EditText) findViewById(R.id.edit);
		listview=(ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The row is marked opened before the open is tried, so it is uploaded on submit
				// even if opening fails.
				list.get(arg2).setIsopen(true);
				openfile(arg2);
			}
		});
	}
	
	
	/**
	 * Absolute paths are used as they are; others are joined to the web host. The type is the text
	 * after the last dot of the whole URL, lowercased. For example "hw/a.PDF" becomes
	 * host/hw/a.PDF with type "pdf" and goes to openapf. "liv" files open straight away without a
	 * download, and other types do nothing.
	 */
	public void openfile(int i){
		String fpath=list.get(i).getPath();
		String focus_url;
		if(fpath.startsWith("/")){
			focus_url=fpath;
		}else{
			focus_url=Util.getWebHost(context)+"/"+list.get(i).getPath();
		}
		String[] parts = focus_url.split("\\.");
		String type = parts[parts.length-1];
		type=type.toLowerCase();
		if(type.equals("apf") || type.equals("pdf") || type.equals("png") || type.equals("jpg") || type.equals("jpeg")){
			openapf(focus_url);
		}
		
		if(type.equals("liv")){
			
			openliv(focus_url);
		}
	}
	public void openapf(final String focus_url) {
		// isappointment lets only one open run at a time. It is set back to true in
		// myHandler's what=1 branch or when the download fails, so taps made in between are ignored.
		if(isappointment==true){
			isappointment=false;
			SharedUtils.setShare(context, "OPENMyPageActivityDraw","close");
			ToastUtil.show(context, "正在打开，请稍等");
			String[] parts = focus_url.split("/");
			String fileName = parts[parts.length - 1];
			String pString = FilesUtils.DOWNLOAD + File.separator + fileName;
			new File(pString);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
						try {  
						    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
						    Date date = new Date(System.currentTimeMillis()); 
						    simpleDateFormat.format(date);
							String[] parts = focus_url.split("/");
							String fileName = parts[parts.length - 1];
							// An http URL is downloaded under its last path segment, and only that
							// bare name is passed on. A local path is passed whole, which is why
							// the later openers accept both forms.
							if(focus_url.startsWith("http")){
								FilesUtils.download(focus_url, fileName);
							}else{
								fileName=focus_url;
							}
							// The result goes back through myHandler so the viewer is started on
							// the main thread, not on this worker.
							Message message=new Message();
							message.what=1;
							message.obj=fileName;
							myHandler.sendMessage(message);
						
						} catch (final Exception e) {
						    e.printStackTrace();
						    isappointment=true;
						}
					
				}
			}).start();	
		 }
	}
	

	
	/**
	 * Resolves a bare name under Util.DOWNLOAD. An .apf is unzipped into the meta folder named by
	 * the text before the first dot; the unzipped path is used if it exists, otherwise
	 * DOWNLOAD/<name>.pdf, then .png, then .jpg. For example "lesson.apf" unzips into Meta/lesson.
	 * The viewer starts only when the chosen path exists; otherwise nothing happens.
	 */
	public void blankopenfile( String pdfpath){
		String pdfFile=pdfpath;
		String pString = pdfFile.startsWith("/") ? pdfFile : Util.DOWNLOAD + File.separator + pdfFile;
		String[] nameParts = pdfFile.split("\\.");
		String filepath = pString;
		if ((null == pdfFile) || pdfFile.equals("")) {
		
		} else {
			// pString always has a directory and a separator before the name, so a match index
			// above zero is enough here.
			if(pString.toLowerCase().indexOf(".apf")>0){
				String metadir = Util.getMetaPath() + File.separator + nameParts[0];
				APFFiles zf = new APFFiles();//解压
				boolean iszf = zf.unzip(pString,metadir, true);
				if (iszf)
				{
					String spath = zf.unzipFolderdstPath;
					File f0 = new File(spath);
					if (f0.exists())
					{
						filepath = spath;
					}
					else
					{
						String path = Util.DOWNLOAD+File.separator + nameParts[0] + ".pdf";
						File f = new File(path);//pdf
						if (f.exists())
						{
							filepath = path;
		
						}
						else
						{
							path = Util.DOWNLOAD +File.separator+ nameParts[0] + ".png";
							File f1 = new File(path);// png
							if (f1.exists())
							{
								filepath = path;
					
							}
							else
							{
								path = Util.DOWNLOAD +File.separator+ nameParts[0] + ".jpg";
								File f2 = new File(path);// jpg
								if (f2.exists())
								{
									filepath = path;
					
								}
							}
						}
					}
				}				
			}
		}
		// The chat group id stored in shared preferences is passed to the viewer together with the
		// organizer flag set to true.
		String room_id = SharedUtils.getShare(context, "CHAT_GROUP_ID");
		Intent intent = new Intent(this, MuPDFActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		File dst = new File(filepath);
		if (dst.exists())
		{
			String dstnamr = dst.getName();
			dstnamr.split("\\.");
			Uri uri = Uri.fromFile(dst);
			intent.setDataAndType(uri, "application/pdf");
			intent.putExtra("com.ixlalor.chat.groupid",room_id);
			intent.putExtra("com.ixlalor.chat.organizer",true);
			startActivity(intent);			
		}		
	}

	/**
	 * filepath 文件名。
	 */
	private void openBlank(String filepath) {
		// Builds a pageshare URI with the path as filePath, adding a leading slash, so "a.pdf"
		// becomes "...filePath=/a.pdf". The intent names LocalChooserActivity inside this app, and
		// a failed launch is only logged.
		String s = "pageshare://www.coursehost.example/course?filePath=";
		if (!filepath.startsWith("/"))
		{
			filepath = "/" + filepath;
		}
		s += filepath;
		String pkg = context.getPackageName();
		String clz = "com.ixlalor.viewer.LocalChooserActivity";
		Intent it = new Intent();
		it.setClassName(pkg, clz);
		Uri uri = Uri.parse(s);
		it.setData(uri);
		it.putExtra("external_callhomwork", true);
		it.setAction("android.intent.action.VIEW");
		try
		{
			startActivity(it);
		} catch (Exception ex)
		{
			Log.e("LaunchPageShare", ex.getLocalizedMessage());
		}
	}
	
	
	public void openliv(String filepath) {
		// Like openBlank, but it adds roomID=public0, sets the draw flag to "close" and uses the
		// external_call extra. The slash is built into the template, so "x.liv" becomes
		// "filePath=/x.liv".
		SharedUtils.setShare(context, "OPENMyPageActivityDraw","close");
		String s = "pageshare://www.coursehost.example/course?roomID=public0&filePath=/";
		s += filepath;
		String pkg = context.getPackageName();
		String clz = "com.ixlalor.viewer.LocalChooserActivity";
		Intent it = new Intent();
		it.setClassName(pkg, clz);
		Uri uri = Uri.parse(s);
		it.setData(uri);
		it.putExtra("external_call", true);
		it.setAction("android.intent.action.VIEW");
		try {
			startActivity(it);
		} catch (Exception ex) {
			Log.e("LaunchPageShare", ex.getLocalizedMessage());
		}
	}
	
	/**
	 * what=1 carries a downloaded or local path from openapf's worker; what=2 reports a finished
	 * submit or upload and closes the screen.
	 */
	Handler myHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String path=String.valueOf(msg.obj);
					Log.e("path", path);
					String[] string=path.split("\\.");
					String type = string[string.length-1];
					type=type.toLowerCase();
					if(type.equals("apf") || type.equals("pdf") || type.equals("png") || type.equals("jpg") || type.equals("jpeg")){
						// With status "4" the file is not opened in place. Documents go to the PDF
						// viewer and "liv" files to no viewer; in both cases the path and a finish
						// flag are saved in shared preferences and the activity ends. Other
						// statuses open the file through the pageshare chooser.
						if(status.equals("4")){
						
							blankopenfile(path);
							SharedUtils.setShare(context, "HomeworkListfinsh","true");
							SharedUtils.setShare(context, "HomeworkListopenfile", path);
							finish();
						}else{
							openBlank(path);
							
						}
					}
					if(type.equals("liv")){
						if(status.equals("4")){
							SharedUtils.setShare(context, "HomeworkListfinsh","true");
							SharedUtils.setShare(context, "HomeworkListopenfile", path);
							finish();
						}else{
							 openliv(path);
						}
					}
					// The single-open guard is released only after the path has been handled,
					// allowing the next tap through.
					isappointment=true;
					break;
				case 2:
					ToastUtil.show(context, "提交成功");
					finish();
					
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	public void toCommithomework(Boolean issuccess) {
		ProgressDialogUtil.close();
		if(issuccess){

			mark=-1;

				for(int i=0;i<list.size();i++){
					if(list.get(i).isIsopen()){
						mark=i;
						String sa=list.get(mark).getPath();
		    			String apfpath = saveapf(sa);
		    			if(apfpath==null){
		    				continue;
		    			}
		    			File file=new File(apfpath);
		    			if(file.exists()){
		    				Presenter.Publish_homeworkfile(homeworkid,file);
		    			}
					}
				}
				if(mark==-1){
					Message msg1=new Message();
					msg1.what=2;
					myHandler.sendMessage(msg1);
				}
			
		}else{
			ToastUtil.show(context, "提交失败");
		}
	}
	/**
	 * Packs a file and its drawing folder into DOWNLOAD/<base>.apf and returns that path, or null
	 * when the name has no dot or starts with one. For example "/sdcard/DCIM/p.jpg" gives fname
	 * p.jpg, base "p" and type "jpg", with the archive at DOWNLOAD/p.apf and the meta folder
	 * Meta/p.
	 */
	private String saveapf(String srcfile) {
		String fname;
		String[] nameParts = srcfile.split("/");
		fname = nameParts[nameParts.length - 1];
		nameParts = fname.split("\\.");
		String tname;
		int idx = fname.lastIndexOf('.');
		if (idx <= 0) // 没有扩展名不转换
			return null;
		String apf = fname.substring(0, idx);
		String type = fname.substring(idx + 1);
		tname = FilesUtils.DOWNLOAD + "/" + apf + ".apf";
		String meta = Util.getMetaPath() + "/" + apf;
		File f = new File(meta);
		// delete() removes only an empty meta folder. One that holds the drawings made on the
		// opened file (Meta/<name>/<page>.png) stays, and they are zipped with it.
		if (f.exists()) {
			f.delete();
		}
		// mkdir makes sure the meta folder exists before the copy and the zip below.
		f.mkdir();

		// copy src file to meta dir
		if (type.equals("png") || type.equals("jpg") || type.equals("jpeg")
				|| type.equals("pdf")) {

			File fromFile = new File(srcfile);
			if (fromFile.exists()) {
				File toFile = new File(meta + "/" + fname);
				try {
					// Any earlier copy is removed and recreated so the copy starts from an empty
					// file; an IOException aborts the packing with null.
					if (toFile.exists()) {
						toFile.delete();
					}
					
						toFile.createNewFile();
					
					FilesUtils.copyFile(fromFile, toFile);
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}
		}

		// The source file and then the whole meta folder are added to one archive. open must come
		// before zip, and close after.
		File src = new File(srcfile);
		APFFiles zf = new APFFiles();
		zf.open(tname);
		zf.zip(src);
		zf.zip(new File(meta));
		zf.close();
		return tname;
	}

	@Override
	public void toCommithomeworkFile(Publish_homework_Bean bean) {
		Message msg1=new Message();
		msg1.what=2;
		myHandler.sendMessage(msg1);
	}
	
	

	/**
	 * 获取附件
	 */
	private void getAttachment(int type) {
		// A camera, gallery or file-selector intent is chosen from type, and an unknown type
		// returns without launching. A launch that throws, for example when no app handles the
		// camera intent, is only printed.
		Intent intent = new Intent();
		switch (type) {
		case GETPICFROM_CAMERA:
			try {
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case GETPICFROM_GALLERY:
			intent = PhotoUtil.openGallery();
			break;
		case FILE_SELECT:
			intent = new Intent(LookHomeworkActivity.this,
					AddHomeWorkFileSelectActivity.class);
			break;
		default:
			return;
		}
		try {
			startActivityForResult(intent, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	String cameraImagePath;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 拍照
			case GETPICFROM_CAMERA:
				// 从返回的data中获取bitmap
					Bitmap bitmap = (Bitmap)(data.getExtras().get("data"));// 获取照相返回的bitmap

					try {
						File imgfile=Util.saveBitmap(bitmap, File.createTempFile("photo", ".jpg").getAbsolutePath());
						
						LookHomeworkFileBean bean=new LookHomeworkFileBean();
						bean.setIsopen(true);
						bean.setPath(imgfile.getAbsolutePath());
						list.add(bean);
						adapte.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				
				break;
			// 图库选照片
			case GETPICFROM_GALLERY:
				Uri uri = data.getData();
				
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					// Reads the file-system path for the picked image from the first row of the
					// MediaStore DATA column.
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String cameraImgPath = cursor.getString(column_index);

					Log.e("cameraImgPath", "" + cameraImgPath);

					FileUtils.getBitmapFromFilePath(cameraImgPath,
							BASE_SIZE_120);
					cameraImgPath.split("/");
					
					LookHomeworkFileBean bean=new LookHomeworkFileBean();
					bean.setIsopen(true);
					bean.setPath(cameraImgPath);
					list.add(bean);
					adapte.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
				
				case GETPICFROM_FILE: // 文件选择
					Uri urifile = data.getData();
					String path = FilesUtils.getFilePathByUri(context, urifile);
		
					String lpath;
					lpath = null == path ? path : path.toLowerCase();
					// The lowercased path only has to contain one of the listed extensions
					// anywhere, not end with it. A null path or one with no match shows a toast
					// and adds nothing.
					if ((null == lpath)
							|| !(lpath.contains(".gif") || lpath.contains(".jpeg")
									|| lpath.contains(".jpg") || lpath.contains(".png")
									|| lpath.contains(".liv") || lpath.contains(".pdf") || lpath
										.contains(".apf"))) {
				
						ToastUtil.show(context, "无效文件");
				
						return;
					}
					
					LookHomeworkFileBean beanfile=new LookHomeworkFileBean();
					if (!lpath.contains(".gif") && !lpath.contains(".jpeg")
							&& !lpath.contains(".jpg") && lpath.contains(".png")) {
					}
					beanfile.setIsopen(true);
					beanfile.setPath(path);
					list.add(beanfile);
					adapte.notifyDataSetChanged();
		
					break;
				// The picker returns the file path in the "filepath" extra.
				case FILE_SELECT:
				if (resultCode == Activity.RESULT_OK) {
					// With no extras the result is ignored, and no row is added.
					Bundle extras = data.getExtras();
					if (extras != null) {
						String path1 = extras.getString("filepath");
						String name1 = extras.getString("filename");
						
						LookHomeworkFileBean bean=new LookHomeworkFileBean();
						bean.setIsopen(true);
						bean.setPath(path1);
						list.add(bean);
						adapte.notifyDataSetChanged();
		
					}
		
				}
				break;

			default:
				break;
			}
		}
	}
}
