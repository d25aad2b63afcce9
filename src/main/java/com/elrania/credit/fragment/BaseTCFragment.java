package com.elrania.credit.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elrania.credit.net.RequestCallBack;
import com.elrania.credit.net.RequestCallBackWithError;
import com.elrania.credit.utils.JsonUtil;
import com.elrania.credit.utils.NetProgressDialog;
import com.elrania.credit.utils.PublicStatics;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

/**
 * Base for the app's fragments. Subclasses give the layout in getContentView and do one-time setup
 * in initData. The request helpers show the shared dialog while a request is pending.
 */
public abstract class BaseTCFragment extends Fragment {
	/**
	 * 标题
	 */
	private String titleText;
	/**
	 * 内容布局
	 */
	private View viewContent;

	/**
	 * 初始化用的
	 */
	private boolean isInit;
	protected Context context;

	/**
	 * Toast
	 */
	Toast toast;
	/**
	 * ButterKnife
	 */
	Unbinder unbinder;

	protected NetProgressDialog dialog;

	private boolean networkConnected = false;
	private boolean isNeedRequestUser = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This replaces any context a subclass constructor already stored.
		context = getContext();
		// 加载Dialog
		dialog = new NetProgressDialog(context, "加载中...");
		// 获取内容布局
		View rootView = inflater.inflate(getContentView(), container, false);
		// ButterKnife绑定
		unbinder = ButterKnife.bind(this, rootView);// 这是ButterKnife绑定View和数据
		return rootView;
	}

	/**
	 * A null or empty msg logs a fixed placeholder instead.
	 */
	protected void L_e(String TAG, String msg) {
		if (!TextUtils.isEmpty(msg)) {
			Log.e(TAG, msg);
		} else {
			Log.e(TAG, "数据为空，可能发生错误");
		}
	}

	protected void L_d(String TAG, String msg) {
		if (!TextUtils.isEmpty(msg)) {
			Log.d(TAG, msg);
		} else {
			Log.d(TAG, "数据为空，可能发生错误");
		}
	}

	/**
	 * 此变量用于判断网络是否连接
	 */
	public boolean isNetworkConnected() {
		return networkConnected;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 初始化数据
		if (!isInit) {
			isInit = true;
			initData();
		}
	}

	public void initData() {

	}

	/**
	 * 填充布局
	 * 
	 * @return 填入的布局ID
	 */
	public abstract int getContentView();

	/**
	 * 显示toast
	 */
	protected void showToast(String text) {
		// A single Toast is reused, so quick successive calls replace its text instead of queueing
		// several toasts.
		if (toast == null) {
			toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		}
		toast.setText(text);
		toast.show();
	}

	protected void newActivity(Class<?> cls) {
		startActivity(new Intent(context, cls));
	}

	protected void newActivity(Intent in) {
		startActivity(in);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Connectivity is checked again on every resume. isNetworkConnected reports the state at the
		// last onResume and is false before the first one.
		networkConnected = PublicStatics.isNetworkConnected(context);
	}

	/**
	 * POST请求服务器
	 * 
	 * @param url
	 *            请求地址
	 * @param map
	 *            请求参数
	 * @param clazz
	 *            更具类型解析
	 * @param listener
	 *            请求回调
	 */
	public <T> void postHttpMessageWithError(String url,
			Map<String, String> map, final Class<T> clazz,
			final RequestCallBackWithError<T> listener) {
		dialog.show();
		OkHttpUtils.post().url(url).params(map).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int i) {
						Log.e("errornet", "" + e);
						dialog.dismiss();
						showToast("网络连接出错!!");
						if (listener != null) {
							listener.requestError();
						}
					}

					@Override
					public void onResponse(String s, int i) {
						// The dialog is dismissed before the listener runs, on both the error and
						// the response path.
						dialog.dismiss();
						if (listener != null) {
							// A parse exception here is not caught. getHttpMessage, postHttpMessage
							// and postHttpMessagewithheader catch it and show a toast.
							T tBean = JsonUtil.jsonToBean(s, clazz);
							listener.requestSuccess(tBean);
						}
					}
				});
	}

	/**
	 * POST请求服务器
	 * 
	 * @param url
	 *            请求地址
	 * @param map
	 *            请求参数
	 * @param clazz
	 *            更具类型解析
	 * @param listener
	 *            请求回调
	 */
	public <T> void postHttpMessagewithheader(String url,
			Map<String, String> map, String header, final Class<T> clazz,
			final RequestCallBack<T> listener) {
		dialog.show();
		// The header value is sent as the "sid" request header.
		OkHttpUtils.post().addHeader("sid", header).url(url).params(map)
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int i) {
						Log.e("errornet", "" + e);
						dialog.dismiss();
						showToast("网络连接出错!!");
						if (listener != null) {
							listener.requestError();
						}
					}

					@Override
					public void onResponse(String s, int i) {
						dialog.dismiss();
						if (listener != null) {
							// A body that does not parse gives a null bean; as in getHttpMessage,
							// what that throws is caught here, and the listener is told.
							try {
								T tBean = JsonUtil.jsonToBean(s, clazz);
								listener.requestSuccess(tBean);
							} catch (Exception e) {
								showToast("数据解析错误");
								listener.requestError();
							}
						}
					}
				});
	}

	/**
	 * GET请求服务器
	 * 
	 * @param url
	 *            请求地址
	 * @param clazz
	 *            解析实体类
	 * @param listener
	 *            解析实体回调
	 */
	public <T> void getHttpMessage(String url, final Class<T> clazz,
			final RequestCallBack<T> listener) {
		dialog.show();
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int i) {
				dialog.dismiss();
				showToast("网络连接出错");
			}

			@Override
			public void onResponse(String s, int i) {
				dialog.dismiss();
				try {
					if (listener != null) {
						T tBean = JsonUtil.jsonToBean(s, clazz);
						listener.requestSuccess(tBean);
					}
				} catch (Exception e) {
					showToast("数据解析错误");
				}
			}
		});
	}

	/**
	 * POST请求服务器
	 * 
	 * @param url
	 *            请求地址
	 * @param map
	 *            请求参数
	 * @param clazz
	 *            更具类型解析
	 * @param listener
	 *            请求回调
	 */
	public <T> void postHttpMessage(String url, Map<String, String> map,
			final Class<T> clazz, final RequestCallBack<T> listener) {
		dialog.show();
		OkHttpUtils.post().url(url).params(map).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int i) {
						dialog.dismiss();
					}

					@Override
					public void onResponse(String s, int i) {
						dialog.dismiss();
						try {
							if (listener != null) {
								T tBean = JsonUtil.jsonToBean(s, clazz);
								listener.requestSuccess(tBean);
							}
						} catch (Exception e) {
							showToast("返回数据异常");
						}
					}
				});
	}

	public void setIsNeedRequestUser(boolean isNeedRequestUser) {
		this.isNeedRequestUser = isNeedRequestUser;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After this the bound view fields are null until the next onCreateView.
		unbinder.unbind();
	}
}
