/*
 * Extends ZipFiles so that an archive is written to a side file named after the target plus
 * "-temp" and is moved onto the target name only on close; unzipping passes straight to the
 * superclass. open must come before close, which uses the streams and names that open stores in
 * inherited fields.
 */
package com.ixlalor.viewer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipOutputStream;

public class APFFiles extends ZipFiles implements constants {
    String tempZip;
    byte[] apf_a = {2, 3, 0, 2, 0, 5, 1, 9, 9, 7};
    int apf_b = 2;
    /**
     * Taken from apf_a when the object is built, so it is 10.
     */
    int apf_c = apf_a.length;
    int apf_z = 0xaa;	

    public APFFiles() {
        super();
    }

    // Writes into a temporary file that replaces the target on close()
    @Override
    public void open(String zipName) {
        try {
            // If a stream cannot be created, the error is only printed and the caller gets no
            // failure signal.
            tempZip = zipName + "-temp";

            fos = new FileOutputStream(tempZip);
            zipFile = zipName;

            zos = new ZipOutputStream(fos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        try {
            // Closing the zip stream before the file stream lets the archive finish writing its
            // trailing directory first.
            zos.close();
            fos.close();
            File zf = new File(tempZip);
            File tf = new File(zipFile);
            // An existing target is removed first so the temporary file can be renamed to its
            // name.
            if(tf.exists()){
            	tf.delete();
            }
            zf.renameTo(tf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected boolean unzipFolder(String zipFilePath, String destDir, boolean forceFileName){
    	return super.unzipFolder(zipFilePath, destDir, forceFileName);
    }    

}
