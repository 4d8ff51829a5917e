/*
 * Acts as the launch and home screen. onCreate shows a loading layout, loads config and ad ids,
 * and queues delayed messages on MainHandler that drive startup: UI setup at 0.5 s, local cache
 * parsing at 2 s, topic subscription at 5 s, and a one-second counter that calls enter() once it
 * reaches MAX_SECONDS. enter() swaps the loading layout for the bottom-navigation pager, shows the
 * privacy dialog while its pref is unset, schedules ad preloads for non-VIP users and a server
 * request, and fills empty banner or category data from bundled asset JSON. EventBus subscribers
 * refresh tabs, retry failed requests, prompt for a rating or show a badge on the third tab.
 */
package com.velmero.painting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.facebook.appevents.AppEventsLogger;
import com.lemon.is.ad.AbstractProxy;
import com.velmero.painting.adapter.NavTabViewPagerAdapter;
import com.velmero.painting.fragment.BaseFragment;
import com.velmero.painting.item.AppConfig;
import com.velmero.painting.item.BannerData;
import com.velmero.painting.item.CategoryData;
import com.velmero.painting.item.CategoryLocal;
import com.velmero.painting.item.DataResponseEvent;
import com.velmero.painting.item.UIGameFinish;
import com.velmero.painting.item.UIMainEvent;
import com.velmero.painting.item.UIModify;
import com.velmero.painting.sign.AssetsConfig;
import com.velmero.painting.tmbottomnavigation.BottomNavigation;
import com.velmero.painting.tmbottomnavigation.BottomNavigationViewPager;
import com.velmero.painting.tmbottomnavigation.animation.TabIconResource;
import com.velmero.painting.tmbottomnavigation.notification.AHNotification;

import app.ads.SdkManager;
import app.catalog.ItemCatalog;
import app.media.AdManager;
import app.media.AppUtil;
import app.media.EventLogger;
import app.media.PrefUtil;
import app.media.TopicSubscriber;
import app.net.DataCache;
import app.net.DataRequest;
import app.painting.ui.DataResponseTask;
import app.painting.ui.RequestTask;
import app.painting.ui.dialogs.PrivacyPolicyDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    /**
     * Stays null until initUI runs on WHAT_OPEN, which is why onActivityResult and onDataConsumer
     * check it first.
     */
    private NavTabViewPagerAdapter adapter;

    private BottomNavigation bottomNavigation;

    private BottomNavigationViewPager viewPager;

    private final ArrayList<TabIconResource> bottomNavigationItems = new ArrayList<>();

    /**
     * Refreshed from the adapter at the end of initUI and on each tab selection.
     */
    private BaseFragment currentFragment;

    /**
     * Starts at 0, so the first back press always shows the toast: currentTime minus 0 is far
     * above 3000.
     */
    private long mBackPressLastTime;

    public final static int STATE_NONE = 0;

    /**
     * The counter starts at 1 and ticks once a second, so enter() runs about 3 s after onCreate:
     * ticks at 1 s and 2 s raise it to 2 and 3, and the tick at 3 s sees 3 >= 3.
     */
    private static final int MAX_SECONDS = 3;

    /**
     * Message codes for MainHandler. Each value is distinct, so the switch in handleMessage and
     * removeMessages can tell them apart.
     */
    private static final int WHAT_RATE_US = 10001;

    private static final int WHAT_AD_REWARD_LOADING = 4;

    private static final int WHAT_MAIN_AD_LOADING = 5;

    private static final int WHAT_OPEN = 6;

    private static final int WHAT_COUNTER = 7;

    private static final int WHAT_LOAD_SERVER_DATA = 17;

    private static final int WHAT_LOAD_LOCAL_DATA = 18;

    private static final int WHAT_FCM_TOPIC_SUBSCRIBE = 9;

    /**
     * Set by enter(); the counter checks it so enter() is not run a second time.
     */
    private boolean hasEnter = false;

    /**
     * Created when the activity is constructed on the main thread, so every message runs on the
     * main looper and may touch views.
     */
    private final MainHandler asHandler = new MainHandler();

    private int mCountSeconds = 1;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        try {
            setContentView(R.layout.activity_main5);
            getWindow().setBackgroundDrawable(null);
            // The loading layout shows and the navigation layout stays hidden until enter() swaps
            // them.
            findViewById(R.id.ll_ad_loading).setVisibility(View.VISIBLE);
            findViewById(R.id.main_nav_layout).setVisibility(View.GONE);
            AssetsConfig.initConfig(this.getApplicationContext());
            AdManager.initAdIds(AppConfig.getIns().getMediation());
            SdkManager.mediation = AppConfig.getIns().getMediation();
            AbstractProxy.initActivity(this);
            // All delays count from here. WHAT_OPEN at 500 ms builds the tabs well before enter()
            // makes them visible at about 3 s.
            asHandler.sendEmptyMessageDelayed(WHAT_OPEN, 500);
            asHandler.sendEmptyMessageDelayed(WHAT_COUNTER, 1000);
            asHandler.sendEmptyMessageDelayed(WHAT_LOAD_LOCAL_DATA, 2000);
            asHandler.sendEmptyMessageDelayed(WHAT_FCM_TOPIC_SUBSCRIBE, 5000);
            // Registered before the asset parse and before any handler message can post events;
            // onDestroy unregisters it.
            EventBus.getDefault().register(this);
            {
                // Parsed synchronously on the main thread from bundled asset 4.json into the
                // CategoryLocal singleton. If the parse or anything above it throws, the catch
                // logs an "unexpected" event with the stack trace and the remaining steps in the
                // block are skipped.
                String categoryJson = AppUtil.readAsset(this, "4.json");
                CategoryLocal categoryLocal = JSON.parseObject(categoryJson, CategoryLocal.class);
                CategoryLocal.get().setDatas(categoryLocal.getDatas());
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logEvent(this, "unexpected", "launch:" + EventLogger.getStackTraceString(e));
        }

        // Holds the hash of the named package's first signing certificate, or -1 when the lookup
        // throws, for example when that package is not installed; the value is only logged.
        int hashCode;
        try {
            PackageInfo info = getPackageManager().
                    getPackageInfo("flower.coloring.book.color.by.number", PackageManager.GET_SIGNATURES);
            // Each signature is digested with MessageDigest "SHA" and logged in Base64, one line
            // per signature.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                AppUtil.logMessage("KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
            hashCode = info.signatures[0].hashCode();
        } catch (Exception e) {
            e.printStackTrace();
            hashCode = -1;
        }
        Log.d("asdf:", String.valueOf(hashCode));

    }

    private void enter() {
        try {
            // On the very first call the pref is 0, so mShuffle is false and the pref becomes 1;
            // every later launch reads 1 and sets mShuffle to true.
            ItemCatalog.mShuffle = PrefUtil.getInt(this, "sp:first:time2", 0) != 0;
            if (!ItemCatalog.mShuffle) {
                PrefUtil.putInt(this, "sp:first:time2", 1);
            }
            hasEnter = true;
            findViewById(R.id.ll_ad_loading).setVisibility(View.GONE);
            findViewById(R.id.main_nav_layout).setVisibility(View.VISIBLE);
            EventLogger.logEvent(this, "list_enter");
            // 隐私政策弹窗
            int open = PrefUtil.getInt(this, "sp:privacy:show", 0);
            // The dialog shows whenever the pref is still 0; this method does not set it, so it
            // appears on every entry until something else does.
            if (open == 0) {
                new PrivacyPolicyDialog(this).show();
            }
            if (!AppUtil.isVip(this)) {
                // Ads preload only for non-VIP users, 5 s and 6 s after entry, which is roughly 8
                // s and 9 s after onCreate.
                asHandler.sendEmptyMessageDelayed(WHAT_MAIN_AD_LOADING, 5000);
                asHandler.sendEmptyMessageDelayed(WHAT_AD_REWARD_LOADING, 6000);
            }
            // The server request starts 3 s after entry, so the asset fallback below fills the
            // lists first.
            asHandler.sendEmptyMessageDelayed(WHAT_LOAD_SERVER_DATA, 3000);
            AssetsConfig.getConfig(this.getApplicationContext());
            // Called immediately so the lists are not empty while the server request is still
            // pending.
            handleNoResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleNoResponse() {
        try {
            // Banner and category data are checked separately; only the empty one is filled from
            // its asset (1.json or 2.json). Each fill posts its own event so subscribers refresh.
            if (BannerData.Instance().getDatas().size() <= 0) {
                String bannerJson = AppUtil.readAsset(this, "1.json");
                BannerData bannerData = JSON.parseObject(bannerJson, BannerData.class);
                BannerData.Instance().init(bannerData);
                DataResponseEvent responseEvent = new DataResponseEvent("com.receive.category.banner.data");
                EventBus.getDefault().post(responseEvent);
            }

            if (CategoryData.Instance().getCategories().size() <= 0) {
                String categoryJson = AppUtil.readAsset(this, "2.json");
                CategoryData categoryData = JSON.parseObject(categoryJson, CategoryData.class);
                // init category
                CategoryData.Instance().init(categoryData);
                DataResponseEvent responseEvent = new DataResponseEvent("com.receive.category.data");
                EventBus.getDefault().post(responseEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches the startup, ad, data and rating steps by message code; unknown codes fall
     * through the switch and do nothing.
     */
    public class MainHandler extends Handler {

        public final static int NONE = 0;

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_MAIN_AD_LOADING:
                    AdManager.loadInterstitial(MainActivity.this, AdManager.createAdIdMap(), "ad_inter_others", true, null);
                    break;
                case WHAT_OPEN:
                    // 初始化UI
                    initUI();
                    EventLogger.logEvent(MainActivity.this, "game_open");
                    // notify_open is logged only when the launch intent's "src" extra equals
                    // "src_notify"; the "dot" extra becomes the event value.
                    if (getIntent().hasExtra("src") &&
                            "src_notify".equals(getIntent().getStringExtra("src"))) {
                        EventLogger.logEvent(MainActivity.this, "notify_open", getIntent().getStringExtra("dot"));
                    }
                    AppEventsLogger.newLogger(getApplicationContext()).logEvent("game_open");
                    break;
                case WHAT_COUNTER:
                    if (mCountSeconds >= MAX_SECONDS) {
                        // Clears any queued counter ticks before entering, so the countdown stops
                        // here.
                        asHandler.removeMessages(WHAT_COUNTER);
                        // 进入游戏
                        if (!hasEnter) {
                            enter();
                        }
                    } else {
                        asHandler.sendEmptyMessageDelayed(WHAT_COUNTER, 1000);
                        mCountSeconds += 1;
                    }
                    break;
                case WHAT_AD_REWARD_LOADING:
                    AdManager.preloadUnlockReward(MainActivity.this);
                    // LinkedHashMap keeps the four entries in the order they are put, which a
                    // plain HashMap would not.
                    LinkedHashMap<String, String> ids = new LinkedHashMap<>();
                    ids.put("1",
                            "YOUR_FAN_PLACEMENT_ID");
                    ids.put("5",
                            AdManager.secondaryRewardId);
                    ids.put("2",
                            "videofill");
                    ids.put("6",
                            "YOUR_VIDEOFILL_PLACEMENT_ID");
                    AdManager.loadInterstitial(MainActivity.this, ids, "ad_inter_bench", true, null);
                    AdManager.preloadRewardVideo(MainActivity.this, 0, true, "double_claim");
                    break;
                case WHAT_LOAD_LOCAL_DATA: {
                    // 读取本地缓存
                    DataCache dataCache = DataCache.getInstance();
                    // Walks every registered request; for each one whose cached file parses and
                    // stores, that request's event name is logged.
                    for (String key : dataCache.requests.keySet()) {
                        DataRequest request = dataCache.requests.get(key);
                        if (dataCache.parseAndStore(request.dataClass.getCanonicalName(), request.fileName)) {
                            EventLogger.logAction(request.eventName);
                        }
                    }
                }
                break;
                case WHAT_RATE_US: {
                    rateUS();
                }
                break;
                case WHAT_FCM_TOPIC_SUBSCRIBE: {
                    String value = PrefUtil.getString(MainActivity.this, "sp:firebase:sub", "");
                    // Subscribes only when no value is stored under "sp:firebase:sub"; both null
                    // and empty trigger the work on a new thread.
                    if (value != null && !"".equals(value)) {
                        // nop
                    } else {
                        TopicSubscriber subscriber = new TopicSubscriber(MainActivity.this);
                        Thread thread = new Thread(subscriber);
                        thread.start();
                    }
                }
                break;
                case WHAT_LOAD_SERVER_DATA: {
                    // 异步请求数据
                    RequestTask task = RequestTask.instance;
                    Thread thread = new Thread(task);
                    thread.start();
                }
                break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Two presses less than 3000 ms apart exit. For example, a press at t = 10000 shows the
        // toast and records the time; a press at t = 12500 gives 2500 < 3000, so the activity
        // finishes and System.exit ends the whole process.
        if (currentTime - mBackPressLastTime < 3000) {
            super.onBackPressed();
            finish();
            System.exit(0);
        } else {
            Toast.makeText(this,
                    R.string.tips_press_again_to_exit, Toast.LENGTH_SHORT).show();
            mBackPressLastTime = currentTime;
        }
    }

    private void initUI() {
        // 设置主页
        try {
            // Removes fragments already held by the manager, such as ones the FragmentManager
            // restored, before the new adapter adds its own.
            clearFragmentManager();
            bottomNavigation = findViewById(R.id.bottom_navigation);
            viewPager = findViewById(R.id.mViewPager);
            // 预加载fragment
            viewPager.setOffscreenPageLimit(3);
            TabIconResource item1 = new TabIconResource(R.string.menu_free,
                    R.drawable.tab_ic_free,
                    android.R.color.transparent);
            TabIconResource item2 = new TabIconResource(R.string.menu_featured,
                    R.drawable.tab_ic_featured,
                    android.R.color.transparent);
            TabIconResource item3 = new TabIconResource(R.string.menu_settings,
                    R.drawable.tab_ic_setting,
                    android.R.color.transparent);

            bottomNavigationItems.add(item1);
            bottomNavigationItems.add(item2);
            bottomNavigationItems.add(item3);
            // The warning is only logged: the items are still added even past five.
            if (bottomNavigationItems.size() > 5
                    || bottomNavigationItems.size() + bottomNavigation.items.size() > 5) {
                Log.w("AHBottomNavigation", "The items list should not have more than 5 items");
            }
            bottomNavigation.items.addAll(bottomNavigationItems);
            bottomNavigation.createItems();

            bottomNavigation.setTitleState(BottomNavigation.TitleState.ALWAYS_HIDE);
            bottomNavigation.setColored(false);
            bottomNavigation.setForceTint(false);
            bottomNavigation.setDefaultBackgroundResource(R.drawable.transparent_rectangle);
            bottomNavigation.setTitleState(BottomNavigation.TitleState.ALWAYS_HIDE);
            bottomNavigation.setTranslucentNavigationEnabled(true);
            bottomNavigation.setBehaviorTranslationEnabled(false);
            bottomNavigation.setOnTabSelectedListener(new BottomNavigation.OnTabSelectedListener() {
                @Override
                public boolean onTabSelected(int position, boolean wasSelected) {
                    // On the first selection currentFragment may still be null. In that case the
                    // page switches without animation, and the method returns before updating
                    // currentFragment or clearing the badge.
                    if (currentFragment == null) {
                        currentFragment = adapter.getCurrentFragment();
                    }
                    viewPager.setCurrentItem(position, false);
                    if (currentFragment == null) {
                        return true;
                    }
                    currentFragment = adapter.getCurrentFragment();
                    if (position == 2) {
                        // 清除小红点
                        if (2 > bottomNavigation.items.size() - 1) {
                            throw new IndexOutOfBoundsException(String.format(Locale.US,
                                    "The position (%d) is out of bounds of the items (%d elements)", 2,
                                    bottomNavigation.items.size()));
                        }
                        // An empty notification with zero colours replaces the badge at the third
                        // tab.
                        AHNotification notification = new AHNotification();
                        notification.text = "";
                        notification.textColor = 0;
                        notification.backgroundColor = 0;
                        bottomNavigation.notifications.set(2, notification);
                        bottomNavigation.updateNotifications(false, 2);
                    }
                    return true;
                }
            });

            viewPager.setOffscreenPageLimit(3);
            adapter = new NavTabViewPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            // Set after the adapter is attached so the adapter can report its current fragment.
            currentFragment = adapter.getCurrentFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearFragmentManager() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.
                getFragments();
        // Nothing is committed when there are no fragments. The commit is also skipped once the
        // manager is destroyed, which can be the case when this is called from onDestroy after
        // super.onDestroy().
        if (fragments.size() > 0) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                transaction.remove(fragment);
            }
            if (!fragmentManager.isDestroyed()) {
                transaction.commit();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from GameActivity: a picture's progress changed, so the Library and Mine lists
        // reload.
        if (requestCode == 1111 && null != adapter) {
            adapter.getItem(0).refresh();
            adapter.getItem(1).refresh();
        }
        // This branch handles a result that carries a Facebook platform RESULT_ARGS bundle. A
        // missing intent or extras leaves complete false.
        if (requestCode == 64207 && resultCode == RESULT_OK) {
            Bundle extra = null == data ? null : data.getExtras();
            boolean complete = false;
            if (null != extra && extra.containsKey("com.facebook.platform.protocol.RESULT_ARGS")) {
                Bundle resultArgs = extra.getBundle("com.facebook.platform.protocol.RESULT_ARGS");
                // 分享成功
                if (resultArgs.containsKey("didComplete") && resultArgs.getBoolean("didComplete")) {
                    // A share counts as complete only when didComplete is true and no
                    // completionGesture key is present. For example, didComplete true together
                    // with completionGesture gives false.
                    complete = !resultArgs.containsKey("completionGesture");
                } else {
                    // 取消分享
                    complete = false;
                }
            }
            if (resultCode == RESULT_OK && complete) {
                /**
                 * 分享完成
                 */
                if (ItemCatalog.sSharingApp) {
                    EventLogger.logEvent(MainActivity.this, "app_share_fb");
                } else {
                    EventLogger.logEvent(MainActivity.this, "pic_finish_share_fb");
                    String ways = PrefUtil.getString(MainActivity.this, "sp:pic:share");
                    if (ways != null && ways.contains("")) {
                        // NOP
                    } else {
                        EventLogger.requestRating(this, 3, 5, false);
                    }
                }
            }
        }
    }

    /**
     * 处理广播事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIConsumer(UIMainEvent event) {
        // Only logs the action; no state changes.
        AppUtil.logMessage("onUIConsumer:" + event.getAction());
    }

    /**
     * 处理广播事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataConsumer(DataResponseEvent event) {
        AppUtil.logMessage("onDataConsumer:" + event.getAction());
        String action = event.getAction();
        // The action must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (action) {
            case "com.receive.category.data": {
                // 更新list
                if (null != adapter && null != adapter.getItem(0)) {
                    adapter.getItem(0).refresh();
                }
            }
            break;
            case "com.receive.data.fail": {
                // 请求失败
                // 记录失败原因
                EventLogger.logEvent(
                        this,
                        event.getDotName(),
                        event.getMsg());
                // 开启延迟任务
                handleRequestFail(event);
            }
            break;
            default:
                // NOP
                break;
        }
    }

    private void handleRequestFail(DataResponseEvent event) {
        boolean loading = false;
        // A retry is due when CategoryData's src is 1, or when the failed target is CategoryData
        // and no categories are cached; any other failure is only logged.
        if (CategoryData.Instance().getSrc() == 1) {
            loading = true;
        } else if (CategoryData.class.getCanonicalName().equalsIgnoreCase(event.getTarget()) &&
                CategoryData.Instance().getCategories().size() <= 0) {
            // category接口获取失败,并且本地没有缓存
            loading = true;
        }
        if (loading) {
            // 请求失败,开启延迟任务
            new Handler().postDelayed(new DataResponseTask(event), 2000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameFinish(UIGameFinish event) {
        // The rating prompt is queued only when the count is exactly 1, 2 s after the game ends.
        if (event.getCount() == 1) {
            asHandler.sendEmptyMessageDelayed(WHAT_RATE_US, 2000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIModify(UIModify event) {
        // Only action 1001 updates the badge; the event's count becomes its text.
        if (event.getAction() == 1001) {
            showNavigationNotification(event.getCount());
        }
    }

    private void rateUS() {
        try {
            // Today's date is saved before the rating flow opens, so it is recorded even if
            // rateApp throws.
            PrefUtil.putString(MainActivity.this, "sp:year:month:day", AppUtil.getTodayDate());
            EventLogger.rateApp(MainActivity.this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * 显示小红点
     */
    private void showNavigationNotification(int count) {
        // Does nothing before initUI has created bottomNavigation; afterwards it puts white-on-red
        // count text on the third tab.
        if (null != bottomNavigation) {
            AHNotification notification = new AHNotification();
            notification.text = String.valueOf(count);
            notification.textColor = ContextCompat.getColor(this, R.color.white);
            notification.backgroundColor = ContextCompat.getColor(this, android.R.color.holo_red_dark);
            // Throws when there are fewer than three items, as in the tab listener.
            if (2 > bottomNavigation.items.size() - 1) {
                throw new IndexOutOfBoundsException(String.format(Locale.US,
                        "The position (%d) is out of bounds of the items (%d elements)", 2,
                        bottomNavigation.items.size()));
            }
            bottomNavigation.notifications.set(2, notification);
            bottomNavigation.updateNotifications(true, 2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fragments are removed again so the manager does not keep them past this activity.
        clearFragmentManager();
        // Drops the startup, ad and rate messages still queued, so none runs on this activity.
        asHandler.removeCallbacksAndMessages(null);
        // Matches the register call in onCreate so EventBus stops delivering to, and holding, this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and only request codes 0 and 1 log an action; a
        // denial logs nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 0) {
                EventLogger.logAction("com.receive.request_permissions_result_download");
            } else if (requestCode == 1) {
                EventLogger.logAction("com.receive.request_permissions_result_share");
            }
        }
    }
}
