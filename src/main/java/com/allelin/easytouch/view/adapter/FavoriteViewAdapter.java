/*
 * Shows a list of ItemViewModel entries in a RecyclerView, each row inflated from item_main_view
 * with its icon and label. Taps and long presses on a row are passed, with that row's model, to
 * the TouchPanelBaseView listener types. The list comes from setListModel and is read on every
 * bind and count; until it is set, the adapter reports zero items. The listener fields are read
 * when a row is touched, not when it is bound.
 */
package com.allelin.easytouch.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allelin.easytouch.R;
import com.allelin.easytouch.utils.KeyItemInfo;
import com.allelin.easytouch.view.customview.TouchPanelBaseView;
import com.allelin.easytouch.view.model.ItemViewModel;

import java.util.List;

public class FavoriteViewAdapter extends RecyclerView.Adapter<FavoriteViewAdapter.FavoriteViewHolder> {

	private Context mContext;
	private List<ItemViewModel> mListModel;
	private TouchPanelBaseView.OnItemClickListener mOnClickListener;
	private TouchPanelBaseView.OnItemLongClickListener mOnLongClickListener;

	public FavoriteViewAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setOnItemClickListener(TouchPanelBaseView.OnItemClickListener listener) {
		this.mOnClickListener = listener;
	}

	public void setOnItemLongClickListener(TouchPanelBaseView.OnItemLongClickListener listener) {
		this.mOnLongClickListener = listener;
	}

	/**
	 * Keeps the given list itself, not a copy, so later changes to it show only after the
	 * RecyclerView is told to rebind.
	 */
	public void setListModel(List<ItemViewModel> mListModel) {
		this.mListModel = mListModel;
	}

	@NonNull
	@Override
	public FavoriteViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		// attachToRoot is false because the RecyclerView adds the row view to its parent itself.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_main_view, viewGroup, false);
		return new FavoriteViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull FavoriteViewHolder holder, int i) {
		final ItemViewModel model = mListModel.get(i);
		// Labels are hidden for TYPE_NONE and TYPE_BACK items and shown for every other type.
		if (model.getItemType() == KeyItemInfo.TYPE_NONE) {
			holder.tvLabel.setVisibility(View.GONE);
		} else {
			if (model.getItemType() == KeyItemInfo.TYPE_BACK){
				holder.tvLabel.setVisibility(View.GONE);
			} else {
				holder.tvLabel.setVisibility(View.VISIBLE);
			}
		}
		holder.imgIcon.setImageDrawable(model.getItemDrawable());
		holder.tvLabel.setText(model.getItemLabel());
		// Handlers are set again on each bind, so a recycled row reports the model it now shows,
		// not the one it was first bound to.
		holder.layoutItem.setOnClickListener(view -> mOnClickListener.onClick(model));
		holder.layoutItem.setOnLongClickListener(view -> {
			mOnLongClickListener.onLongClick(model);
			// The long press is handled: no click follows on release.
			return true;
		});
	}

	@Override
	public int getItemCount() {
		// A list not yet set counts as empty, so no rows are bound.
		return mListModel == null ? 0 : mListModel.size();
	}

	class FavoriteViewHolder extends RecyclerView.ViewHolder {

		ImageView imgIcon;
		TextView tvLabel;
		LinearLayout layoutItem;

		public FavoriteViewHolder(View itemView) {
			super(itemView);
			layoutItem = itemView.findViewById(R.id.layoutItem);
			imgIcon = itemView.findViewById(R.id.imgIcon);
			tvLabel = itemView.findViewById(R.id.tvItemName);
		}
	}
}
