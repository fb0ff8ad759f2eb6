/*
 * Dialog that shows the forgot-password layout centered on screen, sized to 65% of the activity's
 * display width with a height that fits its content; back and touches outside both close it.
 */
package cn.cyvero.QstApp.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.cyvero.QstApp.R;

public class ForgetPasswordDialog extends Dialog{

	public ForgetPasswordDialog(Activity context) {
		super(context, R.style.theme_dialog_black);
		setContentView(R.layout.dialog_forget_password);
		
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		// Width comes from the activity's display, e.g. 1080 px wide gives a 702 px dialog.
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		layoutParams.width = (int) (dm.widthPixels * 0.65F);
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(layoutParams);
		
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

}
