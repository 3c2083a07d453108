/*
 * Runs a five-tab main screen: each image view in the bottom bar selects a tab, and that tab's
 * content view is shown in a FrameLayout container. Tabs are built lazily by showView on first
 * selection, kept in mTabList and found again by the id of their bar view, and mCurrentTab gets
 * the lifecycle calls the activity forwards. At creation the activity logs in again in the
 * background with credentials saved in shared preferences and puts the returned card and contact
 * fields in DataCache. The user center and order list tabs open only when a cached card number and
 * a saved user name both exist; otherwise a dialog offers the login screen, and its result reopens
 * the tab that was asked for. A handler records the first start in the "startconfig" preferences
 * and sends an analytics event.
 */
package com.obbetor.sky.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.ThankApplication;
import com.obbetor.sky.android.bean.RequestLogin;
import com.obbetor.sky.android.bean.ResponseLogin;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.common.Constant;
import com.obbetor.sky.android.common.UIHelper;
import com.obbetor.sky.android.net.ICallback;
import com.obbetor.sky.android.net.Request;
import com.obbetor.sky.android.ui.tab.BaseTab;
import com.obbetor.sky.android.ui.tab.FavorableListTab;
import com.obbetor.sky.android.ui.tab.MainSearchTab;
import com.obbetor.sky.android.ui.tab.MoreTab;
import com.obbetor.sky.android.ui.tab.OrderListTab;
import com.obbetor.sky.android.ui.tab.PersonalcenterTab;
import com.obbetor.sky.android.utils.DataCache;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 * 
 */
public class MainActivity extends Activity implements View.OnClickListener
{

    /**
     * Set only in showView, when a tab's view is put into the container, so it is null until the
     * first successful switch; every lifecycle forward checks for null first.
     */
    private BaseTab mCurrentTab;// 当前指向的ＴＡＢ
    /**
     * Tabs created so far, at most one per bar view id, in creation order. It is created in init
     * before the first onTabChanged because showView searches it through getTabById.
     */
    private List<BaseTab> mTabList;
    private Activity mActivity;
    private FrameLayout mFLayout_Container;
    private View mImgView_ReserveTab;
    private View mImgView_OrderListTab;
    private View mImgView_FavorableTab;
    private View mImgView_UserCenterTab;
    private View mImgView_MoreTab;
    private SharedPreferences mPreference;
    /**
     * Handles message 1, posted by onResume and removed in onDestroy; the message content is not
     * read, so handling any message marks the app as started.
     */
    private Handler mDownloadHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // Once this flag is committed, onResume no longer posts the delayed message, so the
            // event is sent per first start rather than per resume.
            SharedPreferences spf = getSharedPreferences("startconfig", MODE_PRIVATE);
            SharedPreferences.Editor editor = spf.edit();
            editor.putBoolean("alreadystart", true);
            MobclickAgent.onEvent(mActivity, "download_times");
            editor.commit();
            super.handleMessage(msg);
        }
    };

    /**
     * mActivity is assigned before init because the login request, the dialogs and the tab
     * constructors all use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mActivity = this;
        mPreference = ThankApplication.getContext().mPreference;
        init();
    }

    private void init()
    {
        findViews();
        setListeners();
        // Both values default to "", so a missing user name skips the login and the guarded tabs
        // will prompt; the password is sent as stored, even if empty.
        String username = mPreference.getString("username_key", "");
        String userpwd = mPreference.getString("password_key", "");
        if (username.length() != 0)
        {
            RequestLogin reqLogin = new RequestLogin();
            reqLogin.setUsername(username);
            reqLogin.setPassword(userpwd);
            login(reqLogin);
        }
        // Must exist before onTabChanged below, because showView calls getTabById on it.
        mTabList = new ArrayList<BaseTab>();
        // 获取选中的tab的id值
        int selectId = getIntent().getIntExtra("tabId", mImgView_ReserveTab.getId());
        View v = mActivity.findViewById(selectId);
        onTabChanged(v);
    }
    
    /**
     * Sends the saved credentials as a POST. On a successful response it caches card number, card
     * type, name and mobile; on any other response it caches nothing, so "cardno" stays null and
     * the user center and order list tabs keep showing the login dialog.
     */
    private void login(RequestLogin reqlogin)
    {
        Request<ResponseLogin> request = new Request<ResponseLogin>(mActivity);
        request.setHttpMethod("post");
        request.load(reqlogin, new ICallback()
        {
            public void callback(ResponseObject response, String result)
            {
                // The raw result string is parsed here rather than using the response object
                // passed in.
                ResponseLogin res = (ResponseLogin) ResponseLogin.parse(result);
                if (res.isOk())
                {
                    DataCache.setValue("cardno", res.cardno);
                    DataCache.setValue("cardtype", res.cardtype);
                    DataCache.setValue("name", res.name);
                    DataCache.setValue("mobile", res.mobile);
                }
            }
        });
    }

    private void findViews()
    {
        // All five bar views and the container come from activity_main; every later method uses
        // these fields, so this must run before setListeners and before any tab switch.
        mImgView_ReserveTab = findViewById(R.id.imgView_reserve);
        mImgView_FavorableTab = findViewById(R.id.imgView_favorable);
        mImgView_UserCenterTab = findViewById(R.id.imgView_usercenter);
        mImgView_OrderListTab = findViewById(R.id.imgView_orderlist);
        mImgView_MoreTab = findViewById(R.id.imgView_more);
        mFLayout_Container = (FrameLayout) findViewById(R.id.fLayout_container);
    }

    private void setListeners()
    {
        mImgView_ReserveTab.setOnClickListener(this);
        mImgView_FavorableTab.setOnClickListener(this);
        mImgView_UserCenterTab.setOnClickListener(this);
        mImgView_OrderListTab.setOnClickListener(this);
        mImgView_MoreTab.setOnClickListener(this);
    }

    @Override
    protected void onStart()
    {
        // Forwarded before super.onStart; on the first start after onCreate the tab opened by init
        // gets a second onStart here.
        if (mCurrentTab != null)
        {
            mCurrentTab.onStart();
        }
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Checked on every resume, so until the flag is saved each resume posts message 1, handled
        // one second (1000 ms) later.
        SharedPreferences saveSp = getSharedPreferences("startconfig", MODE_PRIVATE);
        Boolean alreadyStarted = saveSp.getBoolean("alreadystart", false);
        if (!alreadyStarted)
        {
            mDownloadHandler.sendMessageDelayed(mDownloadHandler.obtainMessage(1), 1000);
        }

        // Forwarded after super.onResume; the pause below forwards after super.onPause as well.
        if (mCurrentTab != null)
        {
            mCurrentTab.onResume();
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (mCurrentTab != null)
        {
            mCurrentTab.onPause();
        }
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v)
    {
        // Only the five bar views are handled; the activity is registered as the click listener
        // for no other view.
        if (v == mImgView_ReserveTab || v == mImgView_OrderListTab || v == mImgView_FavorableTab
                        || v == mImgView_UserCenterTab || v == mImgView_MoreTab)
        {
            // Tapping the tab already shown does nothing, so its content is not stopped and
            // restarted. Example: with the more tab current, a tap on the more view matches
            // getTabId() and is ignored.
            if (mCurrentTab == null || mCurrentTab.getTabId() != v.getId())
            {
                onTabChanged(v);
            }
        }
    }

    /**
     * 刷新tab显示状态
     * 
     * @param v
     */
    public void refreshTab(View v)
    {
        // Clearing all five first leaves exactly one view selected; getSelectedTabView and
        // onBackPressed depend on that.
        mImgView_ReserveTab.setSelected(false);
        mImgView_OrderListTab.setSelected(false);
        mImgView_FavorableTab.setSelected(false);
        mImgView_UserCenterTab.setSelected(false);
        mImgView_MoreTab.setSelected(false);
        v.setSelected(true);
    }

    /*
     * 获取当前选中的tab的View
     */
    private View getSelectedTabView()
    {
        // Checks in the order reserve, favorable, order list, user center, more, and falls back to
        // the reserve view when none is selected.
        return (mImgView_ReserveTab.isSelected() ? mImgView_ReserveTab : mImgView_FavorableTab
                        .isSelected() ? mImgView_FavorableTab
                                        : mImgView_OrderListTab.isSelected() ? mImgView_OrderListTab
                                                        : mImgView_UserCenterTab.isSelected() ? mImgView_UserCenterTab
                                                                        : mImgView_MoreTab
                                                                                        .isSelected() ? mImgView_MoreTab
                                                                                                        : mImgView_ReserveTab);
    }

    /**
     * 点击了tab后页面变动，此处需要做出相应的响应
     * 
     * @param v
     */
    private void onTabChanged(View v)
    {
        // The current tab is stopped before the switch is tried; if showView refuses the switch,
        // it starts that tab again.
        if (mCurrentTab != null)
        {
            mCurrentTab.onStop();
        }
        showView(v.getId());
    }

    /**
     * Decides among creating a tab, restarting a stored one, or refusing with a login dialog; only
     * when the switch is allowed are the highlight, the container and mCurrentTab changed.
     */
    public void showView(int tabId)
    {
        BaseTab tab = getTabById(tabId);
        boolean canChange = true;
        if (tab == null)
        {
            // tab尚未创建
            if (tabId == mImgView_ReserveTab.getId())
            {
                tab = new MainSearchTab(mActivity, tabId);
                mTabList.add(tab);
            }
            else if (tabId == mImgView_FavorableTab.getId())
            {
                tab = new FavorableListTab(mActivity, tabId);
                mTabList.add(tab);
            }
            else if (tabId == mImgView_UserCenterTab.getId())
            {
                // Both checks are needed: "cardno" is cached only by a successful login, and the
                // user name only by what the preferences hold. Example: a saved user name whose
                // login failed leaves "cardno" null, so the dialog is shown.
                String getcardno = (String) DataCache.getValue("cardno");
                String getuser = mPreference.getString("username_key", "");
                if (getcardno == null || getuser.length() == 0)
                {
                    // With canChange false the bar highlight and the container stay on the
                    // previous tab.
                    canChange = false;
                    // 提示未登录
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("提示");
                    String message = mActivity.getString(R.string.message_login_alert3);
                    builder.setMessage(message);
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, MemberLoginActivity.class);
                            intent.putExtra("tag_personalcent", "notLogin");
                            // Constant.mpersonalcent makes onActivityResult reopen the user center
                            // tab after a successful login.
                            startActivityForResult(intent, Constant.mpersonalcent);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    // show() does not block, so showView returns before the user picks either
                    // button; the switch happens later through onActivityResult.
                    builder.create().show();

                }
                else
                {
                    tab = new PersonalcenterTab(mActivity, tabId);
                    mTabList.add(tab);
                }
            }
            else if (tabId == mImgView_OrderListTab.getId())
            {
                // Same login check as the user center tab, with the order list message and request
                // code.
                String getcardno = (String) DataCache.getValue("cardno");
                String getuser = mPreference.getString("username_key", "");
                if (getcardno == null || getuser.length() == 0)
                {
                    canChange = false;
                    // 提示未登录
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("提示");
                    String message = mActivity.getString(R.string.message_login_alert4);
                    builder.setMessage(message);
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, MemberLoginActivity.class);
                            intent.putExtra("tag_myorder", "notLogin");
                            // Constant.mmyorder makes onActivityResult reopen the order list
                            // tab after a successful login.
                            startActivityForResult(intent, Constant.mmyorder);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();

                }
                else
                {
                    tab = new OrderListTab(mActivity, tabId);
                    mTabList.add(tab);
                }
            }
            else if (tabId == mImgView_MoreTab.getId())
            {
                tab = new MoreTab(mActivity, tabId);
                mTabList.add(tab);
            }
            // Null here when the login check refused, or when tabId matches none of the five bar
            // views.
            if (tab != null)
            {
                tab.onStart();
            }
        }
        else
        {
            // 已被创建tab，点击后直接显示
            if (tabId == mImgView_UserCenterTab.getId())
            {
                // Stored tabs are checked again on each show because exitApp clears "cardno", and
                // a tab built while logged in must not reopen after that.
                String getcardno = (String) DataCache.getValue("cardno");
                String getuser = mPreference.getString("username_key", "");
                if (getcardno == null || getuser.length() == 0)
                {
                    canChange = false;
                    // 提示未登录
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("提示");
                    String message = mActivity.getString(R.string.message_login_alert3);
                    builder.setMessage(message);
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, MemberLoginActivity.class);
                            intent.putExtra("tag_personalcent", "notLogin");
                            startActivityForResult(intent, Constant.mpersonalcent);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                else
                {
                    // A stored tab is restarted instead of rebuilt, so it keeps its own stack of
                    // content views.
                    tab.onStart();
                }
            }
            else if (tabId == mImgView_OrderListTab.getId())
            {
                String getcardno = (String) DataCache.getValue("cardno");
                String getuser = mPreference.getString("username_key", "");
                if (getcardno == null || getuser.length() == 0)
                {
                    canChange = false;
                    // 提示未登录
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("提示");
                    String message = mActivity.getString(R.string.message_login_alert4);
                    builder.setMessage(message);
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, MemberLoginActivity.class);
                            intent.putExtra("tag_myorder", "notLogin");
                            startActivityForResult(intent, Constant.mmyorder);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();

                }
                else
                {
                    tab.onStart();
                }
            }
            else
            {
                // The reserve, favorable and more tabs need no login and are restarted directly.
                tab.onStart();
            }
        }
        if (canChange)
        {
            // Highlights the bar view for tabId, clearing the other four.
            refreshTab(mActivity.findViewById(tabId));
            if (tab != null)
            {
                // 加入到页面当中
                mFLayout_Container.removeAllViews();
                // removeAllViews first, so the container only ever holds one child: the tab's
                // current content view.
                mFLayout_Container.addView(tab.getCurrentContentView().getContentView());
                // 记录当前的tab指向
                mCurrentTab = tab;
            }
        }
        else if (mCurrentTab != null)
        {
            // onTabChanged stopped the tab that stays on screen: start it again.
            mCurrentTab.onStart();
        }
    }

    /**
     * 返回当前tabId的对象引用
     * 
     * @param tabId
     * @return
     */
    public BaseTab getTabById(int tabId)
    {
        // Linear search over the created tabs. tab is reset to null on each mismatch, so a search
        // that finds nothing returns null rather than the last element.
        BaseTab tab = null;
        int size = mTabList.size();
        for (int i = 0; i < size; i++)
        {
            tab = mTabList.get(i);
            if (tab.getTabId() == tabId)
            {
                break;
            }
            else
            {
                tab = null;
            }
        }
        return tab;
    }

    @Override
    protected void onStop()
    {
        if (mCurrentTab != null)
        {
            // Forwarded before super.onStop, mirroring onStart.
            mCurrentTab.onStop();
        }
        super.onStop();
    }

    /**
     * 用户点击了back时页面的响应方式
     */
    public void onBackPressed()
    {
        // Uses the highlighted bar view rather than mCurrentTab to find the tab that back applies
        // to.
        View selectedTabView = getSelectedTabView();
        BaseTab tab = getTabById(selectedTabView.getId());
        // A tab that handles back itself returns true from onBack and nothing else happens here;
        // super.onBackPressed is never called, so back never finishes the activity directly.
        if (tab != null && !tab.onBack())
        {
            // Example: a tab with three content views drops the last one and shows the second;
            // with only one view left, the exit helper is called instead.
            if (tab.getContentViewList().size() > 1)
            {
                tab.removeLastView();
                // showView puts the new last content view into the container and runs the tab's
                // onStart again, with the login check for guarded tabs.
                showView(tab.getTabId());
            }
            else
            {
                UIHelper.onExitApp(mActivity);
            }
        }
    }

    public void exitApp()
    {
        // Removing "cardno" makes the user center and order list tabs show the login dialog again
        // if they are reached before finish completes.
        DataCache.clearValue("cardno");
        DataCache.clearValue("name");
        DataCache.clearValue("mobile");
        // 销毁所有的tab
        finishAll();
        finish();
    }

    /**
     * 销毁所有的tab内容
     */
    private void finishAll()
    {
        // Each tab's views are removed, but the tabs stay in mTabList.
        int size = mTabList.size();
        for (int i = 0; i < size; i++)
        {
            BaseTab tab = mTabList.get(i);
            tab.removeAllViews();
        }
    }

    /**
     * 将返回的信息传递给当前tab随后再向上
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // City choices are passed to the current tab, and only when RESULT_OK.
        if (requestCode == Constant.REQUEST_CODE_CITY)
        {
            // 信息需要传递到当前的Tab中去
            if (resultCode == RESULT_OK)
            {
                // The city result goes to mCurrentTab, the tab that was shown when the city picker
                // was opened from this activity.
                mCurrentTab.onActivityResult(requestCode, resultCode, data);
            }
        }
        else if (requestCode == Constant.mpersonalcent)
        {
            if (resultCode == RESULT_OK)
            {
                // 登录成功跳转到个人中心Tab
                onTabChanged(mImgView_UserCenterTab);
            }
        }
        else if (requestCode == Constant.mmyorder)
        {
            // 登陆成功跳转我的订单Tab
            if (resultCode == RESULT_OK)
            {
                // Goes through onTabChanged, so the current tab is stopped first and showView runs
                // the login check again before switching.
                onTabChanged(mImgView_OrderListTab);
            }
        }
        else if (requestCode == Constant.orderrefresh)
        {
            // Only the current tab is told to refresh; other created tabs keep their content until
            // they are shown again.
            if (resultCode == RESULT_OK)
            {
                // 更新订单状态
                mCurrentTab.refresh();
            }
        }
        // super is called for every request code, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy()
    {
        // Drops a first-start message posted less than one second ago by onResume, so the handler
        // does not run after the activity is destroyed.
        mDownloadHandler.removeMessages(1);
        super.onDestroy();
    }
}
