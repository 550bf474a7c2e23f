/*
 * Declares the Retrofit endpoints the app calls: auth-code submission, log upload, firmware
 * version lookup, music, subtitle, course and template catalogues, and raw file download. Each
 * method returns an unexecuted Call, so no request is sent until the caller runs execute or
 * enqueue on it. The "url:" header on each method names a key that matches the names registered
 * with ServiceFactory in VideoEditApp.initApi and GalleryEditorSelectActivity.initApiService.
 * ApiClient holds the service that the factory builds from this interface.
 */
package com.selronex.videoedit;

import com.selronex.videoedit.mvp.m.BaseBean;
import com.selronex.videoedit.mvp.m.CodeCheck;
import com.selronex.videoedit.mvp.m.NetCourse;
import com.selronex.videoedit.mvp.m.NetCourseContent;
import com.selronex.videoedit.mvp.m.NetCourseContentDetail;
import com.selronex.videoedit.mvp.m.NetMusic;
import com.selronex.videoedit.mvp.m.NetMusicTitles;
import com.selronex.videoedit.mvp.m.NetSubtitle;
import com.selronex.videoedit.mvp.m.NetTemplate;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import unnamed.NetTemplateTypes;
import unnamed.ServiceDefinition;

@ServiceDefinition
public interface ApiService {

    @Headers("url:product")
    @POST("pss/api/product/deviceAuth/submitAuthCode")
    Call<BaseBean> submitAuthCode(@Body CodeCheck requestPayload);

    @Headers("url:exception")
    @POST("api/appLog/collect")
    Call<Object> pullExceptionLog(@Body Object requestPayload);

    @Headers("url:fireware")
    @GET("api/firmware/getLastVersion")
    Call<BaseBean> getLastVersion(@Query("productCode") String productCode,
                                  @Query("branch") String branch);

    @Headers("url:vmaker")
    @GET("api/music/type/findAll")
    Call<NetMusicTitles> findAllMusicType(@Query("lan") String lan);

    @Headers("url:vmaker")
    @GET("api/music/findAllByCondition")
    Call<NetMusic> findAllMusic(@Query("lan") String lan, @Query("region") String region);

    @Headers("url:vmaker")
    @GET("api/music/findAllByCondition")
    Call<NetMusic> findAllMusicByType(@Query("lan") String lan, @Query("region") String region, @Query("musicType") Integer musicType);

    @Headers("url:vmaker")
    @GET("api/music/findAllByCondition")
    Call<NetMusic> findAllMusicByName(@Query("lan") String lan, @Query("region") String region, @Query("musicName") String musicName);


    /**
     * The leading slash makes Retrofit resolve this path against the host root instead of
     * appending it to the base path. The base addresses registered here have no path, so the
     * resulting address is the same either way.
     */
    @Headers("url:vmaker")
    @GET("/api/subtitle/findDetailByCondition")
    Call<NetSubtitle> findAllNetSubtitle();

    @Headers("url:aliyun")
    @GET("{path}")
    Call<ResponseBody> downloadByUrl(@Path(value = "path", encoded = true) String path);


    @Headers("url:vmaker")
    @GET("api/course/type/findAll")
    Call<NetCourse> findAllCourse(@Query("lan") String lan);


    @Headers("url:vmaker")
    @GET("api/course/findAllByCondition")
    Call<NetCourseContent> findCourseContentByID(@Query("typeId") Integer typeId, @Query("lan") String lan);

    @Headers("url:vmaker")
    @GET("api/course/detail")
    Call<NetCourseContentDetail> findCourseDetailByID(@Query("id") Integer id, @Query("lan") String lan);


    @Headers("url:vmaker")
    @GET("api/template/type/findAll")
    Call<NetTemplateTypes> finAllTemplateType(@Query("lan") String lan);

    @Headers("url:vmaker")
    @GET("api/template/findPageByCondition")
    Call<NetTemplate> findNetTemplateByType(@Query("lan") String lan, @Query("templateType") Integer templateType);


}
