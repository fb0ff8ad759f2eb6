/*
 * Shows one note fetched from the server using the id extra of the launching intent. onCreate
 * starts a single background request. When it completes, it fills in the course name, the text,
 * the publish time formatted by StringHandle.getLongAgoTime, the author avatar and, when present,
 * a picture thumbnail. It then swaps the progress bar for the scroll view.
 */
package cn.cyvero.QstApp.a1_course;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.model.Note;
import cn.cyvero.QstApp.utils.AsyncImgLoader;
import cn.cyvero.QstApp.utils.JsonUtils;
import cn.cyvero.QstApp.utils.NetDataDealUtils;
import cn.cyvero.QstApp.utils.NetworkHandle;
import cn.cyvero.QstApp.utils.StringHandle;

public class NoteDetailActivity extends BaseTitleActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_detail);
        setTopText("笔记详情");
        new LoadNoteDetailTask().execute();
    }

    /**
     * 获取笔记详情
     */
    private class LoadNoteDetailTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... arg0) {
            String name = "note_id";
            // The intent extra id is sent under the request key note_id.
            String value = getIntent().getStringExtra("id");
            return NetworkHandle.requestBypost("/course/notes/info", new String[]{name}, new String[]{value});
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A null result from dealResult means failure and leaves the progress bar showing;
                // any exception while binding is only logged, with the same effect.
                String resultString = NetDataDealUtils.dealResult(NoteDetailActivity.this,result);
                if (resultString != null) {
                    Note note = JsonUtils.stringToClass(Note.class, resultString);
                    ((TextView)findViewById(R.id.name_text)).setText(note.getCourse_name());
                    ((TextView)findViewById(R.id.content_text)).setText(note.getContent_text());
                    ((TextView)findViewById(R.id.time_text)).setText(" " + StringHandle.getLongAgoTime(note.getPublish_at()));
                    ImageView icon = (ImageView) findViewById(R.id.head_img);
                    // The avatar loads asynchronously, with the default avatar drawable given as
                    // the fallback.
                    AsyncImgLoader.getInstance().loadDrawable(note.getUser_avatar(), icon, R.drawable.icon_user_avatar_default);
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
                    ImageView img = (ImageView)findViewById(R.id.content_img);
                    // The picture view is only made visible when the thumbnail URL is neither null
                    // nor empty.
                    if(note.getPicture_thumbnail_url()!=null&&!note.getPicture_thumbnail_url().equals("")){
                        AsyncImgLoader.getInstance().loadDrawable(note.getPicture_thumbnail_url(), img, R.drawable.home_course_image_default);
                        img.setVisibility(View.VISIBLE);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
