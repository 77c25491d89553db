/*
 * Shows an upgrade prompt on a title-less window and takes all of its input from extras on the
 * launching intent. onCreate reads the upgrade type, download link, version, message and enforce
 * flag, then builds a SimpleDialog. Without the "fromUpgrade" extra the activity finishes at once.
 * The dialog's buttons record the user's choice in UCenterDataManger, report an event through
 * UpgradeUtil, and either start the APK download or close the activity. Both the prompt and the
 * follow-up download dialog consume the back key, so back cannot dismiss either of them.
 */
package com.evlalor.rpo.activity.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.evlalor.gui.widget.SimpleDialog;
import com.evlalor.rpo.R;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.domain.UpdateData;
import com.evlalor.rpo.utils.TimeUtil;
import com.evlalor.rpo.utils.UpgradeUtil;

public class TransparentActivity extends Activity {

    private ImageView view;
    /**
     * Compared against UpdateData constants in both button handlers. It defaults to -1 when the
     * extra is absent, and -1 matches none of the branches.
     */
    private int upgradeType;
    private String upgradeMessage;
    private String link;
    private String version;
    /**
     * When true, the dialog is built as an ALERT with no negative button, so the upgrade button is
     * the only way forward.
     */
    private boolean isEnforeceUpgrade;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = new ImageView(this);
        // The content is a single view with a transparent background, so the dialog is the only
        // visible UI this activity adds.
        view.setBackgroundColor(getResources().getColor(R.color.transparent));
        setContentView(view);


        if (getIntent().getBooleanExtra("fromUpgrade", false)) {
            upgradeType = getIntent().getIntExtra("upgradeType", -1);
            link = getIntent().getStringExtra("link");
            version = getIntent().getStringExtra("version");
            upgradeMessage = getIntent().getStringExtra("upgradeMessage");
            isEnforeceUpgrade = getIntent().getBooleanExtra("isEnforeceUpgrade", false);
            showUpgradeDialog();
        } else {
            // Without the upgrade flag there is nothing to show, so the activity closes
            // immediately.
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press closes the activity, and the call to super still lets the default key
        // handling run.
        finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void showUpgradeDialog() {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(this);
        if (isEnforeceUpgrade) {
            builder.setType(SimpleDialog.ALERT);
        } else {
            builder.setType(SimpleDialog.CONFIRM);
            // Dismiss path for optional upgrades. For the 7-day type it stores today's date and
            // the version, and for the normal type only the version; other types store nothing. It
            // then logs the event and closes the activity.
            builder.setNegativeButtonListener("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UpdateData.UPGRADE_AFTER_7_DAYS == upgradeType) {
                        long time = System.currentTimeMillis();
                        UCenterDataManger.getInstance().setNumberOfUpgradeDays(TimeUtil.getDate(time));
                        UCenterDataManger.getInstance().set7DaysUpgradeVersion(version);
                    } else if (UpdateData.NORMAL_UPGRADE == upgradeType) {
                        UCenterDataManger.getInstance().setNormalUpgradeVersion(version);
                    }
                    UpgradeUtil.getInstance().noMustKnowEv();
                    TransparentActivity.this.finish();
                }
            });
        }
        builder.setTitle("升级提示").setMessage(upgradeMessage)
                .setMessageLeft(true)
                .setPositiveButtonListener("立即升级", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        // The download starts first for every type. The bookkeeping below mirrors
                        // the dismiss handler, so either button stores the same date and version.
                        UpgradeUtil.getInstance().downloadApk(link);

                        if (UpdateData.UPGRADE_AFTER_7_DAYS == upgradeType) {
                            long time = System.currentTimeMillis();
                            UCenterDataManger.getInstance().setNumberOfUpgradeDays(TimeUtil.getDate(time));
                            UCenterDataManger.getInstance().set7DaysUpgradeVersion(version);
                        } else if (UpdateData.NORMAL_UPGRADE == upgradeType) {
                            UCenterDataManger.getInstance().setNormalUpgradeVersion(version);
                        }

                        // This checks upgradeType, not isEnforeceUpgrade. Only the mandatory type
                        // shows the blocking progress dialog, and this handler does not finish the
                        // activity for any type.
                        if (upgradeType == UpdateData.MANDATORY_UPGRADE) {

                            UpgradeUtil.getInstance().mustUpdateNowEv();

                            // This non-cancelable dialog has no buttons. Together with its
                            // back-key listener, it keeps the user on the download message while
                            // the download runs.
                            Dialog mUpdateDialog = new SimpleDialog.Builder(TransparentActivity.this)
                                    .setType(SimpleDialog.NOBUTTON)
                                    .setMessage("正在下载升级包,请稍等...")
                                    .setCancelable(false)
                                    .create();
                            mUpdateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        //不处理back键
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            });
                            mUpdateDialog.show();
                        } else {
                            UpgradeUtil.getInstance().noMustUpdateEv();
                        }
                    }
                });
        final Dialog dialog = builder.create();
        // Touches outside do not dismiss the dialog. Combined with the back-key listener below, it
        // can only be closed through its buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //不处理back键
                    return true;
                } else {
                    return false;
                }

            }
        });
        dialog.show();
    }

}
