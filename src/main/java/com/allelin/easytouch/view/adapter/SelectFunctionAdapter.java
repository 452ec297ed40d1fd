/*
 * Lists KeyItemInfo entries as rows of icon and title in a RecyclerView. A tap on a row goes to
 * the OnItemClickListener given at construction, with the tapped view and the row's adapter
 * position. The list and listener are fixed at construction, and the list is read directly, not
 * copied, on each bind and count.
 */
package com.allelin.easytouch.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allelin.easytouch.R;
import com.allelin.easytouch.utils.KeyItemInfo;

import java.util.List;

public class SelectFunctionAdapter extends RecyclerView.Adapter<SelectFunctionAdapter.RcvFuncViewHolder> {

	private List<KeyItemInfo> mListData;
	private LayoutInflater mInflater;

	private OnItemClickListener mOnClick;

	public SelectFunctionAdapter(Context context, List<KeyItemInfo> mData, OnItemClickListener onClick) {
		mInflater = LayoutInflater.from(context);
		mListData = mData;
		mOnClick = onClick;
	}

	@NonNull
	@Override
	public RcvFuncViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View view = mInflater.inflate(R.layout.function_item_row, viewGroup, false);
		return new RcvFuncViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RcvFuncViewHolder holder, int i) {
		final KeyItemInfo itemInfo = mListData.get(i);
		holder.imgIcon.setImageDrawable(itemInfo.getIcon());
		holder.tvName.setText(itemInfo.getTitle());
	}

	@Override
	public int getItemCount() {
		// The list from the constructor is used directly, so it must not be null.
		return mListData.size();
	}

	class RcvFuncViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		AppCompatImageView imgIcon;
		TextView tvName;
		RelativeLayout layoutFuncItem;

		public RcvFuncViewHolder(View itemView) {
			super(itemView);
			imgIcon = itemView.findViewById(R.id.item_icon);
			tvName = itemView.findViewById(R.id.item_tv);
			layoutFuncItem = itemView.findViewById(R.id.layout_func_item);
			// The click handler is set once per holder, not per bind. At tap time it finds the row
			// through getAdapterPosition, so a recycled holder reports its current row.
			layoutFuncItem.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			mOnClick.onItemClick(view,getAdapterPosition());
		}
	}

	public interface OnItemClickListener {

		void onItemClick(View view,int position);

	}
}
