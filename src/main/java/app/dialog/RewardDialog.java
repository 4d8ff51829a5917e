/*
 * Shows a full-screen list of reward items and, by default, credits them to the stored user assets
 * while it builds the list. For each item, the quantity is doubled when doubleReward is set. It is
 * added to the hint, bucket, diamond or gold balance by type when grantRewards is set, and shown
 * as a "+n" label with an icon. The public flags are read in onCreate, so they must be set before
 * show. Every dismiss notifies the listener, if one is set, with 0 and null.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.velmero.painting.R;
import com.velmero.painting.item.DataResponseEvent;
import com.velmero.painting.orm.UserAssetsBox;
import com.velmero.painting.sign.AssetsItem;

import org.greenrobot.eventbus.EventBus;

import java.util.Iterator;
import java.util.List;

import app.listener.OnAssetsLoadedListener;

public class RewardDialog extends Dialog  {

    public LinearLayout rewardContainer;
    public TextView titleView;
    public OnAssetsLoadedListener listener;

    /**
     * Doubles each item's quantity in both the amount credited and the amount shown.
     */
    public boolean doubleReward = false;
    /**
     * Holds the last value given to setCancelable. When it is false, taps on the dimmed background
     * do not close the dialog.
     */
    public boolean cancelable = true;
    /**
     * The title is visible only when this is true at onCreate; otherwise it is GONE.
     */
    public boolean showTitle = false;
    /**
     * When true and items is non-null, onCreate returns before any row is built or any balance
     * credited. The skip label and background handlers are still wired.
     */
    public boolean skipRewards = false;
    /**
     * When false, the rows still show the amounts, but no balance changes.
     */
    public boolean grantRewards = true;

    public final Context context;
    public final List<AssetsItem> items;

    public RewardDialog(@NonNull Context context, List<AssetsItem> items, boolean doubleReward) {
        super(context, R.style.dialog);
        this.context = context;
        this.doubleReward = doubleReward;
        this.items = items;
    }

    /**
     * Also stores the value so that onCreate can decide whether the background closes the dialog;
     * call it before show.
     */
    public void setCancelable(boolean cancelable){
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The listener fires after every dismiss, whether from the background, skip or outside
        // code.
        if(this.listener != null){
            this.listener.onAssetsLoaded(0,null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reward);
        // MATCH_PARENT on both axes lets the dialog window cover the whole screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rewardContainer = findViewById(R.id.reward_dialog_container);
        titleView = findViewById(R.id.reward_dialog_title);
        if(showTitle){
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        View rewardContent = findViewById(R.id.rl_master_bg);
        // An alpha of 80 out of 255 leaves the background about 31% opaque.
        rewardContent.getBackground().setAlpha(80);
        if(cancelable){
            rewardContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
        TextView skipView = findViewById(R.id.tv_reward_skip);
        // Underlines the skip label, which closes the dialog whatever cancelable holds.
        skipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        }
        );
        int currentCount;
        // A null list shows no rows and credits nothing.
        if(items != null){
            if(skipRewards){
                return;
            }
            Iterator<AssetsItem> ir = items.iterator();
            while(ir.hasNext()){
                AssetsItem asset = ir.next();
                // The try wraps one item, so an exception is printed and the loop moves on to the
                // next item; balances already credited stay.
                try {
                    // With doubleReward, an item of quantity 5 credits and shows 10.
                    if(doubleReward){
                        currentCount = asset.getQuantity() * 2;
                    } else {
                        currentCount = asset.getQuantity();
                    }
                    if(grantRewards){
                        int type = asset.getType();
                        // Types 1 to 4 credit hint, bucket, diamond and gold. Any other type
                        // credits nothing but still gets a row. A diamond credit also posts two
                        // DataResponseEvents with a null payload on the default EventBus.
                        switch(type){
                            case 1:
                                UserAssetsBox.updateHint(currentCount);
                                break;
                            case 2:
                                UserAssetsBox.updateBucket(currentCount);
                                break;
                            case 3:
                                UserAssetsBox.updateDiamond(currentCount);
                                EventBus.getDefault().post(new DataResponseEvent("com.receive.category.banner.data", null));
                                EventBus.getDefault().post(new DataResponseEvent("com.receive.explore.data", null));
                                break;
                            case 4:
                                UserAssetsBox.updateGold(currentCount);
                                break;
                        }
                    }

                    LinearLayout assetsContainer = new LinearLayout(this.context);
                    assetsContainer.setBackgroundResource(R.drawable.gold_count_td_bg);
                    TextView assetsView = new TextView(this.context);
                    assetsView.setText(String.format("+%s ", currentCount));
                    assetsView.setTextColor(this.context.getResources().getColor(R.color.green));
                    assetsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimensionPixelSize(R.dimen.text_medium));
                    assetsView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
                    Drawable assetsIcon = null;
                    int assetsType = asset.getType();
                    // Only types 1 and 2 have their own icon; every other type, diamonds included,
                    // uses the gold icon.
                    switch(assetsType){
                        case 1:
                            assetsIcon = ResourcesCompat.getDrawable(context.getResources(),R.drawable.hint_logo,null);
                            break;
                        case 2:
                            assetsIcon = ResourcesCompat.getDrawable(context.getResources(),R.drawable.bucket_logo,null);
                            break;
                        default:
                            assetsIcon = ResourcesCompat.getDrawable(context.getResources(),R.drawable.gold_logo,null);
                            break;
                    }
                    if(assetsIcon != null){
                        // setCompoundDrawables needs bounds set beforehand. The drawable's minimum
                        // size is used, and it sits above the text.
                        assetsIcon.setBounds(0,0,assetsIcon.getMinimumWidth(),assetsIcon.getMinimumHeight());
                        assetsView.setCompoundDrawablePadding(5);
                        assetsView.setCompoundDrawables(null,assetsIcon,null,null);
                    }
                    assetsView.setGravity(Gravity.CENTER);

                    LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    // These margins, like the outer ones, are raw pixels, not dp.
                    innerParams.setMargins(70,40,70,40);
                    assetsContainer.addView(assetsView, innerParams);
                    // Without the container view, the row is built but never shown, although the
                    // balance has already been credited.
                    if(this.rewardContainer != null){
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        params.setMargins(20,0,20,0);
                        this.rewardContainer.addView(assetsContainer, params);
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

}
