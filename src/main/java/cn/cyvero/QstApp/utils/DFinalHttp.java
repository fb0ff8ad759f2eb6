/*
 * Sends requests through one shared FinalHttp client. The JSON-taking get and post add the stored
 * session token and a timestamp to the parameters, encrypt them, and unwrap the JsonInfo reply.
 * The reply's data field is decrypted; code 200 passes it to the caller's callback, and other
 * codes open the login screen or show a toast. Raw replies are cached under a key made from the
 * URL and the parameters as first passed. When the network check fails, that cached reply is
 * replayed, and loadFromCache reads the same cache on a pool thread.
 */
package cn.cyvero.QstApp.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.cyvero.QstApp.LoginActivity;
import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.encrypt.EncryptUtil;
import cn.cyvero.QstApp.model.JsonInfo;

import com.evralin.tools.EvraLin;
import com.evralin.tools.app.AppManager;
import com.evralin.tools.utils.ACache;
import com.evralin.tools.utils.JsonUtils;
import com.evralin.tools.utils.NetworkCheck;
import com.evralin.tools.utils.StringUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class DFinalHttp {
	
	/**
	 * Request code for the login screen opened on 401 (and on 403 in get), so the current activity
	 * can tell that result apart in onActivityResult.
	 */
	public static final int TO_LOGIN_CODE = 10101;
	
	/**
	 * One client for the whole app; getAInstance reapplies a 60 s timeout (60 * 1000 ms) on every
	 * call, not only on creation.
	 */
	private static FinalHttp fh = null;
	private static DFinalHttp dfh = null;

	/**
	 * Only message 0 is used: it shows the no-network toast. The handler is bound to the thread
	 * that first calls getDInstance.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(AppManager.getAppManager().currentActivity(), R.string.no_net, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	private DFinalHttp() {
	}

	public static FinalHttp getAInstance() {
		if (fh == null) {
			fh = new FinalHttp();
		}
		fh.configTimeout(60 * 1000);
		return fh;
	}
	
	public static DFinalHttp getDInstance() {
		if (dfh == null) {
			dfh = new DFinalHttp();
		}
		return dfh;
	}

	/**
	 * Sends params as an encrypted data query parameter on a GET. A null params is replaced by an
	 * empty object, so the cache key and payload are still built.
	 */
	public void get(String url, JSONObject params, final AjaxCallBack<String> ac) {
		final Context context = AppManager.getAppManager().currentActivity();
		String URL = "";
		String cUrl = "";
//		如果值为null，则传一个空
		if(params == null){
			params = new JSONObject();
		}
		
		try {
			cUrl=url+"data="+params.toString();//缓存时用的地址
			params.put("token", SharedPrefUtil.getSessionAccessToken(context));
			params.put("timestamp", System.currentTimeMillis());
			URL= url + "?data=" + EncryptUtil.encryptInfo(params.toString()); //数据加密后的地址
		}catch (Exception e) {
			e.printStackTrace();
		}
		final String finalUrl = cUrl;
		// 判断网络是否可用，如果可用
		if (NetworkCheck.check(context)) {
			getAInstance().get(URL, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String ret) {
					// A blank body shows a toast and never reaches the caller's callback.
					if (StringUtils.isNotBlank(ret)) {// 网络请求成功后的处理
						JsonInfo jsonInfo = JsonUtils.getJson(JsonInfo.class, ret);// 网络请求成功，加载到正文参数中
						// A reply without a code calls nothing and is not cached.
						if (jsonInfo != null && StringUtils.isNotBlank(jsonInfo.getCode())) {
							try {
								if(StringUtils.isNotBlank(jsonInfo.getData())){
									jsonInfo.setData(EncryptUtil.decryptInfo(jsonInfo.getData()));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// 执行成功后回调
							if ("200".equals(jsonInfo.getCode())) {
								ac.onSuccess(jsonInfo.getData());
							}
							if ("401".equals(jsonInfo.getCode())) {
								Intent intent = new Intent(AppManager.getAppManager().currentActivity(), LoginActivity.class);
								AppManager.getAppManager().currentActivity().startActivityForResult(intent, TO_LOGIN_CODE);
							}
							if ("403".equals(jsonInfo.getCode())) {
								Intent intent = new Intent(AppManager.getAppManager().currentActivity(), LoginActivity.class);
								AppManager.getAppManager().currentActivity().startActivityForResult(intent, TO_LOGIN_CODE);
							}
							if ("400".equals(jsonInfo.getCode())) {
								Toast.makeText(context, "请求失败(参数有误!)", Toast.LENGTH_SHORT).show();
							}
							if ("402".equals(jsonInfo.getCode())) {
								Toast.makeText(context, "您的账户余额不足", Toast.LENGTH_SHORT).show();
							}
							if ("404".equals(jsonInfo.getCode())) {
								Toast.makeText(context, "请求失败(请求接口未找到!)", Toast.LENGTH_SHORT).show();
							}
							if ("500".equals(jsonInfo.getCode())) {
								Toast.makeText(context, "请求失败(服务器错误!)", Toast.LENGTH_SHORT).show();
							}
							if ("505".equals(jsonInfo.getCode())) {
								Toast.makeText(context, "请求失败(请求的接口或参数暂不支持!)", Toast.LENGTH_SHORT).show();
							}
							
							// The raw, still-encrypted reply is cached for every coded response,
							// including error codes. The offline branch decrypts it again and
							// replays it only if its code is 200.
							ACache.get().put(finalUrl, ret);
							
						}
					} else {
						Toast.makeText(EvraLin.getContext(), "服务器接口错误！", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {// 当网络请求失败后的处理
					ac.onFailure(t, errorNo, strMsg);
				}
			});

		} else {
			
			// Offline: the reply stored under the same key is replayed, and the no-network toast
			// is shown whether or not cached data was delivered.
			Class<JsonInfo> c = JsonInfo.class;
			String ret = ACache.get().getAsString(cUrl);
			JsonInfo jsonInfo = JsonUtils.getJson(c , ret);
			if (jsonInfo != null) {
				try {
					jsonInfo.setData(EncryptUtil.decryptInfo(jsonInfo.getData()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if ("200".equals(jsonInfo.getCode())) {
					ac.onSuccess(jsonInfo.getData());
				}
			}
			handler.sendEmptyMessage(0);
		}
	}

	// 最原始的ajax
	public void post(String url, AjaxParams params, AjaxCallBack ac) {
		post(url, params, ac, false, null);
	}
	
	/**
	 * Unlike get, params must not be null: null is not replaced, and the exception from put is
	 * caught, leaving the request without a data field. With isCache false, cacheUrl stays "", so
	 * nothing is cached and offline calls fall through to the toast.
	 */
	public void post(String url, JSONObject params, boolean isCache, AjaxCallBack<String> ac) {
		Context context = AppManager.getAppManager().currentActivity();
		AjaxParams ajaxParams = new AjaxParams();
		String cacheUrl = "";

		try {
			if(isCache){
				cacheUrl=url+"data="+params.toString();//缓存用url
			}
			params.put("token", SharedPrefUtil.getSessionAccessToken(context));
			params.put("timestamp", System.currentTimeMillis());
			ajaxParams.put("data", EncryptUtil.encryptInfo(params.toString()));//加密后的请求数据
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 系列和笔记接口不显示加载对话框
		if(!"http://api.example/mobile_api/v1/course/series".equals(url)
				&& !"http://api.example/mobile_api/v1/course/notes".equals(url)){
			post(url, ajaxParams, ac, true, cacheUrl);
		}else{
			post(url, ajaxParams, ac, false ,cacheUrl);
		}
	}
	
	/**
	 * Each call keeps its own dialog, so overlapping calls with showProgress each dismiss theirs.
	 */
	public void post(String url, AjaxParams params, AjaxCallBack ac, boolean showProgress, String cacheUrl) {
		
		final Context context = AppManager.getAppManager().currentActivity();
		// The dialog exists only when showProgress is true; every dismiss below checks for null.
		// context must be an activity for show() to work.
		final ProgressDialog dialog = showProgress ? new ProgressDialog(context) : null;
		if (showProgress) {
			dialog.setMessage("正在加载,请稍等...");
			dialog.show();
		}
		String URL = url;
		if (NetworkCheck.check(context)) {
			getAInstance().post(URL, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String ret) {
					// Unlike get, a blank body is not checked before parsing.
					JsonInfo jsonInfo = JsonUtils.getJson(JsonInfo.class, ret);// 加载json正文到模型中
					if (jsonInfo != null && StringUtils.isNotBlank(jsonInfo.getCode())) {
						try {
							if(StringUtils.isNotBlank(jsonInfo.getData())){
								jsonInfo.setData(EncryptUtil.decryptInfo(jsonInfo.getData()));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if ("200".equals(jsonInfo.getCode())) {
							ac.onSuccess(jsonInfo.getData());
						}
						if ("401".equals(jsonInfo.getCode())) {
							Intent intent = new Intent(AppManager.getAppManager().currentActivity(), LoginActivity.class);
							AppManager.getAppManager().currentActivity().startActivityForResult(intent, TO_LOGIN_CODE);
						}
						if ("403".equals(jsonInfo.getCode())) {
							Toast.makeText(context, "认证失败", Toast.LENGTH_SHORT).show();
						}
						if ("400".equals(jsonInfo.getCode())) {
							Toast.makeText(context, "请求失败(参数有误!)", Toast.LENGTH_SHORT).show();
						}
						if ("402".equals(jsonInfo.getCode())) {
							Toast.makeText(context, "您的账户余额不足", Toast.LENGTH_SHORT).show();
						}
						if ("404".equals(jsonInfo.getCode())) {
							Toast.makeText(context, "请求失败(请求接口未找到!)", Toast.LENGTH_SHORT).show();
						}
						if ("500".equals(jsonInfo.getCode())) {
							Toast.makeText(context, "请求失败(服务器错误!)", Toast.LENGTH_SHORT).show();
						}
						if ("505".equals(jsonInfo.getCode())) {
							Toast.makeText(context, "请求失败(请求的接口或参数暂不支持!)", Toast.LENGTH_SHORT).show();
						}
					}
					//添加缓存数据
					if(StringUtils.isNotBlank(cacheUrl)){
						ACache.get().put(cacheUrl, ret);
					}
					// The dialog is dismissed only after the caller's callback has run.
					if (dialog != null) {
						dialog.dismiss();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					ac.onFailure(t, errorNo, strMsg);
					if (dialog != null) {
						dialog.dismiss();
					}
				}

				// The progress-related methods delegate to the caller's callback, so its progress
				// settings and loading updates still apply through this wrapper.
				@Override
				public boolean isProgress() {
					return ac.isProgress();
				}

				@Override
				public int getRate() {
					return ac.getRate();
				}

				@Override
				public AjaxCallBack progress(boolean progress, int rate) {
					return ac.progress(progress, rate);
				}

				@Override
				public void onStart() {
					ac.onStart();
				}
				
				@Override
				public void onLoading(long count, long current) {
					ac.onLoading(count, current);
				}
			});
		} else {
			// 判断是否有缓存数据
			if(StringUtils.isNotBlank(cacheUrl)){
				Class<JsonInfo> c = JsonInfo.class;
				String ret = ACache.get().getAsString(cacheUrl);
				JsonInfo jsonInfo = JsonUtils.getJson(c , ret);
				if (jsonInfo != null) {
					try {
						if(StringUtils.isNotBlank(jsonInfo.getData())){
							jsonInfo.setData(EncryptUtil.decryptInfo(jsonInfo.getData()));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if ("200".equals(jsonInfo.getCode())) {
						ac.onSuccess(jsonInfo.getData());
					}
				}
				if (dialog != null) {
					dialog.dismiss();
				}
			}else{
				if (dialog != null) {
					dialog.dismiss();
				}
				handler.sendEmptyMessage(0);
			}
		}
	}

	
	
	/**
	 * Builds the same key that get and post use ("url" + "data=" + params), so passing the earlier
	 * request's url and params reads its stored reply. With null params, the key is cacheFileName
	 * alone.
	 */
	public void loadFromCache(String cacheFileName, JSONObject params, final AjaxCallBack<String> ac){
		String url = cacheFileName;
		if(params != null){
			try {
				url=cacheFileName+"data="+params.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		final String cacheUrl=url;
		
		// This handler is created on the calling thread, so ac.onSuccess runs there; that thread
		// needs a Looper, such as the main thread.
		final Handler cacheHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				ac.onSuccess((String)msg.obj);
			};
		};
		
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				String ret = ACache.get().getAsString(cacheUrl);
				Message msg = new Message();
				JsonInfo jsonInfo = JsonUtils.getJson(JsonInfo.class, ret);
				// Unlike get and post, the data is delivered whatever the reply's code. A cache
				// miss or unparsable entry delivers "" instead of skipping the callback.
				if (jsonInfo != null) {
					try {
						if(StringUtils.isNotBlank(jsonInfo.getData())){
							jsonInfo.setData(EncryptUtil.decryptInfo(jsonInfo.getData()));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					msg.obj = jsonInfo.getData();
				}else{
					msg.obj = "";
				}
				cacheHandler.sendMessage(msg);
			}
		};
		AppManager.threadPool.execute(runnable);
		
	}
}
