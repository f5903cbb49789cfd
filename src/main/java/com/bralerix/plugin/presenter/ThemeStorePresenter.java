/*
 * Drives the store list for a ThemeStoreContract view: start and resume ask for a page only while
 * none has loaded, and loadMore asks ThemeApiClient for page loadedPages + 1, so the first request
 * is page 1. The loading flag blocks new requests until the callback's onFinish clears it, and
 * lastPage blocks any request after the final page.
 */
package com.bralerix.plugin.presenter;

import com.bralerix.plugin.api.ThemeApiClient;
import com.bralerix.plugin.contract.ThemeStoreContract;
import com.bralerix.plugin.request.callback.RequestClient;
import com.bralerix.plugin.request.model.ResourceList;
import com.bralerix.plugin.request.model.ResultData;

import retrofit2.Response;

/**
 * Loads the store's items page by page from the theme server; each page is appended to the view.
 */
public class ThemeStorePresenter implements ThemeStoreContract.Presenter {
    private final ThemeStoreContract.View view;
    private int loadedPages;
    private boolean loading;
    private boolean lastPage;

    public ThemeStorePresenter(ThemeStoreContract.View view) {
        this.view = view;
        // Hands this presenter to the view through setLoader before any page is requested.
        view.setLoader(this);
    }

    @Override
    public void start() {
        if (loadedPages == 0) {
            loadMore();
        }
    }

    /**
     * Tries the first page again when it has not loaded yet, e.g. after starting offline.
     */
    @Override
    public void resume() {
        start();
    }

    @Override
    public void loadMore() {
        if (loading || lastPage) {
            return;
        }
        loading = true;
        ThemeApiClient.INSTANCE.requestStoreItems(loadedPages + 1, new RequestClient.ApiCallback<ResultData<ResourceList>>() {
            @Override
            public void onSuccess(Response<ResultData<ResourceList>> response, ResultData<ResourceList> result) {
                // A missing body or list leaves loadedPages and lastPage unchanged, so the next
                // start or loadMore asks for the same page again.
                if (result == null || result.getData() == null || result.getData().resource_list == null) {
                    return;
                }
                loadedPages++;
                // Any page shorter than PAGE_SIZE, an empty one included, counts as the end; later
                // loadMore calls then return at once.
                lastPage = result.getData().resource_list.size() < ThemeApiClient.PAGE_SIZE;
                view.showItems(result.getData().resource_list);
            }

            @Override
            public void onFinish() {
                loading = false;
            }
        });
    }
}
