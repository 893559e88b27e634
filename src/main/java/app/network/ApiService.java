/*
 * Retrofit endpoints: getInit fetches init.do relative to the base URL as a raw body, while the
 * other two take a full URL at call time and rely on the attached converter to build AppInitData
 * or a list of PopularModel.
 */
package app.network;

import com.zenvetor.ten.mu.model.AppInitData;
import com.zenvetor.ten.mu.model.PopularModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

import java.util.List;

public interface ApiService {
    @GET("init.do")
    Call<ResponseBody> getInit();

    @GET
    Call<AppInitData> getAppInitData(@Url String url);

    @GET
    Call<List<PopularModel>> getPopularList(@Url String url);
}
