/*
 * Declares a Retrofit GET call to the translate endpoint that sends key, text, lang, format and
 * options as query parameters and parses the reply into TranslaterBean.
 */
package gk.mokerlib.network;

import gk.mokerlib.bean.TranslaterBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiEndpointInterface {
    @GET("translate")
    Call<TranslaterBean> wordTranslate(
            @Query("key") String key,
            @Query("text") String text,
            @Query("lang") String lang,
            @Query("format") String format,
            @Query("options") String options);

}
