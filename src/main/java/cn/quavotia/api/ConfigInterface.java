/*
 * Declares the Retrofit endpoints for device registration and configuration, ad reporting,
 * feedback, products and orders, user score and payment, user accounts, promotion tasks, VIP
 * checks and game results. Each method returns an unexecuted Call that the caller runs with
 * enqueue, often through a QuavotiaCallback subclass, or with execute. Paths here have no leading
 * slash, so they resolve relative to the base URL of the Retrofit instance.
 */
package cn.quavotia.api;

import cn.quavotia.model.Feedback;
import cn.quavotia.model.GameResult;
import cn.quavotia.model.PrepayResponse;
import cn.quavotia.model.Product;
import cn.quavotia.model.Promote;
import cn.quavotia.model.ResponseData;
import cn.quavotia.model.UserDevice;
import cn.quavotia.model.config.QuavotiaAdReport;
import cn.quavotia.model.config.BaseOrder;
import cn.quavotia.model.config.MainAd;
import cn.quavotia.model.config.MainConfig;
import cn.quavotia.model.score.OnlineProduct;
import cn.quavotia.model.score.OnlineSalesOrder;
import cn.quavotia.model.score.UserScore;
import cn.quavotia.sns.model.LoginUser;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ConfigInterface {
    /**
     * Each map entry becomes a part named by its key, and each prebuilt MultipartBody.Part in the
     * list is added unchanged, so file parts must carry their own form-data name and filename;
     * module is URL-encoded into the path.
     */
    @Multipart
    @POST("upload/image/{module}")
    Call<ResponseData<String>> uploadImage(@Path("module") String module, @PartMap Map<String, RequestBody> maps, @Part() List<MultipartBody.Part> file);

    @POST("main/config/user")
    Call<MainConfig> postUserData(@Body UserDevice userDevice);

    @POST("aiwordadreport/create")
    Call<QuavotiaAdReport> postAdRepost(@Body QuavotiaAdReport quavotiaAdReport);

    /**
     * Despite the get prefix this is a POST with no body; uid goes into the path, and channel and
     * version go into the query string, where Retrofit drops any parameter whose value is null.
     */
    @POST("main/config/user/{uid}")
    Call<MainConfig> getUserConfig(@Path("uid")int uid, @Query("channel")String channel,@Query("version")String version);

    @GET("ad/device/{device}")
    Call<MainAd> queryMain(@Path("device")int deviceId,@Query("version")String version);

    @POST("feedback/create")
    Call<Feedback> postFeedback(@Body Feedback feedback);

    @GET("feedback/list")
    Call<List<Feedback>> getFeedbacks(@Query("key")String deviceId);

    @GET("{version}/product")
    Call<List<OnlineProduct>> getAvaliableProduct(@Path("version")int version);

    @GET("{uid}/order")
    Call<List<OnlineSalesOrder>> getOrderHistory(@Path("uid")long uid);

    @GET("product")
    Call<Product> getVipProduct();

    /**
     * All payment fields travel as GET query parameters; the primitive user, amount and entity are
     * always sent, while a null description, address or userIp is left out of the URL.
     */
    @GET("score/pay")
    Call<ResponseData<UserScore>> payUserScore(@Query("description")String description,@Query("address")String address, @Query("user")long user, @Query("userIp")String userIp, @Query("amount")int amount, @Query("entity")long entity);

    /**
     * price is sent in its string form, so 9.9f becomes price=9.9.
     */
    @GET("v2/weixin/topay")
    Call<PrepayResponse> prepayWechat(@Query("description") String description, @Query("userIp") String userIp, @Query("price")float price,@Query("productId")long productId,@Query("installationId")String installationId,@Query("unionid")String unionId);

    @GET("score/add")
    Call<ResponseData<UserScore>> addUserScore(@Query("user")long user, @Query("entity")long entity);

    @GET("score/{uid}")
    Call<ResponseData<UserScore>> getUserScore(@Path("uid")long uid);

    @POST("user/create")
    Call<LoginUser> postUser(@Body LoginUser loginUser);

    @POST("user/update")
    Call<LoginUser> updateUser(@Body LoginUser loginUser);

    @GET("user/delete/{deviceId}")
    Call<LoginUser> deleteUser(@Path("deviceId") long deviceId);

    @GET("task/{uid}")
    Call<List<Promote>> getAvaliableTasks(@Path("uid")long uid, @Query("version")int version, @Query("channel")String channel);

    @GET("vip/{uid}")
    Call<List<BaseOrder>> checkVip(@Path("uid")String uid, @Query("unionid")String unionid);

    /**
     * The score sits in the path while userDevice is serialized as the request body by the
     * Retrofit converter.
     */
    @POST("user/score/{score}")
    Call<GameResult> postMouseGameResult(@Path("score") int score, @Body UserDevice userDevice);

    @GET("user/score/{uid}/{score}")
    Call<GameResult> getMouseGameResult(@Path("uid") int uid, @Path("score")int score);
}
