/*
 * Fetches the popular chart list from the fragment's baseUrl on a worker thread and hands the
 * result back on the main thread. Results pass through the fragment's shared loadStatus and
 * fetchedItems fields. This task sets loadStatus to 0 or 3, and the posted runnable reads it,
 * picks the callback and resets it to 0.
 */
package app.download;

import app.network.ApiService;
import app.network.RetrofitProvider;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PopularFetchTask implements Runnable {
    public final PopularListFragment fragment;
    public final PopularListFragment.PopularDataCallback callback;

    public PopularFetchTask(PopularListFragment fragment, PopularListFragment.PopularDataCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            ApiService service = new RetrofitProvider().createRetrofit(null, true)
                    .create(ApiService.class);
            Call call = service.getPopularList(fragment.baseUrl);
            // execute() blocks until the response arrives, which is why PopularLoader runs this
            // task on a new thread.
            Response response = call.execute();
            // A non-success answer has no list, so it is reported as an error.
            fragment.loadStatus = response.isSuccessful() ? 0 : 3;
            fragment.fetchedItems = (List) response.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            // No list came, so loadStatus reports the error.
            fragment.loadStatus = 3;
        }

        // A detached fragment gets no callback, and loadStatus is then not reset.
        if (fragment.isAdded()) {
            fragment.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (fragment.loadStatus == 3) {
                        callback.onError();
                    } else {
                        callback.onLoaded(fragment.loadStatus == 2 ? Collections.EMPTY_LIST : fragment.fetchedItems);
                    }
                    fragment.loadStatus = 0;
                }
            });
        }
    }
}
