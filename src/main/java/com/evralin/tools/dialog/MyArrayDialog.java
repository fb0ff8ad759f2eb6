/*
 * Shows an array of strings as a tappable list inside a dialog, with the caller's click listener
 * attached to every row. The constructor only stores its inputs. buildDialog inflates the layout,
 * shows the dialog and sizes it. dismissMydialog works only after buildDialog has created the
 * dialog.
 */
package com.evralin.tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evralin.tools.R;
import com.evralin.tools.adapter.ArrayDialogAdapter;
import com.evralin.tools.utils.ListViewUtils;
import com.evralin.tools.utils.SScreen;

/**
 * 自定义Dialog
 */
public class MyArrayDialog {
    private Context context;
    private ListView listView;
    private Dialog dialog;
    private String[] titles;
    private AdapterView.OnItemClickListener onItemClickListener;

    public MyArrayDialog(Context context, String[] titles, AdapterView.OnItemClickListener onItemClickListener) {
        this.context = context;
        this.titles = titles;
        this.onItemClickListener = onItemClickListener;
    }

    public void buildDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // 不需要传递根布局了,因为后面手动指定大小
        View v = inflater.inflate(R.layout.array_setting_dialog, null, false);
        listView = (ListView) v.findViewById(R.id.listview);
        // 加载内容
        ArrayDialogAdapter adapter = new ArrayDialogAdapter(context, titles);
        listView.setAdapter(adapter);

        // 定义整个dialog
        dialog = new Dialog(context, R.style.dialog);
        // The dialog is shown before its content is set; the view and its size are attached by the
        // final setContentView call.
        dialog.show();
        listView.setOnItemClickListener(onItemClickListener);
        LinearLayout.LayoutParams params;

        // Caps the height at six rows: if all rows together are taller than six row heights, the
        // height is fixed at six rows and the list scrolls, otherwise it wraps its content. The
        // width is always 300 dp, converted through SScreen, which needs EvraLin.init to have run.
        if (ListViewUtils.getListViewHeight(listView) > ListViewUtils
                .getListViewItemHeight(listView) * 6) {
            params = new LinearLayout.LayoutParams(SScreen
                    .getInstance().dpToPx(300), ListViewUtils
                    .getListViewItemHeight(listView) * 6);
        } else {
            params = new LinearLayout.LayoutParams(SScreen
                    .getInstance().dpToPx(300),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // dialog设置指定大小
        dialog.setContentView(v, params);
    }

    public void dismissMydialog() {
        // Throws NullPointerException if buildDialog has not run, since dialog is assigned only
        // there.
        dialog.dismiss();
    }
}
