/*
 * Declares the Retrofit calls for feed records: fetching one user's records for a date, creating a
 * record sent as the request body, and deleting a record by id. Each method returns a Call that
 * the caller must execute or enqueue.
 */
package cn.quavotia.tools.feed.api;

import cn.quavotia.model.ResponseData;
import cn.quavotia.tools.feed.model.BabyFeedRecord;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FeedInterface {

    /**
     * userId fills the path segment and date is sent as a query parameter; the caller decides the
     * date's text format.
     */
    @GET("/feed/record/list/day/{userId}")
    Call<List<BabyFeedRecord>> fetchFeedRecord(@Path(value = "userId") long userId, @Query(value = "date") String date);

    @POST("/feed/record/create")
    Call<BabyFeedRecord> createFeedRecord(@Body BabyFeedRecord record);

    @GET("/feed/record/delete")
    Call<ResponseData<String>> deleteFeedRecord(@Query(value = "id") long id);

}
