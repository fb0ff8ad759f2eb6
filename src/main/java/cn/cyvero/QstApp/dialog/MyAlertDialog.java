/*
 * Builds custom confirmation dialogs through static helpers. Each helper shows a Dialog with
 * R.style.dialog, inflates its own layout into the window at the screen width minus a dp margin,
 * and fills in the title. The OK control calls the caller's listener first and then cancels the
 * dialog. The variants differ in body and buttons: optional text in a scroll view, an arbitrary
 * child view, or a text-only OK link for the register prompt.
 */
package cn.cyvero.QstApp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.cyvero.QstApp.R;

import com.evralin.tools.utils.SScreen;

public class MyAlertDialog {

	public static void show(String txt, String content, Context context, boolean cancelbtn, final View.OnClickListener confirmClickListener) {
		final Dialog dlg = new Dialog(context, R.style.dialog);
		dlg.show();
        Window window = dlg.getWindow();

        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Width is the screen width less 30dp. If dpToPx(30) gives 90 on a 1080px-wide screen, the
		// dialog is 990px wide.
		p.width = SScreen.getInstance().widthPx - SScreen.getInstance().dpToPx(30);

        View view = LayoutInflater.from(context).inflate(R.layout.my_alertdialog, null);
        window.setContentView(view, p);
		TextView text = (TextView) window.findViewById(R.id.title_tv);
		text.setText(txt);
        Button ok = (Button) window.findViewById(R.id.ok_bt);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// confirmClickListener is called without a null check here, so callers of this
            	// overload must pass one.
            	confirmClickListener.onClick(v);
				dlg.cancel();
            }
        });

		// With null content the scroll view keeps the visibility the layout declares; only
		// non-null content makes it visible.
		if(content != null) {
			ScrollView scrollView = (ScrollView) window.findViewById(R.id.my_alert_content_wrapper);
			scrollView.setVisibility(View.VISIBLE);
			TextView tv = (TextView) scrollView.findViewById(R.id.my_alert_content_tv);
			tv.setText(content);
		}

		Button cancel = (Button) window.findViewById(R.id.cancel_bt);
		// When cancelbtn is true the button only dismisses the dialog; when it is false the button
		// is removed from the layout.
		if(cancelbtn){
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					dlg.cancel();
				}
			});
		}else{
			cancel.setVisibility(View.GONE);
		}



	}

	/**
	 * Variant that places a caller-supplied view as the body; the confirm listener may be null
	 * here.
	 */
	public static void show(String title, View child, Context context, final View.OnClickListener confirmClickListener){
		final Dialog dlg = new Dialog(context, R.style.dialog);
		dlg.show();
		Window window = dlg.getWindow();

		WindowManager.LayoutParams p = new WindowManager.LayoutParams();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.width = SScreen.getInstance().widthPx - SScreen.getInstance().dpToPx(30);

		View view = LayoutInflater.from(context).inflate(R.layout.my_alertdialog2, null);
		window.setContentView(view, p);

		TextView text = (TextView) window.findViewById(R.id.title_tv);
		text.setText(title);

		Button ok = (Button) window.findViewById(R.id.ok_bt);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(confirmClickListener != null){
					confirmClickListener.onClick(v);
				}
				dlg.cancel();
			}
		});

		if(child != null) {
			LinearLayout c = (LinearLayout)window.findViewById(R.id.my_alert_content_lwrapper);
			// The child is 50dp narrower than the screen, which is 20dp inside this dialog's own
			// 30dp margin.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SScreen.getInstance().widthPx - SScreen.getInstance().dpToPx(50), LinearLayout.LayoutParams.WRAP_CONTENT);
			// Clears whatever the layout holds in the wrapper so the child is its only content.
			c.removeAllViews();
			c.addView(child, layoutParams);
		}

		Button cancel = (Button) window.findViewById(R.id.cancel_bt);
		// In this variant the cancel button is always shown and only dismisses the dialog.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dlg.cancel();
			}
		});
	}


	public static void show(String txt, Context context, boolean cancelbtn, final View.OnClickListener confirmClickListener) {
		// Passing null content keeps the body text hidden.
		show(txt, null, context, cancelbtn, confirmClickListener);
	}


	/**
	 * Register prompt with a wider 60dp margin, a TextView as its OK control and no cancel wiring;
	 * the listener must not be null.
	 */
	public static void showRegister(String txt, Context context, final View.OnClickListener confirmClickListener) {

		final Dialog dlg = new Dialog(context, R.style.dialog);
		dlg.show();
		Window window = dlg.getWindow();

        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.width = SScreen.getInstance().widthPx - SScreen.getInstance().dpToPx(60);


        LayoutInflater factory = LayoutInflater.from(context);
        View view = factory.inflate(R.layout.my_alertdialog3, null);
        window.setContentView(view, p);

		TextView text = (TextView) window.findViewById(R.id.title_tv);
		text.setText(txt);
        TextView ok = (TextView) window.findViewById(R.id.ok_txt);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	confirmClickListener.onClick(v);
				dlg.cancel();
            }
        });
	}
}
