/*
 * Centered confirmation dialog that shows a message with cancel and sure buttons, sized to 75% of
 * the window width reported by DisplayUtils. Both buttons close the dialog; only sure then calls
 * the listener given to setSureListener, if one is set.
 */
package cn.cyvero.QstApp.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.utils.DisplayUtils;

public class GeneralHintDialog extends Dialog {

	public static interface GeneralSureListener {
		public void onClick();
	}

	private GeneralSureListener listener;

	public GeneralHintDialog(Activity context, String text) {
		super(context, R.style.theme_dialog_black);
		setContentView(R.layout.dialog_general_hint);

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		layoutParams.width = (int) (DisplayUtils.getInstance().getWindowWidth() * 0.75F);
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(layoutParams);

		initView(text);
	}

	private void initView(String text) {
		((TextView) findViewById(R.id.hint_text)).setText(text);
		findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancels first, then notifies; with no listener set, sure acts just like cancel.
				cancel();
				if (listener != null)
					listener.onClick();
			}
		});
	}

	/**
	 * Can be called any time before sure is tapped, since the listener is read only at click time.
	 */
	public void setSureListener(GeneralSureListener listener) {
		this.listener = listener;
	}
}
