package gk.mokerlib.network;

import B6.f_2;
import B6.t_2;

import gk.mokerlib.bean.TranslaterBean;

import retrofit2.Call;

/**
 * Each method returns a Retrofit Call, which sends nothing until it is executed or enqueued.
 */
public interface ApiEndpointInterface {
    @f_2("translate")
    Call<TranslaterBean> wordTranslate(
            @t_2("key") String key,
            @t_2("text") String text,
            @t_2("lang") String lang,
            @t_2("format") String format,
            @t_2("options") String options);

}
