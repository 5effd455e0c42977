package com.tallevik.condor.restclient;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

import unnamed.DeviceInfo;
import unnamed.SessionInfo;
import unnamed.TokenResponse;
import unnamed.UserItems;

/**
 * The app's REST API: a password-grant token, then the user's items, configurations and firmware
 * files, each call after the token carrying it as a Bearer header (ApiClient).
 */
public interface CondorService {

    /**
     * Form-encoded password grant. The token it returns is the one every later call sends as its
     * Bearer header.
     */
    @FormUrlEncoded
    @POST("token")
    Call<TokenResponse> getAccessToken(@Field("username") String userName, @Field("password") String password,
                                       @Field("grant_type") String grantType);

    @POST("api/login")
    Call<UserItems> login(@Body DeviceInfo deviceInfo);

    @GET("api/configs")
    Call<List<SessionInfo>> getConfigList();

    /**
     * The id goes into the path as its decimal text.
     */
    @GET("api/configs/{id}")
    Call<SessionInfo> getConfig(@Path("id") int id);

    @POST("api/configs")
    Call<SessionInfo> uploadConfig(@Body SessionInfo config);

    @GET("api/firmware")
    Call<List<String>> getFirmwareFileNames();

    /**
     * Streaming leaves the body unbuffered, so the caller reads the firmware from the ResponseBody
     * and must close it.
     */
    @Streaming
    @GET("api/firmware/{name}")
    Call<ResponseBody> getFirmwareFile(@Path("name") String fileName);
}
