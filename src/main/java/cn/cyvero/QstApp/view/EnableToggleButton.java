/*
 * Button that turns itself on only when every EditText passed to setToggleEdit holds text, and
 * turns off as soon as any of them is emptied. Each field gets its own watcher holding its index
 * into the shared flag array, so the button state is recomputed from all flags on each edit.
 */
package cn.cyvero.QstApp.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;

public class EnableToggleButton extends Button{
	// One flag per watched EditText: true while that field is non-empty
	private boolean[] toggle;
	
	public EnableToggleButton(Context context) {
		super(context);
	}

	public EnableToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any earlier flag array; every field starts out counted as empty, so text already in
	 * a field only counts after its next edit.
	 */
	public void setToggleEdit(EditText... edits){
		if(edits != null){
			toggle = new boolean[edits.length];
			for(int i=0;i<edits.length;i++){
				toggle[i] = false;
				edits[i].addTextChangedListener(new OneTextWatcher(i));
			}
		}
	}

	private class OneTextWatcher implements TextWatcher{

		private int i;
		
		public OneTextWatcher(int i) {
			this.i = i;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(s.length() > 0){
				toggle[i] = true;
				int j;
				// j reaches toggle.length only when no empty field is found, e.g. three fields all
				// holding text.
				for(j=0;j<toggle.length;j++){
					if(toggle[j] == false){
						break;
					}
				}
				if(j == toggle.length){
					setEnabled(true);
				}
			}else{
				toggle[i] = false;
				setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
		
	}
}
