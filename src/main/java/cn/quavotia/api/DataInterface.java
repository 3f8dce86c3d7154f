/*
 * Declares the read-only GET endpoints for content data: poem albums and course types loaded from
 * named files, course lists filtered by type, genre, folder, author or word amount, per-course
 * counters, stories, search, word and idiom lookups, pinyin conversion and change-part updates.
 * Each method yields a Call that the caller must enqueue or execute, and Retrofit's converter
 * parses the body into the declared model or list.
 */
package cn.quavotia.api;

import cn.quavotia.game.change.model.ChangePart;
import cn.quavotia.model.MasterCiyu;
import cn.quavotia.model.MasterCiyuBasic;
import cn.quavotia.model.MasterWordExplain;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.CourseType;
import cn.quavotia.model.data.KeyWord;
import cn.quavotia.model.data.PoemAlbum;
import cn.quavotia.model.data.SearchResult;
import cn.quavotia.model.sence.SenceModel;
import cn.quavotia.model.story.StoryArticle;
import cn.quavotia.search.model.IdiomSearchResult;
import cn.quavotia.tools.pinyin.model.HanziDto;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DataInterface {
    /**
     * The leading slash makes Retrofit resolve this path from the host root and discard any path
     * segment of the base URL; jsonName is percent-encoded, so a name containing a slash is sent
     * as %2F rather than as a subfolder.
     */
    @GET("/{jsonName}")
    Call<List<PoemAlbum>> getPoemAlbum(@Path("jsonName") String jsonName);

    /**
     * Uses the same root-relative lookup as getPoemAlbum; only the type the response is parsed
     * into differs.
     */
    @GET("/{jsonName}")
    Call<List<CourseType>> getCourseTypes(@Path("jsonName") String jsonName);

    /**
     * The download, fav and read endpoints take the course id as a query parameter and each return
     * a single Course.
     */
    @GET("course/download")
    Call<Course> getCoursesDownload(@Query("id") int id);

    @GET("course/fav")
    Call<Course> getCoursesFav(@Query("id") int id);

    @GET("course/read")
    Call<Course> getCoursesRead(@Query("id") int id);

    @GET("course/fav")
    Call<Course> deleteCourse(@Query("id") int id);

    @GET("course/author")
    Call<List<Course>> getCoursesByAuthor(@Query("author") long uid);

    @GET("course/type/{type}")
    Call<List<Course>> getCoursesByType(@Path("type") int type);

    @GET("course/genre/{genre}")
    Call<List<Course>> getCoursesByGenre(@Path("genre") int genre);

    @GET("course/author")
    Call<List<Course>> getCoursesByUnionid(@Query("unionid") String unionid);

    @GET("course/folder/{type}")
    Call<List<Course>> getCoursesByFolder(@Path("type") int type);

    @GET("course/sence/{cid}")
    Call<List<SenceModel>> getSenceDetail(@Path("cid") int cid);

    /**
     * wordAmount selects the path segment and size limits the result, so arguments 4 and 10
     * request course/word/4?size=10.
     */
    @GET("course/word/{wordAmount}")
    Call<List<Course>> getCoursesByWordAmount(@Path("wordAmount") int wordAmount, @Query("size") int size);

    @GET("course/promote")
    Call<List<Course>> getPromoteCourses(@Query("size") int size);

    @GET("story/list")
    Call<List<StoryArticle>> getNewStories();

    @GET("story/read/{sid}")
    Call<StoryArticle> readStory(@Path("sid") int sid);

    /**
     * src is always sent because it is a primitive, while a null query string drops the q
     * parameter entirely.
     */
    @GET("search")
    Call<List<SearchResult>> search(@Query("src") int src, @Query("q") String query);

    @GET("master/ciyu/full/{key}")
    Call<List<MasterCiyu>> searchVocabulary(@Path("key") String word);

    @GET("keyword/{size}")
    Call<List<KeyWord>> getTopKeywords(@Path("size") int size);

    @GET("master/ciyu/detail/{ciyu}")
    Call<MasterCiyu> fetchCiyuDetail(@Path("ciyu") String ciyu);

    @GET("master/word/detail/{word}")
    Call<MasterWordExplain> fetchWordExplain(@Path("word") String word);

    @GET("master/ciyu/list/{ciyu}")
    Call<List<MasterCiyuBasic>> fetchCiyuByWord(@Path("ciyu") String word);

    @GET("hanzi/pinyin")
    Call<List<HanziDto>> getHanziToPinyin(@Query("q") String words);

    @GET("master/idiom")
    Call<List<IdiomSearchResult>> searchIdiom(@Query("q") String word);

    @GET("master/idiom/type/{typeId}")
    Call<List<IdiomSearchResult>> searchIdiomByType(@Path("typeId") int type);

    /**
     * time is written as decimal digits in the path, so time 42 with parent 3 requests
     * change/latest/42?parent=3.
     */
    @GET("change/latest/{time}")
    Call<List<ChangePart>> fetchLatestChangePart(@Path("time") long time, @Query("parent") int parent);

    @GET("change/latest/body/{time}")
    Call<List<ChangePart>> fetchLatestBody(@Path("time") long time);
}
