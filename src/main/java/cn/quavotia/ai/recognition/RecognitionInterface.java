/*
 * Retrofit endpoints for recognition records: creating one, paging lists newer or older than a
 * millisecond timestamp (globally, per user or per name), fetching a name's explanation and
 * deleting by id.
 */
package cn.quavotia.ai.recognition;

import cn.quavotia.ai.recognition.model.RecObjectDescription;
import cn.quavotia.ai.recognition.model.RecognizeResult;
import cn.quavotia.model.RecognizeResultRequest;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RecognitionInterface {

    /**
     * 上传识别结果
     *
     * @param postRecognize 识别结果
     */
    @POST("recognize/create")
    Call<RecognizeResult> postRecognize(@Body RecognizeResultRequest postRecognize);

    /**
     * 根据创建时间查询之后的识别过的集合信息
     *
     * @param createTime 创建时间
     */
    @GET("recognize/list/new")
    Call<List<RecognizeResult>> queryNewRecognizeResult(@Query("date") long createTime);

    /**
     * 根据创建时间查询之前的识别过的集合信息
     *
     * @param createTime 创建时间
     */
    @GET("recognize/list/old")
    Call<List<RecognizeResult>> queryOldRecognizeResult(@Query("date") long createTime);

    /**
     * 根据创建时间查询指定用户之前的识别过的集合信息
     *
     * @param createTime 创建时间
     */
    @GET("recognize/list/user/{user}")
    Call<List<RecognizeResult>> queryUserRecognizeResult(@Path("user") long user, @Query("date") long createTime);

    /**
     * Name-scoped list query used for paging by RecognizeByNameActivity; the name goes into the
     * path and date is the millisecond cursor.
     */
    @GET("recognize/list/name/{name}")
    Call<List<RecognizeResult>> queryNameRecognizeResult(@Path("name") String name, @Query("date") long createTime);

    /**
     * 查询指定名称的识别结果描述
     *
     * @param rec_name 名称
     */
    @GET("recognize/explain")
    Call<RecObjectDescription> queryRecognizeExplain(@Query("name") String rec_name);


    //删除
    @GET("recognize/delete")
    Call<RecognizeResult> deleteRecognizeResult(@Query("id") long id);

}
