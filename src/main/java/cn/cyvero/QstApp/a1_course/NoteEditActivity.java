/*
 * Edits an existing note passed in as the Serializable extra note, using the add-note layout and
 * the same send flow. It checks the text, shows a dialog, optionally uploads a picture to get a
 * picture_id, then posts the note form with the note's ids. When the note already has a picture,
 * LoadImageTask downloads it to a local file and records that path in imgPaths, so a later send
 * uploads it again like a newly chosen one. The static imageList and imgPaths hold the picture
 * state shared by the click and result handlers. On success it returns RESULT_OK with the
 * submitted text.
 */
package cn.cyvero.QstApp.a1_course;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.model.Note;
import cn.cyvero.QstApp.photo.PhotoAlbumActivity;
import cn.cyvero.QstApp.photo.PhotoDetailActivity;
import cn.cyvero.QstApp.utils.AsyncImgLoader;
import cn.cyvero.QstApp.utils.FileHandle;
import cn.cyvero.QstApp.utils.ImageCompressUtil;
import cn.cyvero.QstApp.utils.NetDataDealUtils;
import cn.cyvero.QstApp.utils.NetworkHandle;
import cn.cyvero.QstApp.utils.SPUtils;
import cn.cyvero.QstApp.view.GeneralProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteEditActivity extends BaseTitleActivity{

    public static final int PICK_IMAGE_REQUEST_CODE = 1;

    private final int DELETE_IMAGE = 111;

    /**
     * Unlike on the add screen, no placeholder is added when the note already has a picture, so
     * imageList can start empty.
     */
    public static List<Bitmap> imageList;
    public static List<String> imgPaths;

    private ImageView img;
    private EditText edit;
    private GeneralProgressDialog dialog;
    private String content, iName;
    private Note note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_add);
        setTopText("编辑笔记");
        init();
    }

    private void init(){
        // The caller must pass the note extra. Its fields fill the editor and supply the course,
        // chapter and note ids for the post.
        note= (Note) getIntent().getSerializableExtra("note");
        edit = (EditText) findViewById(R.id.note_edit);
        edit.setText(note.getContent_text());
        // Places the cursor after the existing text.
        edit.setSelection(edit.getText().toString().length());
        img = (ImageView) findViewById(R.id.note_img);
        imageList = new ArrayList<Bitmap>();
        imgPaths = new ArrayList<String>();
        // An empty original URL means there is no picture, so the placeholder is used. Otherwise
        // the view stays hidden until the download finishes.
        if (note.getPicture_org_url().equals("")) {
            imageList.add(0, BitmapFactory.decodeResource(getResources(), R.drawable.note_add_img));
        } else {
            img.setVisibility(View.INVISIBLE);
            // The local file name is the URL's last path segment, for example a URL ending in
            // /pics/a.jpg gives a.jpg.
            String[] s = note.getPicture_org_url().split("\\/");
            iName = s[s.length - 1];
            new LoadImageTask().execute();
        }
        setRightText("发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /**
     * 编辑笔记
     */
    private void send(){
        content = edit.getText().toString();
        if(content.equals("")){
            showMessage("笔记内容不能为空");
        }else{
            dialog = new GeneralProgressDialog(this);
            dialog.show();
            if(imgPaths != null && imgPaths.size() > 0){
                new UploadPicTask().execute();
            }else{
                new UploadNoteTask().execute(content, "");
            }
        }
    }

    /**
     * 图片点击
     */
    public void onImgClick(View v){
        // Branches on imgPaths alone: an empty list opens the album, otherwise the current
        // picture, whether chosen or downloaded, is previewed for removal.
        if(imgPaths.size() == 0){//没有选择图片
            Intent intent = new Intent(this, PhotoAlbumActivity.class);
            intent.putExtra("isOneSelect", 1);
            intent.putExtra("who", 20);
            startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE);
        }else{//选择好图片
            Intent intent = new Intent(this, PhotoDetailActivity.class);
            intent.putExtra("path", imgPaths.get(0));
            intent.putExtra("who", 20);
            startActivityForResult(intent, DELETE_IMAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {//相册选图结果
            // Example: with 1 path and 2 bitmaps, index 0 is dropped so the next bitmap becomes
            // index 0 and is shown.
            if (imgPaths.size() == 1 && imageList.size() > imgPaths.size()) {//原来有其它图片
                imageList.remove(0);
            }
            img.setImageBitmap(imageList.get(0));
        }
        if(requestCode == DELETE_IMAGE && resultCode == Activity.RESULT_OK){
            // Puts the placeholder back at index 0 after a removal, as on the add screen.
            imageList.add(0, BitmapFactory.decodeResource(getResources(), R.drawable.note_add_img));
            img.setImageBitmap(imageList.get(0));
        }
    }


    /**
     * 上传笔记
     */
    private class UploadNoteTask extends AsyncTask<String, Void, String> {

        private String content_text;
        @Override
        protected String doInBackground(String... params) {
            // Kept so onPostExecute can return the exact submitted text to the caller.
            content_text = params[0];
            // Sends the same form as adding, plus note_id; the note's chapter id is sent as
            // unit_id.
            return NetworkHandle.requestBypost("/course/notes/form", new String[]{"course_id", "unit_id", "user_id", "content", "picture_id", "note_id"}, new Object[]{note.getCourse_id(), note.getChapter_id(), SPUtils.getUserID(), params[0], params[1], note.getNote_id()});
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog closes whatever the outcome. On success the text goes back to the caller
            // under the key context_text.
            dialog.cancel();
            String resultString = NetDataDealUtils.dealResult(NoteEditActivity.this, result);
            if(resultString != null){
                showMessage("编辑成功");
                Intent intent = new Intent();
                intent.putExtra("context_text", content_text);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * 上传图片并获取图片ID
     */
    private class UploadPicTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... arg0) {
            String type = FileHandle.getFileType(imgPaths.get(0));
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            JSONObject object= new JSONObject();
            try {
                // Builds the same request as on the add screen: one JSON object in the form field
                // data, with the image at imgPaths index 0 compressed by ImageCompressUtil.
                object.put("token", SPUtils.getToken());
                object.put("timestamp",System.currentTimeMillis());
                object.put("content", ImageCompressUtil.bitmapToString(imgPaths.get(0), 200, 200));
                object.put("content_type", type);
                object.put("user_id", SPUtils.getUserID());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NameValuePair param = new BasicNameValuePair("data",object.toString());
            params.add(param);
            String androidUrl = "https://api.example/mobile_api/v1/course/picture/upload";
            String baseUrl = "";
            return NetworkHandle.requestBypost(params, androidUrl, baseUrl);
        }
        @Override
        protected void onPostExecute(String result) {
            // Failure paths cancel the dialog here. On success, the returned picture_id is passed
            // on to the note post.
            String resultString = NetDataDealUtils.dealResult(NoteEditActivity.this,result);
            if(resultString!=null){
                try {
                    JSONObject object = new JSONObject(resultString);
                    new UploadNoteTask().execute(content, object.getString("picture_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.cancel();
                }
            } else {
                dialog.cancel();
            }
        }
    }

    /**
     * 加载图片
     */
    private class LoadImageTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... arg0) {
            // Downloads the original picture on the background thread into a file named iName.
            AsyncImgLoader.getInstance().loadImageFromUrl(note.getPicture_org_url(), iName);
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            // The downloaded file's path (FILEPATH plus iName) becomes imgPaths index 0. That
            // makes a later send upload it and makes onImgClick open the preview instead of the
            // album.
            imgPaths.add(AsyncImgLoader.FILEPATH + iName);
            AsyncImgLoader.getInstance().loadDrawable(note.getPicture_org_url(), img);
            img.setVisibility(View.VISIBLE);
        }
    }
}
