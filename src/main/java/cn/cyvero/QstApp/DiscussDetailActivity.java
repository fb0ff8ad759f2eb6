/*
 * Shows one discussion thread: the opening comment passed in the intent, then its replies loaded
 * page by page by the pull list view, plus a panel to post a reply. getValue gives the list view
 * an endpoint and a first-page request from getJsonObj. It also supplies callbacks that parse each
 * page, build the adapter and build the next request from the last loaded item's id. After a reply
 * is posted, getValue runs again so the list reloads from the first page.
 */
package cn.cyvero.QstApp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvero.QstApp.adapter.DiscussDetailAdapter;
import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.model.Comment;
import cn.cyvero.QstApp.utils.DFinalHttp;
import cn.cyvero.QstApp.utils.SharedPrefUtil;
import cn.cyvero.QstApp.view.MypullListView;

import com.evralin.tools.utils.JsonUtils;
import com.evralin.tools.utils.StringUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程讨论详细页（评论）
 */
public class DiscussDetailActivity extends BaseTitleActivity implements View.OnClickListener {

    private MypullListView listView;

    //添加讨论
    private LinearLayout addDiscussLv;
    //返回
    private TextView cancleTxt;
    //发送
    private TextView sendTxt;
    //输入框
    private EditText sendEt;
    //默认一次加载个数
    private int defaultCount = 10;
    /**
     * True while the reply panel is open, so the back key closes it first.
     */
    private boolean isShow = false;

    /**
     * Id of the thread, sent as comment_id in both the list requests and the reply request.
     */
    private String commentId;
    /**
     * The opening comment, put at the top of the parsed list; when the extra is absent it stays
     * null and nothing is put there.
     */
    private Comment comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discuss_detail_layout);
        setTopTxt("讨论");

        commentId = getIntent().getStringExtra("comment_id");
        comment = (Comment) getIntent().getSerializableExtra("comment");
        init();

        // The right-hand title action only opens the reply panel; sending is handled in onClick.
        setRightTxt("回复",new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                addDiscussLv.setVisibility(View.VISIBLE);
                isShow = true;
            }
        });
        // Runs after init because loadValue needs listView, which init has already found.
        getValue();
    }



    private void init() {
        listView = (MypullListView) findViewById(R.id.xListView);

        cancleTxt = (TextView) findViewById(R.id.cancel_txt);
        sendTxt = (TextView) findViewById(R.id.send_txt);
        sendEt = (EditText) findViewById(R.id.send_et);
        addDiscussLv = (LinearLayout) findViewById(R.id.add_discuss_lv);

        cancleTxt.setOnClickListener(this);
        sendTxt.setOnClickListener(this);

    }

    private void getValue(){
        // An empty cursor makes getJsonObj send last_id 0, which asks for the first page.
        JSONObject jsonObject = getJsonObj("");
        listView.loadValue("http://www.course-portal.example/mobile_api/v1/course/comment/info",defaultCount,jsonObject,new MypullListView.MyValue() {
            @Override
            public List getValue(String value) {
                List<Comment> comments = JsonUtils.getJsonList(Comment.class,value,"");
                // The opening comment is put at index 0 only when parsing returned a list, so a
                // null result stays null.
                if(comments!=null&&comment!=null){
                    comments.add(0,comment);
                }
                return comments;
            }

            @Override
            public BaseAdapter setMyAdapter(List myList) {
                DiscussDetailAdapter discussDetailAdapter = new DiscussDetailAdapter(DiscussDetailActivity.this,myList);
                return discussDetailAdapter;
            }

            @Override
            public JSONObject getMore(List myList) {
                // The last loaded item is the cursor: if its comment_id is 57, the next request
                // sends last_id 57 and request_count 10.
                JSONObject jsonObject1 = getJsonObj(((Comment)myList.get(myList.size()-1)).getComment_id());
                return jsonObject1;
            }
        });
    }

    /**
     * Builds the paging request: the thread id, a last_id cursor and the page size defaultCount.
     */
    private JSONObject getJsonObj(String comment_id){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("comment_id",commentId);
            // A blank cursor is sent as the number 0; a real cursor is sent as the id string.
            if(StringUtils.isNotBlank(comment_id)){
                jsonObject.put("last_id", comment_id);
            }else{
                jsonObject.put("last_id", 0);
            }
            jsonObject.put("request_count", defaultCount);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return  jsonObject;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_txt:
                addDiscussLv.setVisibility(View.GONE);
                isShow = false;
                break;
            case R.id.send_txt:
                // Text that StringUtils.isNotBlank rejects is refused with a toast before any
                // request is made.
                if (StringUtils.isNotBlank(sendEt.getText().toString())) {
                    send();
                } else {
                    Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    //发送回复
    private void send() {
        // A reply carries only the thread id, the session user id and the text, with no unit or
        // course id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("comment_id", commentId);
            jsonObject.put("user_id", SharedPrefUtil.getSessionUserId(this));
            jsonObject.put("content", sendEt.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DFinalHttp.getDInstance().post("http://www.course-portal.example/mobile_api/v1/course/comment/reply", jsonObject, false, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Toast.makeText(DiscussDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                addDiscussLv.setVisibility(View.GONE);
                isShow = false;
                // Reloading from the first page brings in the new reply and puts the opening
                // comment back on top.
                getValue();
            }
        });
    }

    //处理返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the reply panel open only closes it; in every other case the base class
        // decides.
        boolean returnValue;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(isShow){
                addDiscussLv.setVisibility(View.GONE);
                isShow = false;
                returnValue = true;
            }else{
                returnValue = super.onKeyDown(keyCode, event);
            }
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }


}
