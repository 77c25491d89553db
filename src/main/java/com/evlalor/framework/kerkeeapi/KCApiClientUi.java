/*
 * Connects JavaScript calls from a page to native Android UI: confirm and alert dialogs, a copy
 * dialog, image preview, image pick and upload, and wheel pickers. Most public static methods take
 * the calling KCWebView and a KCArgList, read a "callbackId" plus their own keys, and reply
 * through KCJSBridge.callbackJS with a JSON object whose "status" is "1" for confirm or success
 * and "0" for cancel or failure. The web view's Context is cast to Activity, BaseActivity or
 * IAbilityManager, so it must be an activity implementing the needed types. Abilities looked up by
 * the page's original URL supply the loading indicator, image chooser and selector widgets.
 * Uploads run on KCTaskExecutor and post UI changes back through the web view.
 */
package com.evlalor.framework.kerkeeapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evlalor.framework.R;
import com.evlalor.framework.ability.AbilityManager;
import com.evlalor.framework.ability.IAbilityManager;
import com.evlalor.framework.ability.ImageAbility;
import com.evlalor.framework.ability.PageAbility;
import com.evlalor.framework.ability.PickerAbility;
import com.evlalor.framework.utils.ImageChooserUtil;
import com.evlalor.gui.common.activity.BaseActivity;
import com.evlalor.gui.common.activity.BigPicturePreviewActivity;
import com.evlalor.gui.widget.CopyDialog;
import com.evlalor.gui.widget.SimpleDialog;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.gui.widget.popselector.MultiSelector;
import com.evlalor.gui.widget.popselector.SelectState;
import com.evlalor.gui.widget.popselector.SelectorChanged;
import com.evlalor.gui.widget.popselector.SingleBindArrayList;
import com.evlalor.gui.widget.popselector.SingleBindItem;
import com.evlalor.gui.widget.popselector.SingleBindingSelector;
import com.cyvarex.kercore.debug.KCLog;
import com.cyvarex.kercore.task.KCTaskExecutor;
import com.cyvarex.kerkee.bridge.KCArgList;
import com.cyvarex.kerkee.browser.KCJSBridge;
import com.cyvarex.kerkee.webview.KCWebView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state; everything is static, and each method builds its own callback map or JSON
 * object per call.
 */
public class KCApiClientUi
{

	/**
	 * 图片操作dialog
	 *
	 * @param aWebView
	 * @param aArgList
	 */
	public static void pictureOperationDialog(KCWebView aWebView, KCArgList aArgList)
	{
		// A null argument list returns without showing anything and without calling back.
		if (aArgList != null)
		{

			// The cast runs before the try block, so a context that is not a BaseActivity throws
			// out of this method instead of being logged.
			final BaseActivity activity = (BaseActivity) aWebView.getContext();

			final String callbackId = aArgList.getString("callbackId");

			CharSequence[] items;

			// The positions of these two entries are the "item" values tested in onClick: 0 opens
			// the preview, 1 reports back to the page.
			items = new CharSequence[] { "查看大图", "删除" };

			// Created once per call and captured by the click listener, so every click writes into
			// the same map.
			final HashMap<String, String> callBackJson = new HashMap<String, String>();

			if (activity != null)
			{
				try
				{

					final String title = aArgList.getString("title");
					final int index = aArgList.getInt("index");
					final String imgUrls = aArgList.getString("imgs");
					final ArrayList<String> imgUrlList = new ArrayList<String>();
					// "imgs" must be a JSON array string; a malformed value throws JSONException,
					// the catch below logs it, and no dialog appears.
					JSONArray jsonArray = new JSONArray(imgUrls);
					if (jsonArray.length() > 0)
					{
						for (int i = 0; i < jsonArray.length(); i++)
						{
							imgUrlList.add(jsonArray.getString(i));
						}
					}

					final AlertDialog dlg = new AlertDialog.Builder(activity).setTitle("选择图片").setItems(items, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int item)
						{
							// Choosing the preview opens the full-screen viewer at the given index
							// and sends nothing back to the page.
							if (item == 0)
							{
								Intent intent = new Intent(activity, BigPicturePreviewActivity.class);
								// NEW_TASK is required because the activity is started from the
								// application context rather than from the activity.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("title", title);
								intent.putExtra("index", index);
								intent.putStringArrayListExtra("imgUrl", imgUrlList);
								activity.getApplicationContext().startActivity(intent);
							}
							else if (item == 1)
							{
								// Only the second entry calls back, sending {"key":"1"}; the page
								// treats that as its delete request.
								callBackJson.put("key", "" + item);
								KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(callBackJson));
							}
						}
					}).create();

					// Showing a dialog over a finishing activity fails with a bad window token, so
					// it is skipped and logged instead.
					if (!activity.isFinishing())
					{
						dlg.show();
					}
					else
					{
						KCLog.d("pictureOperationDialog", "activity has been finished");
					}
				}
				catch (Exception e)
				{
					KCLog.e("pictureOperationDialog", e);
				}
			}
		}
	}

	/**
	 * 大图预览
	 *
	 * @param aWebView
	 * @param aArgList
	 */
	public static void bigPicturePreview(KCWebView aWebView, KCArgList aArgList)
	{
		// Parses the same "title", "index" and "imgs" keys as pictureOperationDialog but opens the
		// viewer directly, with its save button and a scale-in animation; there is no callback.
		if (aArgList != null)
		{

			BaseActivity activity = (BaseActivity) aWebView.getContext();

			if (activity != null)
			{
				try
				{

					final String title = aArgList.getString("title");
					final int index = aArgList.getInt("index");
					final String imgUrls = aArgList.getString("imgs");
					ArrayList<String> imgUrlList = new ArrayList<String>();
					// A non-array "imgs" value throws here and the catch only logs it, so the
					// viewer does not open.
					JSONArray jsonArray = new JSONArray(imgUrls);
					if (jsonArray.length() > 0)
					{
						for (int i = 0; i < jsonArray.length(); i++)
						{
							imgUrlList.add(jsonArray.getString(i));
						}
					}
					Intent intent = new Intent(activity, BigPicturePreviewActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("title", title);
					intent.putExtra("index", index);
					intent.putExtra("SHOW_SAVE_BTN", true);
					intent.putExtra("extra_open_anim_in", R.anim.activity_scale_in);
					intent.putStringArrayListExtra("imgUrl", imgUrlList);
					activity.getApplicationContext().startActivity(intent);
				}
				catch (Exception e)
				{
					KCLog.e("bigPicturePreview", e);
				}
			}
		}
	}

	/**
	 * 显示Dialog
	 *
	 * @param aWebView
	 * @param aArgList
	 */
	public static void showPhoneDialog(final KCWebView aWebView, final KCArgList aArgList)
	{
		// Clearing focus first takes the caret out of any page input before the dialog covers it.
		aWebView.clearFocus();
		String jsonStr = aArgList.toString();

		final String callbackId = aArgList.getString("callbackId");

		KCLog.d(">>>>>> KCApiWidget showDialog called: " + callbackId + ",jsonStr>>>>>" + jsonStr);

		String title = aArgList.getString("title");
		final String message = aArgList.getString("message");
		String okBtn = aArgList.getString("okBtn");
		String cancelBtn = aArgList.getString("cancelBtn");
		String imageName = aArgList.getString("imageName");

		// Always a two-button CONFIRM dialog; the top image id comes from the "imageName" key
		// whatever value the lookup returns.
		SimpleDialog.Builder builder = new SimpleDialog.Builder((Activity) aWebView.getContext()).setType(SimpleDialog.CONFIRM)
		      .setDialogTopImg(SimpleDialog.getDialogTopImgId(imageName)).setTitle(title).setMessage(message)
		      .setNegativeButtonListener(cancelBtn, new View.OnClickListener()
		      {

			      @Override
			      public void onClick(View v)
			      {
				      // The cancel button reports status "0" and does nothing else.
				      HashMap<String, String> callBack = new HashMap<String, String>();
				      callBack.put("status", "0");
				      KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(callBack));
			      }
		      }).setPositiveButtonListener(okBtn, new View.OnClickListener()
		      {
			      @Override
			      public void onClick(View v)
			      {
				      // Status "1" is sent to the page before the dial attempt, so the page hears
				      // confirmation even if dialing fails.
				      HashMap<String, String> callBack = new HashMap<String, String>();
				      callBack.put("status", "1");
				      KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(callBack));

						//电话联系

						Uri uri=Uri.parse("tel:"+message);
						// The dialog's "message" text doubles as the phone number, e.g. a message
						// of 10086 becomes the URI tel:10086.
						Intent intent=new Intent(Intent.ACTION_CALL, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try
						{
							// ACTION_CALL places the call directly and needs the CALL_PHONE
							// permission; without it a SecurityException is thrown.
							aWebView.getContext().startActivity(intent);
						}
						catch (SecurityException e)
						{
							// The fallback switches the same intent to ACTION_DIAL, which only
							// opens the dialer with the number filled in and needs no permission.
							intent.setAction(Intent.ACTION_DIAL);
							aWebView.getContext().startActivity(intent);
						}
			      }
		      });

		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 显示Dialog
	 *
	 * @param aWebView
	 * @param aArgList
	 */
	public static void showDialog(final KCWebView aWebView, final KCArgList aArgList)
	{
		aWebView.clearFocus();
		String jsonStr = aArgList.toString();

		Context context = aWebView.getContext();

		final String callbackId = aArgList.getString("callbackId");

		KCLog.d(">>>>>> KCApiWidget showDialog called: " + callbackId + ",jsonStr>>>>>" + jsonStr);

		String title = aArgList.getString("title");
		String message = aArgList.getString("message");
		String okBtn = aArgList.getString("okBtn");
		String cancelBtn = aArgList.getString("cancelBtn");
		String imageName = aArgList.getString("imageName");
		// Both attribute keys hold JSON arrays of styling ranges, turned into
		// SimpleDialog.Attribute lists by parseAttribute below.
		String titleAttributeJson = aArgList.getString("titleAttribute");
		String messageAttributeJson = aArgList.getString("messageAttribute");

		SimpleDialog.Builder builder = new SimpleDialog.Builder((Activity) aWebView.getContext());
		// Shared by the cancel, confirm and back-key handlers; each overwrites "status" before
		// sending, so the map holds only the latest choice.
		final HashMap<String, String> callBack = new HashMap<String, String>();

		// No cancel label gives a single-button ALERT dialog; otherwise a CONFIRM dialog whose
		// cancel button reports status "0".
		if (TextUtils.isEmpty(cancelBtn))
		{
			builder.setType(SimpleDialog.ALERT);
		}
		else
		{
			builder.setType(SimpleDialog.CONFIRM).setNegativeButtonListener(cancelBtn, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (KCLog.DEBUG)
					{
						KCLog.d(">>>>>> KCApiWidget showDialog called: NegativeButton click");
					}
					callBack.put("status", "0");
					KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(callBack));
				}
			});
		}

		if (TextUtils.isEmpty(title))
		{
		}

		// Only a positive resource id is applied, so an unknown or empty image name keeps the
		// builder's default top image.
		int id = SimpleDialog.getDialogTopImgId(imageName);
		if (id > 0)
		{
			builder.setDialogTopImg(id);
		}

		List<SimpleDialog.Attribute> titleAttributes = parseAttribute(titleAttributeJson);
		List<SimpleDialog.Attribute> messageAttributes = parseAttribute(messageAttributeJson);

		// Not cancelable, so touching outside does nothing; the back key is handled by the key
		// listener set below.
		Dialog dialog = builder.setTitle(title).setTitleAttributes(titleAttributes).setMessageAttributes(messageAttributes).setMessage(message).setCancelable(false)
		      .setPositiveButtonListener(okBtn, new View.OnClickListener()
		      {
			      @Override
			      public void onClick(View v)
			      {
				      if (KCLog.DEBUG)
				      {
					      KCLog.d(">>>>>> KCApiWidget showDialog called: PositiveButton click");
				      }
				      callBack.put("status", "1");
				      KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(callBack));
			      }
		      }).create();
		// The page ability keeps one H5 dialog per page: one still showing from an earlier call is
		// dismissed without any callback and replaced by this one.
		if (aWebView.getContext() instanceof IAbilityManager)
		{
			AbilityManager abilityManager = ((IAbilityManager) aWebView.getContext()).getAbilityManager(aWebView.getOriginalUrl());
			if (abilityManager != null)
			{
				PageAbility pageAbility = abilityManager.getAbility("PAGE_ABILITY", PageAbility.class);
				if (pageAbility != null && pageAbility.getH5Dialog() != null && pageAbility.getH5Dialog().isShowing())
				{
					pageAbility.getH5Dialog().dismiss();
				}
				if (pageAbility != null)
				{
					pageAbility.setH5Dialog(dialog);
				}
			}
		}
		// Back cancels the dialog, reports status "0" and returns true to consume the key; any
		// other key returns false and keeps default handling.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				boolean handledFlag = false;
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					dialog.cancel();
					if (KCLog.DEBUG)
					{
						KCLog.d(">>>>>> KCApiWidget showDialog called: Back key pressed");
					}
					callBack.put("status", "0");
					KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(callBack));
					handledFlag = true;
				}
				return handledFlag;
			}
		});

		Activity act = (Activity) context;

		// The dialog is registered with the page ability even when the activity is finishing and
		// it is never shown.
		if (act != null && !act.isFinishing())
		{
			dialog.show();
		}

	}

	/**
	 * Returns null for a null or empty string, otherwise a list with one Attribute per array
	 * entry. Missing "location" or "length" default to 0 through optInt, a missing "color" to an
	 * empty string. Example: [{"location":2,"length":3,"color":"red"}] gives one attribute with
	 * location 2, length 3, color "red".
	 */
	public static List<SimpleDialog.Attribute> parseAttribute(String attributeStr)
	{

		List<SimpleDialog.Attribute> result;
		if (TextUtils.isEmpty(attributeStr))
		{
			result = null;
		}
		else
		{
			result = new ArrayList<SimpleDialog.Attribute>();

			try
			{
				// A JSONException is swallowed, so bad input returns the entries parsed before the
				// failure, possibly an empty list rather than null.
				JSONArray attributeJsonArray = new JSONArray(attributeStr);

				int length = attributeJsonArray.length();

				SimpleDialog.Attribute attribute;
				for (int i = 0; i < length; i++)
				{
					JSONObject jsonObject = attributeJsonArray.getJSONObject(i);
					attribute = new SimpleDialog.Attribute();
					attribute.location = jsonObject.optInt("location");
					attribute.length = jsonObject.optInt("length");
					attribute.color = jsonObject.optString("color");
					result.add(attribute);
				}
			}
			catch (JSONException e)
			{
			}
		}

		return result;
	}

	/**
	 * 显示窗口
	 *
	 * @param aWebView
	 * @param aArgList
	 */
	public static void alertDialog(final KCWebView aWebView, final KCArgList aArgList)
	{
		// Same flow as showDialog without top image or text attributes; an empty title hides the
		// title area.
		aWebView.clearFocus();
		aArgList.toString();

		final String callbackId = aArgList.getString("callbackId");

		KCLog.d(">>>>>> KCApiWidget showDialog called: " + callbackId);

		String title = aArgList.getString("title");
		String message = aArgList.getString("message");
		String okBtn = aArgList.getString("okBtn");
		String cancelBtn = aArgList.getString("cancelBtn");

		// Shared by every button and the back key; each writes "status" just before calling back.
		final HashMap<String, String> callBack = new HashMap<String, String>();

		SimpleDialog.Builder builder = new SimpleDialog.Builder((Activity) aWebView.getContext());

		if (TextUtils.isEmpty(cancelBtn))
		{
			builder.setType(SimpleDialog.ALERT);
		}
		else
		{
			builder.setType(SimpleDialog.CONFIRM).setNegativeButtonListener(cancelBtn, new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (KCLog.DEBUG)
					{
						KCLog.d(">>>>>> KCApiWidget showDialog called: NegativeButton click");
					}
					callBack.put("status", "0");
					KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(callBack));
				}
			});
		}

		// Hiding the title keeps an empty title bar from taking space when the page sends no
		// title.
		if (TextUtils.isEmpty(title))
		{
			builder.setmHideTitle(true);
		}
		Dialog dialog = builder.setTitle(title).setMessage(message).setCancelable(false).setPositiveButtonListener(okBtn, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (KCLog.DEBUG)
				{
					KCLog.d(">>>>>> KCApiWidget showDialog called: PositiveButton click");
				}
				callBack.put("status", "1");
				KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(callBack));
			}
		}).create();

		// Uses the same single-dialog rule per page as showDialog, so an alert replaces any H5
		// dialog still showing.
		if (aWebView.getContext() instanceof IAbilityManager)
		{
			AbilityManager abilityManager = ((IAbilityManager) aWebView.getContext()).getAbilityManager(aWebView.getOriginalUrl());
			if (abilityManager != null)
			{
				PageAbility pageAbility = abilityManager.getAbility("PAGE_ABILITY", PageAbility.class);
				if (pageAbility != null && pageAbility.getH5Dialog() != null && pageAbility.getH5Dialog().isShowing())
				{
					pageAbility.getH5Dialog().dismiss();
				}
				if (pageAbility != null)
				{
					pageAbility.setH5Dialog(dialog);
				}
			}
		}
		// Back cancels and reports status "0" just like the cancel button, so the page gets one
		// answer for either kind of dismissal.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				boolean handledFlag = false;
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					dialog.cancel();
					if (KCLog.DEBUG)
					{
						KCLog.d(">>>>>> KCApiWidget showDialog called: Back key pressed");
					}
					callBack.put("status", "0");
					KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(callBack));
					handledFlag = true;
				}
				return handledFlag;
			}
		});

		Activity act = (Activity) aWebView.getContext();

		if (act != null && !act.isFinishing())
		{
			dialog.show();
		}
	}

	/**
	 * 自定义复制dialog
	 *
	 * @param aWebView
	 * @param aArgList
	 */
	public static void copyDialog(final KCWebView aWebView, final KCArgList aArgList)
	{
		// The copy dialog is given the web view and all five texts; its buttons report status "1"
		// for confirm and "0" for cancel.
		final String callbackId = aArgList.getString("callbackId");
		KCLog.d("copyDialog", "copyDialog called: " + callbackId);
		String title = aArgList.getString("title");
		String subtitle = aArgList.getString("subtitle");
		String detail = aArgList.getString("detail");
		String confirmButton = aArgList.getString("confirmButton");
		String cancelButton = aArgList.getString("cancelButton");

		// One map shared by both listeners; each click overwrites "status" before sending.
		final HashMap<String, String> callBack = new HashMap<String, String>();

		CopyDialog copyDialog = new CopyDialog(aWebView.getContext(), aWebView, title, subtitle, detail, confirmButton, cancelButton);

		copyDialog.setPositiveButtonListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				KCLog.d("copyDialog", "copyDialog: PositiveButton clicked");
				callBack.put("status", "1");
				KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(callBack));
			}
		});

		copyDialog.setNegativeButtonListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				KCLog.d("copyDialog", "copyDialog: NegativeButton clicked");
				callBack.put("status", "0");
				KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(callBack));
			}
		});

		// The context is cast and checked only for finishing, not for null, before showing.
		Activity activity = (Activity) aWebView.getContext();
		if (!activity.isFinishing())
		{
			copyDialog.show();
		}
	}

	/**
	 * 选择相册图片并上传至服务器
	 *
	 * @param aWebView
	 * @param aArgList
	 */
	public static void selectAndUploadImage(final KCWebView aWebView, final KCArgList aArgList)
	{
		// Flow: hide the keyboard, let the image ability pick an image, then on a worker thread
		// compress and upload it and send the server's parsed reply to the page.
		final IAbilityManager abilityManager = (IAbilityManager) aWebView.getContext();
		final String callBackId = aArgList.getString("callbackId");
		if (abilityManager != null)
		{
			hideKeyboard(aWebView, aArgList);
			// The image ability is looked up for the page's original URL and is used without a
			// null check.
			ImageAbility imageAbility = abilityManager.getAbilityManager(aWebView.getOriginalUrl()).getAbility("IMAGE_HANDLE", ImageAbility.class);
			imageAbility.selectImage(new SelectImageCallbackJS()
			{
				@Override
				public void callBackJS(final String imgData)
				{
					// The upload is a network round trip whose result is used immediately, so it
					// runs on the task executor and not on the UI thread.
					KCTaskExecutor.executeTask(new Runnable()
					{
						@Override
						public void run()
						{
							final BaseActivity activity = (BaseActivity) aWebView.getContext();
							String result = "";
							if (activity != null)
							{
								// UI changes must run on the main thread, so the loading state is
								// posted through the web view, with the loading container made
								// transparent first.
								aWebView.post(new Runnable()
								{
									@Override
									public void run()
									{
										activity.findViewById(R.id.mLoadingContainer).setBackgroundColor(Color.TRANSPARENT);
										activity.getLoadHandler().updateLoadState(new LoadState(1000));
									}
								});
								// Returns the server's response text, or an empty string kept from
								// above when no activity is present.
								result = ImageChooserUtil.uploadFile(ImageChooserUtil.compressUriImage(imgData), "http://image.example/upload.php");
								aWebView.post(new Runnable()
								{

									@Override
									public void run()
									{
										activity.getLoadHandler().updateLoadState(new LoadState(1001));
									}
								});
							}
							try
							{
								// The response must be a JSON object; its own fields go back to
								// the page with "imageURL" and "status" added. An empty or
								// non-JSON response throws, and the catch sends only status "0".
								JSONObject jsonObject = new JSONObject(result);
								jsonObject.put("imageURL", ImageChooserUtil.parseResult(result));
								if (!TextUtils.isEmpty(result))
								{
									jsonObject.put("status", "1");
								}
								else
								{
									jsonObject.put("status", "0");
								}
								KCJSBridge.callbackJS(aWebView, callBackId, jsonObject);
							}
							catch (Exception e)
							{
								Map<String, String> call = new HashMap<String, String>();
								call.put("status", "0");
								KCJSBridge.callbackJS(aWebView, callBackId, new JSONObject(call));
							}
						}
					});
				}
			});
		}
	}

	/**
	 * 调用照相并上传到服务器
	 *
	 * @param aWebView
	 * @param aArgList
	 */
	public static void invokeCamera(final KCWebView aWebView, final KCArgList aArgList)
	{
		// Takes a photo instead of picking one; both the image and page abilities must exist, and
		// the loading state comes from the page ability's load handler.
		final IAbilityManager abilityManager = (IAbilityManager) aWebView.getContext();
		final String callBackId = aArgList.getString("callbackId");
		if (abilityManager != null)
		{
			hideKeyboard(aWebView, aArgList);
			final ImageAbility imageAbility = abilityManager.getAbilityManager(aWebView.getOriginalUrl()).getAbility("IMAGE_HANDLE", ImageAbility.class);
			final PageAbility pageAbility = abilityManager.getAbilityManager(aWebView.getOriginalUrl()).getAbility("PAGE_ABILITY", PageAbility.class);
			if (imageAbility != null && pageAbility != null)
			{
				imageAbility.invokeCamera(new SelectImageCallbackJS()
				{
					@Override
					public void callBackJS(final String imgData)
					{
						// The camera callback hands over the image reference; compression and
						// upload move to the task executor for the same reason as in
						// selectAndUploadImage.
						KCTaskExecutor.executeTask(new Runnable()
						{
							@Override
							public void run()
							{
								final BaseActivity activity = (BaseActivity) aWebView.getContext();
								String result = "";
								if (activity != null)
								{
									aWebView.post(new Runnable()
									{
										@Override
										public void run()
										{
											pageAbility.getLoadHandler().updateLoadState(new LoadState(1000));
										}
									});
									result = ImageChooserUtil.uploadFile(ImageChooserUtil.compressUriImage(imgData), "http://image.example/upload.php");
									aWebView.post(new Runnable()
									{
										@Override
										public void run()
										{
											pageAbility.getLoadHandler().updateLoadState(new LoadState(1001));
										}
									});
								}
								try
								{
									// An empty response is answered with status "0" before any
									// parsing, so only non-empty text reaches the JSONObject
									// constructor.
									if (TextUtils.isEmpty(result))
									{
										JSONObject jsonObject = new JSONObject();
										jsonObject.put("status", "0");
										KCJSBridge.callbackJS(aWebView, callBackId, jsonObject);
									}
									else
									{
										JSONObject jsonObject = new JSONObject(result);
										String imageUrl = ImageChooserUtil.parseResult(result);
										jsonObject.put("imageURL", imageUrl);
										// Success depends on the parsed image URL, not on the raw
										// response: a JSON reply with no URL is passed back with
										// status "0".
										if (!TextUtils.isEmpty(imageUrl))
										{
											jsonObject.put("status", "1");
										}
										else
										{
											jsonObject.put("status", "0");
										}
										KCJSBridge.callbackJS(aWebView, callBackId, jsonObject);
									}
								}
								catch (JSONException e)
								{
									Map<String, String> call = new HashMap<String, String>();
									call.put("status", "0");
									KCJSBridge.callbackJS(aWebView, callBackId, new JSONObject(call));
								}
							}
						});
					}
				});
			}
		}
	}

	/**
	 * 调用相册
	 *
	 * @param aWebView
	 * @param aArgList
	 */
	public static void selectImage(final KCWebView aWebView, final KCArgList aArgList)
	{
		// Picks an image without uploading it; the page gets {"localImageUrl": value} with no
		// "status" key.
		final IAbilityManager abilityManager = (IAbilityManager) aWebView.getContext();
		final String callBackId = aArgList.getString("callbackId");
		if (abilityManager != null)
		{
			hideKeyboard(aWebView, aArgList);
			final ImageAbility imageAbility = abilityManager.getAbilityManager(aWebView.getOriginalUrl()).getAbility("IMAGE_HANDLE", ImageAbility.class);
			if (imageAbility != null)
			{
				imageAbility.selectImage(new SelectImageCallbackJS()
				{
					@Override
					public void callBackJS(String imgData)
					{
						HashMap<String, String> callback = new HashMap<String, String>();
						callback.put("localImageUrl", imgData);
						KCJSBridge.callbackJS(aWebView, callBackId, new JSONObject(callback));
					}
				});
			}
		}
	}

	/**
	 * 上传图片 本地的文件 或者图片的 Base64 编码
	 *
	 * @param aWebView
	 * @param aArgList
	 */
	public static void uploadImage(final KCWebView aWebView, final KCArgList aArgList)
	{
		final IAbilityManager pluginManager = (IAbilityManager) aWebView.getContext();
		if (pluginManager != null)
		{
			aWebView.clearFocus();
			final PageAbility pageAbility = pluginManager.getAbilityManager(aWebView.getOriginalUrl()).getAbility("PAGE_ABILITY", PageAbility.class);
			// Everything after this runs on the task executor, including reading the callback id
			// and data.
			KCTaskExecutor.executeTask(new Runnable()
			{
				@Override
				public void run()
				{
					final String callBackId = aArgList.getString("callbackId");
					String data = aArgList.getString("data");
					String result = "";
					// With no page ability nothing is uploaded, result stays empty, and the parse
					// below fails into status "0".
					if (pageAbility != null)
					{
						aWebView.post(new Runnable()
						{
							@Override
							public void run()
							{
								pageAbility.getLoadHandler().updateLoadState(new LoadState(1000));
							}
						});
						if (data != null && data.startsWith("file://"))
						{
							result = ImageChooserUtil.uploadFile(ImageChooserUtil.compressUriImage(data), "http://image.example/upload.php");
						}
						else if (data != null)
						{
							try
							{
								// NO_WRAP matches Base64 text with no line breaks; invalid Base64
								// throws IllegalArgumentException, which is logged and leaves
								// result empty.
								byte[] imageData = Base64.decode(data.getBytes(), Base64.NO_WRAP);
								if (imageData != null)
								{
									result = ImageChooserUtil.uploadFile(imageData, "http://image.example/upload.php");
								}
							}
							catch (IllegalArgumentException e)
							{
								KCLog.e(e);
							}
						}
						// The second load-state update is posted whichever branch ran, including
						// after a failed decode.
						aWebView.post(new Runnable()
						{

							@Override
							public void run()
							{
								pageAbility.getLoadHandler().updateLoadState(new LoadState(1001));
							}
						});
					}
					try
					{
						// Same reply rule as the other uploads: the server's JSON object plus
						// "imageURL" and "status", or status "0" alone when the text is not JSON.
						JSONObject jsonObject = new JSONObject(result);
						jsonObject.put("imageURL", ImageChooserUtil.parseResult(result));
						if (!TextUtils.isEmpty(result))
						{
							jsonObject.put("status", "1");
						}
						else
						{
							jsonObject.put("status", "0");
						}
						KCJSBridge.callbackJS(aWebView, callBackId, jsonObject);
					}
					catch (JSONException e)
					{
						Map<String, String> call = new HashMap<String, String>();
						call.put("status", "0");
						KCJSBridge.callbackJS(aWebView, callBackId, new JSONObject(call));
					}
				}
			});
		}
	}

	/***
	 *  滚轮单选
	 * @param aWebView
	 * @param aArgList
	 */
	public static void showPicker(final KCWebView aWebView, final KCArgList aArgList)
	{
		// A null argument list returns with no callback; any exception inside, parsing included,
		// is answered with status "0".
		if (aArgList != null)
		{
			try
			{
				hideKeyboard(aWebView, aArgList);

				final String callBackId = aArgList.getString("callbackId");
				final String title = aArgList.getString("title");
				String select = aArgList.getString("select");
				String jsonStr = aArgList.getString("data");
				JSONObject jsonObject = new JSONObject(jsonStr);
				JSONArray jsonDatas;
				int loopCount;
				int selInts[] = null;
				// Counts consecutive keys data1, data2… and stops at the first missing one,
				// allowing at most four. Example: data1 and data2 present stops at 3, decremented
				// to 2; all four present leaves 5, giving 4; no data1 gives 0 columns.
				for (loopCount = 1; loopCount < 5; loopCount++)
				{
					jsonDatas = jsonObject.optJSONArray("data" + loopCount);
					if (jsonDatas == null)
					{
						break;
					}
				}
				loopCount--;
				// "select" is a JSON array of ints, one starting row per column, e.g. [1,0]; left
				// null when absent.
				if (!TextUtils.isEmpty(select))
				{
					JSONArray ss = new JSONArray(select);
					if (ss != null)
					{
						List<Integer> sel = new ArrayList<Integer>();
						for (int i = 0; i < ss.length(); i++)
						{
							sel.add(ss.getInt(i));
						}
						selInts = new int[sel.size()];
						for (int i = 0; i < sel.size(); i++)
						{
							selInts[i] = sel.get(i);
						}
					}
				}
				ArrayList<String>[] datas = new ArrayList[loopCount];
				for (int i = 0; i < loopCount; i++)
				{
					// Reads the same keys counted above, so every jsonDatas here is non-null.
					jsonDatas = jsonObject.optJSONArray(String.format("data%d", i + 1));
					ArrayList<String> data = new ArrayList<String>();
					for (int j = 0; j < jsonDatas.length(); j++)
					{
						data.add(jsonDatas.getString(j));
					}
					datas[i] = data;
				}
				final IAbilityManager pluginManager = (IAbilityManager) aWebView.getContext();
				if (pluginManager != null)
				{
					PickerAbility pickerAbility = pluginManager.getAbilityManager(aWebView.getOriginalUrl()).getAbility("PICKER_PLUGIN", PickerAbility.class);
					if (pickerAbility != null)
					{
						pickerAbility.showPicker(new CallbackJS()
						{
							@Override
							public void callBackJS(ArrayList<Integer> positions)
							{
								try
								{
									HashMap<String, String> callback = new HashMap<String, String>();
									if (positions != null && positions.size() > 0)
									{
										for (int i = 0; i < positions.size(); i++)
										{
											callback.put(String.format("data%d", i + 1), String.valueOf(positions.get(i)));
										}
										callback.put("status", "1");
									}
									else
									{
										callback.put("status", "0");
									}
									KCJSBridge.callbackJS(aWebView, callBackId, new JSONObject(callback));
								}
								catch (Exception e)
								{
									KCLog.e("showpicker", e.getMessage());
									HashMap<String, String> callback = new HashMap<String, String>();
									callback.put("status", "0");
									KCJSBridge.callbackJS(aWebView, callBackId, new JSONObject(callback));
								}
							}
						}, title, selInts, datas);
					}
				}
			}
			catch (Exception e)
			{
				// The callback id is read again because the one inside the try is out of scope
				// here.
				final String callBackId = aArgList.getString("callbackId");
				KCLog.e("showpicker", e);
				HashMap<String, String> callback = new HashMap<String, String>();
				callback.put("status", "0");
				KCJSBridge.callbackJS(aWebView, callBackId, new JSONObject(callback));
			}
		}
	}

	/***
	 * 多滚轮选择
	 * @param aWebView
	 * @param aArgList
	 */
	public static void showMultiPicker(final KCWebView aWebView, final KCArgList aArgList)
	{
		// "data" is a JSON array of arrays, one inner array per wheel column; "select" gives
		// default rows per column and "maxSelect" caps how many can be picked.
		final IAbilityManager pluginManager = (IAbilityManager) aWebView.getContext();
		if (pluginManager == null)
			return;

		hideKeyboard(aWebView, aArgList);

		final String callBackId = aArgList.getString("callbackId");
		String title = aArgList.getString("title");
		String select = aArgList.getString("select");
		String jsonStr = aArgList.getString("data");
		String maxSelect=aArgList.getString("maxSelect");

		try
		{
			JSONArray jsonArray = new JSONArray(jsonStr);
			// An empty data array returns without calling back to the page.
			if (jsonArray.length() <= 0)
				return;
			ArrayList<String>[] arrayLists = new ArrayList[jsonArray.length()];
			final int length = jsonArray.length();
			for (int i = 0; i < length; i++)
			{
				// Entries that are not arrays, or are empty arrays, leave a null slot at that
				// column index; the slot count still equals the outer length.
				Object item = jsonArray.get(i);
				if (!(item instanceof JSONArray))
				{
					continue;
				}
				if (((JSONArray) item).length() > 0)
				{
					ArrayList<String> data = new ArrayList<String>();
					for (int j = 0; j < ((JSONArray) item).length(); j++)
					{
						// String.valueOf lets numeric values show as text, e.g. 3 becomes "3".
						data.add(String.valueOf(((JSONArray) item).get(j)));
					}
					arrayLists[i] = data;
				}
			}
			PickerAbility pickerAbility = pluginManager.getAbilityManager(aWebView.getOriginalUrl()).getAbility("PICKER_PLUGIN", PickerAbility.class);
			if (pickerAbility == null)
				return;
			final MultiSelector multiSelector = pickerAbility.initMultiPicker(title, arrayLists);

			multiSelector.setTitle(title);
			// "[[]]" is treated the same as no selection, so no defaults are set.
			if (!TextUtils.isEmpty(select) && !select.equalsIgnoreCase("[[]]"))
			{
				JSONArray jsonSelectedArray = new JSONArray(select);
				if (jsonSelectedArray.length() > 0)
				{
					// One row per column; non-array or empty rows stay null. A non-numeric value
					// throws NumberFormatException and reaches the outer catch, which sends status
					// "0".
					int defaultSelections[][] = new int[jsonSelectedArray.length()][];

					for (int i = 0; i < jsonSelectedArray.length(); i++)
					{
						Object item = jsonSelectedArray.get(i);
						if (!(item instanceof JSONArray))
						{
							continue;
						}
						if (((JSONArray) item).length() > 0)
						{
							int colum = ((JSONArray) item).length();
							int[] columSelects = new int[colum];
							for (int j = 0; j < colum; j++)
							{
								columSelects[j] = Integer.valueOf(String.valueOf(((JSONArray) item).get(j)));
							}
							defaultSelections[i] = columSelects;
						}
					}
					multiSelector.setDefaultPosition(defaultSelections);
				}
			}


			// Groups selected positions by column: with length 2 and states (column 0, position
			// 1), (column 1, position 3), (column 1, position 4) the data is [[1],[3,4]]. States
			// whose column is not below length are dropped. Here "status" is the integer 1, not a
			// string.
			multiSelector.setSelectorOnAllDoneSelected(new MultiSelector.SelectorOnAllDone()
			{
				@Override
				public void done(ArrayList<SelectState> state)
				{
					try
					{
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("status", 1);
						ArrayList<ArrayList> tmp = new ArrayList<>();

						for (int i = 0; i < length; i++)
						{
							tmp.add(new ArrayList());
						}
						for (int i = 0; i < state.size(); i++)
						{
							if (state.get(i).getColumn() < length)
							{
								int colum = state.get(i).getColumn();
								int position = state.get(i).getSelectedPosition();
								tmp.get(colum).add(position);
							}
						}
						JSONArray doneArray = new JSONArray(tmp);
						jsonObject.accumulate("data", doneArray);
						KCJSBridge.callbackJS(aWebView, callBackId, jsonObject);
					}
					catch (Exception ex)
					{
						KCLog.e(ex);
						HashMap<String, String> callBackJson = new HashMap<String, String>();
						callBackJson.put("status", "0");
						KCJSBridge.callbackJS(aWebView, callBackId, new JSONObject(callBackJson));
					}
				}
			});

			multiSelector.setOnSelectedListener(new SelectorChanged()
			{

				@Override
				public void onSelectedChanged(SelectState value)
				{
				}

				@Override
				public void onSelectedDone(SelectState value)
				{
				}

				// Cancelling the selector sends status "0"; change and done events per column are
				// ignored.
				@Override
				public void onSelectedCancel()
				{
					HashMap<String, String> callBackJson = new HashMap<String, String>();
					callBackJson.put("status", "0");
					KCJSBridge.callbackJS(aWebView, callBackId, new JSONObject(callBackJson));
				}
			});
			// An unparsable "maxSelect" is logged and the selector keeps its own limit.
			if(!TextUtils.isEmpty(maxSelect)){
				try {
					int maxselected = Integer.parseInt(maxSelect);
					multiSelector.setMaxSelectedNum(maxselected);
				}catch (NumberFormatException ex){
					KCLog.e(ex.toString());
				}
			}
			// The selector is anchored on the activity's decor view.
			multiSelector.show(((Activity) aWebView.getContext()).getWindow().getDecorView());

		}
		catch (Exception ex)
		{
			KCLog.e(ex);
			HashMap<String, String> callBackJson = new HashMap<String, String>();
			callBackJson.put("status", "0");
			KCJSBridge.callbackJS(aWebView, callBackId, new JSONObject(callBackJson));
		}
	}

	/**
	 * hide the keyboard
	 *
	 * @param aWebView
	 * @param aArgList
	 */
	public static void hideKeyboard(final KCWebView aWebView, final KCArgList aArgList)
	{
		// Clears web view focus, then hides the soft keyboard for its window with no flags;
		// aArgList is not read.
		aWebView.clearFocus();
		InputMethodManager imm = (InputMethodManager) aWebView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(aWebView.getWindowToken(), 0);
	}

	/***
	 * 多级联动滚轮选择
	 * @param aWebView
	 * @param aArgList
	 */
	public static void showBindPicker(final KCWebView aWebView, final KCArgList aArgList)
	{
		// Two-level linked picker: each top item's "text" becomes a first-column entry and its
		// "data" array the second-column entries; the reply uses key "selected", and that is also
		// the key read for defaults.
		final IAbilityManager pluginManager = (IAbilityManager) aWebView.getContext();
		if (pluginManager == null)
			return;
		hideKeyboard(aWebView, aArgList);
		final String callBackId = aArgList.getString("callbackId");
		String title = aArgList.getString("title");
		String select = aArgList.getString("selected");
		String jsonStr = aArgList.getString("data");
		try
		{


//[
//    {
//        "text": "中国",
//        "id": 1,
//        "data": [
//            {
//                "text": "广东",
//                "id": 2
//            }
//        ]
//    },
//    {
//        "text": "美国",
//        "id": 2,
//        "data": [ ]
//    }
//]
			JSONArray jsonArray = new JSONArray(jsonStr);
			final int length;
			// An empty data array returns without calling back.
			if ((length = jsonArray.length()) <= 0)
				return;
			SingleBindArrayList<BindItem> singleBindItems = new SingleBindArrayList<>();

			for (int i = 0; i < jsonArray.length(); i++)
			{
				// The id given to each item is its array index, not the "id" field in the JSON; a
				// missing "text" throws to the outer catch.
				BindItem binditem = new BindItem(jsonArray.getJSONObject(i).getString("text"), i);
				singleBindItems.add(binditem);
				// A missing or non-array "data" is caught per item, so the top entry stays with no
				// children instead of failing the whole picker.
				try
				{
					JSONArray subArrayList = jsonArray.getJSONObject(i).getJSONArray("data");
					if (subArrayList != null)
					{
						for (int j = 0; j < subArrayList.length(); j++)
						{
							binditem.getSubArrayList().add(new BindItem(subArrayList.getJSONObject(j).getString("text"), j));
						}
					}
				}
				catch (JSONException ex)
				{
					KCLog.e(ex);
				}
			}
			PickerAbility pickerAbility = pluginManager.getAbilityManager(aWebView.getOriginalUrl()).getAbility("PICKER_PLUGIN", PickerAbility.class);
			if (pickerAbility == null)
				return;
			SingleBindingSelector singleSelector = pickerAbility.initBindPicker(title, singleBindItems);
			singleSelector.setSelectorOnAllDone(new SingleBindingSelector.SelectorOnAllDone()
			{
				@Override
				public void done(final ArrayList<SelectState> arrayList)
				{
					// Sends status "1" and, when states exist, a "selected" array of positions in
					// state order; a JSON error here is only logged and the page gets no reply.
					JSONObject result = new JSONObject();
					try
					{
						result.put("status", "1");
						if (arrayList != null && arrayList.size() > 0)
						{
							JSONArray selectArray = new JSONArray();
							for (SelectState select : arrayList)
							{
								selectArray.put(select.getSelectedPosition());
							}
							result.put("selected", selectArray);
						}
						KCJSBridge.callbackJS(aWebView, callBackId, result);
					}
					catch (JSONException e)
					{
						KCLog.e(e);
					}
				}
			});
			singleSelector.setOnSelectedListener(new SelectorChanged()
			{
				@Override
				public void onSelectedChanged(SelectState selectState)
				{

				}

				@Override
				public void onSelectedDone(SelectState selectState)
				{

				}

				@Override
				public void onSelectedCancel()
				{
					try
					{
						JSONObject result = new JSONObject();
						result.put("status", "0");
						KCJSBridge.callbackJS(aWebView, callBackId, result);
					}
					catch (JSONException e)
					{
						KCLog.e(e);
					}
				}
			});
			// Defaults are applied starting at column 0; a malformed "selected" is logged and the
			// picker is still shown without defaults.
			if (!TextUtils.isEmpty(select))
			{
				try
				{
					JSONArray jsonSelectedArray = new JSONArray(select);
					if (jsonSelectedArray.length() > 0)
					{
						int[] sels = new int[jsonSelectedArray.length()];
						for (int i = 0; i < jsonSelectedArray.length(); i++)
						{
							sels[i] = jsonSelectedArray.getInt(i);
						}
						singleSelector.setDefaultPosition(0, sels);
					}
				}
				catch (JSONException e)
				{
					KCLog.e(e);
				}
			}
			singleSelector.show(((Activity) aWebView.getContext()).getWindow().getDecorView());
		}
		catch (Exception ex)
		{
			KCLog.e(ex);
			try
			{
				JSONObject result = new JSONObject();
				result.put("status", "0");
				KCJSBridge.callbackJS(aWebView, callBackId, result);
			}
			catch (JSONException e)
			{
				KCLog.e(e);
			}
		}
	}

	/***
	 * 时间选择
	 * 滚轮
	 * @param aWebView
	 * @param aArgList
	 */
	public static void showTimePicker(final KCWebView aWebView, final KCArgList aArgList)
	{

		// Builds an hour-then-minute picker from "beginTime" to "endTime" in HH:mm form; a string
		// that fails to parse sends status "0".
		final IAbilityManager pluginManager = (IAbilityManager) aWebView.getContext();
		if (pluginManager == null)
			return;
		hideKeyboard(aWebView, aArgList);
		final String callBackId = aArgList.getString("callbackId"); //js的回调函数
		String title = aArgList.getString("title");
		String beginTime = aArgList.getString("beginTime");
		String endTime = aArgList.getString("endTime");

		try
		{
			final SingleBindArrayList<BindItem> singleBindItems = new SingleBindArrayList<>();
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			Date begindate = sdf.parse(beginTime);
			Date endDate = sdf.parse(endTime);

			// Example: 09:45 to 11:10 gives hours 9, 10, 11 with minutes 45–59, 0–59 and 0–10. For
			// 09:15 to 09:30 the first branch's ternary limits the single hour to 15–30. An end
			// hour before the begin hour builds no items.
			for (int i = begindate.getHours(); i <= endDate.getHours(); i++) //小时循环
			{
				// Item text is the bare number with no leading zero, and every id is 0.
				BindItem BindItem = new BindItem(i + "", 0);
				if (i == begindate.getHours())
				{
					for (int j = begindate.getMinutes(); j <= (i == endDate.getHours() ? endDate.getMinutes() : 59); j++)
					{
						BindItem.getSubArrayList().add(new BindItem(j + "", 0));
					}
				}
				else if (i == endDate.getHours())
				{
					for (int j = 0; j <= endDate.getMinutes(); j++)
					{
						BindItem.getSubArrayList().add(new BindItem(j + "", 0));
					}
				}
				else
				{
					for (int j = 0; j <= 59; j++)
					{
						BindItem.getSubArrayList().add(new BindItem(j + "", 0));
					}
				}
				singleBindItems.add(BindItem);
			}

			PickerAbility pickerAbility = pluginManager.getAbilityManager(aWebView.getOriginalUrl()).getAbility("PICKER_PLUGIN", PickerAbility.class);
			if (pickerAbility != null)
			{
				SingleBindingSelector singleBindingSelector = pickerAbility.initBindPicker(title, singleBindItems);
				singleBindingSelector.setSelectorOnAllDone(new SingleBindingSelector.SelectorOnAllDone()
				{
					@Override
					public void done(ArrayList<SelectState> arrayList)
					{
						try
						{
							JSONObject jsonObject = new JSONObject();
							// The first state is the hour column and the second the minute column;
							// each selected position indexes into the lists built above.
							BindItem selectHour = singleBindItems.get(arrayList.get(0).getSelectedPosition());
							BindItem selectMin = selectHour.getSubArrayList().get(arrayList.get(1).getSelectedPosition());
							String hour = selectHour.text; //小时
							String min = selectMin.text; //分钟

							jsonObject.put("status", "1");
							// Minutes under 10 get a leading zero but hours do not: with the
							// example range, selecting the first hour and the third minute sends
							// "9:47", and minute 5 in hour 10 sends "10:05".
							jsonObject.put("selectedTime", hour + ":" + (Integer.parseInt(min) <= 9 ? "0" + min : min));
							KCJSBridge.callbackJS(aWebView, callBackId, jsonObject);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				});
				singleBindingSelector.setOnSelectedListener(new SelectorChanged()
				{
					@Override
					public void onSelectedChanged(SelectState selectState)
					{

					}

					@Override
					public void onSelectedDone(SelectState selectState)
					{

					}

					@Override
					public void onSelectedCancel()
					{
						try
						{
							// Cancelling sends status "0"; JSON errors here are only printed.
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("status", "0");
							KCJSBridge.callbackJS(aWebView, callBackId, jsonObject);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				});
				singleBindingSelector.show(((Activity) aWebView.getContext()).getWindow().getDecorView());
			}
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			HashMap<String, String> callback = new HashMap<String, String>();
			callback.put("status", "0");
			KCJSBridge.callbackJS(aWebView, callBackId, new JSONObject(callback));
		}
	}


	/**
	 * Entry type for the linked selectors: text is what the wheel shows, through toString, and the
	 * sub-list holds the next column's entries.
	 */
	public static class BindItem implements SingleBindItem
	{
		/**
		 * Created lazily by getSubArrayList, so items without children never allocate a list.
		 */
		SingleBindArrayList<BindItem> subList;
		public String text;
		public long id;

		public BindItem(String text, long id)
		{
			this.text = text;
			this.id = id;
		}

		@Override
		public SingleBindArrayList<BindItem> getSubArrayList()
		{
			if (subList == null)
			{
				subList = new SingleBindArrayList<BindItem>();
			}
			return subList;
		}

		@Override
		public String toString()
		{
			return text;
		}

		/**
		 * Uses the key "name" for the text, not "text"; a put failure is logged and the object
		 * built so far is returned.
		 */
		public JSONObject toJSONObject()
		{
			JSONObject jsonObject = new JSONObject();
			try
			{
				jsonObject.put("name", text);
				jsonObject.put("id", id);
			}
			catch (JSONException e)
			{
				KCLog.e("toJSONObject", e);
			}
			return jsonObject;
		}
	}

	/**
	 * Given to the image ability; receives the picked or captured image reference passed on to
	 * compression, upload or the page.
	 */
	public interface SelectImageCallbackJS
	{
		void callBackJS(String imgData);
	}

	/**
	 * Given to the picker ability by showPicker; receives one selected position per column, or
	 * null or empty when nothing was chosen.
	 */
	public interface CallbackJS
	{
		void callBackJS(ArrayList<Integer> positions);
	}
}
