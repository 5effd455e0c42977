package com.tallevik.condor.controller.main.treeview.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;

import com.tallevik.condor.R;

import unnamed.BaseActivity;
import unnamed.ConfigNode;
import unnamed.LocalDatabase;
import unnamed.SessionManager;
import unnamed.TreeNodeAdapter;

/**
 * Search of the session's project: every node of the project by name, filtered by the search
 * text. The node picked goes back to the tree as "Node".
 */
public class SKYtreeNodeListActivity extends BaseActivity implements TreeNodeAdapter.OnNodeClickListener {
    private TreeNodeAdapter adapter;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_skytreenode_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar(getString(R.string.title_skytreenode_list));
        SessionManager sessionManager = SessionManager.getInstance(this);
        // Nodes of the session's user and project, sorted by name through the SQL order clause
        // passed in.
        adapter = new TreeNodeAdapter(this, LocalDatabase.getInstance(this).treeNodeDao.findForUser(
                sessionManager.getUserId(), sessionManager.session.projectId, " ORDER BY N.Name"));
        RecyclerView recyclerView = findViewById(R.id.recyclerview_skytreenode);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_config, menu);
        // The action_search item must have a support SearchView as its action view, or this cast
        // fails.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Filters on submit as well as on each change. Returning false leaves the
                // SearchView's own handling in place.
                adapter.getFilter().filter(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                adapter.getFilter().filter(s);
                return false;
            }
        });
        return true;
    }

    @Override
    public void onNodeSelected(ConfigNode node) {
        // The caller reads the picked node from "Node".
        setResult(RESULT_OK, new Intent().putExtra("Node", node));
        finish();
    }
}
