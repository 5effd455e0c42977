package com.tallevik.condor.controller.main.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.BottomNavigationActivity;

import java.io.File;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.DebugDatabaseCopier;
import unnamed.ItemSpinnerAdapter;
import unnamed.LocalDatabase;
import unnamed.SessionManager;
import unnamed.User;

public class RootLoginActivity extends BaseActivity implements View.OnClickListener {

    //region 0. ------------------------------------------------ Variables & Constants
    private Spinner userSpinner;
    //endregion

    //region onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar("DB Manager");
        //region 3. Set Listeners
        findViewById(R.id.button_root_login_login).setOnClickListener(this);
        findViewById(R.id.image_root_login_import_database).setOnClickListener(this);
        //endregion
        userSpinner = findViewById(R.id.spinner_root_login_user);
        userSpinner.setAdapter(new ItemSpinnerAdapter(this, loadUsers()));
    }
    //endregion

    //region 1. ------------------------------------------------ Implemented Methods
    @Override
    public final int getLayoutId() {
        return R.layout.activity_root_login;
    }
    //endregion

    //region OnClickListener
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_root_login_login: {
                User user = (User)userSpinner.getSelectedItem();
                if (user != null) {
                    // The session starts on the chosen user's first project, as the login would.
                    SessionManager.getInstance(this, false).startSession(this, user,
                            LocalDatabase.getInstance(this).treeNodeDao.findByUserAndType(user.getValue(), 1).get(0).getNodeId());
                    startActivity(new Intent(this, BottomNavigationActivity.class));
                }
                break;
            }
            case R.id.image_root_login_import_database: {
                File destinationFile = DebugDatabaseCopier.copyDebugDatabase(this);
                if (destinationFile != null) {
                    userSpinner.setAdapter(new ItemSpinnerAdapter(this, loadUsers()));
                    showSuccess(findViewById(android.R.id.content), "Import database successful");
                }
                else showErrorSnackbar(findViewById(android.R.id.content), "Error importing database");
                break;
            }
        }
    }
    //endregion

    private List<User> loadUsers() {
        LocalDatabase database = LocalDatabase.getInstance(this);
        return database.userDao.findAll();
    }
}
