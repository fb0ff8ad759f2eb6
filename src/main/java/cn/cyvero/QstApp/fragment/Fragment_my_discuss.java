/*
 * Lists the user's own comments of one kind, picked by the "type" int in the fragment arguments,
 * in a pull-to-refresh list fetched from "/my/comment" twenty at a time. Each load runs a
 * LoadDisucssTask with a last_id cursor: "0" to start over, or the comment id of the last item
 * held to fetch the next page. When the list view reports page one, the result replaces the list,
 * and an empty result shows the hint view instead; later pages are appended to the same list.
 * Tapping a row opens DiscussDetailActivity with the whole Discuss object as the "discuss" extra.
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
import cn.cyvero.QstApp.a1_course.DiscussDetailActivity;
import cn.cyvero.QstApp.adapter.Adapter_my_discuss;
import cn.cyvero.QstApp.model.Discuss;
import cn.cyvero.QstApp.utils.JsonUtils;
import cn.cyvero.QstApp.utils.NetDataDealUtils;
import cn.cyvero.QstApp.utils.NetworkHandle;
import cn.cyvero.QstApp.view.pulllistview.XListView;

import java.util.List;

import org.json.JSONArray;

/**
 * 我的课程-我的提问-我的评论
 * 
 * 
 */
public class Fragment_my_discuss extends Fragment {

    private XListView listView;
    /**
     * Every comment loaded so far; replaced on page one, extended on later pages, and read by
     * load-more and row clicks.
     */
    private List<Discuss> discussList;
    private Adapter_my_discuss adapter;
    private ProgressBar bar;
    /**
     * Empty-state view, shown only when a first page comes back with no items.
     */
    private View hint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_discuss, null);
        initView(v);
        return v;
    }

    /**
     * 初始化布局
     * 
     * @param v
     */
    private void initView(View v) {
        bar = (ProgressBar) v.findViewById(R.id.progressBar);
        listView = (XListView) v.findViewById(R.id.listView);
        hint = v.findViewById(R.id.hint_layout);
        /** 设置刷新与加载更多监听 */
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Refresh restarts from cursor "0".
                new LoadDisucssTask().execute("0");
            }

            @Override
            public void onLoadMore() {
                // The cursor for the next page is the comment id of the last item held, so this
                // needs at least one item in discussList.
                new LoadDisucssTask().execute(discussList.get(
                        discussList.size() - 1).getComment_id());
            }

        });
        /** 设置列表item点击监听 */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0,
                    View view, int position, long arg3) {
                // Position 0 and positions past the end are ignored; position n maps to index n-1,
                // so with 5 items position 5 opens discussList[4].
                if (position <= 0 || position > discussList.size()) {
                    return;
                }
                Intent intent = new Intent(getActivity(),
                        DiscussDetailActivity.class);
                Discuss discuss = discussList.get(position - 1);
                // The object itself goes into the intent, which putExtra accepts only because
                // Discuss is Serializable or Parcelable.
                intent.putExtra("discuss", discuss);
                startActivity(intent);
            }
        });
        /** 访问网络,获取内容 */
        new LoadDisucssTask().execute("0");
    }

    /**
     * 异步任务,获取数据
     * 
     * 
     */
    private class LoadDisucssTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Values pair with the names by position: a fixed count of 20, the cursor, and the
            // type from the arguments, which decides which comments the server returns.
            String s = NetworkHandle
                    .requestBypost(
                            "/my/comment",
                            new String[] { "request_count", "last_id", "type" },
                            new Object[] {
                                    20,
                                    params[0],
                                    getArguments().getInt("type") });
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is hidden before any early return, so a failure or a detached fragment
            // does not leave it spinning.
            bar.setVisibility(View.GONE);
            // If the fragment was detached during the request there is no activity for result
            // handling or the adapter, so the result is dropped.
            if (getActivity() == null) {
                return;
            }
            String dealResult = NetDataDealUtils.dealResult(getActivity(),
                    result);
            // A null from dealResult ends here and leaves list, hint and adapter as they were.
            if (dealResult == null) {
                return;
            }
            try {
                if (listView.isPageOne()) {
                    discussList = JsonUtils.jsonArrayToList(Discuss.class,
                            new JSONArray(dealResult));
                    // An empty first page shows the hint layout and takes away the last page's
                    // adapter; a page with items hides the hint.
                    if (discussList.size() == 0) {
                        // 显示空布局
                        hint.setVisibility(View.VISIBLE);
                        listView.setAdapter(null);
                    } else {
                        hint.setVisibility(View.GONE);
                        adapter = new Adapter_my_discuss(getActivity(),
                                discussList);
                        listView.setAdapter(adapter);
                    }
                } else {
                    // Later pages append to the list the adapter already holds, so a notify is
                    // enough; the hint is not touched here.
                    discussList.addAll(JsonUtils.jsonArrayToList(Discuss.class,
                            new JSONArray(dealResult)));
                    listView.notifyDataSetChanged(adapter);
                }
            } catch (Exception e) {
                // A JSON parse failure is only logged and the list stays as it was.
                e.printStackTrace();
            }

        }

    }

}
