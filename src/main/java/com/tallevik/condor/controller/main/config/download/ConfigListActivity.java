/*
 * Fetches the server's config list into a searchable list. When a row is tapped, it downloads that
 * config, decodes its chunks and stores it in the local database under the folder passed as
 * "ConfigFolder". A dialog then confirms the save, and its OK button returns the decoded config as
 * the "Node" result. The configs list backs the adapter and is refilled in place by the list call.
 * The config field carries the decoded result from the download callback to the dialog button.
 */
package com.tallevik.condor.controller.main.config.download;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.tallevik.condor.R;
import com.tallevik.skyplatform.module.essentials.widget.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.BaseActivity;
import unnamed.BinaryRecordDecoder;
import unnamed.ConfigListAdapter;
import unnamed.ConfigNode;
import unnamed.FileUtils;
import unnamed.LocalDatabase;
import unnamed.MapStyleConfig;
import unnamed.SessionInfo;
import unnamed.SessionManager;

public class ConfigListActivity extends BaseActivity implements ConfigListAdapter.OnConfigClickListener {

    private static final String tag = ConfigListActivity.class.getSimpleName();
    /**
     * Target folder read in onCreate from the "ConfigFolder" extra and passed to saveProject.
     */
    ConfigNode configFolder;
    ConfigListAdapter adapter;
    /**
     * Set in the download callback and read later when the dialog's OK button is pressed.
     */
    MapStyleConfig config;
    /**
     * Refilled in place rather than reassigned, because the adapter was constructed with this same
     * list instance.
     */
    List<SessionInfo> configs;

    @Override
    public final void onConfigClick(SessionInfo session) {
        final int configId = session.id;
        // A progress dialog is shown before the request, and both callbacks dismiss it before
        // doing anything else.
        this.showConnectingDefault();
        SessionManager.getInstance(this).getCondorService().getConfig(configId).enqueue(new Callback<SessionInfo>() {
            @Override
            public void onResponse(Call<SessionInfo> call, Response<SessionInfo> response) {
                ConfigListActivity.this.dismissDialogs();
                if (response.isSuccessful()) {
                    //Get result
                    SessionInfo session = response.body();


                    LocalDatabase db = null;

                    try {
                        // The chunks are turned into bytes and decoded. Any exception from
                        // decoding, saving or building the dialog lands in the catch below.
                        config = new BinaryRecordDecoder().parse(FileUtils.toByteArray(session.chunks));
                        // The source field is set to 2 before the save, so the stored record
                        // carries that value.
                        config.source = 2;

                        // Save
                        db = LocalDatabase.getInstance(ConfigListActivity.this);
                        // Success is marked only after saveProject returns. The finally block ends
                        // the transaction whenever db was obtained, including when an exception
                        // skipped the success mark.
                        db.beginTransaction();
                        db.saveProject(ConfigListActivity.this, configFolder, config);
                        db.setTransactionSuccessful();

                        // The dialog is not cancelable, so OK is its only exit, and OK returns the
                        // config. show() does not block, so the finally block runs right after it.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                ConfigListActivity.this, R.style.SuccessDialog);

                        // Setting Dialog Title
                        alertDialogBuilder.setTitle(getString(R.string.success_transfer));

                        // Setting Dialog Message
                        alertDialogBuilder.setMessage(getString(R.string.success_insert_config));


                        // Setting Ok Button
                        alertDialogBuilder.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent();
                                // The decoded config is returned under "Node", the same key the
                                // rate editors use for their nodes.
                                i.putExtra("Node", ConfigListActivity.this.config);
                                ConfigListActivity.this.setResult(RESULT_OK, i);
                                ConfigListActivity.this.finish();
                            }
                        });

                        // Setting Cancelable
                        alertDialogBuilder.setCancelable(false);

                        // Show Alert Dialog
                        alertDialogBuilder.show();

                    } catch (Exception ex) {
                        // This one message covers every failure in the try block, database errors
                        // included, not only decoding.
                        ConfigListActivity.this.showErrorSnackbar(
                                findViewById(android.R.id.content),
                                ConfigListActivity.this.getString(R.string.error_parse_config));
                    } finally {
                        if (db != null) {
                            db.endTransaction();
                        }
                    }
                } else {
                    // A non-success HTTP status is reported with its code and error body, and the
                    // activity stays open.
                    ConfigListActivity.this.showResponseError(response.code(), response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<SessionInfo> call, Throwable t) {
                ConfigListActivity.this.dismissDialogs();
                // Transport failures, such as no connection, go to the shared error handler.
                ConfigListActivity.this.handleError(t);
            }
        });
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_config_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupToolbar(this.getString(R.string.title_config_list));
        // configFolder is read here before any row can be tapped, so onConfigClick always sees the
        // value from the extra.
        this.configFolder = (ConfigNode) this.getSerializableExtra("ConfigFolder");

        this.configs = new ArrayList<>();

        EmptyRecyclerView recyclerView = findViewById(R.id.recyclerview_config);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        View emptyView = findViewById(R.id.empty_view_config_list);
        // The empty view is attached before the adapter, so it covers the time until the list
        // request returns.
        recyclerView.setEmptyView(emptyView);

        this.adapter = new ConfigListAdapter(ConfigListActivity.this, ConfigListActivity.this.configs);
        recyclerView.setAdapter(this.adapter);

        // The list is requested once per onCreate. Until it returns, configs stays empty.
        this.showConnectingDefault();
        SessionManager.getInstance(this).getCondorService().getConfigList().enqueue(new Callback<List<SessionInfo>>() {
            @Override
            public void onResponse(Call<List<SessionInfo>> call, Response<List<SessionInfo>> response) {
                ConfigListActivity.this.dismissDialogs();
                if (response.isSuccessful()) {
                    // Clearing first makes the response replace the list contents instead of
                    // adding to them.
                    ConfigListActivity.this.configs.clear();
                    ConfigListActivity.this.configs.addAll(response.body());
                    ConfigListActivity.this.adapter.notifyDataSetChanged();
                } else {
                    ConfigListActivity.this.showResponseError(response.code(), response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<List<SessionInfo>> call, Throwable t) {
                ConfigListActivity.this.dismissDialogs();
                ConfigListActivity.this.handleError(t);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menu_search_config, menu);

        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting and typing both run the same adapter filter. Returning false leaves
                // the SearchView's default handling in place.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        if (item.getItemId() == R.id.action_search) {
            // The search item is consumed here because its action view does the searching.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
