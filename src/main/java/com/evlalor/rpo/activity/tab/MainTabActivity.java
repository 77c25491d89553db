package com.evlalor.rpo.activity.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.base.NormalActivity;
import com.evlalor.gui.widget.SimpleDialog;
import com.evlalor.rpo.R;
import com.evlalor.rpo.config.JZUrlConfig;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.domain.NotificationMsgCategory;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.EvlalorAction;
import com.evlalor.rpo.utils.JianzhiUrdUtil;
import com.evlalor.rpo.utils.ServiceFactory;
import com.cyvarex.kernet.http.KCHttpResponse;
import com.cyvarex.kernet.http.KCHttpResult;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;

/**
 * 首页 Tab 容器：首页(Tab1Fragment)、消息(MessageFragment)、我的(Tab4Fragment)。
 * 各 Tab 的 Fragment 首次选中时创建(消息页启动时就创建)，之后只显示/隐藏；doumirpo://JianZhiMain?main_index=N 切换 Tab。
 * 登录状态下启动及登录后连接 IM。
 */
public class MainTabActivity extends NormalActivity
{
    private static final String ACTION_UPDATE_RED_DOT_COUNT = "com.evlalor.action.unread.UPDATE_RED_DOT_COUNT";

    /**
     * 消息 Tab 红点统计的消息类型
     */
    private static final int[] MESSAGE_TYPES = {NotificationMsgCategory.SYSTEM_NOTICE_TYPE, NotificationMsgCategory.OPERATIONS_NOTICE_TYPE,
            NotificationMsgCategory.USER_PREFERENCE_LIST_NOTICE_TYPE, NotificationMsgCategory.NEAR_PART_TIME_TYPE};

    private static boolean sCreated = false;

    /**
     * 程序未运行时由外部链接(或推送)启动
     */
    private static boolean sFromOutLinked = false;

    private final List<TabInfo> mTabs = new ArrayList<TabInfo>();
    private final List<View> mTabViews = new ArrayList<View>();
    private TabInfo mCurrentTab;
    private TabInfo mMessageTab;
    private View mMessageUnReadCountTips;

    private BroadcastReceiver mRedDotReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateRedDot();
        }
    };

    private BroadcastReceiver mUserStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra(EvlalorAction.USER_STATUS_KEY, 0) == 1) {
                connectIM();
            }
        }
    };

    public static boolean isCreated() {
        return sCreated;
    }

    public static void setFromOutLinked(boolean fromOutLinked) {
        sFromOutLinked = fromOutLinked;
    }

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sCreated = true;
        setContentLayoutId(R.layout.activity_main_tab);

        LinearLayout tabLayout = (LinearLayout) findViewById(R.id.mTabLayout);
        addTab(tabLayout, new TabInfo("home", Tab1Fragment.class, 1), "首页", R.drawable.main_tab_item_icon1_selector);
        mMessageTab = addTab(tabLayout, new TabInfo("message", MessageFragment.class, 3), "消息", R.drawable.main_tab_item_icon3_selector);
        addTab(tabLayout, new TabInfo("mine", Tab4Fragment.class, 4), "我的", R.drawable.main_tab_item_icon4_selector);
        mMessageUnReadCountTips = mTabViews.get(mTabs.indexOf(mMessageTab)).findViewById(R.id.mMessageUnReadCountTips);

        registerReceiver(mRedDotReceiver, new IntentFilter(ACTION_UPDATE_RED_DOT_COUNT));
        registerReceiver(mUserStatusReceiver, new IntentFilter(EvlalorAction.EVLALOR_ACTION_USER_STATUS));

        // 消息页要在 IM 连接结果到来前注册好
        showTab(mMessageTab);
        switchTab(getIntent().getStringExtra(JianzhiUrdUtil.JianzhiParamConstant.MainIndex));
        updateRedDot();
        connectIM();
        invokeAfterUrd();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 外部链接启动时用户要去的是链接页面，不计首页访问
        if (!sFromOutLinked && mCurrentTab.getFragment() instanceof Tab1Fragment) {
            ((Tab1Fragment) mCurrentTab.getFragment()).eventMainIndexLoginState();
        }
        sFromOutLinked = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        switchTab(intent.getStringExtra(JianzhiUrdUtil.JianzhiParamConstant.MainIndex));
        String afterUrd = intent.getStringExtra(AFTER_URD);
        if (!TextUtils.isEmpty(afterUrd)) {
            KCUriDispatcher.dispatcher(afterUrd);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getCurrentFragment() != null) {
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (getAbilityManager() != null && getAbilityManager().onBackPressed()) {
            return;
        }
        new SimpleDialog.Builder(this)
                .setType(SimpleDialog.CONFIRM)
                .setDialogTopImg(R.drawable.simple_dialog_topimg_sign_out)
                .setTitle("提示")
                .setMessage("确定要退出应用吗？")
                .setPositiveButtonListener("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogHelper.saveLog();
                        LogHelper.shutDown();
                        finish();
                        FrameWorkEnv.getActivityStack().exitApp();
                    }
                })
                .create()
                .show();
    }

    @Override
    protected void onDestroy() {
        sCreated = false;
        unregisterReceiver(mRedDotReceiver);
        unregisterReceiver(mUserStatusReceiver);
        super.onDestroy();
    }

    /**
     * 当前显示的 Tab 的 Fragment
     */
    public Fragment getCurrentFragment() {
        return mCurrentTab != null ? mCurrentTab.getFragment() : null;
    }

    private TabInfo addTab(LinearLayout tabLayout, final TabInfo tab, String name, int iconResId) {
        View item = getLayoutInflater().inflate(R.layout.main_tab_item, tabLayout, false);
        ((ImageView) item.findViewById(R.id.mTabItemIcon)).setImageResource(iconResId);
        ((TextView) item.findViewById(R.id.mTabName)).setText(name);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(tab);
            }
        });
        tabLayout.addView(item);
        mTabs.add(tab);
        mTabViews.add(item);
        return tab;
    }

    /**
     * 按 main_index 切换，没有对应的 Tab 时显示首页
     */
    private void switchTab(String mainIndex) {
        TabInfo target = mTabs.get(0);
        if (!TextUtils.isEmpty(mainIndex) && TextUtils.isDigitsOnly(mainIndex)) {
            for (TabInfo tab : mTabs) {
                if (tab.getIndex() == Integer.parseInt(mainIndex)) {
                    target = tab;
                }
            }
        }
        showTab(target);
    }

    private void showTab(TabInfo tab) {
        if (tab == mCurrentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentTab != null) {
            transaction.hide(mCurrentTab.getFragment());
        }
        if (tab.getFragment() == null) {
            tab.setFragment(Fragment.instantiate(this, tab.getClazz().getName()));
            transaction.add(R.id.realtabcontent, tab.getFragment(), tab.getTag());
        } else {
            transaction.show(tab.getFragment());
        }
        transaction.commitAllowingStateLoss();
        mCurrentTab = tab;
        for (int i = 0; i < mTabs.size(); i++) {
            mTabViews.get(i).setSelected(mTabs.get(i) == tab);
        }
    }

    /**
     * 按本地未读数显示消息 Tab 的红点；消息页建好后向服务端重新读取各类型未读数
     */
    private void updateRedDot() {
        UCenterDataManger dataManger = UCenterDataManger.getInstance();
        int total = dataManger.getImNotReadCount();
        for (int type : MESSAGE_TYPES) {
            total += dataManger.getNotReadCount("" + type);
        }
        mMessageUnReadCountTips.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
        if (mMessageTab.getFragment().isAdded()) {
            ((MessageFragment) mMessageTab.getFragment()).getUnreadMessages();
        }
    }

    /**
     * 登录用户向服务端取 IM token，保存后用它连接 IM；连接结果(Event.ConnectEvent)让消息页显示会话列表
     */
    private void connectIM() {
        UCenterService service = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        if (!service.isLogin()) {
            return;
        }
        service.requestByPost(JZUrlConfig.getIMTokenUrl(), null, null, new KCHttpResult.KCHttpResultListener<String>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult) {
                try {
                    String token = new JSONObject(aResult).getString("token");
                    UCenterDataManger.getInstance().saveIMToken(token);
                    RongIM.getInstance().connect(token);
                } catch (JSONException e) {
                    DLog.e("MainTabActivity", e);
                }
            }
        }, null);
    }
}
