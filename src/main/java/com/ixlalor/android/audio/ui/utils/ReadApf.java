package com.ixlalor.android.audio.ui.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ReadApf {
	private Object lock;
	public ReadApf(){
		lock = new Object();
	}
	
	/**
	 * 通过APF路径，解压缩到指定路径，并返回Voice文件路径。
	 * @throws IOException 
	 * @throws InterruptedException 
	 */
	public String getViocePath(String apfFilePathName) throws IOException, InterruptedException{
		// The target folder is the path before ".apf", for example "/a/b.apf" gives "/a/b". A path
		// without ".apf" makes substring throw.
		String decodeFilePath = null;
		//辅助读取压缩文件输入流
		ZipInputStream zin = new ZipInputStream(new FileInputStream(apfFilePathName));
		//将读到的数据存放缓存
		BufferedInputStream bin = new BufferedInputStream(zin);
		
		//解压后文件目录
		decodeFilePath = apfFilePathName.substring(0,apfFilePathName.indexOf(".apf"));
		
		ZipEntry entry = null;
		
		// Reading stops at the first directory entry rather than skipping it.
		while((entry = zin.getNextEntry())!=null && !entry.isDirectory()){
			File file = new File(decodeFilePath,entry.getName());
			//跳过解压目录之外的条目
			if(!file.getCanonicalPath().startsWith(new File(decodeFilePath).getCanonicalPath() + File.separator)){
				continue;
			}
			if(!file.exists()){
				(new File(file.getParent())).mkdirs();
			}
			FileOutputStream output = new FileOutputStream(file);
			BufferedOutputStream bufferedOut = new BufferedOutputStream(output);
			int b;
			// bin wraps zin, so reading ends at the end of the current entry.
			while((b=bin.read())!=-1){
				bufferedOut.write(b);
			}
			bufferedOut.close();
			output.close();
		}
		synchronized (lock) {
			lock.notify();
		}
		bin.close();
		zin.close();
		synchronized (lock) {
			lock.wait();
		}
		return decodeFilePath;
	}
	
}
