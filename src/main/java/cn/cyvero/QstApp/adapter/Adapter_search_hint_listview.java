/*
 * Lists course titles as search suggestions and colours each place where the typed key appears in
 * a title, ignoring letter case. The key is upper-cased once in the constructor and each title is
 * upper-cased when bound, so matching compares equal case while the spans go on the title as
 * given. Divider views are switched per row so that the first row has a long top line and the last
 * row a long bottom line.
 */
package cn.cyvero.QstApp.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.model.Course;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Adapter_search_hint_listview extends BaseAdapter {
    private Context context;
    private List<Course> list;
    private String key;

    public Adapter_search_hint_listview(Context context, List<Course> list, String key) {
        this.context = context;
        this.list = list;
        this.key = key.toUpperCase(Locale.ENGLISH);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_search_hint_item, null);
            viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.auto_content);

            viewHolder.line_top_long = convertView.findViewById(R.id.line_long_top);
            viewHolder.line_bottom_short = convertView.findViewById(R.id.line_short_bottom);
            viewHolder.line_bottom_long = convertView.findViewById(R.id.line_long_bottom);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.nameTxt.setText(textToSpan(list.get(position).getCourse_title()));

        // All three dividers are reset first so a recycled row carries no lines over from its old
        // position; by default only the short bottom line shows.
        viewHolder.line_bottom_short.setVisibility(View.VISIBLE);
        viewHolder.line_top_long.setVisibility(View.INVISIBLE);
        viewHolder.line_bottom_long.setVisibility(View.INVISIBLE);

        // A one-row list only takes the first branch, so its single row shows the long top line
        // together with the short bottom line.
        if (position == 0) {
            viewHolder.line_top_long.setVisibility(View.VISIBLE);
        } else if (position == getCount() - 1) {
            viewHolder.line_bottom_long.setVisibility(View.VISIBLE);
            viewHolder.line_bottom_short.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    // Highlights every case-insensitive occurrence of the key in the text
    private Spannable textToSpan(String atext) {
        String text = atext.toUpperCase(Locale.ENGLISH);
        List<Integer> locationList = new ArrayList<>();
        // Starting at -key.length() makes the first search begin at index 0, and each later search
        // begins just past the previous match, so matches never overlap: key "AA" in "aaaa" is
        // found at 0 and 2, not at 1.
        int l = -key.length();
        while (true) {
            l = text.indexOf(key, l + key.length());
            // A zero-length key stops the loop at once and adds no spans; without this check
            // indexOf would keep returning the same index and the loop would never end.
            if (l == -1 || key.length() == 0) {
                break;
            } else {
                locationList.add(l);
            }
        }
        Spannable name = new SpannableString(atext);
        for (Integer p : locationList) {
            name.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.fragment_home_blue_text_color)), p, p + key.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return name;
    }

    private class ViewHolder {
        private TextView nameTxt;
        private View line_top_long;
        private View line_bottom_short;
        private View line_bottom_long;
    }
}
