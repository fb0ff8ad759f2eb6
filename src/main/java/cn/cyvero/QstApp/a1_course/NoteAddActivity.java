/*
 * Lets the user write a course note, optionally with one picture, and posts it to the server.
 * Sending checks the text and shows a progress dialog. It then either posts the note at once, or
 * first uploads the picture and posts the note with the returned picture_id, so the two AsyncTasks
 * run in that order and share the dialog and content fields. The picture state lives in two public
 * static lists: imageList holds the bitmaps shown in the image view and imgPaths holds the chosen
 * file paths. Both the click handler and the result handler read these lists.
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
import cn.cyvero.QstApp.photo.PhotoAlbumActivity;
import cn.cyvero.QstApp.photo.PhotoDetailActivity;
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

public class NoteAddActivity extends BaseTitleActivity{

    public static final int PICK_IMAGE_REQUEST_CODE = 1;

    private final int DELETE_IMAGE = 111;

    /**
     * Index 0 is what onActivityResult shows in img; init seeds it with the placeholder drawable,
     * leaving it one element longer than imgPaths while nothing is chosen.
     */
    public static List<Bitmap> imageList;
    /**
     * Holds the chosen picture file paths. Only index 0 is read, and a non-empty list makes send
     * upload the picture before the note.
     */
    public static List<String> imgPaths;

    private ImageView img;
    private GeneralProgressDialog dialog;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_add);
        setTopText("写笔记");
        init();
    }

    private void init(){
        img = (ImageView) findViewById(R.id.note_img);
        // Both lists are recreated in each onCreate, so a picture left in these static fields by
        // an earlier instance is discarded.
        imageList = new ArrayList<Bitmap>();
        imgPaths = new ArrayList<String>();
        imageList.add(0, BitmapFactory.decodeResource(getResources(), R.drawable.note_add_img));
        setRightText("发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               send();
            }
        });
    }

    /**
     * 添加笔记
     */
    private void send(){
        content = ((EditText)findViewById(R.id.note_edit)).getText().toString();
        // Only an exactly empty string is rejected; text made only of whitespace is still sent.
        if(content.equals("")){
            showMessage("笔记内容不能为空");
        }else{
            // The dialog stays up across the picture upload and the note post, and is cancelled by
            // whichever task ends the chain.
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
        // Sizes differ while the placeholder is in imageList (for example 1 bitmap and 0 paths
        // after init), so the album opens. Once they match, the chosen path is previewed, and a
        // RESULT_OK from that preview is handled as a removal.
        if(imageList.size() != imgPaths.size()){//没有选择图片
            Intent intent = new Intent(this, PhotoAlbumActivity.class);
            intent.putExtra("isOneSelect", 1);
            intent.putExtra("who", 10);
            startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE);
        }else{//选择好图片
            Intent intent = new Intent(this, PhotoDetailActivity.class);
            intent.putExtra("path", imgPaths.get(0));
            intent.putExtra("who", 10);
            startActivityForResult(intent, DELETE_IMAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {//相册选图结果
            // Example: with 1 path and 2 bitmaps, index 0 is dropped, so the remaining bitmap
            // moves to index 0 and is shown.
            if (imgPaths.size() == 1 && imageList.size() > imgPaths.size()) {//原来有其它图片
                imageList.remove(0);
            }
            img.setImageBitmap(imageList.get(0));
        }
        if(requestCode == DELETE_IMAGE && resultCode == Activity.RESULT_OK){
            // Putting the placeholder back at index 0 restores the one-longer relation that makes
            // onImgClick open the album again.
            imageList.add(0, BitmapFactory.decodeResource(getResources(), R.drawable.note_add_img));
            img.setImageBitmap(imageList.get(0));
        }
    }


    /**
     * 上传笔记
     */
    private class UploadNoteTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // course_id and unit_id are read from the launching intent, so the caller must supply
            // both extras.
            Intent intent = getIntent();
            String cID = intent.getStringExtra("course_id");
            String uID = intent.getStringExtra("unit_id");
            // params carry the note text and the picture_id; the picture_id is an empty string
            // when no picture was chosen.
            return NetworkHandle.requestBypost("/course/notes/form", new String[]{"course_id", "unit_id", "user_id", "content", "picture_id"}, new Object[]{cID, uID, SPUtils.getUserID(), params[0], params[1]});
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is cancelled before the result is checked so it also closes on failure.
            // On success, RESULT_OK tells the caller a note was added.
            dialog.cancel();
            String resultString = NetDataDealUtils.dealResult(NoteAddActivity.this, result);
            if(resultString != null){
                showMessage("添加成功");
                setResult(Activity.RESULT_OK);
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
                // The whole request is one JSON object sent as the single form field data. A
                // JSONException is only logged, and the partly filled object is still sent.
                object.put("token", SPUtils.getToken());
                object.put("timestamp",System.currentTimeMillis());
                // The picture at imgPaths index 0 is compressed and turned into a string by
                // ImageCompressUtil before upload.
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
            // Each failure path cancels the dialog here because no note task follows. On success,
            // the picture_id from the response is passed with the saved content to the note post.
            String resultString = NetDataDealUtils.dealResult(NoteAddActivity.this,result);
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
}
