/*
 * A compound view that inflates item_main_view into itself and shows one panel item's icon and
 * label, keeping the item's data in an ItemViewModel. The two-argument constructor fills the model
 * from XML attributes; the other constructors start from an empty model. Each constructor ends in
 * init, which binds the views and installs the inner tap handlers. Setters update the model and,
 * for icon and label, the shown view. A tap or long press reports the model to this class's own
 * listeners.
 */
package com.allelin.easytouch.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allelin.easytouch.R;
import com.allelin.easytouch.view.model.ItemViewModel;

public class ItemView extends LinearLayout {

	private Context mContext;
	private ItemViewModel mModel;

	private OnClickListener mOnClickListener = null;
	private OnLongClickListener mOnLongClickListener = null;

	//--------------------Declare Views---------------------//
	private ImageView imgIcon;
	private TextView tvItemName;
	private LinearLayout layoutItem;

	public ItemView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public ItemView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// Read with no default style attribute or resource; a missing position or type reads as 0.
		TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ItemView, 0, 0);
		mModel = new ItemViewModel();
		try {
			//Read value of attribute
			mModel.setItemDrawable(arr.getDrawable(R.styleable.ItemView_itemDrawable));
			mModel.setItemLabel(arr.getString(R.styleable.ItemView_itemLabel));
			mModel.setPosition(arr.getInteger(R.styleable.ItemView_itemPosition,0));
			mModel.setItemType(arr.getInteger(R.styleable.ItemView_itemType,0));
		} finally {
			// The TypedArray is returned to its pool even when a read throws.
			arr.recycle();
		}
		init();
	}

	public ItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
		init();
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public ItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.mContext = context;
		init();
	}

	//----------------Method---------------//
	private void init() {
		// With this view as root, the layout's views are added as children of this LinearLayout,
		// and the returned view is this, so the lookups search those children.
		View view = inflate(mContext, R.layout.item_main_view, this);

		imgIcon = view.findViewById(R.id.imgIcon);
		tvItemName = view.findViewById(R.id.tvItemName);
		layoutItem = view.findViewById(R.id.layoutItem);
		// Constructors without attributes have no model yet
		if (mModel == null) {
			mModel = new ItemViewModel();
		}
		// The model is given the icon view, so code holding only the model can reach the shown
		// icon.
		mModel.setImgIcon(imgIcon);

		bindView();
	}

	private void bindView() {
		imgIcon.setImageDrawable(mModel.getItemDrawable());
		tvItemName.setText(mModel.getItemLabel());

		layoutItem.setOnClickListener(new LayoutItemClick());
		layoutItem.setOnLongClickListener(new LayoutItemLongClick());
	}

	public void setItemDrawable(Drawable drawable) {
		// Animates the icon change within the item layout.
		TransitionManager.beginDelayedTransition(layoutItem);
		mModel.setItemDrawable(drawable);
		imgIcon.setImageDrawable(drawable);
		invalidate();
	}

	public void setItemLabel(String label) {
		mModel.setItemLabel(label);
		tvItemName.setText(label);
		invalidate();
	}

	public void setItemLableVisiblity(int vsb) {
		tvItemName.setVisibility(vsb);
		invalidate();
	}

	public void setItemType(int type) {
		mModel.setItemType(type);
	}

	public void setItemKey(int key) {
		mModel.setItemKey(key);
	}

	public void setItemData(String data) {
		mModel.setItemData(data);
	}

	public void setItemPosition(int position) {
		mModel.setPosition(position);
	}

	/**
	 * This overloads View.setOnClickListener rather than overriding it, because the parameter is
	 * this class's interface. The listener is called from the inner handler on layoutItem.
	 */
	public void setOnClickListener(OnClickListener listener) {
		this.mOnClickListener = listener;
	}

	public void setOnLongClickListener(OnLongClickListener listener) {
		this.mOnLongClickListener = listener;
	}

	private class LayoutItemClick implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (mOnClickListener != null) {
				// Screen location and measured size are read at tap time, so the listener gets
				// where the item sits now, e.g. loc = {120, 480} for a 96 by 96 item.
				int loc[] = new int[2];
				layoutItem.getLocationOnScreen(loc);
				mModel.setX(loc[0]);
				mModel.setY(loc[1]);
				mModel.setMeasureWidth(layoutItem.getMeasuredWidth());
				mModel.setMeasureHeight(layoutItem.getMeasuredHeight());
				mOnClickListener.onClickListener(mModel);
			}
		}
	}

	private class LayoutItemLongClick implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View view) {
			if (mOnLongClickListener != null) {
				mOnLongClickListener.onLongClickListener(mModel);
			}
			// The long press is handled: no click follows on release.
			return true;
		}
	}


	public interface OnClickListener {

		void onClickListener(ItemViewModel itemViewModel);

	}

	public interface OnLongClickListener {

		void onLongClickListener(ItemViewModel itemViewModel);

	}
}
