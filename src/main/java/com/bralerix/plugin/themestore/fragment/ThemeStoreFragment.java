/*
 * Shows store items in a two-column grid fed by a presenter, loading the first page when the view
 * is set up and further pages when scrolling stops on the last item. The constructor hands this
 * view to a new ThemeStorePresenter, while the loader field is filled only through setLoader.
 * setupViews and onResume call the loader, and showItems appends whatever the presenter delivers
 * to the adapter built in setupViews.
 */
package com.bralerix.plugin.themestore.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ikeyboard.theme.cartoon.yellow.me.R;
import com.bralerix.plugin.contract.ThemeStoreContract;
import com.bralerix.plugin.fragment.BaseFragment;
import com.bralerix.plugin.presenter.ThemeStorePresenter;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.themestore.adapter.ThemeItemAdapter;
import com.bralerix.plugin.themestore.widget.SpacingItemDecoration;

import java.util.List;

public class ThemeStoreFragment extends BaseFragment implements ThemeStoreContract.View {

    private ThemeItemAdapter adapter;
    private RecyclerView recyclerView;
    private ThemeStoreContract.Presenter loader;
    private int lastVisiblePosition;

    public ThemeStoreFragment() {
        new ThemeStorePresenter(this);
    }

    public static ThemeStoreFragment newInstance() {
        return new ThemeStoreFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme_store;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findView(R.id.rv_content_themes);
        adapter = new ThemeItemAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new SpacingItemDecoration(2,
                (int) getResources().getDimension(R.dimen.theme_store_item_margin)));
        recyclerView.addOnScrollListener(scrollListener);
        // There is no null check here, so setLoader must already have run or this throws.
        loader.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        loader.resume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is a single field instance, and removing it detaches it from the view being
        // destroyed before setupViews adds it to a new one.
        recyclerView.removeOnScrollListener(scrollListener);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            if (adapter != null && loader != null) {
                // Load the next page once scrolling stops on the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisiblePosition + 1 == adapter.getItemCount()) {
                    // With 20 items, stopping with index 19 visible gives 19 + 1 == 20, which
                    // requests the next page.
                    loader.loadMore();
                }
            }
        }
    };

    @Override
    public void setLoader(ThemeStoreContract.Presenter loader) {
        this.loader = loader;
    }

    @Override
    public void showItems(List<Item> items) {
        adapter.addItems(items);
    }
}
