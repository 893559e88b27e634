package app.network;

import com.zenvetor.ten.mu.model.AppInitData;
import com.zenvetor.ten.mu.model.PopularModel;

import d.f0;

import f.b_2;
import f.s.d_2;
import f.s.s;

import java.util.List;

public interface ApiService {
    @d_2("init.do")
    b_2<f0> getInit();

    @d_2
    b_2<AppInitData> getAppInitData(@s String url);

    @d_2
    b_2<List<PopularModel>> getPopularList(@s String url);
}
