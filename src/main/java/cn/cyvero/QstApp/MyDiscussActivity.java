/*
 * Shows the user's own discussion comments on two swipeable pages: index 0 holds comments they
 * posted (request type 0) and index 1 holds comments they replied to (request type 1). Each page
 * is a pull-to-load list that fetches from the same endpoint. getJsonObject builds the request
 * body for the first load and for each later page. Tab taps and page swipes both send a message to
 * the handler, which restyles the two tab labels, so the tabs always match the visible page.
 * Tapping a row opens DiscussDetailActivity for that comment.
 */
package cn.cyvero.QstApp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyvero.QstApp.adapter.MyDiscussAdapter;
import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.model.Comment;
import cn.cyvero.QstApp.view.MypullListView;

import com.evralin.tools.utils.JsonUtils;
import com.evralin.tools.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDiscussActivity extends BaseTitleActivity implements View.OnClickListener{
	private PagerAdapter pagerAdapter;
	private TextView oldCacheTxt;
	private TextView newCacheTxt;
	private ViewPager viewPager;
	/**
	 * Holds the pager's pages in creation order, so the posted-comments view is at index 0 and the
	 * replied view at index 1, matching the tab and handler indices.
	 */
	private List<View> myViewList=new ArrayList<View>();
	private MypullListView mylistView;
	private MypullListView otherlistView;
	private Intent intent;
	/**
	 * Used as both the list view's page size and the request_count sent to the server, so the two
	 * always agree.
	 */
	private int defaultCount=10;
	/**
	 * Message 0 highlights the left tab and dims the right one, and message 1 does the opposite;
	 * any other value is ignored.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				oldCacheTxt.setBackgroundResource(R.drawable.left_focus);
				oldCacheTxt.setTextColor(getResources().getColor(R.color.white));

                newCacheTxt.setBackgroundResource(R.drawable.right_normal);
                newCacheTxt.setTextColor(getResources().getColor(R.color.blue));
				break;
			case 1:
				oldCacheTxt.setBackgroundResource(R.drawable.left_normal);
                oldCacheTxt.setTextColor(getResources().getColor(R.color.blue));

				newCacheTxt.setBackgroundResource(R.drawable.right_focus);
				newCacheTxt.setTextColor(getResources().getColor(R.color.white));

				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_cache_layout);
		setTopTxt("我的讨论");
		// init must run first because it looks up viewPager, and initClassListView must run before
		// initClassView so the pages land at indices 0 and 1 in that order.
		init();
		initClassListView();
        initClassView();
		// The adapter is attached only after both pages are in myViewList, because getCount reads
		// that list's size.
		pagerAdapter = new MyViewAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new MypageChangeListener());
	}
	private void init() {
		oldCacheTxt = (TextView) findViewById(R.id.old_cache_txt);
		newCacheTxt = (TextView) findViewById(R.id.new_cache_txt);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		oldCacheTxt.setText("我发表的");
		newCacheTxt.setText("我回复的");
		oldCacheTxt.setOnClickListener(this);
		newCacheTxt.setOnClickListener(this);

	}
	private void initClassListView() {
		// Inflated with no parent; the view is attached to the pager later in instantiateItem.
		View view=LayoutInflater.from(this).inflate(R.layout.common_pull_listview, null);
		mylistView=(MypullListView) view.findViewById(R.id.xListView);

        mylistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Comment> list=mylistView.getMyList();
				Intent intent=new Intent(MyDiscussActivity.this,DiscussDetailActivity.class);
				// Row positions run one ahead of the loaded list, so tapping position 1 opens list
				// item 0.
				intent.putExtra("comment_id", list.get(position-1).getComment_id());
				Bundle bundle=new Bundle();
				// Unlike the replied page, this page also passes the whole Comment object as a
				// serializable extra, alongside its id.
				bundle.putSerializable("comment", list.get(position-1));
				intent.putExtras(bundle);
				startActivity(intent);
            }
        });

        // Type 0 with a blank last id produces last_id 0, which requests the first page of posted
        // comments.
        JSONObject jsonObject=getJsonObject(0,"");
		mylistView.loadValue("http://api.example/mobile_api/v1/my/comment", defaultCount, jsonObject, new MypullListView.MyValue() {

			@Override
			public List getValue(String string) {
				List<Comment> list=JsonUtils.getJsonList(Comment.class, string, "");
				return list;
			}

			@Override
			public BaseAdapter setMyAdapter(List myList) {
				MyDiscussAdapter adapter=new MyDiscussAdapter(MyDiscussActivity.this, myList);
				return adapter;
			}

			@Override
			public JSONObject getMore(List myList) {
				// Paging uses the id of the last loaded comment as the cursor; if the last item's
				// id is "57", the next request carries type 0, request_count 10, section_id 0 and
				// last_id "57".
				JSONObject jsonObject=getJsonObject(0,((Comment)myList.get(myList.size()-1)).getComment_id());
				return jsonObject;
			}
		});
		// Becomes page 0 because initClassListView runs before initClassView.
		myViewList.add(view);
	}
	private void initClassView(){
		View view=LayoutInflater.from(this).inflate(R.layout.common_pull_listview, null);
		otherlistView=(MypullListView) view.findViewById(R.id.xListView);

		otherlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<Comment> list=otherlistView.getMyList();

				Intent intent=new Intent(MyDiscussActivity.this,DiscussDetailActivity.class);
				// Only the comment id is passed to the detail screen here.
				intent.putExtra("comment_id", list.get(position-1).getComment_id());

				startActivity(intent);
			}
		});

		// Type 1 selects the replied-comments list from the same endpoint.
		JSONObject jsonObject=getJsonObject(1,"");
		otherlistView.loadValue("http://api.example/mobile_api/v1/my/comment", defaultCount, jsonObject, new MypullListView.MyValue() {

			@Override
			public List getValue(String string) {
				List<Comment> list=JsonUtils.getJsonList(Comment.class, string, "");
				return list;
			}

			@Override
			public BaseAdapter setMyAdapter(List myList) {
				MyDiscussAdapter adapter=new MyDiscussAdapter(MyDiscussActivity.this, myList);
				return adapter;
			}

			@Override
			public JSONObject getMore(List myList) {
				// Keeps type 1 when paging so later pages stay in the replied list.
				JSONObject jsonObject=getJsonObject(1,((Comment)myList.get(myList.size()-1)).getComment_id());
				return jsonObject;
			}
		});
		// Becomes page 1, the target of the right tab.
		myViewList.add(view);

	}
	private class MyViewAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return myViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the view itself, because instantiateItem returns the page view.
			return view==object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Detaches the page but keeps it in myViewList, so it can be added again later without
		 * being rebuilt.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(myViewList.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(myViewList.get(position));
			// Adds the stored view rather than creating a new one, so a list keeps its loaded data
			// across swipes.
			return myViewList.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so restoreState has nothing to restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

	}
	private class MypageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Only pages 0 and 1 exist, so only these two positions restyle the tabs.
			if(position==0){
				handler.sendEmptyMessage(0);
			}
			if(1 == position){
                handler.sendEmptyMessage(1);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.old_cache_txt:
			// The tabs are restyled at once. When setCurrentItem actually changes the page,
			// onPageSelected sends the same message again, and the styling is simply applied
			// twice.
			handler.sendEmptyMessage(0);
			viewPager.setCurrentItem(0);
			break;
		case R.id.new_cache_txt:
            handler.sendEmptyMessage(1);
            viewPager.setCurrentItem(1);
			break;

		case R.id.back_btn:
			// Closes the screen when the back button's click reaches this listener.
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Builds the request body shared by both pages: type picks the list (0 posted, 1 replied),
	 * request_count is the page size, section_id is always 0, and last_id is the paging cursor.
	 */
	private JSONObject getJsonObject(int type,String lastId) {
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("type", type);
			jsonObject.put("request_count", defaultCount);
			jsonObject.put("section_id", 0);
			// A null or blank lastId means a first load, so it is sent as the number 0. Otherwise
			// it is sent as the given string.
			if(StringUtils.isNotBlank(lastId)){
				jsonObject.put("last_id", lastId);
			}else {
				jsonObject.put("last_id", 0);
			}

		} catch (JSONException e) {
			// On a JSON error, the partly filled object is still returned.
			e.printStackTrace();
		}
		return jsonObject;
	}
}
