/*
 * Hosts two swipeable pages, each a pull-to-load list filtered by category: series at index 0 and
 * courses at index 1. Both the header tabs and a pager listener post message 0 or 1 to the
 * handler, which restyles the tabs to match the shown page. The select image opens the category
 * screen for the tab last tapped. onActivityResult stores the chosen category and reloads that
 * page's list. Opening a course, or choosing a series category, first checks for a session access
 * token and opens LoginActivity when it is blank.
 */
package cn.cyvero.QstApp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvero.QstApp.CourseCategoryActivity;
import cn.cyvero.QstApp.CourseDetailActivity;
import cn.cyvero.QstApp.LoginActivity;
import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.SeriesCategoryActivity;
import cn.cyvero.QstApp.SeriesCourseActivity;
import cn.cyvero.QstApp.adapter.ClassAdapter;
import cn.cyvero.QstApp.adapter.SeriesAdapter;
import cn.cyvero.QstApp.base.BaseFragment;
import cn.cyvero.QstApp.model.Course;
import cn.cyvero.QstApp.model.Series;
import cn.cyvero.QstApp.utils.SharedPrefUtil;
import cn.cyvero.QstApp.view.MypullListView;

import com.evralin.tools.utils.JsonUtils;
import com.evralin.tools.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

	private TextView classTxt, classListTxt;
	private ImageView selectImg;
	private Intent intent;
	private MypullListView seriewListView;
	private MypullListView courseListView;

	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;

	private List<Series> seriesList;
	private List<Course> courseList;
	/**
	 * Pager pages, held on the fragment so a recreated view reuses the already loaded lists
	 * instead of building new ones.
	 */
	private List<View> myViewList = new ArrayList<View>();
	/**
	 * Request codes that tell onActivityResult which category screen replied.
	 */
	public static final int SERISE_CODE = 784;// 系列课程
	public static final int COUESE_CODE = 134; // 课程

	private int defaultCount = 10;
	/**
	 * Page chosen by the last tab tap (0 series, 1 courses); select_img reads it to pick the
	 * category screen.
	 */
	private int type = 0;
	/**
	 * Current category filters; an empty string means no filter and is sent as category_id 0.
	 */
	private String seriseCateId = "";
	private String courseCateId = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.class_layout, null);
		init(view);
		// Pages are built only on the first view creation. initSeriesView must run first, because
		// adding at index 1 to an empty list throws IndexOutOfBoundsException.
		if (myViewList.size() == 0) {
			initSeriesView();
			initClassView();
		}

		pagerAdapter = new MyViewAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new MypageChangeListener());
		return view;
	}

	private void init(View view) {
		classTxt = (TextView) view.findViewById(R.id.class_txt);
		classListTxt = (TextView) view.findViewById(R.id.class_list_txt);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		selectImg = (ImageView) view.findViewById(R.id.select_img);
		selectImg.setVisibility(View.INVISIBLE);

		classTxt.setOnClickListener(this);
		classListTxt.setOnClickListener(this);
		selectImg.setOnClickListener(this);
	}

	private void initSeriesView() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.common_pull_listview, null);
		seriewListView = (MypullListView) view.findViewById(R.id.xListView);
		getSeriesValue("");
		seriewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are one past the list index, so tapping position 1 opens the first
				// series.
				seriesList = seriewListView.getMyList();
				Intent intent = new Intent(getActivity(),
						SeriesCourseActivity.class);
				intent.putExtra("series_id", seriesList.get(position - 1)
						.getSeries_id());
				startActivity(intent);
			}
		});
		myViewList.add(0, view);

	}

	/**
	 * Builds the paging body shared by both lists, sending ids as integers and blanks as 0. For
	 * example, categoryId "3" with lastId "" gives last_id 0, request_count 10 and category_id 3.
	 * A non-numeric id makes Integer.parseInt throw NumberFormatException, which the JSONException
	 * handler does not catch.
	 */
	private JSONObject getJsonObject(String categoryId, String lastId) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (StringUtils.isBlank(lastId)) {
				jsonObject.put("last_id", 0);
			} else {
				jsonObject.put("last_id", Integer.parseInt(lastId));
			}
			jsonObject.put("request_count", defaultCount);
			if (StringUtils.isNotBlank(categoryId)) {
				jsonObject.put("category_id", Integer.parseInt(categoryId));
			} else {
				jsonObject.put("category_id", 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * categoryId is final so getMore keeps paging within the same category; each call hands the
	 * list view a fresh set of callbacks bound to that category.
	 */
	private void getSeriesValue(final String categoryId) {
		JSONObject obj = getJsonObject(categoryId, "");
		seriewListView.loadValue("http://www.course-site.example/mobile_api/v1/course/series", defaultCount, obj,
				new MypullListView.MyValue() {

					@Override
					public List getValue(String result) {
						List<Series> list = JsonUtils.getJsonList(Series.class,
								result, "");
						return list;
					}

					@Override
					public BaseAdapter setMyAdapter(List myList) {
						SeriesAdapter adapter = new SeriesAdapter(
								getActivity(), myList);
						return adapter;
					}

					@Override
					public JSONObject getMore(List myList) {
						// The last loaded series id becomes the cursor, so the list must not be
						// empty here.
						JSONObject jsonObject = getJsonObject(
								categoryId,
								((Series) myList.get(myList.size() - 1))
										.getSeries_id());
						return jsonObject;
					}

				});
	}

	private void initClassView() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.common_pull_listview, null);
		courseListView = (MypullListView) view.findViewById(R.id.xListView);
		getCourseValue("");
		courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Course details need a stored session access token; without one the tap opens
				// LoginActivity instead.
				if (StringUtils.isNotBlank(SharedPrefUtil
						.getSessionAccessToken(getActivity()))) {
					Intent intent = new Intent(getActivity(),
							CourseDetailActivity.class);
					courseList = courseListView.getMyList();
					intent.putExtra("course_id", courseList.get(position - 1)
							.getCourse_id());
					intent.putExtra("course_title", courseList.get(position - 1)
							.getCourse_title());
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
				}

			}
		});
		// Index 1 is the course page, matching handler message 1 and the course branch of
		// select_img.
		myViewList.add(1, view);

	}

	/**
	 * Same flow as getSeriesValue for courses: it parses Course objects into a ClassAdapter and
	 * pages by the last course id.
	 */
	private void getCourseValue(final String categoryId) {
		JSONObject jsonObject = getJsonObject(categoryId, "");
		courseListView.loadValue("http://www.course-site.example/mobile_api/v1/course", defaultCount, jsonObject,
				new MypullListView.MyValue() {

					@Override
					public List getValue(String result) {
						List<Course> list = JsonUtils.getJsonList(Course.class,
								result, "");
						return list;
					}

					@Override
					public BaseAdapter setMyAdapter(List myList) {
						ClassAdapter adapter = new ClassAdapter(getActivity(),
								myList);
						return adapter;
					}

					@Override
					public JSONObject getMore(List myList) {
						JSONObject jsonObject = getJsonObject(
								categoryId,
								((Course) myList.get(myList.size() - 1))
										.getCourse_id());
						return jsonObject;
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.class_list_txt:
			// Posting the message restyles the tabs. The pager listener posts the same code when
			// the page changes, so taps and swipes share one styling path.
			handler.sendEmptyMessage(0);
			viewPager.setCurrentItem(0);
			type = 0;
			break;
		case R.id.class_txt:
			handler.sendEmptyMessage(1);
			viewPager.setCurrentItem(1);
			type = 1;
			break;
		case R.id.select_img:
			if (type == 0) {// 系列课程
				// Choosing a series category requires login; the course category screen below
				// opens without that check.
				if (StringUtils.isBlank(SharedPrefUtil
						.getSessionAccessToken(getActivity()))) {
					intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(getActivity(),
							SeriesCategoryActivity.class);
					// Passes the current selection to the category screen; it is empty until a
					// category has been chosen once.
					intent.putExtra("category_id", seriseCateId);
					startActivityForResult(intent, SERISE_CODE);
				}
			} else {
				intent = new Intent(getActivity(), CourseCategoryActivity.class);
				intent.putExtra("category_id", courseCateId);
				startActivityForResult(intent, COUESE_CODE);
			}
			break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply reloads a list. The returned id is kept for the next category
		// screen and used for the reload, which starts again from last_id 0.
		if (getActivity().RESULT_OK == resultCode && SERISE_CODE == requestCode) {
			seriseCateId = data.getStringExtra("category_id");
			getSeriesValue(seriseCateId);
		}
		if (getActivity().RESULT_OK == resultCode && COUESE_CODE == requestCode) {
			courseCateId = data.getStringExtra("category_id");
			getCourseValue(courseCateId);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class MypageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Page positions map directly to handler codes: 0 highlights the series tab and 1 the
			// course tab.
			if (0 == position) {
				handler.sendEmptyMessage(0);
			}
			if (1 == position) {
				handler.sendEmptyMessage(1);
			}
		}

	}

	/**
	 * Built with the no-argument constructor, so it uses the looper of the thread that creates the
	 * fragment. Code 0 highlights class_list_txt and code 1 highlights class_txt.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				classTxt.setBackgroundResource(R.drawable.class_normal);
				classTxt.setTextColor(getResources()
						.getColor(R.color.blue_txt));

				classListTxt.setBackgroundResource(R.drawable.class_list_focus);
				classListTxt.setTextColor(getResources().getColor(
						R.color.white));
				break;
			case 1:
				classTxt.setBackgroundResource(R.drawable.class_focus);
				classTxt.setTextColor(getResources().getColor(R.color.white));

				classListTxt.setBackgroundResource(R.drawable.class_list_normal);
				classListTxt.setTextColor(getResources().getColor(
						R.color.blue_txt));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Serves the fixed views in myViewList as pages; each page object is the view itself, so
	 * isViewFromObject compares by identity.
	 */
	private class MyViewAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return myViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Detaches the page from the pager but keeps it in myViewList, so its loaded data survives
		 * and instantiateItem can add it back.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(myViewList.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// A page kept from a destroyed view still sits in that view's pager.
			if (myViewList.get(position).getParent() != null) {
				((ViewGroup) myViewList.get(position).getParent()).removeView(myViewList.get(position));
			}
			((ViewPager) container).addView(myViewList.get(position));
			return myViewList.get(position);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to restore.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}
	}
}
