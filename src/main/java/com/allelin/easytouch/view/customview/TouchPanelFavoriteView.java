/*
 * The favorite page shows its items in a three-column RecyclerView grid through
 * FavoriteViewAdapter, instead of using fixed item views. Lists, click listeners and refreshes are
 * handed to the adapter after the base class has handled them.
 */
package com.allelin.easytouch.view.customview;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.allelin.easytouch.R;
import com.allelin.easytouch.view.adapter.FavoriteViewAdapter;
import com.allelin.easytouch.view.model.ItemViewModel;

import java.util.List;

public class TouchPanelFavoriteView extends TouchPanelBaseView {
    private RecyclerView rcvFavorite;
    private FavoriteViewAdapter mAdapter;

    public TouchPanelFavoriteView(Context context) {
        super(context);
    }

    public TouchPanelFavoriteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchPanelFavoriteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TouchPanelFavoriteView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context) {
        // mView and mContext are read only after super.init(context) has run.
        super.init(context);
        rcvFavorite = mView.findViewById(R.id.rcvFavoriteTouchView);
        mAdapter = new FavoriteViewAdapter(mContext);
        // Three columns, so seven items fill rows of 3, 3 and 1.
        rcvFavorite.setLayoutManager(new GridLayoutManager(mContext, 3));
        rcvFavorite.setAdapter(mAdapter);

    }

    @Override
    public void setListItemModel(List<ItemViewModel> listModel) {
        super.setListItemModel(listModel);
        mAdapter.setListModel(listModel);
    }

    @Override
    public void setOnClickListener(OnItemClickListener l) {
        super.setOnClickListener(l);
        // After super runs, the adapter gets the base class's mOnItemClickListener field.
        mAdapter.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Left empty because the grid items come from the adapter, not from fixed slots.
     */
    @Override
    protected void getListItemView() {
        //Nothing
    }

    @Override
    protected int getLayoutId() {
        return R.layout.touch_panel_view_favorite;
    }

    @Override
    public void setOnLongClickListener(OnItemLongClickListener l) {
        super.setOnLongClickListener(l);
        mAdapter.setOnItemLongClickListener(mOnItemLongClickListener);
    }

    @Override
    public void notifiDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateItemModel(ItemViewModel item) {
        // item.getPosition() is used both as the index in mListItemModel and as the adapter row,
        // so it must be within the list, or List.set throws IndexOutOfBoundsException. Only that
        // one row is redrawn.
        mListItemModel.set(item.getPosition(), item);
        mAdapter.notifyItemChanged(item.getPosition());
    }
}
