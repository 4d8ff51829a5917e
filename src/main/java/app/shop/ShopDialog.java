/*
 * Shows the in-app shop as a dialog. onCreate binds the views and either asks BillingManager for
 * SKU details, with this dialog as the BillingListener, or reuses details cached in ShopData; both
 * routes end in setupRecycler filling the list. Billing callbacks then drive the outcome: an error
 * toasts and closes with -1, and a completed purchase unlocks the product and shows a
 * RewardDialog. Through ShopCallback, that purchase then refreshes the counters and closes with 1
 * and the product id. A press on the root view closes with 0, and the caller learns the result
 * through the optional listener.
 */
package app.shop;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.velmero.painting.R;
import com.velmero.painting.adapter.GridSpacingItemDecoration;
import com.velmero.painting.adapter.ShopAdapter;
import com.velmero.painting.item.ShopItem;
import com.velmero.painting.item.ShopItemPack;
import com.velmero.painting.orm.UserAssetsBox;
import com.velmero.painting.sign.AssetsItem;

import app.billing.BillingListener;
import app.billing.BillingManager;
import app.dialog.RewardDialog;
import app.listener.OnAssetsLoadedListener;
import app.media.AppUtil;
import app.media.EventLogger;
import app.media.PrefUtil;
import app.painting.ui.touch.TouchScaleListener;

import java.util.ArrayList;
import java.util.List;

public class ShopDialog extends Dialog implements BillingListener {

	/**
	 * Receives -1 on a billing error, 0 when closed by a press, and 1 with the product id after a
	 * purchase's rewards load.
	 */
	public static interface ResultListener {
		void onResult(int code, String message);
	}

	public Activity activity;
	public RecyclerView recyclerView;
	public TextView emptyView;
	public View rootView;
	// 2 fills the screen; other values use the framed panel background
	public int layoutMode = 2;
	public TextView hintCountView;
	public TextView bucketCountView;
	public TextView diamondCountView;

	public ShopDialog(@NonNull Activity context) {
		super(context, R.style.PanelDialog);
		this.activity = context;
	}

	/**
	 * Optional; every result path checks it for null before calling it.
	 */
	public ResultListener listener;

	//billing
	@Override
	public void onLaunchResult(int resultCode) {
		AppUtil.logMessage("onLaunchBilling");
	}

	@Override
	public void onSkuDetailsLoaded(@NonNull List<SkuDetails> skuDetailsList) {
		// Caching the list lets onCreate skip the query on later openings.
		AppUtil.logMessage("onQuerySkuSuccess:" + skuDetailsList.size());
		EventLogger.logEvent(activity, "shop_open_success");
		ShopData.getInstance().skuDetailsList = skuDetailsList;
		setupRecycler();
	}

	@Override
	public void onPurchaseUpdated(int resultCode) {
		AppUtil.logMessage("onPurchasesUpdated");
		// An already-owned response is treated as restoring VIP whatever product it concerned, and
		// only when VIP is not yet unlocked; codes other than this and cancel are ignored.
		if (resultCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
			//恢复逻辑
			if (!AppUtil.isVip(getContext())) {
				AppUtil.unlockVip(getContext());
				showPurchaseDialog("vip");
				EventLogger.logEvent(getContext(), "pay_restore");
			}
		} else if (resultCode == BillingClient.BillingResponseCode.USER_CANCELED) {
			EventLogger.logEvent(getContext(), "pay_cancel");
		}
	}

	@Override
	public void onError(String message) {
		AppUtil.logMessage("onQuerySkuFail:" + message);
		EventLogger.logEvent(activity, "shop_open_error");
		Toast.makeText(activity, R.string.market_open_error, Toast.LENGTH_LONG).show();
		// Closing with -1 reports the failure to the caller instead of leaving an empty shop open.
		dismissWithResult(-1, "");
	}

	@Override
	public void onConsumed(int resultCode, String productId) {
		AppUtil.logMessage("onConfirmPurchase");
		// On success the reward dialog opens first, then VIP is unlocked or the starter flag is
		// set, which buildShopPack reads to hide type 2 items; any other code only toasts and
		// leaves the shop open.
		if (resultCode == BillingClient.BillingResponseCode.OK) {
			EventLogger.logEvent(getContext(), "pay_success", productId);
			showPurchaseDialog(productId);
			Toast.makeText(activity, R.string.payment_completed, Toast.LENGTH_LONG).show();
			if (productId.equals("vip")) {
				AppUtil.unlockVip(getContext());
			} else if (productId.equals("starters_pack")) {
				PrefUtil.putInt(getContext(), "sp:starer", 1);
			}
		} else {
			Toast.makeText(activity, R.string.cancelled_payment, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Reports before dismissing, so the listener runs while the dialog is still showing.
	 */
	public final void dismissWithResult(int resultCode, String id) {
		if (listener != null) {
			listener.onResult(resultCode, id);
		}
		dismiss();
	}

	/**
	 * Filters the cached pack by item type: type 1 and unlisted types stay, type 2 is dropped once
	 * the starter flag is set, type 9 once ads are removed. The filtered list goes back into the
	 * same pack object ShopData holds, not a copy; returns null when no pack was loaded.
	 */
	public final ShopItemPack buildShopPack() {
		ShopData shopData = ShopData.getInstance();
		ShopItemPack itemPack = shopData.shopItems;
		if (itemPack == null) {
			return null;
		}
		boolean starterPack = PrefUtil.getInt(activity, "sp:starer", 0) != 0;
		boolean isVip = AppUtil.isVip(this.activity);
		boolean isAdUnlocked = AppUtil.isAdsRemoved(this.activity);
		ArrayList<ShopItem> shopItems = new ArrayList<>();
		for (ShopItem item : itemPack.getItems()) {
			switch (item.getType()) {
				case 1:
					shopItems.add(item);
					break;
				case 2:
					//如果用户已经购买，不再显示
					if (!starterPack) {
						shopItems.add(item);
					}
					break;
				case 9:
					if (!isAdUnlocked) {
						shopItems.add(item);
					}
					break;
				default:
					shopItems.add(item);
					break;
			}
		}
		itemPack.setItems(shopItems);
		return itemPack;
	}

	public final void setupRecycler() {
		try {
			ShopItemPack itemPack = buildShopPack();
			// Layout mode 1 shows the empty view with its text cleared.
			if (layoutMode == 1) {
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(null);
			}
			// A null pack from buildShopPack is passed on as is; any exception while building the
			// list is only printed.
			ShopAdapter adapter = new ShopAdapter(activity, itemPack, this);
			GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
			// Single-column grid; each call adds a further decoration to the same RecyclerView.
			recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 10, false));
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collects the assets a purchase grants and shows them in a RewardDialog, skipping rewards for
	 * VIP; an empty or missing pack gives an empty list.
	 */
	public final void showPurchaseDialog(String productId) {
		ShopData shopData = ShopData.getInstance();
		ShopItemPack itemPack = shopData.shopItems;
		ArrayList<AssetsItem> assetsItems;
		if (itemPack != null && itemPack.getItems().size() != 0) {
			assetsItems = new ArrayList<>();
			for (ShopItem item : itemPack.getItems()) {
				if (item.getSku() == null) {
					// items without their own sku: pick the single asset bought by this sku
					for (AssetsItem asset : item.getItemAssets()) {
						if (asset.getType() != 1000 && productId.equals(asset.getSku())) {
							assetsItems.add(asset);
							break;
						}
					}
					continue;
				}
				// An item whose own sku matches adds all its assets except type 1000 and ends the
				// search. Example: buying "starters_pack" collects matching single assets from
				// sku-less items listed before it plus the starter item's assets.
				if (productId.equals(item.getSku())) {
					for (AssetsItem asset : item.getItemAssets()) {
						if (asset.getType() != 1000) {
							assetsItems.add(asset);
						}
					}
					break;
				}
			}
		} else {
			assetsItems = new ArrayList<>();
		}
		RewardDialog rewardDialog = new RewardDialog(activity, assetsItems, false);
		rewardDialog.skipRewards = productId.equals("vip");
		// The callback keeps the product id so it can report it once the rewards finish loading.
		rewardDialog.listener = new ShopCallback(this, productId);
		rewardDialog.show();
	}

	/**
	 * Holds the dialog through an explicit field; refreshes the counters and closes the shop
	 * shortly after rewards are loaded.
	 */
	public static class ShopCallback implements OnAssetsLoadedListener {


		private final ShopDialog dialog;
		private final String productId;

		public ShopCallback(ShopDialog shopDialog, String productId) {
			this.dialog = shopDialog;
			this.productId = productId;
		}

		@Override
		public void onAssetsLoaded(int count, List<AssetsItem> items) {
			// Counts are read fresh from UserAssetsBox after the rewards load; the count and items
			// arguments are not used.
			this.dialog.hintCountView.setText(String.valueOf(UserAssetsBox.getUserAssets().getHint()));
			this.dialog.bucketCountView.setText(String.valueOf(UserAssetsBox.getUserAssets().getBucket()));
			this.dialog.diamondCountView.setText(String.valueOf(UserAssetsBox.getUserAssets().getDiamond()));
			// Handler() binds to the calling thread's looper, so this callback must run on a
			// thread that has one; the 500 ms delay keeps the updated counters visible before
			// closing.
			new Handler().postDelayed(new DismissRunnable(this), 500);
		}

		public static class DismissRunnable implements Runnable {
			private final ShopCallback callback;

			public DismissRunnable(ShopCallback shopCallback) {
				this.callback = shopCallback;
			}

			@Override
			public void run() {
				ShopDialog shopDialog = this.callback.dialog;
				ResultListener resultListener = shopDialog.listener;
				if (resultListener != null) {
					// Reports 1 with the product id and then dismisses, in the same order as
					// dismissWithResult.
					resultListener.onResult(1, callback.productId);
				}
				shopDialog.dismiss();
			}
		}
	}

	/**
	 * Runs on the first show(), so layoutMode must be set before showing; it is read here and in
	 * setupRecycler.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_shop);
		if (layoutMode == 2) {
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			View container = findViewById(R.id.layout_container);
			container.setBackgroundResource(R.drawable.shape_dialog_bg);
		}

		rootView = findViewById(R.id.rootView);
		recyclerView = findViewById(R.id.recyclerView);
		emptyView = findViewById(R.id.emptyView);
		hintCountView = findViewById(R.id.hintCountView);
		bucketCountView = findViewById(R.id.bucketCountView);
		diamondCountView = findViewById(R.id.diamondCountView);

		hintCountView.setText(AppUtil.getHintText(activity));
		bucketCountView.setText(AppUtil.getBucketText(activity));
		// VIP users see an infinity sign instead of a diamond count.
		diamondCountView.setText(AppUtil.isVip(activity) ? "∞" : String.valueOf(UserAssetsBox.getDiamond()));

		TouchScaleListener scaleListener = new TouchScaleListener();
		// A press on the root view closes the shop with result 0 through
		// ShopDialogCallbackAdapter.
		scaleListener.bindWithFlag(rootView, false, new ShopDialogCallbackAdapter(this));
		List<SkuDetails> detailsList = ShopData.getInstance().skuDetailsList;
		// The query runs only when no details are cached; otherwise the cached list builds the
		// grid at once and success is logged here instead of in onSkuDetailsLoaded.
		if (detailsList == null || detailsList.size() == 0) {
			BillingManager.getInstance().querySkuDetails(new ArrayList<String>() {
				{
					add("vip");
					add("starters_pack");
					add("items_large_pack");
					add("items_small_pack");
					add("videotoken_pack_1");
					add("videotoken_pack_2");
				}
			}, ShopDialog.this);
		} else {
			EventLogger.logEvent(activity, "shop_open_success");
			setupRecycler();
		}
	}

}
