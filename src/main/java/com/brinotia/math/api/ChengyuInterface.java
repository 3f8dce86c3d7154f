/*
 * Retrofit service with two endpoints: a GET that fetches the main configuration by channel and
 * version, and a POST that submits a Feedback body.
 */
package com.brinotia.math.api;

import cn.quavotia.model.Feedback;

import com.brinotia.math.model.CustomConfig;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ChengyuInterface {

    /**
     * 查询主体配置
     */
    @GET("1/config/main")
    Call<CustomConfig> queryMainConfig(@Query("channel")String channel, @Query("version")String version);

    @POST("feedback/create")
    Call<Feedback> postFeedback(@Body Feedback feedback);
}
