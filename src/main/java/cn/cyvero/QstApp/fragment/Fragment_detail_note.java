/*
 * Shows a course's notes in a pull-to-refresh list that pages through the server twenty at a time.
 * Every load runs a LoadNoteTask that posts the course id from the fragment arguments, the unit id
 * held in CourseDetailActivity.unitId, and a last_id cursor: "0" for the first page, otherwise the
 * id of the last note held. When the list view reports page one, the result replaces the list and
 * adapter; any other page is appended to the same list and the view is told to redraw. Tapping a
 * row opens NoteDetailActivity with that note's id. refreshContent lets the owner hide the list
 * behind the progress bar and reload from the start.
 */
package cn.cyvero.QstApp.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.a1_course.CourseDetailActivity;
import cn.cyvero.QstApp.a1_course.NoteDetailActivity;
import cn.cyvero.QstApp.adapter.Adapter_fragment_detail_note;
import cn.cyvero.QstApp.model.Note;
import cn.cyvero.QstApp.utils.JsonUtils;
import cn.cyvero.QstApp.utils.NetDataDealUtils;
import cn.cyvero.QstApp.utils.NetworkHandle;
import cn.cyvero.QstApp.view.pulllistview.XListView;

import java.util.List;

import org.json.JSONArray;

/**
 * 笔记
 *
 */
public class Fragment_detail_note extends Fragment {

    private XListView listView;
    /**
     * Every note loaded so far, in server order; null until the first page arrives, and both
     * load-more and row clicks read from it.
     */
    private List<Note> list;
    private Adapter_fragment_detail_note adapter;
    private ProgressBar bar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_detail_note, null);
        initView(v);
        return v;
    }

    /**
     * 初始化布局文件
     * 
     * @param v
     */
    private void initView(View v) {
        listView = (XListView) v.findViewById(R.id.listView);
        bar = (ProgressBar) v.findViewById(R.id.progressBar);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from cursor "0", which the request sends as last_id.
                new LoadNoteTask().execute("0");
            }
            
            @Override
            public void onLoadMore() {
                // Load-more sends the id of the last note held as the cursor, so the next page
                // continues after it; this needs list to hold at least one note.
                new LoadNoteTask().execute(list.get(list.size()-1).getNote_id());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(
                    AdapterView<?> arg0,
                    View view, int position, long arg3) {
                // Position 0 and positions past the end are ignored, so position n maps to list
                // index n-1; with 20 notes, position 1 opens list[0] and position 21 does nothing.
                if(position<=0||position>list.size()){
                    return;
                }
                Intent intent = new Intent(getActivity(), NoteDetailActivity.class);
                intent.putExtra("id", list.get(position - 1).getNote_id());
                startActivity(intent);
            }
        });
        // First load runs as soon as the views are wired, with the first-page cursor.
        new LoadNoteTask().execute("0");
    }

    /**
     * Hides the list and shows the spinner; onPostExecute swaps them back when the reload
     * finishes.
     */
    public void refreshContent() {
        listView.setVisibility(View.INVISIBLE);
        bar.setVisibility(View.VISIBLE);
        new LoadNoteTask().execute("0");
    }

    /**
     * 异步任务,加载笔记
     * 
     */
    private class LoadNoteTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; values pair with the names by position, request_count is
            // fixed at 20, and the arguments must carry a "course_id" string.
            String s = NetworkHandle
                    .requestBypost(
                            "/course/notes",
                            new String[] { "course_id", "unit_id",
                                    "request_count", "last_id" }, new Object[] {
                                    getArguments().getString("course_id"),
                                    CourseDetailActivity.unitId, 20, params[0] });
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner and list are restored before any early return, so a failed or late
            // result does not leave the list hidden.
            bar.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // The fragment may have been detached while the request ran; without an activity
            // neither the result handling nor the adapter can be built.
            if (getActivity() == null) {
                return;
            }
            String dealResult = NetDataDealUtils.dealResult(getActivity(),
                    result);
            // A null result from dealResult stops here and leaves the current list untouched.
            if (dealResult == null) {
                return;
            }
            try {
                // Page one builds a fresh list and adapter, dropping earlier pages; later pages
                // reuse the adapter, which already holds the list being appended to.
                if (listView.isPageOne()) {
                    list = JsonUtils.jsonArrayToList(Note.class,
                            new JSONArray(dealResult));
                    adapter = new Adapter_fragment_detail_note(getActivity(),
                            list);
                    listView.setAdapter(adapter);
                } else {
                    list.addAll(JsonUtils.jsonArrayToList(Note.class,
                            new JSONArray(dealResult)));
                    listView.notifyDataSetChanged(adapter);
                }
            } catch (Exception e) {
                // A parse failure is only logged, so the list keeps whatever it showed before.
                e.printStackTrace();
            }

        }

    }

}
