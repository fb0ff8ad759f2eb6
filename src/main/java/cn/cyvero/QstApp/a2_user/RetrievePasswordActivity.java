/*
 * Lets the user request a password reset by email. The entered address is posted to the
 * forget-password endpoint on a background task while a progress dialog is shown. The screen
 * closes with a notice only when NetDataDealUtils.dealResult returns non-null data. Leaving
 * through the back control hides the soft keyboard first.
 */
package cn.cyvero.QstApp.a2_user;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.utils.NetDataDealUtils;
import cn.cyvero.QstApp.utils.NetworkHandle;
import cn.cyvero.QstApp.view.EnableToggleButton;
import cn.cyvero.QstApp.view.GeneralProgressDialog;

public class RetrievePasswordActivity extends BaseTitleActivity
{
	private EnableToggleButton btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_password);
		setTopText("邮箱找回密码");
		
		btn = (EnableToggleButton) findViewById(R.id.submit_btn);
		btn.setToggleEdit(new EditText[]{(EditText) findViewById(R.id.email_edit)});
	}
	
	public void onSubmitClick(View v)
	{
		String email = ((EditText)findViewById(R.id.email_edit)).getText().toString();
		// The text is not trimmed, so an address made only of spaces passes this check and is
		// sent.
		if(email.equals(""))
		{
			showMessage("请输入邮箱");
		}else{
			
			new RetrievePassTask().execute(email);
		}
	}
	
	private class RetrievePassTask extends AsyncTask<String, Void, String>
	{
		private GeneralProgressDialog dialog;
		
		@Override
		protected void onPreExecute()
		{
			dialog = new GeneralProgressDialog(RetrievePasswordActivity.this);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params)
		{
			// Runs off the main thread; params[0] is the email handed to execute and is sent as
			// the only form field.
			String result = NetworkHandle.requestBypost("/system/forget_password",
					new String[]{"email"}, new String[]{params[0]});
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			dialog.cancel();
			// The dialog is cancelled in every case, but a null from dealResult leaves the
			// activity open so the user can try again.
			String data = NetDataDealUtils.dealResult(RetrievePasswordActivity.this, result);
			if(data != null)
			{
				showMessage("邮件已发送，请及时查收");
				finish();
			}
		}
	}
	
	@Override
	public void onBackClick(View v)
	{
		// peekDecorView returns null when the window has no decor view yet, and then there is no
		// keyboard to hide.
		View view = getWindow().peekDecorView();
		if (view != null)
		{
			InputMethodManager m = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			m.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} 
		super.onBackClick(v);
	}
}
