/*
 * Shows recommended themes in a three-column grid and drops any theme whose package is already
 * installed. newInstance keeps the content type in the arguments, and setupViews reads it back to
 * build the adapter and to decide when to load. Loading starts either from setupViews or from
 * setUserVisibleHint. The isLoading flag lets only one of those paths send a request, and
 * hasLoaded stops further requests after the first response that arrives while the fragment is
 * attached.
 */
package com.bralerix.plugin.themestore.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ikeyboard.theme.cartoon.yellow.me.R;
import com.bralerix.plugin.api.ThemeApiClient;
import com.bralerix.plugin.fragment.BaseFragment;
import com.bralerix.plugin.request.callback.RequestClient;
import com.bralerix.plugin.request.model.Recommend;
import com.bralerix.plugin.request.model.RecommendList;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.themestore.adapter.RecommendAdapter;
import com.bralerix.plugin.themestore.widget.SpacingItemDecoration;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Response;

public class ThemeListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private RecommendAdapter adapter;

    /**
     * Set only in onSuccess while the fragment is attached, and set even when the response holds
     * no list, so an empty answer is not retried.
     */
    private AtomicBoolean hasLoaded = new AtomicBoolean(false);
    /**
     * isLoading lets only one request be in flight. It is cleared in onFinish.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(false);

    public static ThemeListFragment newInstance(int from) {
        ThemeListFragment fragment = new ThemeListFragment();
        Bundle args = new Bundle();
        // setupViews reads this same key, so the two must stay in step.
        args.putInt("content_type", from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme_store;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        final int from = getArguments().getInt("content_type");

        recyclerView = (RecyclerView) findView(R.id.rv_content_themes);
        adapter = new RecommendAdapter(from);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.addItemDecoration(new SpacingItemDecoration(3,
                (int) getResources().getDimension(R.dimen.theme_store_item_margin)));

        // Types 3 and 4 load as soon as the view is built, unless a visibility hint has already
        // started a request. Other types wait for setUserVisibleHint.
        if ((from == 3 || from == 4) && isLoading.compareAndSet(false, true)) {
            loadRecommendations();
        }
    }

    private void loadRecommendations() {
        ThemeApiClient.INSTANCE.requestRecommends(new RequestClient.ApiCallback<ResultData<RecommendList>>() {
            @Override
            public void onSuccess(Response<ResultData<RecommendList>> response,
                                  ResultData<RecommendList> result) {
                // A response that arrives after the fragment was detached is dropped without
                // setting hasLoaded, so the next visibility hint may request again.
                if (getActivity() == null || !isAdded()) {
                    return;
                }

                hasLoaded.set(true);

                if (result != null && result.getData() != null &&
                        result.getData().getResource_list() != null) {
                    List<Recommend> recommends = filterRecommendations(result);
                    adapter.addRecommends(recommends);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Cleared even when the fragment is detached, so a later visibility hint can ask
                // again.
                isLoading.set(false);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This can run before or after setupViews, and compareAndSet keeps the two paths from both
        // sending a request.
        if (isVisibleToUser && !hasLoaded.get() && isLoading.compareAndSet(false, true)) {
            loadRecommendations();
        }
    }

    /**
     * Removes, in place, every item whose package name is in the installed set and returns the
     * same list that the response holds; for example, items a, b and c with b installed leave a
     * and c.
     */
    private List<Recommend> filterRecommendations(ResultData<RecommendList> result) {
        Set<String> setPkgs = ThemeApiClient.INSTANCE.getInstalledPackages();
        List<Recommend> recommends = result.getData().getResource_list();
        Iterator<Recommend> iterator = recommends.iterator();
        while (iterator.hasNext()) {
            Recommend next = iterator.next();
            if (setPkgs.contains(next.getPkg_name())) {
                iterator.remove();
            }
        }
        return recommends;
    }
}
