/*
 * Scroll listener that calls loadMore when the grid is scrolled to its last item, unless isLoading
 * or isLastPage says otherwise. The counts come from the GridLayoutManager given to the
 * constructor and include any placeholder entry.
 */
package com.belnorex.apps.quraadz.CandidateurJury;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private GridLayoutManager layoutManager;
    public EndlessScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }
    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (!isLoading() && !isLastPage()) {
            // Example: with 8 items, the first visible at 4 and 4 children shown, 4+4 >= 8 fires
            // loadMore. A negative first position or fewer than four items never fires.
            if ((firstVisibleItemPosition + visibleItemCount) >= totalItemCount
                    && firstVisibleItemPosition >= 0 && totalItemCount >= 4) {
                loadMore();
            }
        }
    }

    protected abstract void loadMore();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
