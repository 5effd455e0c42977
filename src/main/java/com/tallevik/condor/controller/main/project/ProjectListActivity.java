package com.tallevik.condor.controller.main.project;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.BottomNavigationActivity;

import java.util.List;

import unnamed.BaseActivity;
import unnamed.ConfigNode;
import unnamed.SessionManager;
import unnamed.TreeNodeAdapter;
import unnamed.User;

/**
 * Lists the projects of the user who logged in ("Node", with the user in "User"); the project
 * picked starts the session and opens the main screen.
 */
public class ProjectListActivity extends BaseActivity implements TreeNodeAdapter.OnNodeClickListener {
    private User user;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_project_list;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar(getString(R.string.title_project_list));
        // The user is passed into the session when a project is picked.
        user = (User) getSerializableExtra("User");
        RecyclerView recyclerView = findViewById(R.id.recyclerview_project_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The "Node" extra must hold a list of ConfigNode projects; the cast is not checked.
        recyclerView.setAdapter(new TreeNodeAdapter(this, (List<ConfigNode>) getSerializableExtra("Node")));
    }

    @Override
    public void onNodeSelected(ConfigNode project) {
        // The session starts with the project's id before the main screen opens. This list is not
        // finished, so Back returns to it.
        SessionManager.getInstance(this, false).startSession(this, user, project.getNodeId());
        startActivity(new Intent(this, BottomNavigationActivity.class));
    }
}
