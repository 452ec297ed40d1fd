/*
 * A LinearLayout that inflates the touch panel layout, tints its border from saved settings and
 * hosts three pages: main, setting and favorite. The main page sits in its own container, which is
 * hidden or shown, while the setting and favorite pages are swapped in and out of mContainer.
 * mCurrentShowing records the page on screen, so a repeated switch to the same page does nothing.
 * Item click and long-click listeners set here are wrapped and forwarded into every page, so one
 * callback serves items from any page. zoomInFromView saves a pivot that zoomOutToLastView later
 * shrinks toward, so the zoom-in is meant to run first.
 */
package com.allelin.easytouch.view.customview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.allelin.easytouch.R;
import com.allelin.easytouch.utils.Settings;
import com.allelin.easytouch.utils.Util;
import com.allelin.easytouch.view.model.ItemViewModel;

import java.util.List;

public class TouchPanelContainerView extends LinearLayout {

    /** Panel pages, the codes that mCurrentShowing and viewType hold. */
    public static final int PAGE_MAIN = 2;
    public static final int PAGE_FAVORITE = 4;
    public static final int PAGE_SETTING = 5;

    /**
     * Kept for inflating and for loading animations after construction.
     */
    private Context mContext;
    /**
     * Holds the setting or favorite page while one is shown, and is the view that changeAnimation,
     * zoomInFromView and zoomOutToLastView animate.
     */
    private FrameLayout mContainer;
    /**
     * Holds the main page from init onward; switching pages only changes its visibility.
     */
    private FrameLayout mMainViewContainer;
    /**
     * Its background GradientDrawable carries the panel color and alpha, and zoomInAnimator and
     * zoomOutAnimator animate this view rather than mContainer.
     */
    private View mContainerBorder;
    /**
     * A click on this outline is passed to mOnTouchPanelContainerClickListener.
     */
    private View mLayoutTouchPanelOutline;

    /**
     * Pivot in mContainer's own coordinates, saved by zoomInFromView and reused by
     * zoomOutToLastView; both stay 0 until the first zoom-in.
     */
    private float mLastPivotX;
    private float mLastPivotY;
    // View type shown: PAGE_MAIN, PAGE_FAVORITE or PAGE_SETTING
    private int mCurrentShowing;
    private Settings mSettings;

    //===== TOUCH PANEL MAIN VIEW ======/
    private TouchPanelBaseView mTouchMainView;
    private TouchPanelBaseView mTouchSettingView;

    //======= TOUCH PANEL FAVORITE VIEW =======/
    private TouchPanelBaseView mTouchFavoriteView;

    //======= CALLBACK =======/
    private OnTouchPanelZoomOutEndListener mOnTouchPanelZoomOutEnd;
    private OnDispatchKeyEventListener mOnDispatchKeyEventListener;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    private OnTouchPanelContainerClickListener mOnTouchPanelContainerClickListener;

    public TouchPanelContainerView(Context context) {
        super(context);
        init(context);
    }

    public TouchPanelContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchPanelContainerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TouchPanelContainerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor ends here, so the pages exist before any setter runs.
     */
    private void init(Context context) {
        mContext = context;

        View view = inflate(mContext, R.layout.touch_panel_contain_view, this);

        mContainer = view.findViewById(R.id.touch_panel_view_container);

        mMainViewContainer = view.findViewById(R.id.main_view_container);
        mContainerBorder = view.findViewById(R.id.layout_pannel_border);

        mLayoutTouchPanelOutline = view.findViewById(R.id.touch_panel_view_outline);

        mSettings = Settings.getInstance(mContext);
        // Apply settings
        GradientDrawable drawable = (GradientDrawable) mContainerBorder.getBackground();
        // The stored color is converted with Util.convertIntToRGB, while updateBackgroundColor
        // applies its argument unchanged.
        drawable.setColor(Util.convertIntToRGB(mSettings.getPanelColor()));
        drawable.setAlpha(mSettings.getPanelTransparency());

        mLayoutTouchPanelOutline.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnTouchPanelContainerClickListener != null) {
                    mOnTouchPanelContainerClickListener.onTouchPanelClick();
                }
            }
        });

        // All three pages are built up front. Only the main page is attached here; the other two
        // are added to mContainer when shown, so their listeners and lists can be set before they
        // appear.
        mTouchMainView = new TouchPanelMainView(mContext);
        mTouchSettingView = new TouchPanelSettingsView(mContext);
        mTouchFavoriteView = new TouchPanelFavoriteView(mContext);

        mMainViewContainer.addView(mTouchMainView);
    }

    /**
     * Changes the same drawable that init tinted. The color is used as given and the alpha is
     * passed to GradientDrawable.setAlpha.
     */
    public void updateBackgroundColor(int color, int alpha) {
        GradientDrawable drawable = (GradientDrawable) mContainerBorder.getBackground();
        drawable.setColor(color);
        drawable.setAlpha(alpha);
    }

    /**
     * Property animators change mContainer's real scale and alpha. Over 250 ms it shrinks from
     * 1.5x to normal size while fading in from fully transparent.
     */
    public void changeAnimation() {
        View view = mContainer;

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1.5f, 1.0f),
                ObjectAnimator.ofFloat(view, "scaleY", 1.5f, 1.0f),
                ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f)
        );
        animatorSet.setDuration(250);
        animatorSet.start();
    }

    public void zoomInAnimator() {
        mContainerBorder.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.zoom_in_anim));
    }

    /**
     * When the zoom-out animation on the border ends, the listener set through
     * setOnTouchPanelZoomOutEndListener is notified, so it has to be registered before this runs.
     */
    public void zoomOutAnimator() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.zoom_out_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mOnTouchPanelZoomOutEnd.onZoomOutEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mContainerBorder.startAnimation(animation);
    }

    /**
     * The pivot is the center of the source rectangle, moved from screen coordinates into
     * mContainer's coordinates. Example: rootX 100, container left edge at 40 and width 60 give
     * startX 100 - 40 + 30 = 90.
     */
    public void zoomInFromView(float rootX, float rootY, float width, float height) {
        View container = mContainer;

        int location[] = new int[2];
        container.getLocationOnScreen(location);

        float startX = rootX - location[0] + width / 2;
        float startY = rootY - location[1] + height / 2;

        mLastPivotX = startX;
        mLastPivotY = startY;

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        // This constructor takes absolute pivot pixels, so the panel grows from 10% to full size
        // out of the source view's center while fading in. The set's 250 ms duration applies to
        // both children.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, startX, startY);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(250);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);

        container.startAnimation(animationSet);
    }

    public void zoomOutToLastView() {
        View container = mContainer;

        int location[] = new int[2];
        container.getLocationOnScreen(location);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        // Shrinks to 10% toward the pivot saved by the last zoomInFromView, and fades out at the
        // same time over 250 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, mLastPivotX, mLastPivotY);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(250);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The main container is made visible as soon as the animation starts, so the main
                // page is already in place beneath it.
                mMainViewContainer.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the animation ends, the panel falls back to the main page. This does
                // nothing if the main page is already showing.
                showTouchPanelMainView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        container.startAnimation(animationSet);
    }

    /**
     * No-op if the main panel (PAGE_MAIN) is already showing. Otherwise it clears whatever setting or
     * favorite panel is in mContainer and reveals the main container.
     */
    public void showTouchPanelMainView() {
        if (mTouchMainView != null) {
            if (mCurrentShowing == PAGE_MAIN) {
                return;
            }
            mContainer.removeAllViews();
            mMainViewContainer.setVisibility(VISIBLE);

            mCurrentShowing = PAGE_MAIN;

        }
    }

    /**
     * Hides the main container, clears mContainer and attaches the settings page. A second call
     * while the settings page is showing returns early, so the page is not removed and added
     * again.
     */
    public void showTouchPanelSettingView() {
        if (mTouchSettingView != null) {
            if (mCurrentShowing == PAGE_SETTING) {
                return;
            }

            mMainViewContainer.setVisibility(GONE);
            mContainer.removeAllViews();
            mContainer.addView(mTouchSettingView);

            mCurrentShowing = PAGE_SETTING;
        }
    }

    public void showTouchPanelFavoriteView(){
        if (mTouchFavoriteView != null) {
            if (mCurrentShowing == PAGE_FAVORITE) {
                return;
            }

            mMainViewContainer.setVisibility(GONE);
            mContainer.removeAllViews();
            mContainer.addView(mTouchFavoriteView);

            mCurrentShowing = PAGE_FAVORITE;
        }
    }

    /**
     * viewType uses the page codes as in mCurrentShowing; any other value is ignored. Each
     * case replaces the list and then refreshes that panel.
     */
    public void setListItemModel(List<ItemViewModel> listModel, int viewType) {
        switch (viewType) {
            case PAGE_SETTING:
                mTouchSettingView.setListItemModel(listModel);
                mTouchSettingView.notifiDataSetChanged();
                break;
            case PAGE_MAIN:
                mTouchMainView.setListItemModel(listModel);
                mTouchMainView.notifiDataSetChanged();
                break;
            case PAGE_FAVORITE:
                mTouchFavoriteView.setListItemModel(listModel);
                mTouchFavoriteView.notifiDataSetChanged();
                break;
        }

    }

    /**
     * Uses the same page codes as setListItemModel and ignores any other value. The single item is
     * passed to that page's own updateItemModel.
     */
    public void updateItemModel(ItemViewModel item, int viewType) {
        switch (viewType) {
            case PAGE_SETTING:
                mTouchSettingView.updateItemModel(item);
                break;
            case PAGE_MAIN:
                mTouchMainView.updateItemModel(item);
                break;
            case PAGE_FAVORITE:
                mTouchFavoriteView.updateItemModel(item);
                break;
        }
    }

    public void setOnDispatchKeyEventListener(OnDispatchKeyEventListener l) {
        mOnDispatchKeyEventListener = l;
    }

    public void setOnTouchPanelZoomOutEndListener(OnTouchPanelZoomOutEndListener l) {
        mOnTouchPanelZoomOutEnd = l;
    }

    /**
     * Each page gets a wrapper that reads mOnItemClickListener at click time, so a later call with
     * null stops clicks from being forwarded.
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
        mTouchMainView.setOnClickListener(new TouchPanelBaseView.OnItemClickListener() {
            @Override
            public void onClick(ItemViewModel model) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(model);
                }
            }
        });
        mTouchSettingView.setOnClickListener(new TouchPanelBaseView.OnItemClickListener() {
            @Override
            public void onClick(ItemViewModel model) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(model);
                }
            }
        });
        mTouchFavoriteView.setOnClickListener(new TouchPanelBaseView.OnItemClickListener() {
            @Override
            public void onClick(ItemViewModel model) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(model);
                }
            }
        });
    }

    /**
     * Each page's long-click is sent on to the listener stored here, whichever page the item
     * belongs to.
     */
    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        mOnItemLongClickListener = l;
        mTouchMainView.setOnLongClickListener(new TouchPanelBaseView.OnItemLongClickListener() {
            @Override
            public void onLongClick(ItemViewModel model) {
                mOnItemLongClickListener.onItemLongClick(model);
            }
        });
        mTouchSettingView.setOnLongClickListener(new TouchPanelBaseView.OnItemLongClickListener() {
            @Override
            public void onLongClick(ItemViewModel model) {
                mOnItemLongClickListener.onItemLongClick(model);
            }
        });
        mTouchFavoriteView.setOnLongClickListener(new TouchPanelBaseView.OnItemLongClickListener() {
            @Override
            public void onLongClick(ItemViewModel model) {
                mOnItemLongClickListener.onItemLongClick(model);
            }
        });
    }

    public void setOnTouchPanelContainerClickListener(OnTouchPanelContainerClickListener l) {
        mOnTouchPanelContainerClickListener = l;
    }

    /**
     * Each key event goes to the listener, if one is set, and true is returned without calling
     * super. Every key event is therefore reported as handled and is not dispatched further
     * through this view.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mOnDispatchKeyEventListener != null) {
            mOnDispatchKeyEventListener.onDispatchKeyEvent(event);
        }
        return true;
    }

    public interface OnTouchPanelZoomOutEndListener {
        void onZoomOutEnd();
    }

    public interface OnDispatchKeyEventListener {
        void onDispatchKeyEvent(KeyEvent event);
    }

    public interface OnItemClickListener {
        void onItemClick(ItemViewModel itemModel);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(ItemViewModel itemModel);
    }

    public interface OnTouchPanelContainerClickListener {
        void onTouchPanelClick();
    }
}
