/*
 * Drives the second step of registration, which picks between organisation and personal sign-up,
 * posts the form for validation and then submits it. onCreate reads the first step's values from
 * the Intent, wires the views and starts a download of organisations with their classes. The
 * pickers and the two mode checkboxes write the org and orgClass fields and send message 0 to the
 * handler, which copies them into the labels. addRegister builds the request body, keeps it in
 * jsonObject and posts it to the validate endpoint. Only a successful validation calls
 * registerSubmit, which resends that same body.
 */
package cn.cyvero.QstApp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvero.QstApp.app.AppConfig;
import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.model.Org;
import cn.cyvero.QstApp.model.OrgClass;
import cn.cyvero.QstApp.model.Validate;
import cn.cyvero.QstApp.utils.DFinalHttp;

import com.evralin.tools.dialog.MyArrayDialog;
import com.evralin.tools.utils.JsonUtils;
import com.evralin.tools.utils.StringUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第二步
 * @ClassName: RegisterActivity2
 */
@SuppressWarnings("deprecation")
public class RegisterActivity2 extends BaseTitleActivity {
	/**
	 * The two flags are always set as opposites, starting in organisation mode; cbchoose1 alone
	 * decides validation, the extra request fields and the final message.
	 */
	private boolean cbchoose1 = true;   // true:组织   false:个人
	private boolean cbchoose2 = false;   // true:个人   false:组织
	private ImageView cbImg1, cbImg2;      //注册方式选择
	private ImageView orgImg,classImg;		// 代表学校和班级
	private TextView orgTxt,classTxt;
	private RelativeLayout orgRv,classRv;
	private Button finishBtn;	//完成
	private EditText nameEt;

	/**
	 * Step-one values taken from the Intent in init and sent unchanged in the request body.
	 */
	private String username, emial, password, repassword;
	
	private List<Org> orgList;
	private Org org;
	private String[] orgNames;
	private MyArrayDialog orgDialog;
	
	private String[] classNames;
	private OrgClass orgClass;
	private MyArrayDialog classDialog;
	/**
	 * Built by addRegister and reused by registerSubmit, so submit must only run after a
	 * validation that filled it.
	 */
	private JSONObject jsonObject;

	/**
	 * Message 0 rebuilds both labels from org and orgClass; the class label is cleared first so a
	 * null orgClass leaves it empty rather than stale.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				orgTxt.setText(org != null ? org.getOrganization_name() : "");
				classTxt.setText("");
				if(orgClass != null){
					classTxt.setText(orgClass.getClass_name());
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register2_layout);
		init();
		getValue();
	}
	
	/**
	 * The Intent extras are read before any listener exists, so the later request always has them.
	 */
	private void init(){
		emial = getIntent().getStringExtra("email");
		username = getIntent().getStringExtra("name");
		password = getIntent().getStringExtra("password");
		repassword = getIntent().getStringExtra("repassword");
		
		orgTxt = (TextView)findViewById(R.id.org_txt);
		classTxt = (TextView)findViewById(R.id.class_txt);
		orgRv = (RelativeLayout)findViewById(R.id.org_rv);
		classRv = (RelativeLayout)findViewById(R.id.class_rv);
		cbImg1 = (ImageView) findViewById(R.id.cb1_img);
		cbImg2 = (ImageView) findViewById(R.id.cb2_img);
		finishBtn = (Button)findViewById(R.id.finish_btn);
		orgImg = (ImageView)findViewById(R.id.org_img);
		classImg = (ImageView)findViewById(R.id.class_img);
		nameEt = (EditText)findViewById(R.id.name_et);
		
		orgRv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Pickers are disabled in personal mode, where the labels show fixed text.
				if(cbchoose2){return;}
				// Before getValue's response arrives orgNames is null, so the tap does nothing.
				if (orgNames != null && orgNames.length > 0) {
					orgDialog = new MyArrayDialog(RegisterActivity2.this, orgNames,
							new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> parent, View itemView,
										int position, long id) {
									// orgNames was filled in orgList order, so the dialog position
									// indexes orgList directly; for example, picking the second
									// name selects orgList.get(1).
									org = orgList.get(position);
									// Changing organisation drops the old class and defaults to
									// the new organisation's first class, or to none if it has no
									// classes.
									orgClass = null;
									if (org.getClassList() != null
											&& org.getClassList().size() > 0) {
										orgClass = org.getClassList().get(0);
									}
									orgDialog.dismissMydialog();
									handler.sendEmptyMessage(0);
								}
							});
					orgDialog.buildDialog();
				}
			}
		});
		
		classRv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(cbchoose2){return;}
				// Names are rebuilt from the current org on every tap so the dialog always matches
				// the latest organisation choice.
				classNames = new String[]{};
				if (org != null && org.getClassList() != null  && org.getClassList().size() > 0) {
					classNames = new String[org.getClassList().size()];
					for(int i=0; i<org.getClassList().size(); i++){
						classNames[i] = org.getClassList().get(i).getClass_name();
					}
					classDialog = new MyArrayDialog(
							RegisterActivity2.this, classNames,
							new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> parent,
										View itemView, int position,
										long id) {
									// classNames was built in class-list order, so position maps
									// straight back to the OrgClass.
									orgClass = org.getClassList().get(position);
									classDialog
											.dismissMydialog();
									handler.sendEmptyMessage(0);
								}
							});
					classDialog.buildDialog();
				}else{
					// Shown when no organisation is chosen yet or the chosen one has no classes.
					Toast.makeText(RegisterActivity2.this, "此机构尚未开放合办专业或企业定制", Toast.LENGTH_SHORT).show();
				}
			}
			
		});
		
		
		cbImg1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clicking the mode that is already active is ignored, so the labels are not reset
				// needlessly.
				if(cbchoose1){return;}
				cbchoose1 = true;
				cbchoose2 = false;
				cbImg1.setImageResource(R.drawable.sign_check_ok);
				cbImg2.setImageResource(R.drawable.sign_check_no);
				
				orgImg.setVisibility(View.VISIBLE);
				classImg.setVisibility(View.VISIBLE);
				orgTxt.setTextColor(getResources().getColor(R.color.text_color));
				classTxt.setTextColor(getResources().getColor(R.color.text_color));
				// Restores the real org and class names over the fixed text that personal mode
				// wrote.
				handler.sendEmptyMessage(0);
			}
		});
		cbImg2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(cbchoose2){return;}
				cbchoose1 = false;
				cbchoose2 = true;
				cbImg1.setImageResource(R.drawable.sign_check_no);
				cbImg2.setImageResource(R.drawable.sign_check_ok);
				
				orgImg.setVisibility(View.GONE);
				classImg.setVisibility(View.GONE);
				// Personal mode shows fixed grey placeholder text in place of the selections; org
				// and orgClass are kept, so switching back restores them.
				orgTxt.setText("示例学院");
				classTxt.setText("学生");
				orgTxt.setTextColor(getResources().getColor(R.color.grey));
				classTxt.setTextColor(getResources().getColor(R.color.grey));
				
			}
		});
		
		finishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//提交注册
				addRegister();
			}
		});
	}
	
	/**
	 * 获取专业和企业数据
	 */
	private void getValue(){
		// The response is a JSON list of organisations, and each one carries its classes as a
		// nested JSON string.
		String url = AppConfig.URL + "/register/cooperation_info";
		DFinalHttp.getDInstance().get(url, null, new AjaxCallBack<String>(){

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				orgList = JsonUtils.getJsonList(Org.class, t, "");
				if(orgList != null && orgList.size() > 0){
					orgNames = new String[orgList.size()];
					for (int i = 0; i < orgList.size(); i++) {
						// The class_list string of each organisation is parsed once here, so the
						// pickers can use getClassList without parsing again.
						List<OrgClass> oList = JsonUtils.getJsonList(OrgClass.class, orgList.get(i).getClass_list(), "");
						orgList.get(i).setClassList(oList);
						orgNames[i] = orgList.get(i).getOrganization_name();
					}
					// The first organisation and its first class are preselected, so a user who
					// never opens a picker can still pass the organisation check.
					org = orgList.get(0);
					if (org.getClassList() != null
							&& org.getClassList().size() > 0) {
						orgClass = org.getClassList().get(0);
					}
					// Not sent when the list is empty or fails to parse, so the labels stay blank
					// and the org check in addRegister will fail.
					handler.sendEmptyMessage(0);
				}
			}
		});
	}
	
	/**
	 * 注册前的表单提交验证
	 */
	private void addRegister(){
		String realname = nameEt.getText().toString().trim();
		// A real name is required only in organisation mode; in personal mode a blank name is sent
		// as an empty string.
		if(StringUtils.isBlank(realname) && cbchoose1){
			Toast.makeText(this, "用户姓名不能为空", Toast.LENGTH_SHORT).show();
		}else if(cbchoose1 && (org == null || orgClass == null)){
			Toast.makeText(this, "请选择机构和班级", Toast.LENGTH_SHORT).show();
		}else{
			String url = AppConfig.URL + "/register/validate";
			jsonObject = new JSONObject();
			try {
				jsonObject.put("username", username);
				jsonObject.put("password", password);
				jsonObject.put("email", emial);
				jsonObject.put("confirm_password", repassword);
				jsonObject.put("name", realname);
				jsonObject.put("terms_of_service", "true");
				jsonObject.put("honor_code", "true");
				
				// Organisation fields are only added in organisation mode, so the body differs
				// between the two modes.
				if(cbchoose1){
					jsonObject.put("is_cooperation", cbchoose1+"");
					jsonObject.put("organization", org.getOrganization_id());
					jsonObject.put("groupforstudent", orgClass.getClass_id());
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Validation only checks the body; the account is created by the later submit call
			// with the same jsonObject.
			DFinalHttp.getDInstance().post(url, jsonObject, false, new AjaxCallBack<String>(){

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					
					Validate validate = JsonUtils.getJson(Validate.class, t);
					// getSuccess is compared as a string, so only the exact text "true" counts as
					// success; otherwise getValue holds the message shown.
					if("true".equals(validate.getSuccess())){
						//验证成功==>提交信息
						registerSubmit();
					}else{
						Toast.makeText(RegisterActivity2.this, validate.getValue(), Toast.LENGTH_SHORT).show();
					}
					
				}
			});
		}	
	}
	
	/**
	 * 注册提交
	 */
	private void registerSubmit(){
		String url = AppConfig.URL + "/register/submit";
		DFinalHttp.getDInstance().post(url, jsonObject, false, new AjaxCallBack<String>(){

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				
				Validate validate = JsonUtils.getJson(Validate.class, t);
				if("true".equals(validate.getSuccess())){
					// The success message depends on the mode, as organisation sign-ups need
					// organisation approval before email activation.
					if(cbchoose1){
						Toast.makeText(RegisterActivity2.this, "待示例学院审核通过后，请登陆邮箱激活", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(RegisterActivity2.this, "请登陆邮箱激活", Toast.LENGTH_SHORT).show();
					}
					// RESULT_OK tells the calling screen that registration went through.
					setResult(RESULT_OK);
					finish();
				}else{
					Toast.makeText(RegisterActivity2.this, validate.getValue(), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
}
