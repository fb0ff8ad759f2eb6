/*
 * Collects free-text feedback and posts it to the feedback endpoint on a background task behind a
 * progress dialog. The screen closes with a success notice only when dealResult returns data.
 */
package cn.cyvero.QstApp.a2_user.set;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.utils.NetDataDealUtils;
import cn.cyvero.QstApp.utils.NetworkHandle;
import cn.cyvero.QstApp.view.EnableToggleButton;
import cn.cyvero.QstApp.view.GeneralProgressDialog;

public class FeedbackActivity extends BaseTitleActivity
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setTopText("反馈意见");
		((EnableToggleButton)findViewById(R.id.submit_btn)).setToggleEdit(new EditText[]{
				(EditText) findViewById(R.id.content_et)});
	}
	
	public void onSubmit(View v)
	{
		// Trimming means whitespace-only input counts as empty and is never sent, and the trimmed
		// text is what gets posted.
		String content = ((EditText)findViewById(R.id.content_et)).getText().toString().trim();
		if(content.equals(""))
		{
			showMessage("内容不能为空");
		}else{
			new SubmitTask().execute(content);
		}
	}
	
	private class SubmitTask extends AsyncTask<String, Void, String>
	{
		private GeneralProgressDialog dialog;
		
		@Override
		protected void onPreExecute()
		{
			dialog = new GeneralProgressDialog(FeedbackActivity.this);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params)
		{
			// params[0] is the trimmed content handed to execute.
			String result = NetworkHandle.requestBypost("/system/feedback",
					new String[]{"content"}, new String[]{params[0]});
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			dialog.cancel();
			// On a null result the dialog is still cancelled, but the activity stays open with the
			// typed text intact.
			String data = NetDataDealUtils.dealResult(FeedbackActivity.this, result);
			if(data != null)
			{
				showMessage("提交成功");
				finish();
			}
		}
		
	}
}
