/*
 * Serialized by Gson into the sign-in body, with username and password written under their field
 * names.
 */
package fr.dravelia.android.model.retrofit;

/**
 * Body of the sign-in request.
 */
public class ServerAuthentication {

    private String username;
    private String password;

    public ServerAuthentication(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
