/*
 * Implements native UI actions that web pages call through the bridge. Most public methods take
 * the calling KCWebView and a KCArgList of named arguments, read what they need, and then show
 * native UI or adjust the page's scrolling. The native UI covers an image preview, captcha and
 * phone dialogs, a city picker and an ad overlay. Methods that answer the page call
 * KCJSBridge.callbackJS with the page's callbackId and a status of "1" or "0". There are no
 * mutable fields: the captcha calls reach their dialog through CaptchaDialog.getCaptchaDialog, and
 * the banner keeps its current overlay view in the web view's tag so the next call can detach it.
 */
package com.evlalor.rpo.kerkeeapi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evlalor.framework.kerkeeapi.KCApiClientUi;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.common.activity.BaseActivity;
import com.evlalor.gui.common.activity.BigPicturePreviewActivity;
import com.evlalor.gui.widget.SimpleDialog;
import com.evlalor.gui.widget.popselector.SelectState;
import com.evlalor.gui.widget.popselector.SelectorChanged;
import com.evlalor.gui.widget.popselector.SelectorCreator;
import com.evlalor.gui.widget.popselector.SingleBindArrayList;
import com.evlalor.gui.widget.popselector.SingleBindingSelector;
import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.R;
import com.evlalor.rpo.domain.District;
import com.evlalor.rpo.domain.FocusImg;
import com.evlalor.rpo.domain.Street;
import com.evlalor.rpo.http.Response;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.logcollect.logdata.dmlog.DMLogBuilder;
import com.evlalor.rpo.service.CityService;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.DeviceUtil;
import com.evlalor.rpo.utils.ServiceFactory;
import com.evlalor.rpo.utils.ToastUtil;
import com.evlalor.rpo.utils.Utils;
import com.evlalor.rpo.utils.event.EventManager;
import com.evlalor.rpo.widget.Banner.AdBanner;
import com.evlalor.rpo.widget.CaptchaDialog;
import com.evlalor.rpo.widget.EnrollSuccessDialog;
import com.cyvarex.kercore.debug.KCLog;
import com.cyvarex.kercore.task.KCTaskExecutor;
import com.cyvarex.kerkee.bridge.KCArgList;
import com.cyvarex.kerkee.browser.KCJSBridge;
import com.cyvarex.kerkee.webview.KCWebView;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KCClientUi extends KCApiClientUi
{
	public static final String TAG = "KCClientUi";

	/**
	 * 调用启动大图预览
	 *
	 * @param aWebView
	 * @param aArgList
	 */
	 public static void bigPicturePreview(final KCWebView aWebView, final KCArgList aArgList) {
		if (aArgList == null) {
			return;
		}
		// The web view must sit in a BaseActivity; this cast is outside the try, so any other
		// context type throws here.
		BaseActivity baseActivity = (BaseActivity) aWebView.getContext();
		if (baseActivity == null) {
			return;
		}
		// Any failure below, for example imgs not being a JSON array, is only logged and no
		// preview opens.
		try {
			String title = aArgList.getString("title");
			int index = aArgList.getInt("index");
			// imgs is JSON array text such as ["a.jpg","b.jpg"], copied in order into imgUrlList;
			// index chooses which entry is shown first.
			String imgUrls = aArgList.getString("imgs");
			ArrayList<String> imgUrlList = new ArrayList<>();
			JSONArray jsonArray = new JSONArray(imgUrls);
			int length = jsonArray.length();
			if (jsonArray.length() > 0) {
				for (int i = 0; i < length; i++) {
					String img = jsonArray.getString(i);
					imgUrlList.add(img);
				}
			}
			Intent intent = new Intent(baseActivity, BigPicturePreviewActivity.class);
			// Required because the activity is started from the application context below, which
			// has no task of its own.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("title", title);
			intent.putExtra("index", index);
			intent.putExtra("SHOW_SAVE_BTN", true);
			intent.putExtra("extra_open_anim_in", R.anim.activity_scale_in);
			intent.putStringArrayListExtra("imgUrl", imgUrlList);
			baseActivity.getApplicationContext().startActivity(intent);
		}catch (Exception e){
			KCLog.e("bigPicturePreview",e);
		}
	}

 /**
  * Builds and shows a captcha dialog, or only swaps its image, and reports the entered code or a
  * cancel to the page under callbackId.
  */
 public static void showCaptchaDialog(final KCWebView aWebView, final KCArgList aArgList) {
	 final Activity activity = (Activity) aWebView.getContext();
	 final String callbackId = aArgList.getString("callbackId");
	 if (activity != null) {
		 aWebView.clearFocus();
		 // A times of 1 or less builds and shows the dialog; any larger value only replaces the
		 // image on the dialog returned by getCaptchaDialog.
		 final int times =  aArgList.getInt("times");
		 String title = aArgList.getString("title");
		 String img = aArgList.getString("image");
		 String keyboard = aArgList.getString("keyboard");
		 keyboard = TextUtils.isEmpty(keyboard) ? "default":keyboard;
		 // One map is shared by every listener below, so a key put by an earlier callback is still
		 // present in later ones.
		 final HashMap<String,String> callBackJson = new HashMap<>();
		 Bitmap bitmap = null;
		 if (!TextUtils.isEmpty(img)) {
			 // Only this exact GIF data-URI prefix is stripped before Base64 decoding; the rest
			 // must be plain Base64 without line breaks.
			 byte[] bytes = Base64.decode(img.replace("data:image/gif;base64,",""),Base64.NO_WRAP);
			 // decodeByteArray returns null for bytes that are not an image, and that null is
			 // passed to setAuthImage as is.
			 bitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
		 }
		 if (times <= 1) {
			 CaptchaDialog.getCaptchaDialog(activity).setKeyboard(keyboard);
			 CaptchaDialog.getCaptchaDialog(activity).setTitle(title);
			 CaptchaDialog.getCaptchaDialog(activity).setAuthImage(bitmap);
			 CaptchaDialog.getCaptchaDialog(activity).setOkListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 String code = CaptchaDialog.getCaptchaDialog(activity).getCode();
					 // An empty code still answers the page, with status "0", and also shows a
					 // toast.
					 if (!TextUtils.isEmpty(code)) {
						 callBackJson.put("code", code);
						 callBackJson.put("status", "1");
					 } else {
						 callBackJson.put("status", "0");
						 ToastUtil.showToast(activity,"验证码不能为空!");
					 }
					 JSONObject json = new JSONObject(callBackJson);
					 KCJSBridge.callbackJS(aWebView, callbackId, json);
				 }
			 });
			 CaptchaDialog.getCaptchaDialog(activity).setChangeCodeListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 // Asks the page to run its own showCaptchaDialog(); a call that comes back
					 // with times above 1 only replaces the image.
					 KCJSBridge.callJSOnMainThread(aWebView, "showCaptchaDialog()");
				 }
			 });
			 CaptchaDialog.getCaptchaDialog(activity).setOnCanceled(new DialogInterface.OnCancelListener() {
				 @Override
				 public void onCancel(DialogInterface dialog) {
					 callBackJson.put("status", "0");
					 KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(callBackJson));
				 }
			 });
			 CaptchaDialog.getCaptchaDialog(activity).setOnDismiss(new DialogInterface.OnDismissListener() {
				 @Override
				 public void onDismiss(DialogInterface dialog) {
					 // Runs on every dismissal, including the one made by the back-key handler
					 // below.
					 CaptchaDialog.dispose();
				 }
			 });

			 CaptchaDialog.getCaptchaDialog(activity).setOnKeyListener(new DialogInterface.OnKeyListener() {
				 @Override
				 public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					 // Back is consumed on both down and up so the dialog does not close itself;
					 // only the up event reports status "0" and then dismisses.
					 if (keyCode == KeyEvent.KEYCODE_BACK) {
						 if (event.getAction() == KeyEvent.ACTION_UP) {
							 callBackJson.put("status", "0");
							 KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(callBackJson));
							 dialog.dismiss();
						 }
						 return true;
					 }
					 return false;
				 }
			 });
			 // Avoids showing a window on an activity that is already closing.
			 if (!activity.isFinishing()) {
				 CaptchaDialog.getCaptchaDialog(activity).show();
			 }
		 } else {
			 CaptchaDialog.getCaptchaDialog(activity).setAuthImage(bitmap);
		 }
	 }

 }

	/**
	 * Opens a two-level picker of the current city's districts and their streets, and reports the
	 * chosen items to the page.
	 */
	public static void showCityPicker(final KCWebView aWebView, final KCArgList aArgList) {
		final String callbackId = aArgList.getString("callbackId");
		final int[] positions = {0, 0};
		// Calls the inherited hideKeyboard before the selector opens.
		hideKeyboard(aWebView,aArgList);
		final SingleBindArrayList<BindItem> singleBindArrayList = new SingleBindArrayList<>();
		final SingleBindingSelector singleBindingSelector = (SingleBindingSelector) SelectorCreator.createSelector(aWebView.getContext(), SelectorCreator.SINGLE_BIND_SELECTOR);
		final CityService cityService = (CityService) ServiceFactory.getService(ServiceFactory.CITY_SERVICE);
		singleBindingSelector.setTitle("选择城市");
		// The selector is shown empty; its list is supplied later, once the districts arrive.
		singleBindingSelector.show(aWebView.getRootView());
		// Passes null as the second listener, so a failed request leaves the empty selector open
		// with no callback.
		cityService.getDistricts(cityService.getCurrentCity(), new Response.Listener<List<District>>() {
			@Override
			public void onResponse(final List<District> response) {
				KCTaskExecutor.executeTask(new Runnable() {
					@Override
					public void run() {
						// On a null response nothing is bound and no done or cancel listener is
						// set.
						if (response != null) {
							for (District district : response) {
								// Districts with id 0 are left out of the list.
								if (district.id == 0) {
									continue;
								} else {
									BindItem parent = new BindItem(district.name, district.id);
									// A district with no street list becomes an item with no
									// children.
									if (district.streets == null) {
										singleBindArrayList.add(parent);
									} else {
										for (Street street : district.streets) {
											// Streets with id 0 are dropped; a district is still
											// added if all its streets are dropped.
											if (street.id != 0) {
												BindItem child = new BindItem(street.name, street.id);
												parent.getSubArrayList().add(child);
											} else {
												continue;
											}
										}
										singleBindArrayList.add(parent);
									}
								}
							}
							singleBindingSelector.setSelectorOnAllDone(new SingleBindingSelector.SelectorOnAllDone() {
								@Override
								public void done(ArrayList<SelectState> selectStates) {
									if (selectStates != null && selectStates.size() > 0) {
										JSONObject dataJson = new JSONObject();
										JSONArray jsonArray = new JSONArray();
										try {
											dataJson.put("status", 1);
											dataJson.put("cityId", cityService.getCurrentCity().id);
											dataJson.put("cityName", cityService.getCurrentCity().name);
											BindItem tmp;
											SingleBindArrayList<BindItem> tmpBindList = singleBindArrayList;
											// Each SelectState indexes one level deeper: positions
											// [2, 0] take district 2, then that district's first
											// street, and both go into selected in that order; a
											// position past the end of its list is skipped.
											for (SelectState selectState : selectStates) {
												if (tmpBindList != null && tmpBindList.size() > selectState.getSelectedPosition()) {
													tmp = tmpBindList.get(selectState.getSelectedPosition());
													tmpBindList = tmpBindList.get(selectState.getSelectedPosition()).getSubArrayList();
													jsonArray.put(tmp.toJSONObject());
												}
											}
											// selected is not yet in dataJson, so accumulate
											// stores the array unchanged, as put would.
											dataJson.accumulate("selected", jsonArray);
										} catch (JSONException e) {
											DLog.e("showCityPicker", e);
										}
										KCJSBridge.callbackJS(aWebView, callbackId, dataJson);
									} else {
										HashMap<String, String> callbackData = new HashMap<String, String>();
										callbackData.put("status", "0");
										KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(callbackData));
									}
								}
							});
							singleBindingSelector.setOnSelectedListener(new SelectorChanged() {
								@Override
								public void onSelectedChanged(SelectState value) {
								}

								@Override
								public void onSelectedCancel() {
									HashMap<String, String> callbackData = new HashMap<String, String>();
									callbackData.put("status", "0");
									KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(callbackData));
								}

								@Override
								public void onSelectedDone(SelectState value) {

								}
							});
							// The list is handed to the selector on the UI thread after a 50 ms
							// delay.
							KCTaskExecutor.scheduleTaskOnUiThread(50L, new Runnable() {
								@Override
								public void run() {
									singleBindingSelector.putBindList(singleBindArrayList);
								}
							});
						}
					}
				});
			}
		}, null);
	}

	/**
	 * Returns the builder at once; if imgUrl is set, a new thread downloads that image and passes
	 * it to the dialog later.
	 */
	private static SimpleDialog.Builder getEnrollSuccessDialogBuilder(final Activity activity, final EnrollSuccessDialog enrollSuccessDialog, final String imgUrl) {

		if (!TextUtils.isEmpty(imgUrl)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final URL url = new URL(imgUrl);
						final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						InputStream is = null;
						try {
							conn.setDoInput(true);
							conn.connect();
							is = conn.getInputStream();
							final Bitmap bitmap = BitmapFactory.decodeStream(is);
							// The dialog gets two bitmaps, the bundled right drawable and the
							// downloaded one; decodeStream gives null for data that is not an
							// image.
							enrollSuccessDialog.setImage(BitmapFactory.decodeResource(activity.getResources(), R.drawable.right), bitmap);
						} finally {
							// The nested finally makes disconnect run even when closing the stream
							// throws.
							try {
								if (is != null) {
									is.close();
								}
							} finally {
								conn.disconnect();
							}
						}
					} catch (MalformedURLException e) {
						DLog.e("KCClientUi", e);
					} catch (IOException e) {
						DLog.e("KCClientUi", e);
					}
				}
			}).start();
		}
		// Builds an alert with its title hidden whose content view is the enroll dialog.
		return new SimpleDialog.Builder(activity).setType(SimpleDialog.ALERT)
				.setTitle("")
				.setmHideTitle(true)
				.setCancelable(true)
				.setContentView(enrollSuccessDialog, null);
	}

	/**
	 * The name put into the first message is the first non-empty value among userName, mobile and
	 * nickName.
	 */
	public static SimpleDialog.Builder getEnrollSuccessDialogBuilder(Activity activity, String imgUrl, String userName, String mobile, String nickName) {
		String formatTitle = activity.getResources().getString(R.string.apply_job_first_message);

		final EnrollSuccessDialog enrollSuccessDialog = new EnrollSuccessDialog(activity);
		if (!TextUtils.isEmpty(userName)) {
			enrollSuccessDialog.setMessage(String.format(formatTitle, userName), activity.getResources().getString(R.string.apply_job_second_message));
		} else if (!TextUtils.isEmpty(mobile)) {
			enrollSuccessDialog.setMessage(String.format(formatTitle, mobile), activity.getResources().getString(R.string.apply_job_second_message));
		} else if (!TextUtils.isEmpty(nickName)) {
			enrollSuccessDialog.setMessage(String.format(formatTitle, nickName), activity.getResources().getString(R.string.apply_job_second_message));
		} else {
			// With all three empty, an empty string fills the format.
			enrollSuccessDialog.setMessage(String.format(formatTitle, ""), activity.getResources().getString(R.string.apply_job_second_message));
		}

		return getEnrollSuccessDialogBuilder(activity, enrollSuccessDialog, imgUrl);
	}

	/**
	 * 网页上拉提示,并保持网页不动
	 *
	 * @param aWebView
	 * @param aArgList
	 */
	public static void pullUpNotify(KCWebView aWebView, KCArgList aArgList) {
		// height is in page units and is scaled by density: with height 50, density 2 and content
		// height 1000, a scrollY of 1900 or more scrolls the page back up by 100 pixels.
		int NotifyHeight = aArgList.getInt("height");
		// A page at the very top is left alone.
		if(aWebView.getScrollY() != 0){
			float scale = aWebView.getResources().getDisplayMetrics().density;
			if (aWebView.getScrollY() >= (int) ((aWebView.getContentHeight() - NotifyHeight) * scale)) {
				aWebView.scrollBy(0, -(int)(NotifyHeight * scale));
			}
		}
	}

	public static void showPhoneDialog(final KCWebView aWebView, final KCArgList aArgList) {
		aWebView.clearFocus();
		String jsonStr = aArgList.toString();
		final String callbackId = aArgList.getString("callbackId");
		KCLog.d(">>>>>> KCApiWidget showDialog called: " + callbackId + ",jsonStr>>>>>" + jsonStr);
		final String title = aArgList.getString("title");
		String message = aArgList.getString("message");
		String okBtn = aArgList.getString("okBtn");
		String cancelBtn = aArgList.getString("cancelBtn");
		String image = aArgList.getString("imageName");
		// The web view's context must be an Activity for this cast to succeed.
		new SimpleDialog.Builder((Activity) aWebView.getContext())
				.setType(SimpleDialog.CONFIRM)
				.setDialogTopImg(SimpleDialog.getDialogTopImgId(image))
				.setTitle(title)
				.setMessage(message)
				.setNegativeButtonListener(cancelBtn, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HashMap<String, String> callBack = new HashMap<String, String>();
						callBack.put("status", "0");
						KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(callBack));
					}
				})
				.setPositiveButtonListener(okBtn, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HashMap<String, String> callBack = new HashMap<String, String>();
						callBack.put("status", "1");
						KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(callBack));
						// The title argument is used as the phone number: confirming first reports
						// status "1", then opens the dialer with "tel:" plus the title.
						Uri uri = Uri.parse("tel:" + title);
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						aWebView.getContext().startActivity(intent);
					}
				}).create().show();
	}

	/**
	 *@Description 设置android 端首页广告位
	 *@Param: [aWebView, aArgList]
	 *@Return: void
	 */
	public static void setBannerView(final KCWebView aWebView, KCArgList aArgList) {
		// The overlay from a previous call is detached first, so repeated calls replace the banner
		// rather than stacking views.
		if (aWebView.getTag() != null&&aWebView instanceof DefaultWebView) {
			((DefaultWebView) aWebView).deAttachView((View)aWebView.getTag());
		}
		String x = aArgList.getString("x");
		String y = aArgList.getString("y");
		String height = aArgList.getString("height");
		String data = aArgList.getString("data");
		// All four arguments must be non-empty; otherwise nothing new is attached.
		if (!TextUtils.isEmpty(x) && !TextUtils.isEmpty(y) && !TextUtils.isEmpty(height) && !TextUtils.isEmpty(data)) {
			if (aWebView instanceof DefaultWebView) {
				DefaultWebView defaultWebView = (DefaultWebView) aWebView;
				DLog.e("banner", "addBanner");
				// x, y and height are dip values parsed as floats and converted to pixels; text
				// that is not a number throws NumberFormatException here.
				AdBanner adBanner = new AdBanner(aWebView.getContext(), Utils.dipToPixel(Float.parseFloat(height)));
				ArrayList<FocusImg> focusImgs = new ArrayList<>();
				// In object form only the keys "0" through "9" are read, in that order; for
				// example {"0":{…},"3":{…}} yields two images.
				if (data.startsWith("{")) {
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(data);
						for(int i = 0; i < 10; i++) {
							if(jsonObject.has(String.valueOf(i))) {
								JSONObject object = jsonObject.getJSONObject(String.valueOf(i));
								FocusImg focusImg = new FocusImg();
								focusImg.setImage(object.getString("image_url"));
								focusImg.setUrl(object.getString("target_url"));
								focusImgs.add(focusImg);
							}
						}
					} catch (JSONException e) {
						DLog.e("setBannerView", e);
					}
				}else if (data.startsWith("[")) {
					try {
						JSONArray jsonArray = new JSONArray(data);
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								FocusImg focusImg = new FocusImg();
								focusImg.setImage(object.getString("image_url"));
								focusImg.setUrl(object.getString("target_url"));
								focusImgs.add(focusImg);
							}
						}
					} catch (JSONException e) {
						DLog.e("setBannerView", e);
					}
				}
				// Two or more images go into a carousel whose height wraps its content; exactly
				// one gets a fixed-height ImageView; with none, nothing is attached.
				if (focusImgs.size() > 1) {
					aWebView.setTag(adBanner);
					adBanner.bindFocusImageView(focusImgs);
					defaultWebView.attachView(adBanner, Utils.dipToPixel(Float.parseFloat(x)), Utils.dipToPixel(Float.parseFloat(y)), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, false, -1);
				} else if (focusImgs.size() == 1) {
					ImageView adImageview = new ImageView(aWebView.getContext());
					aWebView.setTag(adImageview);
					adImageview.setScaleType(ImageView.ScaleType.FIT_XY);
					final FocusImg focusImg = focusImgs.get(0);
					String uri = focusImg.getImage();
					// http, https and ftp addresses are loaded as they are, in any letter case; a
					// value starting with // gets http: in front.
					if(uri.toLowerCase().startsWith("http://") ||uri.toLowerCase().startsWith("https://")||uri.toLowerCase().startsWith("ftp://")){
						ImageLoader.getInstance().displayImage(uri,adImageview);
					}else{
						if (uri.startsWith("//")) {
							ImageLoader.getInstance().displayImage("http:" + uri, adImageview);
						}else{
							ImageLoader.getInstance().displayImage(uri, adImageview);
						}
					}
					defaultWebView.attachView(adImageview, Utils.dipToPixel(Float.parseFloat(x)), Utils.dipToPixel(Float.parseFloat(y)), FrameLayout.LayoutParams.MATCH_PARENT,Utils.dipToPixel(Float.parseFloat(height)) , false, -1);
					adImageview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							LogHelper.addEV("/rpo/index", DMLogBuilder.event("banner_" + 0));
							EventManager.event("首页", "banner点击", "操作", "点击");
							String url = focusImg.getUrl();
							// Adds from=banner with "?" when the URL has no query yet and with "&"
							// otherwise, so "/a" becomes "/a?from=banner" and "/a?b=1" becomes
							// "/a?b=1&from=banner".
							StringBuilder urlBuilder = new StringBuilder(url);
							if(!url.contains("?"))
								urlBuilder.append("?");
							else
								urlBuilder.append("&");
							urlBuilder.append("from=banner");
							url = urlBuilder.toString();
							// Fills the __MAC__ and __IMEI__ placeholders with device values and
							// removes __IDFA__.
							url = url.replace("__MAC__", DeviceUtil.getMacAddress(JZApplication.getInstance())).replace("__IDFA__", "").replace("__IMEI__", DeviceUtil.getDeviceImei(JZApplication.getInstance()));
							String encodeUrl = null;
							try {
								// URLDecoder throws IllegalArgumentException on a broken % escape,
								// and the raw URL is kept in that case; an unsupported encoding
								// leaves encodeUrl null.
								encodeUrl = URLDecoder.decode(url, "utf-8");
							} catch (UnsupportedEncodingException e) {
								DLog.e("AdBanner", e);
							} catch (IllegalArgumentException e) {
								DLog.e("AdBanner", e);
								encodeUrl = url;
							}
							// A URL that already starts with the app scheme and :// is dispatched
							// unchanged; every other URL is matched against the branches below in
							// order, and web addresses are wrapped in the Browser route.
							if (TextUtils.isEmpty(url) || !url.startsWith("doumirpo://")) {
								if (!TextUtils.isEmpty(url) && url.startsWith("doumirpo")) {
									if (null != encodeUrl) {
										KCUriDispatcher.dispatcher(encodeUrl);
									}
								} else if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
									try {
										KCUriDispatcher.dispatcher("doumirpo://Browser/" + URLEncoder.encode(url, "utf-8"));
									} catch (UnsupportedEncodingException e) {
										DLog.e("bannerClick", e);
									}
								} else if (!TextUtils.isEmpty(url) && (url.startsWith("https") || url.startsWith("http"))) {
									KCUriDispatcher.dispatcher("doumirpo://Browser/" + url);
								} else if (!TextUtils.isEmpty(url) && url.startsWith("%2F%2")) {
									try {
										KCUriDispatcher.dispatcher("doumirpo://Browser/" + URLEncoder.encode("http:" + encodeUrl, "utf-8"));
									} catch (UnsupportedEncodingException e) {
										DLog.e("bannerClick", e);
									}
								} else if (!TextUtils.isEmpty(url) && url.startsWith("//")) {
									try {
										KCUriDispatcher.dispatcher("doumirpo://Browser/" + URLEncoder.encode("http:" + url, "utf-8"));
									} catch (UnsupportedEncodingException e) {
										DLog.e("bannerClick", e);
									}
								} else {
									try {
										KCUriDispatcher.dispatcher("doumirpo://Browser/" + URLEncoder.encode("http://" + encodeUrl, "utf-8"));
									} catch (UnsupportedEncodingException e) {
										DLog.e("bannerClick", e);
									}
								}
							} else {
								KCUriDispatcher.dispatcher(url);
							}
						}
					});

				}

			}
		}
	}
}
