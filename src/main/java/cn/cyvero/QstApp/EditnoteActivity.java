/*
 * Loads an existing note by id into an editable text field, lets the user attach a picture from a
 * grid, and sends the edited note back to the server. On send with a picture chosen, picUpload
 * posts the first picture and, only when the response parses to a Picture, calls addNote so the
 * form carries its picture id; without a picture addNote runs at once. The grid and AddPicAdapter
 * share the public static imageList and imgPaths, where imageList holds a leading add-picture
 * placeholder while it is longer than imgPaths. onActivityResult and the handler's message 6
 * remove or restore that placeholder after the photo screens return.
 */
package cn.cyvero.QstApp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import cn.cyvero.QstApp.adapter.AddPicAdapter;
import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.model.Note;
import cn.cyvero.QstApp.model.Picture;
import cn.cyvero.QstApp.utils.DFinalHttp;
import cn.cyvero.QstApp.utils.FileUtil;
import cn.cyvero.QstApp.utils.SharedPrefUtil;

import com.evralin.tools.utils.ImageCompressUtil;
import com.evralin.tools.utils.JsonUtils;
import com.evralin.tools.utils.SScreen;
import com.evralin.tools.utils.StringUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class EditnoteActivity extends BaseTitleActivity implements View.OnClickListener{
    private EditText contentEt;
    private String noteId;
    private String courseId;
    private GridView picgv;
    /**
     * Result code handed to setResult after a successful save, so the caller can tell this screen
     * saved a note.
     */
    public static final int RESULT_CODE=15;
    private AddPicAdapter adapter;
    public static final int PICK_IMAGE_REQUEST_CODE = 1;
    /**
     * Bitmaps shown in the grid; while it is one longer than imgPaths, index 0 is the add-picture
     * placeholder.
     */
    public static List<Bitmap> imageList;
    /**
     * File paths of chosen pictures; only the entry at index 0 is ever uploaded.
     */
    public static List<String> imgPaths;
    /**
     * Request code for the photo detail screen; its RESULT_OK leads to handler message 6.
     */
    private  final int DELETE_IMAGE=111;
    /**
     * Taken from the "noteId" extra and used both to fetch the note and in the save form.
     */
    private String note_id;
    private Note note;
    /**
     * Filled by the upload response; addNote sends its picture id when set and an empty string
     * otherwise.
     */
    private Picture picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mynote_edit);
        setTopTxt("编辑笔记");
        courseId = getIntent().getStringExtra("courseId");
        note_id=getIntent().getStringExtra("noteId");

        // init binds the views and starts the note fetch, so it must run before the send button
        // reads contentEt.
        init();

        setRightTxt("发送", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Blank content stops both requests and only shows a toast.
                if(StringUtils.isNotBlank(contentEt.getText().toString())){
                    // With a picture, the note is saved from the upload callback instead, so a
                    // failed or unparsable upload leaves the note unsaved.
                    if (imgPaths != null && imgPaths.size() > 0) {
                        picUpload();
                        System.out.println("------------------>image"+contentEt.getText().toString());
                    } else {
                        addNote();
                        System.out.println("------------------>"+contentEt.getText().toString());
                    }
                }else{
                    Toast.makeText(EditnoteActivity.this, "笔记内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //get edit value
    private void getValue(){
        // Fetches each image source URL with a blocking stream read and sizes it to four times its
        // intrinsic size, e.g. 50x30 becomes 200x120; any failure returns null.
        @SuppressWarnings("deprecation")
        Html.ImageGetter imageGetter = new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable =null;
                URL url;
                try {
                    url = new URL(source);
                    drawable = Drawable.createFromStream(url.openStream(), ""); // 获取网路图片
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                drawable.setBounds(0, 0,
                        drawable.getIntrinsicWidth()*4,
                        drawable.getIntrinsicHeight()*4);
                return drawable;

            }
        };
        // The note id is appended directly to the info path; no query parameters are sent.
        DFinalHttp.getDInstance().get("http://www.course-portal.example/mobile_api/v1/course/notes/info/"+note_id,null,new AjaxCallBack<String>(){
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                note=JsonUtils.getJson(Note.class,s);
                // A null parse leaves the text field as it was.
                if(note!=null){
                    // Content mentioning "http" is rendered with the image getter; otherwise
                    // content with "<img" is cut at the last "<img", so "abc<img src=x>" shows
                    // only "abc"; anything else is rendered as plain HTML.
                    if(note.getContent().contains("http")){
                        contentEt.setText(Html.fromHtml(note.getContent(), imageGetter, null));
                        System.out.println("-------------->"+note.getContent());
                    }else if(note.getContent().contains("<img")){
                        contentEt.setText(Html.fromHtml(note.getContent().substring(0,note.getContent().lastIndexOf("<img"))));
                        System.out.println("--------->"+note.getContent());
                    }
                    else{
                        contentEt.setText(Html.fromHtml(note.getContent()));
                        System.out.println("------------>"+note.getContent());
                    }
                }
            }
        });
    }
    //upload picture
    private void picUpload(){
        // The first path's file type is sent as content_type alongside the encoded picture.
        String type= FileUtil.getFileType(imgPaths.get(0));
        JSONObject params=new JSONObject();

        AjaxParams ajaxParams=new AjaxParams();
        try {
            // The picture is compressed to a 200 by 200 bound and encoded as a string in the JSON
            // body.
            params.put("content", ImageCompressUtil.bitmapToString(imgPaths.get(0), 200, 200));
            params.put("content_type",type);
            params.put("user_id", SharedPrefUtil.getSessionUserId(EditnoteActivity.this));
            params.put("token",SharedPrefUtil.getSessionAccessToken(EditnoteActivity.this));
            params.put("timestamp",System.currentTimeMillis());
            // The whole JSON object travels as one "data" form field; if a put throws, the field
            // is never added.
            ajaxParams.put("data",params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println("--------------image     "+ImageCompressUtil.bitmapToString(imgPaths.get(0), 200, 200));
        DFinalHttp.getDInstance().post("http://www.course-portal.example/mobile_api/v1/course/picture/upload",ajaxParams,new AjaxCallBack<String>(){
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                picture= JsonUtils.getJson(Picture.class,s);
                if(picture!=null){
                    addNote();
                }
            }
        });

    }
    //add note
    private void addNote(){
        JSONObject params=new JSONObject();
        try {
            params.put("course_id",courseId);
            // The unit id comes from a static field of CourseDetailActivity, so it reflects
            // whatever unit that screen last set.
            params.put("unit_id", CourseDetailActivity.unitId);
            params.put("note_id",note_id);
            params.put("user_id", SharedPrefUtil.getSessionUserId(EditnoteActivity.this));
            // Empty string when no upload happened, so text-only notes still send the key.
            params.put("picture_id",picture!=null?picture.getPicture_id():"");
            params.put("content",contentEt.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DFinalHttp.getDInstance().post("http://www.course-portal.example/mobile_api/v1/course/notes/form",params,false,new AjaxCallBack<String>(){
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Toast.makeText(EditnoteActivity.this,"添加成功",Toast.LENGTH_SHORT).show();
                // The intent is only result data; finishing returns RESULT_CODE to the caller.
                Intent noteintent=new Intent(EditnoteActivity.this,MyNoteActivity.class);
                EditnoteActivity.this.setResult(RESULT_CODE,noteintent);
                EditnoteActivity.this.finish();
            }
        });

    }

    private void init(){
        picgv=(GridView) this.findViewById(R.id.edit_photo_gridview);
        contentEt=(EditText) this.findViewById(R.id.edit_content_et);
        // Fresh lists replace the static ones on every create, so pictures from an earlier
        // instance are dropped.
        imageList = new ArrayList<Bitmap>();
        imgPaths = new ArrayList<String>();
        // Placeholder at index 0 means the grid starts with one add-picture cell and no paths.
        imageList.add(0,BitmapFactory.decodeResource(getResources(), R.drawable.add_pic));
        adapter = new AddPicAdapter(this, imageList,imgPaths,SScreen.getInstance().widthPx);
        picgv.setAdapter(adapter);
        // Called after the views are bound because its callback writes into contentEt.
        getValue();
        picgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Unequal sizes mean the placeholder sits at position 0: tapping it opens the
                // single-select album, and other positions shift by one, e.g. imageList
                // [placeholder, a] with imgPaths [a] maps position 1 to imgPaths index 0. Equal
                // sizes map positions directly.
                if(imageList.size()!=imgPaths.size()){
                    if(position==0){
                        Intent intent=new Intent(EditnoteActivity.this,PhotoAlbumActivity.class);
                        intent.putExtra("isOneSelect", 1);
                        intent.putExtra("who", 20);
                        startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE);

                    }else{
                        Intent intent=new Intent(EditnoteActivity.this,PhotoDetailActivity.class);
                        intent.putExtra("path", imgPaths.get(position-1));
                        intent.putExtra("who", 20);
                        startActivityForResult(intent,DELETE_IMAGE);
                    }
                }else{
                    Intent intent=new Intent(EditnoteActivity.this,PhotoDetailActivity.class);
                    intent.putExtra("path", imgPaths.get(position));
                    intent.putExtra("who", 20);
                    startActivityForResult(intent,DELETE_IMAGE);
                }


            }
        });

    }
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_IMAGE_REQUEST_CODE
                && resultCode == RESULT_OK) {
            // After a pick, once exactly one path exists and the placeholder is still present, it
            // is removed, so the grid shows a single picture with no add cell.
            if(imgPaths.size()==1&&imageList.size()>imgPaths.size()) imageList.remove(0);
            if (adapter != null) {
                adapter.notifyDataSetChanged();

            } else {

                adapter = new AddPicAdapter(this, imageList,imgPaths,SScreen.getInstance().widthPx);
                picgv.setAdapter(adapter);

            }
        }
        if(requestCode==DELETE_IMAGE&&resultCode==RESULT_OK){
            // Placeholder restoration runs through the handler rather than inline.
            handler.sendEmptyMessage(6);
        }
    }
    /**
     * Created during construction on the main thread, so its messages are handled there and may
     * touch the grid.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msgObject) {
            switch (msgObject.what) {
                case 6:

                    // restore the "add picture" placeholder once every picture has been removed
                    if (imageList.size() == imgPaths.size()&&imgPaths.size()<1) {

                        imageList.add(0, BitmapFactory.decodeResource(EditnoteActivity.this.getResources(),
                                R.drawable.add_pic));

                    }
                    if (adapter != null) {

                        adapter.notifyDataSetChanged();

                    } else {

                        adapter = new AddPicAdapter(EditnoteActivity.this, imageList,imgPaths,SScreen.getInstance().widthPx);

                        picgv.setAdapter(adapter);

                    }

                    break;

                default:
                    break;
            }
        }
    };

}
