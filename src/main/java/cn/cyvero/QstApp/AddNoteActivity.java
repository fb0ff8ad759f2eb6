/*
 * Collects note text and at most one picture, then posts the note for the current course. With a
 * picture, sending first uploads that picture as a string. The note is posted only after the
 * upload returns a Picture, so the note carries its picture id. Without pictures, the note is
 * posted at once with an empty picture id. The grid shows imageList, with an add-picture
 * placeholder at slot 0 while imageList is longer than imgPaths. onActivityResult only adjusts
 * that placeholder and refreshes, so the public static lists are filled or emptied outside this
 * class.
 */
package cn.cyvero.QstApp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: AddNoteActivity
 * @Description: 添加笔记
 */
public class AddNoteActivity extends BaseTitleActivity implements View.OnClickListener {

    private GridView picgv; //图片
    private AddPicAdapter adapter;
    private Note note; //笔记
    private Picture picture;// 图片信息
    /**
     * Shared with AddPicAdapter. While the placeholder is present, imageList holds one more entry
     * than imgPaths.
     */
    public static List<Bitmap> imageList;
    public static List<String> imgPaths;
    /**
     * Request code for opening a chosen picture in PhotoDetailActivity.
     */
    private final int DELETE_IMAGE = 111;

    private String noteId; //笔记id
    private String courseId; //课程id

    private EditText contentEt; //笔记信息
    /**
     * Request code for picking from PhotoAlbumActivity in single-select mode.
     */
    public static final int PICK_IMAGE_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_note_layout);
        setTopTxt("写笔记");
        courseId = getIntent().getStringExtra("courseId");
        init();
        setRightTxt("发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs non-blank text. When images exist, the note is posted from the
                // upload callback instead of from here.
                if (StringUtils.isNotBlank(contentEt.getText().toString())) {
                    if (imgPaths != null && imgPaths.size() > 0) {
                        picUpload();
                    } else {
                        addNote();
                    }
                } else {
                    Toast.makeText(AddNoteActivity.this, "笔记内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * @Title: picUpload
     * @Description: 上传图片
     * @return: void
     */
    private void picUpload() {
        // Only the first path is uploaded; with single-select picking it is the one chosen
        // picture.
        String type = FileUtil.getFileType(imgPaths.get(0));
        JSONObject jsonObject = new JSONObject();
        AjaxParams ajaxParams = new AjaxParams();
        try {
            jsonObject.put("content", ImageCompressUtil.bitmapToString(imgPaths.get(0), 200, 200));
            jsonObject.put("content_type", type);
            jsonObject.put("user_id", SharedPrefUtil.getSessionUserId(this));
            jsonObject.put("token", SharedPrefUtil.getSessionAccessToken(this));
            jsonObject.put("timestamp", System.currentTimeMillis());
            // On a JSON error the stack trace is printed and the post still goes out.
            ajaxParams.put("data", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DFinalHttp.getDInstance().post("http://www.course-platform.example/mobile_api/v1/course/picture/upload", ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                picture = JsonUtils.getJson(Picture.class, s);
                // A null parse result stops the chain: no note is posted and no message is shown.
                if (picture != null) {
                    addNote();
                }
            }
        });
    }

    /**
     * @Title: addNote
     * @Description: 添加笔记
     * @return: void
     */
    private void addNote() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_id", courseId);
            // unit_id is read from a static field of CourseDetailActivity, not from this
            // activity's intent.
            jsonObject.put("unit_id", CourseDetailActivity.unitId);
            jsonObject.put("user_id", SharedPrefUtil.getSessionUserId(this));
            // picture is set only by a successful upload, so a text-only note sends an empty
            // picture_id.
            jsonObject.put("picture_id", picture != null ? picture.getPicture_id() : "");
            jsonObject.put("content", contentEt.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DFinalHttp.getDInstance().post("http://www.course-platform.example/mobile_api/v1/course/notes/form", jsonObject, false, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Toast.makeText(AddNoteActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                // Reports success to the caller before closing.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * @Title: init
     * @Description: 初始化参数
     */
    private void init() {
        picgv = (GridView) findViewById(R.id.photo_gridview);
        contentEt = (EditText) findViewById(R.id.content_et);
        // Each create builds fresh lists, replacing whatever the static fields held.
        imageList = new ArrayList<Bitmap>();
        imgPaths = new ArrayList<String>();
        // Placeholder at index 0, so at first the sizes are 1 and 0.
        imageList.add(0, BitmapFactory.decodeResource(getResources(), R.drawable.add_pic));
        adapter = new AddPicAdapter(this, imageList, imgPaths, SScreen.getInstance().widthPx);
        picgv.setAdapter(adapter);
        picgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Unequal sizes mean the placeholder holds position 0, so grid position p maps to
                // imgPaths index p-1. Equal sizes mean the placeholder is gone and positions map
                // directly. For example, with sizes 2 and 1, tapping 1 opens imgPaths.get(0).
                if (imageList.size() != imgPaths.size()) {
                    if (position == 0) {
                        Intent intent = new Intent(AddNoteActivity.this,
                                PhotoAlbumActivity.class);
                        intent.putExtra("isOneSelect", 1);// 单选
                        intent.putExtra("who", 10);
                        startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE);
                    } else {
                        Intent intent = new Intent(AddNoteActivity.this,
                                PhotoDetailActivity.class);
                        intent.putExtra("path", imgPaths.get(position - 1));
                        intent.putExtra("who", 10);
                        startActivityForResult(intent, DELETE_IMAGE);
                    }
                } else {
                    Intent intent = new Intent(AddNoteActivity.this,
                            PhotoDetailActivity.class);
                    intent.putExtra("path", imgPaths.get(position));
                    intent.putExtra("who", 10);
                    startActivityForResult(intent, DELETE_IMAGE);
                }
            }

        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Handles the grid refresh after a picture is removed in the detail view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6:
                    // Restores the placeholder only when it is missing and no paths remain. For
                    // example, sizes 0 and 0 become 1 and 0.
                    if (imageList.size() == imgPaths.size()
                            && imgPaths.size() < 1) {
                        imageList.add(0,
                                BitmapFactory
                                        .decodeResource(
                                                getResources(),
                                                R.drawable.add_pic));

                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new AddPicAdapter(AddNoteActivity.this, imageList, imgPaths, SScreen.getInstance().widthPx);
                        picgv.setAdapter(adapter);
                    }
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST_CODE
                && resultCode == RESULT_OK) {
            // With one path and the placeholder still present (2 vs 1), the placeholder is
            // dropped. The grid then shows only the picture, and taps open the detail view.
            if (imgPaths.size() == 1 && imageList.size() > imgPaths.size()) {
                imageList.remove(0);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                adapter = new AddPicAdapter(AddNoteActivity.this, imageList, imgPaths, SScreen.getInstance().widthPx);
                picgv.setAdapter(adapter);
            }
        }
        if (requestCode == DELETE_IMAGE && resultCode == RESULT_OK) {
            // The delete refresh is routed through the handler rather than done inline.
            handler.sendEmptyMessage(6);
        }
    }

}
