/*
 * Singleton client for the theme server built on Retrofit with Gson. Each request first goes
 * through api(), which rebuilds the Retrofit service whenever the configured base URL changes,
 * then hands the call and the caller's callback to RequestClient.enqueue. Retrofit's callbacks are
 * routed through a main-thread Handler. The download list and recommends requests send this app's
 * package name; the store request is paged with a fixed page size.
 */
package com.bralerix.plugin.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.request.callback.RequestClient;
import com.bralerix.plugin.request.model.RecommendList;
import com.bralerix.plugin.request.model.ResourceList;
import com.bralerix.plugin.request.model.ResultData;
import com.common.utils.ConfigUtils;
import com.kikatech.theme.core.config.model.DownloadList;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Client of the theme server. Its base URL is the config value "theme_api_base_url"; answers
 * arrive on the main thread.
 */
public enum ThemeApiClient {
    INSTANCE;

    /**
     * Number of store items asked for on each page.
     */
    public static final int PAGE_SIZE = 10;

    interface ThemeApi {
        @GET("api/download_list")
        Call<ResultData<DownloadList>> downloadList(@Query("pkg") String pkg);

        @GET("api/recommends")
        Call<ResultData<RecommendList>> recommends(@Query("pkg") String pkg);

        @GET("api/store/items")
        Call<ResultData<ResourceList>> storeItems(@Query("page") int page, @Query("page_size") int pageSize);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String baseUrl;
    private ThemeApi api;

    /**
     * Synchronized so two threads cannot build the service at once; a changed config URL takes
     * effect on the next request, while calls already created keep the service they were built
     * from.
     */
    private synchronized ThemeApi api() {
        String url = ConfigUtils.getString(App.getAppContext(), "theme_api_base_url");
        if (api == null || !url.equals(baseUrl)) {
            baseUrl = url;
            api = new Retrofit.Builder().baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Retrofit runs its callbacks through this executor, so each answer is
                            // posted to the main looper.
                            mainHandler.post(command);
                        }
                    })
                    .build().create(ThemeApi.class);
        }
        return api;
    }

    public void fetchDownloadList(RequestClient.ApiCallback<ResultData<DownloadList>> callback) {
        RequestClient.enqueue(api().downloadList(App.getAppContext().getPackageName()), callback);
    }

    public void requestRecommends(RequestClient.ApiCallback<ResultData<RecommendList>> callback) {
        RequestClient.enqueue(api().recommends(App.getAppContext().getPackageName()), callback);
    }

    /**
     * Pages count from 1.
     */
    public void requestStoreItems(int page, RequestClient.ApiCallback<ResultData<ResourceList>> callback) {
        RequestClient.enqueue(api().storeItems(page, PAGE_SIZE), callback);
    }

    /**
     * Collects the package names the PackageManager lists as installed; flags 0 asks for no extra
     * package details.
     */
    public Set<String> getInstalledPackages() {
        Set<String> packages = new HashSet<>();
        Context context = App.getAppContext();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        return packages;
    }
}
