/*
 * Shows a full-size image whose file path arrives in the intent extra show_big_img. The file is
 * decoded into a bitmap and shown in a zoomable PhotoImageView. A long press saves that same
 * bitmap under a new name and toasts the saved path.
 */
package com.ixlalor.chat.message;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.ixlalor.chat.utils.Utils;
import com.ixlalor.chat.view.photoimageview.PhotoImageView;

import java.io.File;

public class ImageActivity
  extends Activity
{
  private PhotoImageView img;
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Feature id 1 is Window.FEATURE_NO_TITLE, which removes the title bar; it must be requested
    // before setContentView.
    requestWindowFeature(1);
    setContentView(R.layout.image);
    String imagePath = getIntent().getStringExtra("show_big_img");
    // Declared final so the long-press listener below can capture it and save exactly what is
    // displayed.
    final Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
    this.img = ((PhotoImageView)findViewById(R.id.img));
    this.img.setImageBitmap(bitmap);

    // A long press saves the shown image and reports where it was stored
    this.img.setOnLongClickListener(new View.OnLongClickListener()
    {
      public boolean onLongClick(View view)
      {
        // The name is the current epoch milliseconds plus ".jpg", so saves made in different
        // milliseconds do not collide.
        File savedFile = Utils.saveBitmap(ImageActivity.this, bitmap, String.valueOf(System.currentTimeMillis()) + ".jpg");
        if (savedFile != null) {
            Utils.showToast(ImageActivity.this, ImageActivity.this.getResources().getString(R.string.img_save) + savedFile.getAbsolutePath(), 2);
        }
        // Returning false leaves the long press unconsumed.
        return false;
      }
    });
  }
}
