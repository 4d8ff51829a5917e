/*
 * Shows two lists of other apps taken from MoreProvider, plus a pulsing remove-ads button that
 * starts an in-app purchase. onCreateView builds both adapters and fills them, and initList, run
 * on first visibility, wires the button and starts its animation. filter splits the provider data
 * into a horizontal choice list and a one-column full list, and runs again on each visible change
 * so that apps installed in the meantime drop out. A tap opens the installed app or loads a
 * tracking link in a WebView, and billingListener closes the progress dialog and unlocks VIP once
 * the billing manager reports back.
 */
package com.velmero.painting.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.velmero.painting.R;
import com.velmero.painting.adapter.MoreListAdapter;
import com.velmero.painting.adapter.SpacesItemDecoration;
import com.velmero.painting.item.MoreData;
import com.velmero.painting.item.MoreProvider;
import com.velmero.painting.sign.AssetsItem;

import app.listener.OnAssetsLoadedListener;
import app.media.AppUtil;
import app.media.EventLogger;
import app.dialog.AdLoadingDialog;
import app.dialog.RewardDialog;
import app.ads.core.AdIdCache;

import java.util.ArrayList;
import java.util.List;

import app.billing.BillingListener;
import app.billing.BillingManager;
import app.billing.SkuDetailsCallback;

public class MoreFragment extends BaseFragment {

    private MoreListAdapter choiceAdapter;
    private RecyclerView mChoiceList;

    private MoreListAdapter allListAdapter;
    private RecyclerView mWorkList;

    /**
     * Remove-ads button, hidden for VIP users in initList and after a successful purchase in
     * onConsumed.
     */
    private ImageView btnRemoveAds;

    /**
     * WebView that toOthersApp uses to load the tracking link when the target app has no launch
     * intent.
     */
    private WebView mTracker;

    /**
     * Created anew on each remove-ads tap and closed by whichever billingListener callback fires;
     * onError dismisses it even when it is not showing.
     */
    private AdLoadingDialog progressDialog;

    public boolean isPad;

    public static MoreFragment newInstance(int sectionNumber) {
        MoreFragment fragment = new MoreFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_more, container, false);
        // The adapters are built here, before any visibility callback, because filter writes into
        // both of them.
        initView(root);
        return root;
    }

    private void initView(View view) {

        mTracker = view.findViewById(R.id.tracker);

        mWorkList = view.findViewById(R.id.list_work);
        mChoiceList = view.findViewById(R.id.list_choice);
        btnRemoveAds = view.findViewById(R.id.btn_noads);

        initWorkList();
    }

    @Override
    public void onFragmentFirstVisible() {
        initList();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible){
            filter(MoreProvider.Instance().getMoreDataList());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void initList(){
        isPad = EventLogger.isTablet(getContext());
        // Visibility is set only once here; a later purchase hides the button through onConsumed.
        if (AppUtil.isVip(getContext())){
            btnRemoveAds.setVisibility(View.GONE);
        }else {
            btnRemoveAds.setVisibility(View.VISIBLE);
        }
        btnRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = new AdLoadingDialog(getActivity());
                progressDialog.show();
                progressDialog.setCancelable(true);
                BillingManager billingManager = BillingManager.getInstance();
                Activity activity = getActivity();
                BillingListener listener = billingListener;
                // query the "vip" in-app product; the callback then starts the purchase flow
                if (billingManager.billingClient != null && listener != null) {
                    // Runs only when a billing client exists; otherwise nothing is queried and
                    // only the cancelable dialog remains. The manager keeps the sku and this
                    // listener so later billing events come back to billingListener.
                    billingManager.pendingSku = "vip";
                    billingManager.listener = listener;
                    ArrayList<String> skuList = new ArrayList<>();
                    skuList.add("vip");
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType("inapp");
                    billingManager.context = activity.getApplicationContext();
                    billingManager.billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsCallback(billingManager, activity));
                }
            }
        });
        startAnim();
    }

    private void startAnim(){
        // Both animators take the set's 4000 ms duration. The 19 keyframes are evenly spaced,
        // 4000/18 ≈ 222 ms apart, so three pulses peak at 1/18, 4/18 and 7/18, and the scale rests
        // at 1 from 8/18 (about 1.8 s) to the end.
        AnimatorSet animWhole = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator
                .ofFloat(btnRemoveAds,"scaleX",1,1.2f,1,1,1.2f,1,1,1.2f,1,1,1,1,1,1,1,1,1,1);
        ObjectAnimator scaleY = ObjectAnimator
                .ofFloat(btnRemoveAds,"scaleY",1,1.2f,1,1,1.2f,1,1,1.2f,1,1,1,1,1,1,1,1,1,1);

        // A repeat count of 3 plays each animator four times, so the pulse cycle runs for about 16
        // seconds in total.
        scaleX.setRepeatCount(3);
        scaleY.setRepeatCount(3);

        animWhole.setDuration(4000);
        animWhole.play(scaleX).with(scaleY);
        animWhole.start();
    }

    private void initWorkList(){
        int gridSize = 1;
        // With one column, a screen width of 1080 and dpToPx results of 60 and 30, itemW = (1080 -
        // 60 - 30) / 1 = 990. The 10 dp term is multiplied by the column count so each column's
        // spacing is subtracted.
        int itemW = (AppUtil.getScreenWidth(getActivity()) - AppUtil.dpToPx(getContext(),20)  - (AppUtil.dpToPx(getContext(),10)) * gridSize) / gridSize;
        int allItemHeight = getResources().getDimensionPixelSize(R.dimen.dimen_more_dvd_item);
        int choiceItemHeight = getResources().getDimensionPixelSize(R.dimen.dimen_more_choice_dvd_item);
        allListAdapter = new MoreListAdapter(getActivity(),itemW,allItemHeight,AppUtil.dpToPx(getContext(),5));
        int choiceWidthInset = AppUtil.dpToPx(getContext(),140);
        // Choice items are narrower by the 140 dp inset and get no spacing argument. With itemW
        // 990 and an inset of 420 they are 570 wide.
        choiceAdapter = new MoreListAdapter(getActivity(), itemW - choiceWidthInset,choiceItemHeight,0);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        llm.scrollToPosition(0);
        mChoiceList.setLayoutManager(llm);
        // setHasFixedSize tells the RecyclerView that its own size does not depend on the adapter
        // content.
        mChoiceList.setHasFixedSize(true);
        mChoiceList.addItemDecoration(new SpacesItemDecoration(10));
        mChoiceList.setAdapter(choiceAdapter);
        choiceAdapter.setOnItemClickListener(new MoreListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MoreData item) {
                toOthersApp(item.getPackageName(),item.getLink());
            }
        });

        mWorkList.setLayoutManager(new GridLayoutManager(getContext(),gridSize));
        mWorkList.addItemDecoration(new SpacesItemDecoration(AppUtil.dpToPx(getContext(),10)));
        mWorkList.setAdapter(allListAdapter);
        allListAdapter.setOnItemClickListener(new MoreListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MoreData item) {
                toOthersApp(item.getPackageName(),item.getLink());
            }
        });

        // Fills both lists right away; onFragmentVisibleChange repeats this so the lists follow
        // installs and removals.
        filter(MoreProvider.Instance().getMoreDataList());
    }

    /**
     * Returns true only when the package manager knows the package. A null or empty name and a
     * NameNotFoundException both give false. It calls getActivity, so the fragment must be
     * attached.
     */
    private boolean checkAppInstalled(String pkgName){
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        PackageInfo info = null;
        try {
            info = getActivity().getPackageManager().getPackageInfo(pkgName,0);
        } catch (PackageManager.NameNotFoundException ex) {
            info = null;
        }
        if (info == null) {
            return false;
        }
        return true;
    }

    /**
     * Per entry, this app's own package is dropped and tag 2 always goes to the top group. Any
     * other entry is kept only when it is not installed, tag 1 as new and anything else as other.
     * For A (tag 1, absent), B (tag 2, installed), C (tag 0, installed) and D (tag 0, absent), the
     * choice list gets [B] and the full list gets [A, B, D]. Provider order is kept inside each
     * group.
     */
    private void filter(List<MoreData> dataList){
        List<MoreData> listTop = new ArrayList<>();
        List<MoreData> listNew = new ArrayList<>();
        List<MoreData> listOther = new ArrayList<>();
        String localPkg = getContext().getPackageName();
        for (MoreData data : dataList){
            if (localPkg.equals(data.getPackageName())){
                continue;
            }
            // tag 2 entries are always shown in the choice list, installed or not
            if (data.getTag() == 2){
                listTop.add(data);
                continue;
            }
            if (!checkAppInstalled(data.getPackageName())){
                if (data.getTag() == 1){
                    listNew.add(data);
                }else {
                    listOther.add(data);
                }
            }
        }
        choiceAdapter.setItems(listTop);
        choiceAdapter.notifyDataSetChanged();
        // The full list puts new entries first, then the top entries again, then the rest, so tag
        // 2 items appear in both lists.
        List<MoreData> listAll = new ArrayList<>();
        listAll.addAll(listNew);
        listAll.addAll(listTop);
        listAll.addAll(listOther);
        allListAdapter.setItems(listAll);
        allListAdapter.notifyDataSetChanged();
    }

    /**
     * Each callback closes the progress dialog first. In the purchase and consume paths,
     * exceptions are caught and only printed.
     */
    private final BillingListener billingListener = new BillingListener() {
        @Override
        public void onLaunchResult(int code) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (code == BillingClient.BillingResponseCode.OK) {
                EventLogger.logEvent(getContext(), "pay_open");
            }
        }

        @Override
        public void onSkuDetailsLoaded(List<SkuDetails> skuDetailsList) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onPurchaseUpdated(int code) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // An already-owned item restores VIP only if VIP is not yet unlocked, so a
                // repeated report adds no second toast or log. Any code other than these two only
                // closes the dialog.
                if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    if (!AppUtil.isVip(getContext())) {
                        AppUtil.unlockVip(getContext());
                        EventLogger.logEvent(getContext(), "pay_restore");
                        Toast.makeText(getContext(), R.string.restored, Toast.LENGTH_LONG).show();
                    }
                } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
                    EventLogger.logEvent(getContext(), "pay_cancel");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onError(String msg) {
            EventLogger.logEvent(getContext(), "pay_error",msg);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(getActivity(), R.string.billing_error, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onConsumed(int code, String msg) {
            try {
                // OK is the success path: VIP is unlocked before the reward dialog opens and the
                // button is hidden. Any other code shows the failure hint instead.
                if (code == BillingClient.BillingResponseCode.OK) {
                    AppUtil.unlockVip(getContext());
                    showReceiveDialog();
                    btnRemoveAds.setVisibility(View.GONE);
                    Toast.makeText(getContext(),R.string.purchase_success, Toast.LENGTH_LONG).show();
                    EventLogger.logEvent(getContext(),"pay_success", "vip");
                } else {
                    Toast.makeText(getContext(), R.string.hint_trigger_failed, Toast.LENGTH_LONG).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * The ad id is put into the link before the try. The method then prefers launching the
     * installed app and falls back to the tracking URL.
     */
    public void toOthersApp(String pkgName,String link){
        // fill the advertising id placeholder of the tracking link
        String url = link.replace("{mt_gaid}",AdIdCache.getAdId(getContext()));
        try {
            // A store package name or an empty name is swapped for a fixed package before the
            // lookup.
            if ("com.android.vending".equals(pkgName) || "".equals(pkgName)) {
                pkgName = "com.color.palette.oil.painting";
            }
            Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(pkgName);
            // With no launch intent the package is not installed or not launchable, so the
            // tracking URL is loaded in mTracker; if mTracker is null nothing happens.
            if (intent == null) {
                if (mTracker != null){
                    mTracker.loadUrl(url);
                }
            } else {
                getContext().startActivity(intent);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showReceiveDialog(){
        // Shown after a successful purchase, with a listener that ignores onAssetsLoaded.
        RewardDialog rewardDialog = new RewardDialog(getContext(), null, false);
        rewardDialog.listener = new OnAssetsLoadedListener() {
            @Override
            public void onAssetsLoaded(int size, List<AssetsItem> list) {
            }
        };
        rewardDialog.show();
    }

}
