/*
 * Wraps a pull-to-refresh list so a caller supplies only a URL, a page size, a request JSON and a
 * MyValue callback that parses responses, builds the adapter and builds the next-page request.
 * loadValue posts the first request, then installs refresh and load-more listeners that repeat or
 * extend it. Each successful response is parsed in the HTTP callback and handed to the main-thread
 * handler by message code, 0 for a full replace and 1 for an appended page. list, addList, adapter
 * and value are shared between those callbacks and the handler, so loadValue must set value before
 * any message is handled; loadCacheValue only fills list and never touches the adapter.
 */
package cn.cyvero.QstApp.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import cn.cyvero.QstApp.utils.DFinalHttp;

import com.evralin.tools.view.pulllistview.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public class MypullListView extends XListView {
	private BaseAdapter adapter;
	private String url;
	private JSONObject jsonObject;
	private JSONObject moreJsonObject;
	/**
	 * Every row loaded so far; message 0 replaces it and passes it to setMyAdapter, and message 1
	 * appends to this same object and then calls notifyDataSetChanged.
	 */
	private List list = new ArrayList<>();
	private List addList = new ArrayList<>();
	/**
	 * Page size that decides whether pull-to-load-more stays enabled; zero or a negative value
	 * always disables it after a first load.
	 */
	private int pageSize;
	// 自定义接口
	private MyValue value;

	public MypullListView(Context context) {
		super(context);
	}

	public MypullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MypullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface MyValue {
		
		/**
		 * get数据方法
		 * @param resultStr
		 * @return
		 */
		public List getValue(String resultStr);

		/**
		 * 设置adapter
		 * @param list
		 * @return
		 */
		public BaseAdapter setMyAdapter(List list);

		/**
		 * 获得更多数据的第二次请求
		 * @param list
		 * @return
		 */
		public JSONObject getMore(List list);

	}

	public List getMyList() {
		return this.list;
	}
	/**
	 * 异步请求加载缓存数据
	 * 
	 * @param myurl
	 * @param myJsonObject
	 * @param myValue
	 *            需要制定myvalue
	 */
	public void loadCacheValue(String myurl,int pageSize, JSONObject myJsonObject,
			MyValue myValue) {
		this.pageSize=pageSize;
		this.value = myValue;
		this.url = myurl;
		this.jsonObject = myJsonObject;
		DFinalHttp.getDInstance().loadFromCache(url, jsonObject,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						// Only list is replaced and no handler message is sent, so nothing is
						// displayed from the cache until a later load.
						list = myValue.getValue(s);
					}
				});
	}

	/**
	 * 异步请求加载包含刷新和获取更多数据
	 * 
	 * @param myurl
	 * @param myJsonObject
	 * @param myValue
	 *            需要制定myvalue
	 */
	public void loadValue(String myurl,int pageSize, JSONObject myJsonObject,
			final MyValue myValue) {
		this.pageSize=pageSize;
		this.value = myValue;
		this.url = myurl;
		this.jsonObject = myJsonObject;
		// 第一次请求
		DFinalHttp.getDInstance().post(url, jsonObject, true,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						list = myValue.getValue(s);
						// Parsing happens in the callback, but adapter work is deferred to the
						// handler's thread through message 0.
						handler.sendEmptyMessage(0);
					}
				});
		// 设置上下拉动监听
		setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				DFinalHttp.getDInstance().post(url, jsonObject, true,
						new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String s) {
								super.onSuccess(s);
								list = myValue.getValue(s);
								handler.sendEmptyMessage(0);
							}

							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								// On failure the indicators stop, and list and the adapter keep
								// their previous contents.
								onLoad();
							}
						});
			}

			@Override
			public void onLoadMore() {
				// The next request is built from the rows already loaded, so getMore can work out
				// an offset from list; it is sent instead of jsonObject, which stays unchanged for
				// later refreshes.
				moreJsonObject = value.getMore(list);
				DFinalHttp.getDInstance().post(url, moreJsonObject, true,
						new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String s) {
								super.onSuccess(s);
								// The new page goes to addList rather than list, so the handler
								// can append it and decide whether more pages remain.
								addList = myValue.getValue(s);
								handler.sendEmptyMessage(1);
							}

							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								onLoad();
							}

						});
			}

		});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				//第一次执行
				if (list != null && list.size() > 0) {
					// A new adapter is built over the replaced list on every first load or
					// refresh.
					adapter = value.setMyAdapter(list);
					setAdapter(adapter);
				} else {
					setAdapter(null);
				}
				onLoad();
				// Load-more is offered only when a full page came back: with pageSize 10, 10 rows
				// enable it and 7 rows disable it.
				if(pageSize>0&&list!=null&&pageSize<=list.size()){
					setPullLoadEnable(true);
				}else{
					setPullLoadEnable(false);
				}
				break;
			case 1:
				// A short page marks the last page: with pageSize 10, a page of 10 keeps load-more
				// on, while a page of 4 is still appended but turns it off.
				if (addList != null && addList.size() > 0 && addList.size() >= pageSize) {
					list.addAll(addList);
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
					setPullLoadEnable(true);
				} else {
					if (addList != null) {
						list.addAll(addList);
					}
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
					setPullLoadEnable(false);
				}
				onLoad();
				break;

			default:
				break;
			}

		}

	};

	/**
	 * 停止刷动
	 */
	private void onLoad() {
		// Stops whichever indicator was running, refresh or load-more, and labels the refresh time
		// with fixed text.
		stopRefresh();
		stopLoadMore();
		setRefreshTime("刚刚");
	}

}
