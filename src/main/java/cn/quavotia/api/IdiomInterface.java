/*
 * Declares the endpoints for poem search, poem detail and the saved-idiom and saved-poem
 * collections keyed by device ID. Each Call wraps its payload in BaseResponse; list calls take a
 * compareTime string and return a ResultWithCompareTime.
 */
package cn.quavotia.api;

import cn.quavotia.search.model.BaseResponse;
import cn.quavotia.search.model.IdiomBasic;
import cn.quavotia.search.model.PoemDetail;
import cn.quavotia.search.model.PoemSearchResponse;
import cn.quavotia.search.model.PoemSearchResult;
import cn.quavotia.search.model.ResultWithCompareTime;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IdiomInterface {
    @GET("api/study/poem/search/type")
    Call<BaseResponse<PoemSearchResponse>> searchPoemByType(@Query("searchType") String searchType,@Query("searchKey") String
            searchKey);
    /**
     * startPage is an int, so it is always sent, while a null classifyType or searchKey is dropped
     * from the query.
     */
    @GET("api/study/poem/search/classify")
    Call<BaseResponse<PoemSearchResponse>> searchPoemAlbum(@Query("classifyType") String classhifyType,@Query("searchKey") String
            searchKey, @Query("startPage") int pageIndex);
    @GET("api/study/poem/details")
    Call<BaseResponse<PoemDetail>> searchPoemDetail(@Query("poemId") String poemId);

    /**
     * The map is serialized as the request body by the converter, so its keys become the body's
     * field names; the delete and save calls for poems use the same shape.
     */
    @POST("api/study/chengyu/collection/save")
    Call<BaseResponse<Boolean>> saveFavIdiom(@Body Map<String,String> maps);

    @POST("api/study/chengyu/collection/delete")
    Call<BaseResponse<Boolean>> deleteFavIdiom(@Body Map<String,String> maps);

    @GET("api/study/chengyu/collection/check")
    Call<BaseResponse<Boolean>> checkFavIdiom(@Query("deviceId") String deviceId,@Query("word") String word);

    /**
     * compareTime is passed through as a string with no parsing; a null value omits the parameter.
     */
    @GET("api/study/chengyu/collection/list")
    Call<BaseResponse<ResultWithCompareTime<IdiomBasic>>> listFavIdiom(@Query("deviceId") String deviceId,@Query("compareTime") String compareTime);

    @POST("api/study/poem/collection/save")
    Call<BaseResponse<Boolean>> saveFavPoem(@Body Map<String,String> maps);

    @POST("api/study/poem/collection/delete")
    Call<BaseResponse<Boolean>> deleteFavPoem(@Body Map<String,String> maps);

    @GET("api/study/poem/collection/check")
    Call<BaseResponse<Boolean>> checkFavPoem(@Query("deviceId") String deviceId,@Query("poemId") String word);

    @GET("api/study/poem/collection/list")
    Call<BaseResponse<ResultWithCompareTime<PoemSearchResult>>> listFavPoem(@Query("deviceId") String deviceId,@Query("compareTime") String compareTime);
}
