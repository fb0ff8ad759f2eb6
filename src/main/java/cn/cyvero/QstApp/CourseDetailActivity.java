/*
 * Shows one course: a video area sized to the screen sits above four tabs (detail, discussion,
 * notes, chapters), and each tab is a fragment swapped in by switchContent. Bottom actions let the
 * user post a discussion, add a note or share. Every tab change goes through the Handler by
 * message number, so tab clicks, a successful comment post and a returned note all reuse the same
 * switching code. The public static fields (player helper, videoView, window, unitId, top and
 * bottom bars) are state open to other classes. unitId is only ever set to empty in this class, so
 * any non-blank value comes from outside it.
 */
package cn.cyvero.QstApp;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvero.QstApp.base.BaseFragment;
import cn.cyvero.QstApp.base.BaseTitleFragmentActivity;
import cn.cyvero.QstApp.fragment.CourseChapterFragment;
import cn.cyvero.QstApp.fragment.CourseDetailFragment;
import cn.cyvero.QstApp.fragment.CourseDicussFragment;
import cn.cyvero.QstApp.fragment.CourseNoteFragment;
import cn.cyvero.QstApp.utils.DFinalHttp;
import cn.cyvero.QstApp.utils.SharedPrefUtil;
import cn.cyvero.QstApp.video.VideoPlayerUtil;
import cn.cyvero.QstApp.video.VideoView;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.evralin.tools.utils.SScreen;
import com.evralin.tools.utils.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情页
 */
public class CourseDetailActivity extends BaseTitleFragmentActivity implements View.OnClickListener{

	//顶部RelativeLayout
	public static RelativeLayout topRv;
	//尾部LinearLayout
	public static LinearLayout bottomLv;

	//RelativeLayout ("详细","讨论","笔记","课程")
	private RelativeLayout detailRv, discussRv, noteRv, sectionRv;
	//图片
	private ImageView detailImg, discussImg, noteImg, sectionImg;


	//添加讨论
	private LinearLayout addDiscussLv;
	//返回
	private TextView cancleTxt;
	//发送
	private TextView sendTxt;
	//输入框
	private EditText sendEt;

	/**
	 * Reused for each note launch; the login branches below declare their own local intent instead
	 * of touching this field.
	 */
	private Intent intent;
	/**
	 * Request code for AddNoteActivity, matched in onActivityResult to refresh the notes tab.
	 */
	private final int ADD_NOTE_CODE = 534;

	//分享
	private LinearLayout shareLv;
	//取消
	private TextView shareCancleTxt;
	//发送到腾讯微博
	private RelativeLayout tencentweiboRv;
	//发送到新浪微博
	private RelativeLayout sinaweiboRv;
	//发送到微信好友
	private RelativeLayout wechatRv;
	//发送到微信朋友圈
	private RelativeLayout wechatmomentsRv;
	//发送到QQ
	private RelativeLayout qqRv;
	//发送到易信
	private RelativeLayout yixinRv;
	/**
	 * True while the discussion input panel is open, so the back key closes the panel instead of
	 * leaving the activity.
	 */
	private boolean isShow = false;

	/**
	 * Bottom action bar: discussion, note, download and share; download is registered for clicks
	 * but has no case in onClick.
	 */
	private RelativeLayout discussbottomRv,notebottomRv,downloadbottomRv,sharebottomRv;

	/**
	 * Comes from the "course_id" extra, is put into every tab fragment's arguments and is sent
	 * with comment and note requests.
	 */
	private String courseId;
	private String courseTitle;
	//当前显示的fragment
	private BaseFragment mCurFragment;
	/**
	 * Static so other classes can reach the player; created on the first chapter-tab message and
	 * set back to null in onDestroy, which makes the next instance build a new one.
	 */
	public static VideoPlayerUtil videoPlayerUtil;
	public static String unitId;
	public static VideoView videoView;
	public static Window window;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Portrait is locked at start; only handler message 6 switches the screen to landscape.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.class_detail_layout);

		courseId = getIntent().getStringExtra("course_id");
		courseTitle=getIntent().getStringExtra("course_title");
		// Reset on every create so an id left in the static field from another course cannot
		// enable discussion or note actions here.
		unitId = "";
		setTopTxt("       "+courseTitle);

		init();
	}

	private void init() {
		videoView = (VideoView) findViewById(R.id.video_vv);
		/**
		 * 重新计算下视频高度（防止当前屏幕与设计稿不一致）
		 */
		int videoHeight=(SScreen.getInstance().heightDp - 50 - 55)/3;
		// Worked example: a 640 dp tall screen gives (640 - 50 - 55) / 3 = 178 dp after integer
		// division, converted to pixels here because LayoutParams takes pixels.
		videoHeight=SScreen.getInstance().dpToPx(videoHeight);
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, videoHeight);

		videoView.setLayoutParams(mLayoutParams);
		// Kept in a public static field so code outside this activity can reach this window.
		window = getWindow();
		//得到顶部RelativeLayout
		topRv = (RelativeLayout) findViewById(R.id.top_rlayout);
		//得到尾部LinearLayout
		bottomLv = (LinearLayout) findViewById(R.id.bottom_lv);

		detailRv = (RelativeLayout) findViewById(R.id.detail_rv);
		discussRv = (RelativeLayout) findViewById(R.id.discuss_rv);
		noteRv = (RelativeLayout) findViewById(R.id.note_rv);
		sectionRv = (RelativeLayout) findViewById(R.id.section_rv);

		detailImg = (ImageView) findViewById(R.id.detail_img);
		discussImg = (ImageView) findViewById(R.id.discuss_img);
		noteImg = (ImageView) findViewById(R.id.note_img);
		sectionImg = (ImageView) findViewById(R.id.section_img);

        //底部按钮

		discussbottomRv=(RelativeLayout)findViewById(R.id.discuss_bottom_rv);
		notebottomRv=(RelativeLayout)findViewById(R.id.note_bottom_rv);
		downloadbottomRv=(RelativeLayout)findViewById(R.id.download_bottom_rv);
		sharebottomRv=(RelativeLayout)findViewById(R.id.share_bottom_rv);

		addDiscussLv = (LinearLayout) findViewById(R.id.add_discuss_lv);
		cancleTxt = (TextView) findViewById(R.id.cancel_txt);
		sendTxt = (TextView) findViewById(R.id.send_txt);
		sendEt = (EditText) findViewById(R.id.send_et);

		shareLv = (LinearLayout) findViewById(R.id.share_lv);
		tencentweiboRv = (RelativeLayout) findViewById(R.id.tencentweibo_rv);
		sinaweiboRv = (RelativeLayout) findViewById(R.id.sinaweibo_rv);
		wechatRv = (RelativeLayout) findViewById(R.id.wechat_rv);
		wechatmomentsRv = (RelativeLayout) findViewById(R.id.wechatmoments_rv);
		qqRv = (RelativeLayout) findViewById(R.id.qq_rv);
		yixinRv = (RelativeLayout) findViewById(R.id.yixin_rv);
		shareCancleTxt = (TextView) findViewById(R.id.share_cancle_txt);

		tencentweiboRv.setOnClickListener(this);
		sinaweiboRv.setOnClickListener(this);
		wechatRv.setOnClickListener(this);
		wechatmomentsRv.setOnClickListener(this);
		qqRv.setOnClickListener(this);
		yixinRv.setOnClickListener(this);
		shareCancleTxt.setOnClickListener(this);

		detailRv.setOnClickListener(this);
		discussRv.setOnClickListener(this);
		noteRv.setOnClickListener(this);
		sectionRv.setOnClickListener(this);
		discussbottomRv.setOnClickListener(this);
		notebottomRv.setOnClickListener(this);
		downloadbottomRv.setOnClickListener(this);
		sharebottomRv.setOnClickListener(this);
		addDiscussLv.setOnClickListener(this);
		cancleTxt.setOnClickListener(this);
		sendTxt.setOnClickListener(this);

        // Opens on the chapter tab; sending a message rather than calling directly runs the switch
        // on a later pass of the main loop, after onCreate returns.
        handler.sendEmptyMessage(3);
	}

	/**
	 * Message codes: 0 to 3 select the detail, discussion, note and chapter tabs, 4 follows a
	 * posted comment, and 6 asks for landscape. Each tab case shows only its own indicator image
	 * and hides the other three.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0://详情
					detailImg.setVisibility(View.VISIBLE);
					discussImg.setVisibility(View.GONE);
					noteImg.setVisibility(View.GONE);
					sectionImg.setVisibility(View.GONE);

					switchContent(CourseDetailFragment.class);

					break;
				case 1://讨论
					detailImg.setVisibility(View.GONE);
					discussImg.setVisibility(View.VISIBLE);
					noteImg.setVisibility(View.GONE);
					sectionImg.setVisibility(View.GONE);

                    switchContent(CourseDicussFragment.class);

					break;
				case 2://笔记
					detailImg.setVisibility(View.GONE);
					discussImg.setVisibility(View.GONE);
					noteImg.setVisibility(View.VISIBLE);
					sectionImg.setVisibility(View.GONE);

					switchContent(CourseNoteFragment.class);

					break;
				case 3://课程
					detailImg.setVisibility(View.GONE);
					discussImg.setVisibility(View.GONE);
					noteImg.setVisibility(View.GONE);
					sectionImg.setVisibility(View.VISIBLE);

                    // The player helper is built lazily the first time the chapter tab is shown,
                    // and only when none exists yet.
                    if(videoPlayerUtil==null)
                        videoPlayerUtil=new VideoPlayerUtil(CourseDetailActivity.this);

					switchContent(CourseChapterFragment.class);

					break;
				// Sent from the post callback, so the toast and view changes run through the
				// handler; message 1 then reshows the discussion tab.
				case 4:// 评论成功
					Toast.makeText(CourseDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
					addDiscussLv.setVisibility(View.GONE);
					isShow = false;
					handler.sendEmptyMessage(1);
					break;
				case 6:
                    // Landscape is requested only from portrait, so a repeated message 6 makes no
                    // further orientation request.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
					break;
			}
		}
	};

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_rv:
                handler.sendEmptyMessage(0);
                break;
            case R.id.discuss_rv:
                handler.sendEmptyMessage(1);
                break;
            case R.id.note_rv:
                handler.sendEmptyMessage(2);
                break;
            case R.id.section_rv:
                handler.sendEmptyMessage(3);
                break;
            case R.id.discuss_bottom_rv:// 讨论
				//未登录时跳转到登录页面
				if(StringUtils.isNotBlank(SharedPrefUtil.getSessionAccessToken(this))){
					// Discussion is allowed only once unitId holds a non-blank id; the empty value
					// set in onCreate always shows this toast.
					if(StringUtils.isNotBlank(unitId)){
						addDiscussLv.setVisibility(View.VISIBLE);
						isShow = true;
					}else{
						Toast.makeText(this,"该章节不能添加讨论",Toast.LENGTH_SHORT).show();
					}
				}else{
					Intent intent = new Intent(this,LoginActivity.class);
					startActivity(intent);
				}




                break;
            case R.id.note_bottom_rv:// 笔记
				//未登录时跳转到登录页面
				if(StringUtils.isNotBlank(SharedPrefUtil.getSessionAccessToken(this))){
					if(StringUtils.isNotBlank(unitId)){
						// Only courseId is passed; the result comes back through onActivityResult
						// with ADD_NOTE_CODE.
						intent = new Intent(this, AddNoteActivity.class);
						intent.putExtra("courseId", courseId);
						startActivityForResult(intent, ADD_NOTE_CODE);
					}else{
						Toast.makeText(this,"该章节不能添加笔记",Toast.LENGTH_SHORT).show();
					}
				}else{
					Intent intent = new Intent(this,LoginActivity.class);
					startActivity(intent);
				}

                break;
            case R.id.share_bottom_rv:// 分享
                showShare();
                break;
            case R.id.cancel_txt://讨论返回
                addDiscussLv.setVisibility(View.GONE);
                isShow = false;
                break;
            case R.id.send_txt:
				// Text that StringUtils.isNotBlank rejects never reaches send, so an empty or
				// whitespace-only comment is not posted.
				if(StringUtils.isNotBlank(sendEt.getText().toString())){
					send();
				}else{
					Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
				}
                break;
            case R.id.share_cancle_txt:// 分享返回
                shareLv.setVisibility(View.GONE);
                break;
            case R.id.tencentweibo_rv:// 分享到腾讯微博
                break;
            case R.id.sinaweibo_rv:// 分享到新浪微博
                shareLv.setVisibility(View.GONE);
                break;
            case R.id.wechat_rv:// 分享到微信好友
                break;
            case R.id.wechatmoments_rv:// 分享到微信朋友圈
                break;
            case R.id.qq_rv:// 分享到qq
                break;
            case R.id.yixin_rv:// 分享到易信
                break;
            default:
                break;
        }
    }


    //发送评论
    private void send() {
        // The payload ties the comment to the current unit and course and to the stored session
        // user id; a JSONException only prints its stack trace.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("unit_id",unitId);
            jsonObject.put("course_id", courseId);
            jsonObject.put("user_id", SharedPrefUtil.getSessionUserId(this));
            jsonObject.put("content", sendEt.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only onSuccess is overridden, so the panel is hidden and the toast shown only when the
        // request succeeds.
        DFinalHttp.getDInstance().post("http://www.course-portal.example/mobile_api/v1/course/comment/form", jsonObject, false, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                handler.sendEmptyMessage(4);
            }
        });
    }


	/**
	 * Keeps one instance per fragment class, tagged with the class name. A missing instance is
	 * created with course_id in its arguments. The current one is hidden, the target is added or
	 * shown, and the target becomes mCurFragment.
	 */
	public void switchContent(Class<? extends BaseFragment> clazz) {
		FragmentManager fm = getSupportFragmentManager();

		FragmentTransaction ft = fm.beginTransaction();
		// Tag lookup finds a fragment added on an earlier switch, so returning to a tab reuses its
		// existing instance and views.
		BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(clazz.getName());

		if (fragment == null) {
			try {
				fragment = clazz.newInstance();
				Bundle bundle = new Bundle();
				bundle.putString("course_id",courseId);
				fragment.setArguments(bundle);//通过bundle将上一个页面的参数传递过来
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

		}
        /***
         * 当前调用的fragment不为null，且与之前的fragment不一样则需要隐藏掉mCurFragment
         * */
        if (mCurFragment != null && mCurFragment != fragment) {
            // Hiding keeps the old fragment attached, so its state survives until it is shown
            // again; switching to the same tab skips this step.
            ft.hide(mCurFragment);
        }

		// The first visit adds the fragment into content_fv with its class-name tag; later visits
		// only show it.
		if (!fragment.isAdded()) { // 先判断是否被add过
			ft.add(R.id.content_fv, fragment,clazz.getName()); // 带tag add下一个到Activity中
		} else {
			ft.show(fragment); // 显示下一个
		}
		// commitAllowingStateLoss does not throw if called after the activity state is saved, but
		// that change may be lost if the activity is restored.
		ft.commitAllowingStateLoss();
		mCurFragment = fragment;
	}

    /**
     * ShareSDK is initialised on each call, then a OnekeyShare dialog is filled with fixed title,
     * text, link and image path values and shown.
     */
    private void showShare() {

        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();



        // title标题
        oks.setTitle(getString(R.string.share));
        // 标题的网络链接
        oks.setTitleUrl("http://www.course-portal.example/");
        // text是分享文本，所有平台都需要这个字段
        oks.setText("http://www.course-portal.example/");

        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        oks.setImagePath("/sdcard/test.jpg");//确保SDcard下面存在此张图片
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl("http://www.course-portal.example/");
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://www.course-portal.example/");
        // 启动分享GUI
        oks.show(this);

    }

    //处理返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes open panels, then leaves full-screen video, and only then falls
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(isShow){
				addDiscussLv.setVisibility(View.GONE);
				// Both panels are hidden here, but isShow is set only when the discussion panel
				// opens.
				shareLv.setVisibility(View.GONE);
				isShow = false;
				return true;
			}else if(videoPlayerUtil!=null&&videoPlayerUtil.isFullScreen){//视频全屏处理
				// setVideoScale(1) is called while isFullScreen is true, and the key is consumed
				// so the activity stays open.
				videoPlayerUtil.setVideoScale(1);
				return true;
			}
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(videoPlayerUtil!=null){
            videoPlayerUtil.myOnResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(videoPlayerUtil!=null){
            videoPlayerUtil.myOnPause();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(videoPlayerUtil!=null){
            videoPlayerUtil.myOnDestroy();
            // Cleared because the field is static; otherwise a later instance would reuse a
            // destroyed helper.
            videoPlayerUtil = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from AddNoteActivity reshows the notes tab, through handler message 2.
        if (ADD_NOTE_CODE == requestCode && RESULT_OK == resultCode) {
            System.out.println("---------->fanhuizhifasong");
            handler.sendEmptyMessage(2);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
