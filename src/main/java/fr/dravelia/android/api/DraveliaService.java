/*
 * Retrofit interface for the backend: signIn posts ServerAuthentication as JSON to "token", and
 * getProducts reads "products". Each call returns a Call, which the caller must execute or
 * enqueue.
 */
package fr.dravelia.android.api;

import fr.dravelia.android.model.retrofit.ResponseAuthentication;
import fr.dravelia.android.model.retrofit.ResponseProducts;
import fr.dravelia.android.model.retrofit.ServerAuthentication;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface DraveliaService {
    @POST("token")
    @Headers("Content-Type: application/json")
    Call<ResponseAuthentication> signIn(@Body ServerAuthentication body);

    @GET("products")
    Call<ResponseProducts> getProducts();
}
