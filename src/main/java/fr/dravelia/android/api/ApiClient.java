package fr.dravelia.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import fr.dravelia.android.R;
import fr.dravelia.android.model.retrofit.ResponseAuthentication;
import fr.dravelia.android.model.retrofit.ServerAuthentication;
import fr.dravelia.android.util.AppPreferences;
import fr.dravelia.android.util.SessionManager;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services on the base URL of the api_url string, with callbacks run on the
 * main thread, and signs in again when the server refuses an access token.
 */
public class ApiClient {

    /**
     * Minimum time between two refreshes of the same data.
     */
    private static final long REFRESH_INTERVAL = 5 * 60 * 1000;

    /**
     * Calls already sent again after a new sign-in, so a second refusal is not retried.
     */
    private static final Set<Call<?>> retriedCalls = Collections.newSetFromMap(new WeakHashMap<Call<?>, Boolean>());

    private static DraveliaService create(Context context, OkHttpClient client) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build()
                .create(DraveliaService.class);
    }

    public static DraveliaService getAuthenticationService(Context context) {
        return create(context, new OkHttpClient());
    }

    /**
     * Each request carries the access token stored at the time it is sent.
     */
    public static DraveliaService getService(Context context) {
        final Context appContext = context.getApplicationContext();

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        String accessToken = AppPreferences.getPreferences(appContext)
                                .getString("dravelia_access_token", "");
                        Request request = chain.request().newBuilder()
                                .header("Authorization", "Bearer " + accessToken)
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();

        return create(appContext, client);
    }

    /**
     * True when the response is successful. A 401 with stored credentials signs in again, stores
     * the new tokens and sends the call once more to the same callback; false is returned then,
     * and for any other failure.
     */
    public static <T> boolean checkResponse(Response<T> response, final Context context, final Call<T> call,
                                            final Callback<T> callback) {
        if (response.isSuccessful()) {
            return true;
        }

        SessionManager session = SessionManager.getInstance(context);
        String username = session.get("username");
        String password = session.get("password");

        if (response.code() == 401 && username != null && password != null && !retriedCalls.contains(call)) {
            getAuthenticationService(context)
                    .signIn(new ServerAuthentication(username, password))
                    .enqueue(new Callback<ResponseAuthentication>() {
                        @Override
                        public void onResponse(Call<ResponseAuthentication> signInCall,
                                               Response<ResponseAuthentication> signInResponse) {
                            if (signInResponse.isSuccessful()) {
                                AppPreferences.getPreferences(context)
                                        .edit()
                                        .putString("dravelia_access_token", signInResponse.body().getAccessToken())
                                        .putString("dravelia_refresh_token", signInResponse.body().getRefreshToken())
                                        .apply();

                                Call<T> retry = call.clone();
                                retriedCalls.add(retry);
                                retry.enqueue(callback);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseAuthentication> signInCall, Throwable t) {
                            t.printStackTrace();
                        }
                    });
        }

        return false;
    }

    public static boolean isRefreshAllowed(SharedPreferences preferences, String key) {
        return System.currentTimeMillis() - preferences.getLong(key, 0) > REFRESH_INTERVAL;
    }

    public static void updateLastCall(SharedPreferences preferences, String key) {
        preferences.edit().putLong(key, System.currentTimeMillis()).apply();
    }
}
