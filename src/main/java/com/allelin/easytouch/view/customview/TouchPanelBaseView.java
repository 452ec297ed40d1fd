/*
 * Base for panel layouts that hold a fixed set of ItemView children and keep them in step with a
 * list of ItemViewModel entries, matched by each model's position. A subclass supplies the layout
 * and fills mListItemView. setListItemModel stores the models, and updateItemModel or
 * notifiDataSetChanged pushes them into the views. Taps and long presses on any item reach the
 * panel's own listeners with that item's model.
 */
package com.allelin.easytouch.view.customview;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.allelin.easytouch.utils.KeyItemInfo;
import com.allelin.easytouch.view.model.ItemViewModel;

import java.util.ArrayList;
import java.util.List;

public abstract class TouchPanelBaseView extends LinearLayout {

	protected Context mContext;
	protected View mView;

	protected List<ItemViewModel> mListItemModel;
	protected List<ItemView> mListItemView;

	protected OnItemClickListener mOnItemClickListener;
	protected OnItemLongClickListener mOnItemLongClickListener;

	public TouchPanelBaseView(Context context) {
		super(context);
		init(context);
	}

	public TouchPanelBaseView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TouchPanelBaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public TouchPanelBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	protected void init(Context context) {
		mContext = context;
		// init runs inside the constructor, so getLayoutId and getListItemView are called before
		// any subclass field initializers have run; the item view list is created just before
		// getListItemView.
		mView = inflate(mContext, getLayoutId(), this);
		mListItemView = new ArrayList<>();
		getListItemView();
	}

	public void setListItemModel(List<ItemViewModel> listItemModel) {
		this.mListItemModel = listItemModel;
	}

	/**
	 * The model's position picks both the slot it replaces and the view it updates. For example,
	 * position 2 replaces entry 2 and redraws the third ItemView, so the position must be a valid
	 * index in both lists. Nothing happens before setListItemModel.
	 */
	public void updateItemModel(ItemViewModel itemViewModel) {
		if (mListItemModel != null) {
			mListItemModel.set(itemViewModel.getPosition(), itemViewModel);
			updateItemView(itemViewModel);
		}
	}

	public void notifiDataSetChanged() {
		if (mListItemModel != null) {
			for (ItemViewModel model : mListItemModel) {
				updateItemView(model);
			}
		}
	}

	private void updateItemView(ItemViewModel itemViewModel) {
		if (itemViewModel == null) {
			return;
		}
		if (mListItemView != null && mListItemView.size() != 0) {
			// With no item views, the model is left unshown.
			final ItemView itemView = mListItemView.get(itemViewModel.getPosition());
			itemView.setItemDrawable(itemViewModel.getItemDrawable());
			// TYPE_BACK hides the label. Every other type shows it.
			if (itemViewModel.getItemType() == KeyItemInfo.TYPE_BACK) {
				itemView.setItemLableVisiblity(View.GONE);
			} else {
				itemView.setItemLableVisiblity(View.VISIBLE);
			}
			itemView.setItemLabel(itemViewModel.getItemLabel());
			itemView.setItemType(itemViewModel.getItemType());
			itemView.setItemKey(itemViewModel.getItemKey());
			itemView.setItemData(itemViewModel.getItemData());
			itemView.setItemPosition(itemViewModel.getPosition());
			// These wrappers read the panel listeners at tap time, so a listener set after this
			// update still receives taps.
			itemView.setOnClickListener(new ItemView.OnClickListener() {
				@Override
				public void onClickListener(ItemViewModel itemViewModel) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onClick(itemViewModel);
					}
				}
			});
			itemView.setOnLongClickListener(new ItemView.OnLongClickListener() {
				@Override
				public void onLongClickListener(ItemViewModel itemViewModel) {
					if (mOnItemLongClickListener != null) {
						mOnItemLongClickListener.onLongClick(itemViewModel);
					}
				}
			});
		}
	}

	protected abstract int getLayoutId();

	protected abstract void getListItemView();

	public void setOnClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public void setOnLongClickListener(OnItemLongClickListener listener) {
		this.mOnItemLongClickListener = listener;
	}

	public interface OnItemClickListener {

		void onClick(ItemViewModel itemViewModel);

	}

	public interface OnItemLongClickListener {

		void onLongClick(ItemViewModel itemViewModel);

	}
}
