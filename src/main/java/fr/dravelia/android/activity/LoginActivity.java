/*
 * Signs a user in, either with the typed credentials or with guest ones chosen by device language.
 * Both must be 3 to 80 characters before the sign-in request is sent. On a checked response it
 * stores the credentials in SessionManager and the tokens plus the anonymous flag in preferences,
 * then opens home. HomeActivity reads that flag for its header and to decide whether logout asks
 * for confirmation. Links open external pages for sign-up and forgotten passwords.
 */
package fr.dravelia.android.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import fr.dravelia.android.R;
import fr.dravelia.android.api.ApiClient;
import fr.dravelia.android.databinding.LoginBinding;
import fr.dravelia.android.model.retrofit.ResponseAuthentication;
import fr.dravelia.android.model.retrofit.ServerAuthentication;
import fr.dravelia.android.ui.BaseActivity;
import fr.dravelia.android.util.AppPreferences;
import fr.dravelia.android.util.SessionManager;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity
{
    private LoginBinding binding;

    private void openHome()
    {
        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
        finish();
    }

    private void openForgotPassword()
    {
        // The URL comes from a string resource and opens in an external viewer.
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.forgot_password_url)));
        startActivity(i);
    }

    private void openSignUp()
    {
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.sign_up_url)));
        startActivity(i);
    }

    /**
     * Validates and submits credentials; anonymous replaces the typed values with guest ones.
     */
    private void signIn(boolean anonymous)
    {
        String username = binding.username.getText().toString();
        String password = binding.password.getText().toString();

        if (anonymous)
        {
            // Guest credentials depend on the device language
            String language = Locale.getDefault().getLanguage();
            // Locale.getLanguage gives a lowercase code, so "fr", "de" and "es" get their own
            // guest name and every other language gets "Guest".
            if (language.equals("fr"))
            {
                username = "Invité";
                password = "GUEST_PASSWORD_PLACEHOLDER";
            }
            else if (language.equals("de"))
            {
                username = "Gast";
                password = "GUEST_PASSWORD_PLACEHOLDER";
            }
            else if (language.equals("es"))
            {
                username = "Invitado";
                password = "GUEST_PASSWORD_PLACEHOLDER";
            }
            else
            {
                username = "Guest";
                password = "GUEST_PASSWORD_PLACEHOLDER";
            }
        }

        // Accepts 3 to 80 characters inclusive: "ab" fails. The password is checked only when the
        // username passes, so at most one message appears.
        if (username.length() < 3 || username.length() > 80)
        {
            showMessage(getString(R.string.authentication_error_nomail));
        }
        else if (password.length() < 3 || password.length() > 80)
        {
            showMessage(getString(R.string.authentication_error_nopass));
        }
        else
        {
            // Anonymous parameters
            final String finalUsername = username;
            // Copies are needed because username and password are reassigned above, so the
            // callback cannot capture them directly.
            final String finalPassword = password;
            final boolean anonymousSignIn = anonymous;

            // Sign in request
            ServerAuthentication serverAuthentication = new ServerAuthentication(username, password);
            // The loading dialog is hidden at the start of both callbacks.
            showLoading(R.string.authentication_loading);

            ApiClient.getAuthenticationService(this)
                    .signIn(serverAuthentication)
                    .enqueue(new Callback<ResponseAuthentication>()
                    {
                        @Override
                        public void onResponse(Call<ResponseAuthentication> call,
                                               Response<ResponseAuthentication> response)
                        {
                            // Hide loading first
                            hideLoading();

                            // A response that fails the check shows the generic error and stays on
                            // this screen.
                            if (ApiClient.checkResponse(response, LoginActivity.this, call, this))
                            {
                                // Store user and password
                                SessionManager.getInstance(LoginActivity.this)
                                        .put("username", finalUsername);
                                // For a guest sign-in these are the guest credentials chosen
                                // above.
                                SessionManager.getInstance(LoginActivity.this)
                                        .put("password", finalPassword);

                                // Store the tokens
                                String accessToken = response.body().getAccessToken();
                                String refreshToken = response.body().getRefreshToken();

                                // The anonymous flag written here decides the greeting, menu and
                                // logout flow in HomeActivity.
                                AppPreferences.getPreferences(LoginActivity.this)
                                        .edit()
                                        .putString("dravelia_access_token", accessToken)
                                        .putString("dravelia_refresh_token", refreshToken)
                                        .putBoolean("dravelia_sign_in_anonymously", anonymousSignIn)
                                        .apply();

                                // Go to home
                                openHome();
                            }
                            else
                            {
                                showMessage(getString(R.string.global_error));
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseAuthentication> call, Throwable t)
                        {
                            hideLoading();
                            t.printStackTrace();
                            // Network failures show the same generic error as rejected responses.
                            showMessage(getString(R.string.global_error));
                        }
                    });
        }
    }

    private void bindListeners()
    {
        binding.password.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
            {
                // Done only signs in while binding.signIn, whose click also signs in, is enabled.
                // Returning false lets the keyboard still do its default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE && binding.signIn.isEnabled())
                {
                    signIn(false);
                }

                return false;
            }
        });

        binding.signIn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                signIn(false);
            }
        });

        binding.guestSignIn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The guest button skips the typed fields entirely.
                signIn(true);
            }
        });

        binding.signUp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openSignUp();
            }
        });

        binding.forgotPassword.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openForgotPassword();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        bindListeners();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reported on every resume.
        trackScreen("/login");
    }
}
