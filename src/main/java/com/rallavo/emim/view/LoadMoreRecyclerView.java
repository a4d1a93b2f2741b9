package com.rallavo.emim.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that asks its LoadMoreListener for the next page when the user scrolls down to the
 * last item, while auto-load is on, more data is expected and no load is running. The notify
 * methods refresh the whole list.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    private LoadMoreListener loadMoreListener;
    private boolean autoLoadMore;
    private boolean loadingMore;
    private boolean hasMore = true;

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    private void checkLoadMore() {
        if (loadMoreListener == null || !autoLoadMore || !hasMore || loadingMore
                || getAdapter() == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last == getAdapter().getItemCount() - 1) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setAutoLoadMoreEnable(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    /** A page was appended; hasMore tells whether another may follow. */
    public void notifyMoreFinish(boolean hasMore) {
        this.hasMore = hasMore;
        loadingMore = false;
        refresh();
    }

    /** The list was reloaded from the start. */
    public void notifyFinish() {
        hasMore = true;
        loadingMore = false;
        refresh();
    }

    private void refresh() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }
}
