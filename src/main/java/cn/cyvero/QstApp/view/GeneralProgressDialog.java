/*
 * Square, centered progress dialog on the light theme whose side is 22% of the window width from
 * DisplayUtils; touches outside do not close it.
 */
package cn.cyvero.QstApp.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.utils.DisplayUtils;

public class GeneralProgressDialog extends Dialog{

	public GeneralProgressDialog(Activity context) {
		super(context, R.style.theme_dialog_light);
		setContentView(R.layout.dialog_general_progress);
		
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		// Used for both width and height, e.g. a 1080 px window gives a 237 px square.
		int windowWidth= (int) (DisplayUtils.getInstance().getWindowWidth() * 0.22F);
		layoutParams.width = windowWidth;
		layoutParams.height = windowWidth;
		layoutParams.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(layoutParams);
		
		setCanceledOnTouchOutside(false);
	}
}
