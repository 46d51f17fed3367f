/*
 * Filled by Gson from the sign-in response body: the field names must match its JSON keys, as
 * nothing else sets them.
 */
package fr.dravelia.android.model.retrofit;

/**
 * Tokens returned by a successful sign-in.
 */
public class ResponseAuthentication {

    private String accessToken;
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
