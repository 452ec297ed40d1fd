/*
 * Lets the user pick an installed app from a grid and keeps the pick as a "package:activity"
 * string. The constructor inflates the layout, starts a background load of the app list from
 * MemoryCache, and creates an overlay-type dialog. When the load finishes, initView swaps the
 * loading view for the title and fills a three-column grid. A tap on a cell, caught by
 * RecyclerTouchListner, stores the chosen entry in data and dismisses the dialog, after which the
 * caller reads it through getData.
 */
package com.allelin.easytouch.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.allelin.easytouch.R;
import com.allelin.easytouch.utils.MemoryCache;

import java.util.List;

import org.reactivestreams.Subscription;

public class SelectAppDialog {
    private int position;
    Context mContext;
    PickUpAppAdapter mAdapter;
    String data = null;
    private AlertDialog mDialog;
    private TextView mTitleText;
    private View mLoadingView;
    PackageManager packageManager;
    private RecyclerView recyclerView;
    private Subscription mListResolveSubscription;

    public SelectAppDialog(Context context) {
        this.mContext = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.activity_pick_up_app, null);
        packageManager = context.getPackageManager();
        mLoadingView = v.findViewById(R.id.layoutLoadingView);
        mTitleText = v.findViewById(R.id.tvTitle);
        recyclerView = v.findViewById(R.id.app_list_view);
        // Starts the load before the dialog exists. The results are applied later on the main
        // thread by onPostExecute, so the views looked up above must already be set.
        initData();
        builder.setView(v);
        mDialog = builder.create();
        // An overlay window type lets the dialog appear over other apps. From API 26,
        // TYPE_APPLICATION_OVERLAY is required because TYPE_SYSTEM_ALERT is no longer allowed for
        // apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    void initData() {
        mLoadingView.setVisibility(View.VISIBLE);
        mTitleText.setVisibility(View.GONE);
        new LoadAppListTask().execute();
    }

    void initView(List<ResolveInfo> infos) {
        mLoadingView.setVisibility(View.GONE);
        mTitleText.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView.setHasFixedSize(true);
        mAdapter = new PickUpAppAdapter(MemoryCache.getAllApps(packageManager), mContext);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListner(this, recyclerView, new BaseUiClickListener() {
            @Override
            public void onClick(View view, int position) {
                ResolveInfo resolveInfo = mAdapter.getItem(position);
                // For example, picking an entry whose package is a.b with activity a.b.Main stores
                // "a.b:a.b.Main". The dialog is then dismissed.
                data = resolveInfo.activityInfo.packageName + ":" + resolveInfo.activityInfo.name;
                mDialog.dismiss();
            }
        }));
    }

    /**
     * Never returns null. Before any pick, data is turned into "" and kept that way. After a pick,
     * it returns the stored string until setData clears it.
     */
    public String getData() {
        if (data != null) {
            return data;
        }
        data = "";
        return "";
    }

    /**
     * Clears a previous pick, so a later getData returns "" until the user taps again.
     */
    public void setData() {
        data = "";
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public Context getContext() {
        return mContext;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void show() {
        mDialog.show();
    }

    /**
     * doInBackground runs on a worker thread, and onPostExecute runs on the main thread, where
     * touching the views in initView is allowed.
     */
    class LoadAppListTask extends AsyncTask<Void, Void, List<ResolveInfo>> {

        @Override
        protected List<ResolveInfo> doInBackground(Void... voids) {
            return MemoryCache.getAllApps(packageManager);
        }

        @Override
        protected void onPostExecute(List<ResolveInfo> resolveInfos) {
            initView(resolveInfos);
        }
    }

    class RecyclerTouchListner implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private BaseUiClickListener clickListener;

        public RecyclerTouchListner(SelectAppDialog selectAppDialog, final RecyclerView recyclerView, final BaseUiClickListener clickListener) {
            this.clickListener = clickListener;
            // Only onSingleTapUp returns true, so the detector reports true for a tap and false
            // for scrolls and flings. This keeps drags from selecting an app.
            gestureDetector = new GestureDetector(selectAppDialog.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Returns false in every case so the RecyclerView keeps getting the events and can
            // still scroll. A tap outside any cell yields a null child and is ignored.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    interface BaseUiClickListener {
        void onClick(View view, int position);
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            title = itemView.findViewById(R.id.app_title);
        }
    }


    private class PickUpAppAdapter extends RecyclerView.Adapter<AppViewHolder> {
        LayoutInflater inflater;
        List<ResolveInfo> mList;

        public PickUpAppAdapter(List<ResolveInfo> list, Context context) {
            this.mList = list;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.app_row, parent, false);
            return new AppViewHolder(v);
        }

        @Override
        public int getItemCount() {
            // A null list shows an empty grid instead of failing.
            if (mList != null) {
                return mList.size();
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            ResolveInfo info = mList.get(position);
            // The icon and label are loaded through the PackageManager each time a cell is bound,
            // on the main thread.
            holder.icon.setImageDrawable(info.loadIcon(packageManager));
            holder.title.setText(info.loadLabel(packageManager));
        }

        public ResolveInfo getItem(int position) {
            return mList.get(position);
        }
    }
}
