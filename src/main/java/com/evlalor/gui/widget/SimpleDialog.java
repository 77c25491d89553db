/*
 * Builds themed Android dialogs from one shared layout in four forms: a single-button alert, a
 * two-button confirm, a progress dialog and a dialog with no buttons. Callers fill a Builder whose
 * fields act as shared state, and create hands it to a lazily created, replaceable default
 * instance that picks a factory method by type. Each factory method starts from getDialog, which
 * applies the global dialog theme. It then toggles panels and copies colors, custom content and
 * text from the builder, turning attribute-styled titles and messages into font-tagged HTML.
 * Buttons dismiss the dialog before calling their listeners. Zero in a color or image field keeps
 * the theme value.
 */
package com.evlalor.gui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlalor.gui.R;
import com.evlalor.gui.guitheme.DialogTheme;
import com.evlalor.gui.guitheme.global.GlobalThemeConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 简单dialog
 **/
public class SimpleDialog {
    /**
     * Values for Builder.setType; onCreateDialog treats any other value as ALERT.
     */
    public static final int ALERT = 1;
    public static final int CONFIRM = 2;
    public static final int PROGRESS = 3;
    public static final int NOBUTTON = 4;

    /**
     * Shared instance used by Builder.create; it is created on first use unless setDefault
     * installed a replacement.
     */
    private static SimpleDialog defaultImpl;

    /**
     * Maps short names to top-image drawables for callers that choose an image by name; the map is
     * public and can be changed at runtime.
     */
    public static Map<String, Integer> dialogTopImgMap = new HashMap<>();

    static {
        dialogTopImgMap.put("Cancel", R.drawable.simple_dialog_topimg_cancellations);
        dialogTopImgMap.put("Success", R.drawable.simple_dialog_topimg_success);
        dialogTopImgMap.put("City", R.drawable.simple_dialog_topimg_city_change);
        dialogTopImgMap.put("Delete", R.drawable.simple_dialog_topimg_clear_expired_favorites);
        dialogTopImgMap.put("Fail", R.drawable.simple_dialog_topimg_failed);
        dialogTopImgMap.put("Logout", R.drawable.simple_dialog_topimg_sign_out);
        dialogTopImgMap.put("Phone", R.drawable.simple_dialog_topimg_contact_business);
        dialogTopImgMap.put("Service", R.drawable.simple_dialog_topimg_customer_service);
        dialogTopImgMap.put("Unsaved", R.drawable.simple_dialog_topimg_unsaved_resume);
        dialogTopImgMap.put("Captcha", R.drawable.simple_dialog_topimg_codes);
        dialogTopImgMap.put("Normal", R.drawable.simple_dialog_topimg_common);
        dialogTopImgMap.put("Normal", R.drawable.simple_dialog_topimg_common);
        dialogTopImgMap.put("Sign", R.drawable.simple_dialog_sign);
        dialogTopImgMap.put("ContinuousSign", R.drawable.simple_dialog_continuous_sign);
        dialogTopImgMap.put("Location", R.drawable.simple_dialog_topimg_location);
    }

    /**
     * Returns 0 for null, empty or unknown names, and 0 makes the create methods keep the theme's
     * image. For example, "Success" yields its drawable while "success" yields 0, because lookups
     * are case sensitive.
     */
    public static int getDialogTopImgId(String dialogTopImgName) {
        int dialogTopImgId = 0;
        if (!TextUtils.isEmpty(dialogTopImgName) && dialogTopImgMap.containsKey(dialogTopImgName)) {
            dialogTopImgId = dialogTopImgMap.get(dialogTopImgName);
        }
        return  dialogTopImgId;
    }

    /**
     * Synchronized so that concurrent first calls build a single instance; after setDefault(null),
     * the next call creates a fresh one.
     */
    static synchronized SimpleDialog getDefault() {
        if (defaultImpl == null) {
            defaultImpl = new SimpleDialog();
        }
        return defaultImpl;
    }

    /**
     * Installing a subclass here changes how every Builder.create builds dialogs, since the create
     * methods are protected and can be overridden.
     */
    public static synchronized void setDefault(SimpleDialog impl) {
        defaultImpl = impl;
    }

    /**
     * Dispatches on builder.mType; ALERT and any unrecognised type fall through to
     * createAlertDialog.
     */
    Dialog onCreateDialog(Builder builder) {
        Dialog dlg;
        switch (builder.mType) {
            case CONFIRM:
                dlg = createConfirmDialog(builder);
                break;
            case PROGRESS:
                dlg = createProgressDialog(builder);
                break;
            case NOBUTTON:
                dlg = createDialog(builder);
                break;
            case ALERT:
            default:
                dlg = createAlertDialog(builder);
        }
        return dlg;
    }

    /**
     * Alert form: one button, with the progress bar and the two-button panel hidden.
     */
    protected Dialog createAlertDialog(final Builder builder) {
        final Dialog dlg = getDialog(builder.mActivity);
        dlg.setCancelable(builder.mCancelable);
        dlg.findViewById(R.id.progressbar).setVisibility(View.GONE);
        dlg.findViewById(R.id.two_btn_panel).setVisibility(View.GONE);
        dlg.findViewById(R.id.one_btn_panel).setVisibility(View.VISIBLE);

        TextView title = (TextView) dlg.findViewById(R.id.title);
        TextView message = (TextView) dlg.findViewById(R.id.message);
        final Button btn = (Button) dlg.findViewById(R.id.one_btn);
        // Zero keeps the top image that getDialog set from the theme.
        if (builder.mDialogTopImgId != 0) {
            dlg.findViewById(R.id.mDialogTopImg).setBackgroundResource(builder.mDialogTopImgId);
        }

        View title_panel = dlg.findViewById(R.id.title_panel);
        // Color fields hold ARGB values passed straight to the views, so 0 means not set and a
        // fully transparent color cannot be requested.
        if (builder.mTitleBackGroundColor != 0) {
            title_panel.setBackgroundColor(builder.mTitleBackGroundColor);
        }
        if (builder.mTitleFontColor != 0) {
            title.setTextColor(builder.mTitleFontColor);
        }

        final ViewGroup container = (ViewGroup) dlg.findViewById(R.id.mContentContainer);
        // removeAllViews replaces the layout's default content; the custom view must not already
        // have a parent, or addView throws.
        if (builder.mContentView != null) {
            container.removeAllViews();
            if (builder.mlayoutParams != null) {
                container.addView(builder.mContentView, builder.mlayoutParams);
            } else {
                container.addView(builder.mContentView);
            }
        }

        // The conversion must run before setText because it rewrites builder.mTitle in place.
        updateTitleToHtmlTitle(builder);
        // A null title clears the text; the panel is hidden only when mHideTitle is set.
        title.setText(builder.mTitle == null ? null : Html.fromHtml(builder.mTitle));

        if(builder.mHideTitle) {
            title_panel.setVisibility(View.GONE);
        }

        // A null or empty message hides the view, but whitespace-only text is still shown here,
        // unlike in the confirm form.
        if (TextUtils.isEmpty(builder.mMessage)) {
            message.setVisibility(View.GONE);
        } else {
            updateMessageToHtmlMessage(builder);
            message.setText(Html.fromHtml(builder.mMessage));
            message.setVisibility(View.VISIBLE);
        }

        btn.setText(builder.mPositiveButtonText);
        // Dismisses before running the listener, so the dialog closes even when no listener was
        // given.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                if (builder.mPositiveButtonListener != null) {
                    builder.mPositiveButtonListener.onClick(v);
                }
            }
        });

        if (builder.mIsInterceptionBackKey) {
            // Because dismiss is called directly, back closes the dialog even when mCancelable is
            // false; returning false still passes the key to the dialog's default handling.
            dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dlg.dismiss();
                    }
                    return false;
                }
            });
        }
        return dlg;
    }

    /**
     * No-button form: every button panel is hidden, so the dialog closes only through the back
     * key, when cancelable or intercepted, or when the caller dismisses it.
     */
    protected Dialog createDialog(final Builder builder) {
        final Dialog dlg = getDialog(builder.mActivity);
        dlg.setCancelable(builder.mCancelable);
        dlg.findViewById(R.id.progressbar).setVisibility(View.GONE);
        dlg.findViewById(R.id.two_btn_panel).setVisibility(View.GONE);
        dlg.findViewById(R.id.one_btn_panel).setVisibility(View.GONE);

        TextView title = (TextView) dlg.findViewById(R.id.title);
        TextView message = (TextView) dlg.findViewById(R.id.message);
        final Button btn = (Button) dlg.findViewById(R.id.one_btn);
        btn.setVisibility(View.GONE);
        if (builder.mDialogTopImgId != 0) {
            dlg.findViewById(R.id.mDialogTopImg).setBackgroundResource(builder.mDialogTopImgId);
        }

        View title_panel = dlg.findViewById(R.id.title_panel);
        if (builder.mTitleBackGroundColor != 0) {
            title_panel.setBackgroundColor(builder.mTitleBackGroundColor);
        }
        if (builder.mTitleFontColor != 0) {
            title.setTextColor(builder.mTitleFontColor);
        }

        final ViewGroup container = (ViewGroup) dlg.findViewById(R.id.mContentContainer);
        if (builder.mContentView != null) {
            container.removeAllViews();
            if (builder.mlayoutParams != null) {
                container.addView(builder.mContentView, builder.mlayoutParams);
            } else {
                container.addView(builder.mContentView);
            }
        }

        updateTitleToHtmlTitle(builder);
        title.setText(builder.mTitle == null ? null : Html.fromHtml(builder.mTitle));

        if(builder.mHideTitle) {
            title_panel.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(builder.mMessage)) {
            message.setVisibility(View.GONE);
        } else {
            updateMessageToHtmlMessage(builder);
            message.setText(Html.fromHtml(builder.mMessage));
            message.setVisibility(View.VISIBLE);
        }

        if (builder.mIsInterceptionBackKey) {
            dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dlg.dismiss();
                    }
                    return false;
                }
            });
        }
        return dlg;
    }

    /**
     * title改成html title
     */
    private void updateTitleToHtmlTitle(Builder builder) {
        // Replaces builder.mTitle with one font tag per attribute, in list order, and keeps only
        // the text inside attribute spans. Example: "Pay now" with spans {"#ff0000", 0, 3} and
        // {"#000000", 3, 4} becomes <font color="#ff0000">Pay</font><font color="#000000">
        // now</font>. Each span needs location+length within the title, or substring throws.
        if (!TextUtils.isEmpty(builder.mTitle) && builder.titleAttributes != null && builder.titleAttributes.size() > 0) {
            List<Attribute> attributes = builder.titleAttributes;
            StringBuilder messageStr = new StringBuilder();
            for (int i = 0; i < attributes.size(); ++i) {
                Attribute attribute = attributes.get(i);
                StringBuilder stringBuilder = new StringBuilder();
                String colorText = builder.mTitle.substring(attribute.location, attribute.location + attribute.length);
                stringBuilder.append("<font color=\"").append(attribute.color).append("\">").append(colorText).append("</font>");
                messageStr.append(stringBuilder.toString());
            }
            builder.mTitle = messageStr.toString();
            // Clearing the attributes stops a second create from the same builder from slicing the
            // already converted HTML.
            builder.titleAttributes = null;
        }
    }

    /**
     * message改成html message
     */
    private void updateMessageToHtmlMessage(Builder builder) {
        // Applies the title's conversion to builder.mMessage: spans are taken in list order and
        // text outside them is dropped, but messageAttributes stays set.
        StringBuilder messageStr = new StringBuilder();
        if (!TextUtils.isEmpty(builder.mMessage) && builder.messageAttributes != null && builder.messageAttributes.size() > 0) {
            List<Attribute> messageAttributes = builder.messageAttributes;
            for (int i = 0; i < messageAttributes.size(); ++i) {
                Attribute attribute = messageAttributes.get(i);
                StringBuilder stringBuilder = new StringBuilder();
                String colorText = builder.mMessage.substring(attribute.location,
                        attribute.location + attribute.length);
                stringBuilder.append("<font color=\"").append(attribute.color).append("\">").append(colorText)
                        .append("</font>");
                messageStr.append(stringBuilder.toString());
            }
            builder.mMessage = messageStr.toString();
        }
    }

    /**
     * Confirm form: two buttons, with the right one positive and the left one negative, and the
     * one-button panel hidden.
     */
    protected Dialog createConfirmDialog(final Builder builder) {
        final Dialog dlg = getDialog(builder.mActivity);
        final ViewGroup container = (ViewGroup)dlg.findViewById(R.id.mContentContainer);
        dlg.setCancelable(builder.mCancelable);
        dlg.findViewById(R.id.progressbar).setVisibility(View.GONE);
        dlg.findViewById(R.id.two_btn_panel).setVisibility(View.VISIBLE);
        dlg.findViewById(R.id.one_btn_panel).setVisibility(View.GONE);

        TextView title = (TextView) dlg.findViewById(R.id.title);
        ImageView dialogTopImg = (ImageView)dlg.findViewById(R.id.mDialogTopImg);
        if (builder.mDialogTopImgId != 0) {
            dialogTopImg.setBackgroundResource(builder.mDialogTopImgId);
        }
        TextView message = (TextView) dlg.findViewById(R.id.message);
        // Sets left gravity only when requested; otherwise the layout's own gravity stays.
        if (builder.isMessageLeft) {
            message.setGravity(Gravity.LEFT);
        }
        TextView pstBtn = (TextView) dlg.findViewById(R.id.right_btn);
        TextView negBtn = (TextView) dlg.findViewById(R.id.left_btn);
        if (builder.mContentView != null) {
            container.removeAllViews();
            if (builder.mlayoutParams != null) {
                container.addView(builder.mContentView, builder.mlayoutParams);
            } else {
                container.addView(builder.mContentView);
            }
        }

        if (builder.mPositiveButtonFontColor != 0) {
            pstBtn.setTextColor(builder.mPositiveButtonFontColor);
        }
        if (builder.mNegativeButtonFontColor != 0) {
            negBtn.setTextColor(builder.mNegativeButtonFontColor);
        }

        View title_panel = dlg.findViewById(R.id.title_panel);
        if (builder.mTitleBackGroundColor != 0) {
            title_panel.setBackgroundColor(builder.mTitleBackGroundColor);
        }
        if (builder.mTitleFontColor != 0) {
            title.setTextColor(builder.mTitleFontColor);
        }

        updateTitleToHtmlTitle(builder);
        title.setText(builder.mTitle == null ? null : Html.fromHtml(builder.mTitle));

        if(builder.mHideTitle) {
            title_panel.setVisibility(View.GONE);
        }

        // Hides a blank or whitespace-only title even though it was set above, while mHideTitle
        // hides the whole panel regardless.
        if (TextUtils.isEmpty(builder.mTitle) || TextUtils.isEmpty(builder.mTitle.trim())) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(Html.fromHtml(builder.mTitle));
            title.setVisibility(View.VISIBLE);
        }

        // A blank or whitespace-only message hides the view.
        if (TextUtils.isEmpty(builder.mMessage) || TextUtils.isEmpty(builder.mMessage.trim())) {
            message.setVisibility(View.GONE);
        } else {
            updateMessageToHtmlMessage(builder);
            message.setText(Html.fromHtml(builder.mMessage));
            message.setVisibility(View.VISIBLE);
        }

        pstBtn.setText(builder.mPositiveButtonText);
        pstBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After dismissing, the custom view is detached so it can be added to another
                // dialog, and mlayoutParams is cleared, so a later create from this builder adds
                // the view without params.
                dlg.dismiss();
                if (builder.mContentView != null && container != null) {
                    container.removeAllViews();
                    builder.mlayoutParams = null;
                }
                if (builder.mPositiveButtonListener != null) {
                    builder.mPositiveButtonListener.onClick(v);
                }
            }
        });
        negBtn.setText(builder.mNegativeButtonText);
        negBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                if (builder.mContentView != null && container != null) {
                    container.removeAllViews();
                    builder.mlayoutParams = null;
                }
                if (builder.mNegativeButtonListener != null) {
                    builder.mNegativeButtonListener.onClick(v);
                }
            }
        });

        if (builder.mIsInterceptionBackKey) {
            dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dlg.dismiss();
                    }
                    return false;
                }
            });
        }
        return dlg;
    }

    /**
     * Progress form: shows the spinner and hides the button panel; title and message are set as
     * plain text, without HTML, builder colors or a top-image override.
     */
    protected Dialog createProgressDialog(final Builder builder) {
        final Dialog dlg = getDialog(builder.mActivity);
        dlg.setCancelable(builder.mCancelable);
        dlg.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        dlg.findViewById(R.id.btn_panel).setVisibility(View.GONE);

        TextView title = (TextView) dlg.findViewById(R.id.title);
        TextView message = (TextView) dlg.findViewById(R.id.message);

        if(builder.mHideTitle) {
            dlg.findViewById(R.id.title_panel).setVisibility(View.GONE);
        }

        title.setText(builder.mTitle);
        message.setText(builder.mMessage);

        if (builder.mIsInterceptionBackKey) {
            dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dlg.dismiss();
                    }
                    return false;
                }
            });
        }
        return dlg;
    }

    /**
     * Creates a dialog with the shared layout and applies GlobalThemeConfig's dialog theme to the
     * top image, text sizes, colors and button backgrounds; the create methods then override these
     * from the builder.
     */
    private Dialog getDialog(Activity activity) {
        Dialog dlg = new Dialog(activity);

        Window win= dlg.getWindow();
        // Must come before setContentView, because window features cannot be requested once
        // content is added.
        win.requestFeature(Window.FEATURE_NO_TITLE);
        win.setBackgroundDrawableResource(android.R.color.transparent);
        dlg.setContentView(R.layout.dialog_simple);
        // Outside touches never close the dialog; only buttons, the back key or code do.
        dlg.setCanceledOnTouchOutside(false);

        DialogTheme dialogTheme = GlobalThemeConfig.getGlobalDialogTheme();
        dlg.findViewById(R.id.mDialogTopImg).setBackgroundResource(dialogTheme.getDialogTopImageId());

        TextView title = (TextView) dlg.findViewById(R.id.title);
        TextView message = (TextView) dlg.findViewById(R.id.message);
        TextView lefBtn = (TextView) dlg.findViewById(R.id.left_btn);
        TextView rightBtn = (TextView) dlg.findViewById(R.id.right_btn);

        //标题文本
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, dlg.getContext().getResources()
                .getDimensionPixelSize(dialogTheme.getDialogTitleTextSizeId()));
        title.setTextColor(dlg.getContext().getResources()
                .getColor(dialogTheme.getDialogTitleTextColorId()));

        //内容文本
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, dlg.getContext().getResources()
                .getDimensionPixelSize(dialogTheme.getDialogMessageTextSizeId()));
        message.setTextColor(dlg.getContext().getResources()
                .getColor(dialogTheme.getDialogMessageTextColorId()));


        //按钮背景
        lefBtn.setBackgroundResource(dialogTheme.getDialogLeftBtnDrawableId());
        // Dimensions are resolved to pixels and applied with COMPLEX_UNIT_PX, so they are not
        // scaled a second time.
        lefBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, dlg.getContext().getResources()
                .getDimensionPixelSize(dialogTheme.getDialogLeftBtnTextSizeId()));
        lefBtn.setTextColor(dlg.getContext().getResources()
                .getColor(dialogTheme.getDialogLeftBtnTextColorId()));

        rightBtn.setBackgroundResource(dialogTheme.getDialogRightBtnDrawableId());
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, dlg.getContext().getResources()
                .getDimensionPixelSize(dialogTheme.getDialogRightBtnTextSizeId()));
        rightBtn.setTextColor(dlg.getContext().getResources()
                .getColor(dialogTheme.getDialogRightBtnTextColorId()));

        // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, which stretches the dialog window to the
        // screen width.
        win.getAttributes().width = -1;
        return dlg;
    }

    /**
     * Mutable settings holder whose setters return this for chaining. create reads the fields at
     * build time, and the dialog code may rewrite mTitle, mMessage, titleAttributes and
     * mlayoutParams.
     */
    public static class Builder {
        Activity mActivity;

        //消息内容是否靠左
        boolean isMessageLeft;

        //在标题是内容部分的自定义view
        View mContentView;

        /**
         * Color spans over mTitle and mMessage; updateTitleToHtmlTitle shows how they rebuild the
         * text.
         */
        List<Attribute> titleAttributes;
        List<Attribute> messageAttributes;
        LinearLayout.LayoutParams mlayoutParams;



        /**
         * The default type is ALERT, and the title and both button texts come preset.
         */
        int mType = ALERT;

        //标题
        String mTitle = "提示";

        //主内容
        String mMessage;

        //确定按钮的文字
        String mPositiveButtonText = "确定";
        View.OnClickListener mPositiveButtonListener;

        //同时有neg和pst时neg的文字
        String mNegativeButtonText = "取消";
        View.OnClickListener mNegativeButtonListener;

        /**
         * When false, back cannot cancel the dialog, though the back handler still dismisses it
         * while mIsInterceptionBackKey is true.
         */
        boolean mCancelable = true;
        boolean mHideTitle = false;
        //是否允许back取消
        boolean mIsInterceptionBackKey = true;

        //弹窗头部的图片的id
        int mDialogTopImgId;

        //标题文字颜色
        int mTitleFontColor;

        //标题背景颜色
        int mTitleBackGroundColor;

        //带确认取消的dialog的确定按钮颜色
        int mPositiveButtonFontColor;

        //带确认取消的dialog的取消按钮颜色
        int mNegativeButtonFontColor;


        public Builder(Activity activity) {
            this.mActivity = activity;
        }

        //设置内容是否靠左对齐
        public Builder setMessageLeft(boolean bValue){
            this.isMessageLeft = bValue;
            return this;
        }

        /**
         * 设置内容view
         */
        public  Builder setContentView(View contentView, @Nullable LinearLayout.LayoutParams layoutParams){
            // The view replaces the default children of mContentContainer; null layoutParams means
            // it is added without params.
            this.mContentView = contentView;
            this.mlayoutParams = layoutParams;
            return this;
        }

        /**
         * 设置title文本样式
         */
        public Builder setTitleAttributes(List<Attribute> titleAttributes){
            this.titleAttributes = titleAttributes;
            return this;
        }

        /**
         * 设置内容文本样式
         */
        public Builder setMessageAttributes(List<Attribute> messageAttributes){
            this.messageAttributes = messageAttributes;
            return this;
        }

        /**
         * 设置是否隐藏title
         */
        public Builder setmHideTitle(boolean hideTitle) {
            this.mHideTitle = hideTitle;
            return this;
        }

        /**
         * 是否拦截返回按钮事件
         */
        public Builder setInterceptionBackKey(boolean isInterceptionBackKey) {
            this.mIsInterceptionBackKey = isInterceptionBackKey;
            return this;
        }

        /**
         * 设置弹窗头部图片
         */
        public Builder setDialogTopImg(int topImgId) {
            this.mDialogTopImgId = topImgId;
            return this;
        }

        /**
         * 设置标题字体颜色
         */
        public Builder setTitleFontColor(int titleColorId) {
            // The stored value goes straight to setTextColor, so it must be an ARGB color, not a
            // resource id.
            this.mTitleFontColor = titleColorId;
            return this;
        }

        /**
         * 设置标题背景颜色
         */
        public Builder setTitleBackGroundColor(int titleBackGroundColor) {
            this.mTitleBackGroundColor = titleBackGroundColor;
            return this;
        }

        public Builder setPositiveButtonFontColor(int fontColor) {
            this.mPositiveButtonFontColor = fontColor;
            return this;
        }

        /**
         * Sets the negative button's text color, which only the confirm form uses.
         */
        public Builder setNegativeButtonColor(int fontColor) {
            this.mNegativeButtonFontColor = fontColor;
            return this;
        }

        public Builder setType(int type) {
            this.mType = type;
            return this;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.mMessage = message;
            return this;
        }

        public Builder setPositiveButtonListener(String text, View.OnClickListener listener) {
            // The text replaces the preset label; with a null listener, the button still dismisses
            // the dialog.
            this.mPositiveButtonText = text;
            this.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButtonListener(String text, View.OnClickListener listener) {
            this.mNegativeButtonText = text;
            this.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
            return this;
        }

        public Dialog create() {

            // Goes through getDefault, so a replacement installed with setDefault decides how the
            // dialog is built; the returned dialog is not shown yet.
            return SimpleDialog.getDefault().onCreateDialog(this);
        }
    }

    /**
     * One colored span: color is written into the font tag as given, location is the start index
     * and length is the number of characters taken from the source text.
     */
    public static class Attribute {
        public String color;
        public int location;
        public int length;
    }
}
