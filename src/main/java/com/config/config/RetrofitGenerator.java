package com.config.config;

import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients for a host's base URL, with the Gson converter and answers on the main thread; the security code and the
 * encrypted uuid go with each request as opaque headers.
 */
public class RetrofitGenerator {

    public static Retrofit getClient(String host, String securityCode, String uuidEnc) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    if (!TextUtils.isEmpty(securityCode)) {
                        request.header("security-code", securityCode);
                    }
                    if (!TextUtils.isEmpty(uuidEnc)) {
                        request.header("uuid", uuidEnc);
                    }
                    return chain.proceed(request.build());
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(host)
                .client(client)
                .callbackExecutor(ConfigManager::runOnMain)
                .addConverterFactory(GsonConverterFactory.create(ConfigManager.getGson()))
                .build();
    }
}
