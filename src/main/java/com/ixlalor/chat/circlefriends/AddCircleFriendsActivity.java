/*
 * Lets the user type a text and pick photos one at a time from the gallery; the chosen paths go
 * into mPhotos and show in a grid of square thumbnails. The send button calls publish, which needs
 * a live chat client and at least a non-blank text or one photo. It sends the text with 0 and each
 * photo path with 1 to the target chosen in onCreate, then finishes. The target is the room_id
 * extra when isFriend is true, and "muc" otherwise.
 */
package com.ixlalor.chat.circlefriends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import chatapi.XMPPClient;

import com.bumptech.glide.Glide;
import com.ixlalor.chat.message.BaseActivity;
import com.ixlalor.chat.message.MessageManage;
import com.ixlalor.chat.message.R;
import com.ixlalor.chat.utils.Utils;

import java.util.ArrayList;

/**
 * Writes a post for the moments room: a text and photos from the gallery. Sending posts the text
 * and each photo to the room through the chat client (stored like chat messages of the room),
 * then closes.
 */
public class AddCircleFriendsActivity extends BaseActivity {

    private static final int PICK_PHOTO = 1;

    private EditText mContent;
    private final ArrayList<ImageItem> mPhotos = new ArrayList<ImageItem>();
    private BaseAdapter mPhotoAdapter;
    private String MSG_TAG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcirclefriends);
        Intent it = getIntent();
        String room_id = it.getStringExtra("room_id");
        // Without the isFriend extra the default false applies, so posts go to "muc" and room_id
        // goes unused.
        MSG_TAG = it.getBooleanExtra("isFriend", false) ? room_id : "muc";

        View layout_title = findViewById(R.id.layout_title);
        TextView titlename = (TextView) layout_title.findViewById(R.id.titlename);
        titlename.setText(getResources().getString(R.string.activity_personalcenter_pyq));
        ImageView btn_back = (ImageView) layout_title.findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView btn_send = (ImageView) layout_title.findViewById(R.id.btn_reight);
        btn_send.setVisibility(View.VISIBLE);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });

        mContent = (EditText) findViewById(R.id.content);
        findViewById(R.id.image_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception from opening the gallery is logged, and the tap then does
                    // nothing more.
                    startActivityForResult(PhotoUtil.openGallery(), PICK_PHOTO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        GridView grid = (GridView) findViewById(R.id.noScrollgridview);
        mPhotoAdapter = new BaseAdapter() {
            public int getCount() {
                return mPhotos.size();
            }

            public Object getItem(int position) {
                return mPhotos.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView iv = (ImageView) convertView;
                if (iv == null) {
                    // New cells are square, with both sides from Utils.dip2px of 80; recycled
                    // cells keep that size and only get a new image.
                    int side = Utils.dip2px(AddCircleFriendsActivity.this, 80);
                    iv = new ImageView(AddCircleFriendsActivity.this);
                    iv.setLayoutParams(new AbsListView.LayoutParams(side, side));
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // Glide loads on every bind, so a recycled cell is pointed at the photo of its
                // current position.
                Glide.with(AddCircleFriendsActivity.this).load(mPhotos.get(position).imagePath).into(iv);
                return iv;
            }
        };
        grid.setAdapter(mPhotoAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or missing data leaves the list unchanged.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            String path = Utils.getFilePathFromUri(this, data.getData());
            // A path that cannot be resolved is dropped without any message to the user.
            if (path != null) {
                ImageItem item = new ImageItem();
                item.imagePath = path;
                item.isSelected = true;
                mPhotos.add(item);
                mPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    private void publish() {
        XMPPClient client = XMPPClient.getXMPPClient();
        if (client == null) {
            // Without a client nothing is sent and the screen stays open.
            Toast.makeText(this, R.string.chat_no_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        String text = mContent.getText().toString();
        // A post with a blank text and no photos returns silently, and the screen stays open.
        if (Utils.isBlank(text) && mPhotos.isEmpty()) {
            return;
        }
        MessageManage manage = new MessageManage(this, client, null, null, null, null, null);
        if (!Utils.isBlank(text)) {
            // The text is sent first, then the photos in the order they were picked.
            manage.sendChatMessageUI(text, 0, MSG_TAG, null);
        }
        for (ImageItem photo : mPhotos) {
            manage.sendChatMessageUI(photo.imagePath, 1, MSG_TAG, null);
        }
        // finish is called as soon as the last send call returns.
        finish();
    }
}
