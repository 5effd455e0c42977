package com.tallevik.condor.controller.main.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.CheckBox;

import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.BottomNavigationActivity;
import com.tallevik.condor.controller.main.project.ProjectListActivity;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.io.Serializable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ApiClient;
import unnamed.ConfigNode;
import unnamed.DatabaseSynchronizer;
import unnamed.DeviceInfo;
import unnamed.FileUtils;
import unnamed.LocalDatabase;
import unnamed.SessionManager;
import unnamed.TokenResponse;
import unnamed.User;
import unnamed.UserItems;
import unnamed.ValidatedActivity;
import unnamed.ValueSpinnerAdapter;

public class LoginActivity extends ValidatedActivity implements View.OnClickListener {

    //region 0. ------------------------------------------------ Variables & Constants
    public static final String TAG = "LoginActivity";
    private SharedPreferences preferences;
    @NotEmpty(trim = true)
    private TextInputEditText usernameEdit;
    @NotEmpty(trim = true)
    private TextInputEditText passwordEdit;
    private CheckBox rememberMeCheck;
    private AppCompatSpinner serverSpinner;
    String username;
    String password;
    String accessToken;
    Integer serverLocation;
    //endregion

    //region onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //region 1. Initialization
        usernameEdit = findViewById(R.id.inputedittextt_login_username);
        passwordEdit = findViewById(R.id.inputedittext_login_password);
        serverSpinner = findViewById(R.id.appcompatspinner_login_api_url);
        rememberMeCheck = findViewById(R.id.checkbox_login_remember_me);
        //endregion
        //region 2. Load Spinners
        serverSpinner.setAdapter(new ValueSpinnerAdapter(this, ApiClient.ApiRegion.values()));
        //endregion
        //region 3. Set Listeners
        findViewById(R.id.button_login_submit).setOnClickListener(this);
        findViewById(R.id.imageview_login_logo).setOnClickListener(this);
        //endregion
        // Initialize Views
        initViews();
    }
    //endregion

    //region 1. ------------------------------------------------ Implemented Methods
    @Override
    public final int getLayoutId() {
        return R.layout.activity_login;
    }
    @Override
    protected final void readArguments() {
        preferences = getSharedPreferences("CondorPrefs", Context.MODE_PRIVATE);
    }
    @Override
    protected final int computeStateHash() {
        return 0;
    }
    @Override
    protected final void initViews() {
        rememberMeCheck.setChecked(preferences.getBoolean("RememberMe", true));
        if (rememberMeCheck.isChecked()) {
            setText(usernameEdit, preferences.getString("Username", null));
            setText(passwordEdit, preferences.getString("Password", null));
            setSpinnerValue(serverSpinner, preferences.getInt("ServerLocation", 0));
        }
    }
    @Override
    protected final void collectInput() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("RememberMe", rememberMeCheck.isChecked());
        int value;
        if (rememberMeCheck.isChecked()) {
            editor.putString("Username", getText(usernameEdit));
            editor.remove("Password");
            value = ValueSpinnerAdapter.getSelectedValue(serverSpinner);
        }
        else {
            editor.putString("Username", null);
            editor.putString("Password", null);
            value = 0;
        }
        editor.putInt("ServerLocation", value);
        editor.apply();
    }
    @Override
    protected final void onFormValid() {
        username = getText(usernameEdit);
        password = getText(passwordEdit);
        serverLocation = ValueSpinnerAdapter.getSelectedValue(serverSpinner);
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean connected = networkInfo != null && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
        if (connected) {
            showConnectingDefault();
            SessionManager session = SessionManager.getInstance(this, false);
            SessionManager.createService(serverLocation, null).getAccessToken(username, password, "password").enqueue(new Callback<TokenResponse>() {
                @Override
                public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                    if (response.isSuccessful()) {
                        accessToken = response.body().accessToken;
                        final TokenResponse tokenResponse = response.body();
                        SessionManager session = SessionManager.getInstance(LoginActivity.this, false);
                        SessionManager.createService(serverLocation, tokenResponse.accessToken).login(new DeviceInfo(username)).enqueue(new retrofit2.Callback<UserItems>() {
                            @Override
                            public void onResponse(Call<UserItems> call, Response<UserItems> response) {
                                if (response.isSuccessful()) {
                                    final UserItems userItems = response.body();
                                    userItems.user.accessToken = tokenResponse.accessToken;
                                    userItems.user.passwordHash = FileUtils.hashPassword(password);
                                    new LoginTask().execute(userItems);
                                }
                                else {
                                    dismissDialogs();
                                    showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_server_request));
                                }
                            }
                            @Override
                            public void onFailure(Call<UserItems> call, Throwable t) {
                                dismissDialogs();
                                showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_server_connection));
                            }
                        });
                    }
                    else {
                        dismissDialogs();
                        showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_login));
                    }
                }
                @Override
                public void onFailure(Call<TokenResponse> call, Throwable t) {
                    dismissDialogs();
                    showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_server_connection));
                }
            });
        }
        else loginLocally();
    }
    //endregion

    //region OnClickListener
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_login_submit:
                validateAndSave();
                break;
            case R.id.imageview_login_logo:
                startActivity(new Intent(this, RootLoginActivity.class));
                break;
        }
    }
    //endregion

    //region 3. ------------------------------------------------ Private methods
    // Logs in against the local database and opens the project or the project list.
    private void loginLocally() {
        LocalDatabase database = LocalDatabase.getInstance(this);
        String passwordHash = FileUtils.hashPassword(this.password);
        User user = database.userDao.findByCredentials(username, passwordHash, serverLocation);
        if (user != null) {
            if (user.enabled) {
                collectInput();
                user.accessToken = accessToken;
                List<ConfigNode> nodes = LocalDatabase.getInstance(this).treeNodeDao.findByUserAndType(user.getValue(), 1);
                if (nodes.size() == 1) {
                    SessionManager.getInstance(this, false).startSession(this, user, nodes.get(0).getNodeId());
                    startActivity(new Intent(this, BottomNavigationActivity.class));
                }
                else {
                    Intent data = new Intent(getApplicationContext(), ProjectListActivity.class);
                    data.putExtra("User", user);
                    data.putExtra("Node", (Serializable) nodes);
                    startActivity(data);
                }
            }
            else showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_disabled_account));
        }
        else showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_login));
    }
    //endregion

    //region 4. ------------------------------------------------ Helper classes
    final class LoginTask extends AsyncTask<UserItems, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(UserItems... params) {
            return DatabaseSynchronizer.synchronize(getApplicationContext(), params[0], serverLocation);
        }
        @Override
        protected void onPostExecute(Boolean result) {
            if (result) loginLocally();
            else showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_synchronize_database));
            dismissDialogs();
        }
    }
    //endregion
}
