/*
 * Shows the session's project as an expandable tree of nodes read from the local database, and
 * turns each node-menu action into a screen launch, a database change or a server upload. Children
 * are loaded lazily when a node's binder asks for expansion, and loadedIds records which node ids
 * already have their children attached. showNodeMenu stores the tapped node in selectedNode, and
 * onActivityResult and deleteNode later act on that node, so each result is applied to the node
 * whose menu started the screen. onViewCreated must run first, because it sets up treeDatabase,
 * treeView and rootNode, which every other method uses. Results come back by request code: 9001
 * adds a child, 9002 adds a config, 9003 renames an edited node, 9004 only confirms, 10000 opens a
 * search hit and 10001 marks an uploaded config active.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallevik.condor.R;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.tallevik.condor.controller.main.bluetoothle.communication.modbus.ModBusConfigActivity;
import com.tallevik.condor.controller.main.bluetoothle.communication.modem.ModemConfigActivity;
import com.tallevik.condor.controller.main.bluetoothle.config.GetCondorConfigActivity;
import com.tallevik.condor.controller.main.bluetoothle.config.SetCondorConfigActivity;
import com.tallevik.condor.controller.main.bluetoothle.control.CondorControlActivity;
import com.tallevik.condor.controller.main.bluetoothle.datalogger.DataLoggerInfoList;
import com.tallevik.condor.controller.main.bluetoothle.firmware.UpdateFirmwareActivity;
import com.tallevik.condor.controller.main.bluetoothle.monitor.CondorMonitorActivity;
import com.tallevik.condor.controller.main.bluetoothle.service.CondorServiceModeActivity;
import com.tallevik.condor.controller.main.bluetoothle.test.CondorTestActivity;
import com.tallevik.condor.controller.main.config.ConfigActivity;
import com.tallevik.condor.controller.main.config.alarm.basic.CriticalAlarmActivity;
import com.tallevik.condor.controller.main.config.alarm.basic.OutSetPointAlarmListActivity;
import com.tallevik.condor.controller.main.config.alarm.basic.SensorAlarmListActivity;
import com.tallevik.condor.controller.main.config.alarm.extra.OutRangeAlarmListActivity;
import com.tallevik.condor.controller.main.config.datalogger.DataLogChannelActivity;
import com.tallevik.condor.controller.main.config.download.ConfigListActivity;
import com.tallevik.condor.controller.main.config.function.FunctionActivity;
import com.tallevik.condor.controller.main.config.relay.RelayActivity;
import com.tallevik.condor.controller.main.config.sensor.AnalogSensorActivity;
import com.tallevik.condor.controller.main.config.sensor.ContactSensorActivity;
import com.tallevik.condor.controller.main.config.sensor.FrequencySensorActivity;
import com.tallevik.condor.controller.main.config.sensor.ModbusAnalogSensorActivity;
import com.tallevik.condor.controller.main.config.sensor.ModbusContactSensorActivity;
import com.tallevik.condor.controller.main.config.sensor.PulseSensorActivity;
import com.tallevik.condor.controller.main.config.valve.ValveActivity;
import com.tallevik.condor.controller.main.treeview.search.SKYtreeNodeListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives callbacks from four sources: the node binders' menu and expand requests, the export
 * dialog's password result, and clicks on the search button.
 */
public class TreeViewFragment extends BaseFragment implements NodeActionListener, ExportDatabaseDialog.PasswordCheckListener, TreeNodeCallbacks, View.OnClickListener {

    public static final String TAG = "acv";

    /**
     * Built in onViewCreated over an unselectable holder node that has a null value. rootNode is
     * added as that holder's child.
     */
    private AndroidTreeView treeView;

    private LocalDatabase treeDatabase;

    /**
     * The node whose menu was opened last, set by showNodeMenu. It is still read after a launched
     * screen returns or the delete dialog is confirmed.
     */
    private TreeNode selectedNode;

    /**
     * Tree node for the session's project. The search case in onActivityResult starts expandPath
     * from this node's children.
     */
    private TreeNode rootNode;

    private ViewGroup treeContainer;

    /**
     * Node ids whose children have already been added to the tree. An id that was never put reads
     * as false, so a new id counts as not loaded.
     */
    private SparseBooleanArray loadedIds;

    /**
     * Session user, read once in onViewCreated and passed to each new config made by onAddConfig.
     */
    private User user;

    public static TreeViewFragment newInstance() {
        return new TreeViewFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_condor_treeview;
    }

    /**
     * Routes a finished screen's result by its request code. Cases 10000 and 10001 return early,
     * and unknown codes fall to default, which also returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed screens change nothing in the tree.
        if (resultCode == Activity.RESULT_OK) {
            // Stays null when the result has no extras. Cases 9001, 9002, 9003 and 10000 go on to
            // use it.
            ConfigNode resultNode = null;
            if (data.getExtras() != null) {
                resultNode = (ConfigNode) data.getExtras().getSerializable("Node");
            }
            switch (requestCode) {
                // A new child was saved under the selected node. showNodeChildren either loads all
                // children or adds just this one.
                case 9001:
                    showNodeChildren(selectedNode, resultNode);
                    showSuccess(getView(), getString(R.string.success_node_added));
                    break;
                // A new config came from onAddConfig, onDownloadFromCondor or
                // onDownloadFromServer, and it goes under the folder node that was selected.
                case 9002:
                    showNodeChildren(selectedNode, resultNode);
                    showSuccess(getView(), getString(R.string.success_config_added));
                    break;
                case 9003:
                    {
                        // The rename is written into the tree's model and straight into the row's
                        // TextView, so the tree is not rebuilt.
                        TreeNode editedNode = selectedNode;
                        ((ConfigNode) editedNode.getValue()).setName(resultNode.getName());
                        ((TextView) editedNode.getViewHolder().getView().findViewById(R.id.textview_node_name))
                                .setText(resultNode.getName());
                    }
                    // edited nodes also show the edit message below
                case 9004:
                    // Reached by alarm screens (9004) and by the fall-through from 9003. Alarm
                    // results leave the tree unchanged.
                    showSuccess(getView(), getString(R.string.success_node_edited));
                    break;
                // Search result. The path ends with the found node's id; its ancestor ids from the
                // flat node list go before it, root first. expandPath starts at element 1 and
                // matches it against the root's children, so element 0, the root, is never
                // matched there. With only one element there is no path below the root to open.
                case 10000:
                    {
                        Integer rootId = SessionManager.getInstance(getContext()).session.projectId;
                        // Every node of the project for this owner, ordered by Id.
                        // collectAncestors walks parent ids through this flat list.
                        List<ConfigNode> nodes = treeDatabase.treeNodeDao.findForUser(Integer.valueOf(treeDatabase.ownerId), rootId, " ORDER BY N.Id");
                        List<Integer> path = new ArrayList<>();
                        // Worked example: the found node 42 has parent 17, and 17 sits under
                        // project 5. The path becomes [5, 17, 42]. expandPath then matches 17
                        // among the root's children and 42 among 17's children.
                        path.add(resultNode.getNodeId());
                        if (resultNode.getParentId() != null) {
                            LocalDatabase.collectAncestors(nodes, path, resultNode.getParentId().intValue());
                        }
                        // The root is expanded first so that its children are showing before
                        // expandPath walks and expands the levels below it.
                        treeView.expandNode(rootNode);
                        if (path.size() > 1) {
                            expandPath(path, Collections.unmodifiableList(rootNode.getChildren()), 1);
                        }
                        return;
                    }
                // The config was uploaded to the device from onUploadToCondor. It now becomes the
                // active config, and the one that was active before is switched off.
                case 10001:
                    {
                        TreeNode configTreeNode = selectedNode;
                        Integer configId = ((MapStyleConfig) selectedNode.getValue()).getNodeId();
                        // The old active config is loaded, flagged inactive and saved before the
                        // uploaded one is saved as active. The database then holds the new config
                        // as the active one.
                        MapStyleConfig activeConfig = treeDatabase.configurationDao.findActive();
                        if (activeConfig != null) {
                            MapStyleConfig previousConfig = treeDatabase.loadProjectBase(activeConfig.getNodeId());
                            previousConfig.active = false;
                            treeDatabase.saveOrCreateProject(getContext(), previousConfig);
                        }
                        MapStyleConfig currentConfig = treeDatabase.loadProjectBase(configId);
                        currentConfig.active = true;
                        treeDatabase.saveOrCreateProject(getContext(), currentConfig);
                        // Only the in-memory siblings under the same parent are updated here.
                        // Example: configs 8 and 9 share a device and 9 was uploaded, so 9 gets
                        // the active icon and 8 gets the plain one.
                        for (TreeNode sibling : Collections.unmodifiableList(configTreeNode.getParent().getChildren())) {
                            MapStyleConfig siblingConfig = (MapStyleConfig) sibling.getValue();
                            siblingConfig.active = siblingConfig.getNodeId().equals(configId);
                            ((ImageView) sibling.getViewHolder().getView().findViewById(R.id.image_node_icon))
                                    .setImageResource(siblingConfig.active.booleanValue()
                                    ? R.mipmap.ic_active_config
                                    : R.mipmap.ic_config);
                        }
                        return;
                    }
                default:
                    return;
            }
        }
    }


    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Runs each time the view is created, so the tree is rebuilt from the database and
        // loadedIds starts empty.
        super.onViewCreated(view, bundle);

        ((BaseActivity) getActivity()).setSupportActionBar(view.findViewById(R.id.toolbar));

        loadedIds = new SparseBooleanArray();
        user = SessionManager.getInstance(getContext()).session.user;

        treeDatabase = LocalDatabase.getInstance(getContext());

        view.findViewById(R.id.fab_skytreenode_search).setOnClickListener(this);

        loadedIds.clear();

        // The library needs a root. This invisible holder carries no value, so the project node
        // added under it becomes the top visible row.
        TreeNode treeNode = new TreeNode(null);
        treeNode.setSelectable(false);

        treeView = new AndroidTreeView(getActivity(), treeNode);
        // Two-way scrolling lets deep, wide rows scroll sideways. Animation is turned off so that
        // expanding and collapsing take effect at once.
        treeView.setUse2dScroll(true);
        treeView.setDefaultAnimation(false);
        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom, false);

        // A container kept from an earlier view is emptied before the field points to the new
        // layout's container.
        if (treeContainer != null)
            treeContainer.removeAllViews();
        treeContainer = getView().findViewById(R.id.relative_layout_condor_treeview_container);
        treeContainer.addView(treeView.getView());

        // The project node is looked up by the session's projectId. The root is always wrapped by
        // createNode, whatever its type.
        ConfigNode configNode = treeDatabase.treeNodeDao.findById(SessionManager.getInstance(getContext()).session.projectId);

        rootNode = createNode(configNode, canExpand(configNode.getNodeId()));

        treeView.addNode(treeNode, rootNode);

    }

    /**
     * Chooses the model and binder by node type. Type 3 becomes a GeoPlace with
     * GeoPlaceNodeBinder. Type 5 becomes a MapStyleConfig loaded as a project base. Any other type
     * keeps the ConfigNode itself. Case 10001 in onActivityResult casts sibling values to
     * MapStyleConfig, so config rows depend on the type 5 branch.
     */
    private TreeNode buildNode(ConfigNode configNode) {

        TreeNode treeNode = null;
        if (configNode.getType() == 3) {
            GeoPlace geoPlace = treeDatabase.loadCondorBase(configNode.getNodeId());

            // Each branch asks the database whether the node has sub items, which decides if its
            // row can expand.
            boolean collapsible = canExpand(configNode.getNodeId());

            GeoPlaceNodeBinder geoPlaceNodeBinder = new GeoPlaceNodeBinder(getContext(), collapsible);
            geoPlaceNodeBinder.listener = this;

            treeNode = new TreeNode(geoPlace).setViewHolder(geoPlaceNodeBinder);
        } else if (configNode.getType() == 5) {
            MapStyleConfig mapStyleConfig = treeDatabase.loadProjectBase(configNode.getNodeId());
            boolean collapsible = canExpand(configNode.getNodeId());
            treeNode = createNode(mapStyleConfig, collapsible);
        } else {
            boolean collapsible = canExpand(configNode.getNodeId());
            treeNode = createNode(configNode, collapsible);
        }

        return treeNode;
    }

    /**
     * Wraps the node in a ConfigNodeBinder that reports back to this fragment. collapsible tells
     * the binder whether the row can be expanded.
     */
    private TreeNode createNode(ConfigNode configNode, boolean collapsible) {
        ConfigNodeBinder treeViewHolder = new ConfigNodeBinder(getContext(), collapsible);
        treeViewHolder.listener = this;

        return  new TreeNode(configNode).setViewHolder(treeViewHolder);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_condor_treeview, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The dialog's target fragment is this one, so the password result comes back through
        // onPasswordChecked.
        if (item.getItemId() == R.id.action_export_database) {
            ExportDatabaseDialog exportDatabaseDialog = new ExportDatabaseDialog();
            exportDatabaseDialog.setTargetFragment(this, 0);
            exportDatabaseDialog.show(getActivity().getSupportFragmentManager(), ExportDatabaseDialog.TAG);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPasswordChecked(boolean correct) {
        // A wrong password does nothing further. A correct one asks for write-storage permission
        // before a backup copy is made.
        if(correct) {
            StoragePermissionHelper.requestWriteStorage(getActivity(), new PermissionHelper.PermissionCallback() {
                @Override
                public void onResult(boolean granted) {
                    if(granted) {
                        // A null result means the backup could not be made, and the user sees an
                        // error instead of the share chooser.
                        File database = FileBackup.backupDatabase(getContext());
                        if(database != null) {
                            // A file:// Uri may not leave the app (API 24+), so the copy goes out
                            // through the app's FileProvider.
                            Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", database);
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Condor Database");
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            // The read grant lets the app the user picks open the content Uri.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(Intent.createChooser(intent, getString(R.string.export_database)));
                        } else {
                            showErrorSnackbar(getView(), getString(R.string.error_export_database));
                        }
                    }
                }
            });
        }
    }

    /**
     * Children are added only when the binder asks for it. loadChildren skips ids that are already
     * loaded, so repeated requests do not duplicate children.
     */
    @Override
    public void expandIfRequested(TreeNode node, Boolean autoExpand) {
        // Unboxes autoExpand, so the binder must pass a non-null value.
        if(autoExpand)
            loadChildren(node, (ConfigNode) node.getValue());
    }

    @Override
    public void showNodeMenu(TreeNode node) {

        // Stored before the dialog opens, so the dialog's action and any screen it starts refer to
        // this node.
        selectedNode = node;

        ConfigNode configNode = (ConfigNode)node.getValue();

        // For types above 5 the node's config id is stored in both the session and the saved
        // preferences before any action opens.
        if(configNode.getType() > 5) {
            SessionManager sessionManager = SessionManager.getInstance(getContext());
            int configId = configNode.getConfigId();
            sessionManager.session.configId = configId;
            sessionManager.database.sessionDao.setConfigId(configId);
        }

        // The node goes into the dialog under "Node". Setting this fragment as the target sends
        // the chosen action back to this fragment's listener methods.
        Bundle options = new Bundle();
        options.putSerializable("Node", configNode);

        NodeDialogFragment nodeDialog = NodeDialogFragment.newInstance(options);
        nodeDialog.setTargetFragment(this, 0);
        nodeDialog.show(getActivity().getSupportFragmentManager(), NodeDialogFragment.TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view are ignored. The search screen's result is handled as case
        // 10000.
        if (view.getId() != R.id.fab_skytreenode_search) {
            return;
        }
        startActivityForResult(new Intent(getContext(), SKYtreeNodeListActivity.class), 10000);
    }

    /**
     * The device screens below each load the full device for the node and pass it as "Condor".
     * They start without a request code, so nothing updates the tree when they close.
     */
    @Override
    public void onFirmwareManager(ConfigNode configNode) {
        Intent firmInfo = new Intent(getActivity(), UpdateFirmwareActivity.class);
        firmInfo.putExtra("Condor", treeDatabase.loadCondor(configNode.getNodeId()));
        startActivity(firmInfo);
    }

    @Override
    public void onDataloggerManager(ConfigNode configNode) {
        Intent dataloggerInfo = new Intent(getActivity(), DataLoggerInfoList.class);
        dataloggerInfo.putExtra("Condor", treeDatabase.loadCondor(configNode.getNodeId()));
        startActivity(dataloggerInfo);
    }

    @Override
    public void onModbusConfig(ConfigNode configNode) {
        Intent modbusSettings = new Intent(getActivity(), ModBusConfigActivity.class);
        modbusSettings.putExtra("Condor", treeDatabase.loadCondor(configNode.getNodeId()));
        startActivity(modbusSettings);
    }

    @Override
    public void onModemConfig(ConfigNode configNode) {
        Intent modemSettings = new Intent(getActivity(), ModemConfigActivity.class);
        modemSettings.putExtra("Condor", treeDatabase.loadCondor(configNode.getNodeId()));
        startActivity(modemSettings);
    }

    @Override
    public void onStartMonitor(ConfigNode configNode) {
        Intent monitor = new Intent(getActivity(), CondorMonitorActivity.class);
        monitor.putExtra("Condor", treeDatabase.loadCondor(configNode.getNodeId()));
        startActivity(monitor);
    }

    @Override
    public void onStartControl(ConfigNode configNode) {
        Intent control = new Intent(getActivity(), CondorControlActivity.class);
        control.putExtra("Condor", treeDatabase.loadCondor(configNode.getNodeId()));
        startActivity(control);
    }

    @Override
    public void onStartTest(ConfigNode configNode) {
        Intent test = new Intent(getActivity(), CondorTestActivity.class);
        test.putExtra("Condor", treeDatabase.loadCondor(configNode.getNodeId()));
        startActivity(test);
    }

    @Override
    public void onStartServiceMode(ConfigNode configNode) {
        Intent serviceMode = new Intent(getActivity(), CondorServiceModeActivity.class);
        serviceMode.putExtra("Condor", treeDatabase.loadCondor(configNode.getNodeId()));
        startActivity(serviceMode);
    }

    /**
     * The config is loaded in full, and its device is found through config.condorId. When no
     * device matches, nothing is launched and no message is shown.
     */
    @Override
    public void onUploadToCondor(ConfigNode configNode) {
        MapStyleConfig config = treeDatabase.loadProject(configNode.getNodeId());

        GeoPlace geoPlace = treeDatabase.deviceLocationDao.findByTreeNodeId(config.condorId);
        if(geoPlace != null) {
            Intent condorConfig = new Intent(getActivity(), SetCondorConfigActivity.class);
            condorConfig.putExtra("Condor", geoPlace);
            condorConfig.putExtra("Config", config);
            // On RESULT_OK, case 10001 marks this config active and refreshes its siblings' icons.
            startActivityForResult(condorConfig, 10001);
        }

    }

    @Override
    public void onDownloadFromCondor(ConfigNode configNode) {
        // configNode is the config folder, and its parent id is the device's tree node. A new
        // config returned with 9002 is added under the selected folder.
        GeoPlace geoPlace = treeDatabase.deviceLocationDao.findByTreeNodeId(configNode.getParentId());
        if(geoPlace != null) {
            Intent condorConfig = new Intent(getActivity(), GetCondorConfigActivity.class);
            condorConfig.putExtra("Condor", geoPlace);
            condorConfig.putExtra("ConfigFolder", configNode);
            startActivityForResult(condorConfig, 9002);
        }
    }

    @Override
    public void onUploadToServer(ConfigNode configNode) {

        ((BaseActivity) getActivity()).showConnectingDefault();

        // Load, serialize and chunking all happen before any network call. Any failure there ends
        // the connecting state through dismissDialogs and stops the upload.
        MapStyleConfig config = null;
        List<String> chunks = null;
        try {
            config = treeDatabase.loadProject(configNode.getNodeId());
            chunks = FileUtils.toChunks(new ClassSerializer(getContext()).serialize(config));
        } catch (Exception ex) {
            dismissDialogs();
            showErrorSnackbar(getView(), getString(R.string.error_unexpected));
            return;
        }

        // The owning device node supplies the server id that goes into SessionInfo along with the
        // config and its chunks.
        ConfigNode condorNode = treeDatabase.treeNodeDao.findById(configNode.getParentCondorId());

        SessionInfo sessionInfo = new SessionInfo(config, condorNode.getServerId().intValue(), chunks);
        Call<SessionInfo> call = SessionManager.getInstance(getContext()).getCondorService().uploadConfig(sessionInfo);
        // A final copy, so the asynchronous callback can save the server id onto the same object.
        final MapStyleConfig currentConfig = config;
        // The request runs in the background. Retrofit on Android calls back on the main thread,
        // where the snackbars and the database save run.
        call.enqueue(new Callback<SessionInfo>() {
            @Override
            public void onFailure(Call<SessionInfo> call, Throwable throwable) {
                dismissDialogs();
                showErrorSnackbar(getView(), getString(R.string.error_server_connection));
            }

            @Override
            public void onResponse(Call<SessionInfo> call, Response<SessionInfo> response) {

                // Every outcome of the call goes through dismissDialogs first, so the connecting
                // state started above is always ended.
                dismissDialogs();

                if (response.isSuccessful()) {

                    SessionInfo session = response.body();

                    // The id the server returns is stored in the node's ServerId, which links the
                    // local config to its server copy.
                    currentConfig.setServerId(session.id);
                    treeDatabase.saveOrCreateProject(getContext(), currentConfig);

                    showSuccess(getView(), getString(R.string.success_upload_config));

                } else {
                    // The server answered with a non-success status, and the local config keeps
                    // its old server id.
                    showErrorSnackbar(getView(), getString(R.string.error_server_request));
                }
            }
        });

        for(String chunk : chunks) {
        }
    }

    @Override
    public void onDownloadFromServer(ConfigNode configNode) {
        // Opens a list of server configs for the folder's device. A config picked from the list
        // returns with 9002, like a download from the device.
        GeoPlace geoPlace = treeDatabase.deviceLocationDao.findByTreeNodeId(configNode.getParentId());
        if(geoPlace != null) {
            Intent serverConfig = new Intent(getActivity(), ConfigListActivity.class);
            serverConfig.putExtra("Condor", geoPlace);
            serverConfig.putExtra("ConfigFolder", configNode);
            startActivityForResult(serverConfig, 9002);
        }
    }

    @Override
    public void onEditRelay(ConfigNode configNode) {
        // Each edit screen below is started with 9003. On return, only the node's name is copied
        // back into the row.
        RelayNode relayNode = treeDatabase.loadRelay(configNode.getNodeId());
        Intent editRelay = new Intent(getActivity(), RelayActivity.class);
        editRelay.putExtra("Node", relayNode);
        startActivityForResult(editRelay, 9003);
    }

    @Override
    public void onEditFunction(ConfigNode configNode) {
        DeviceConfig functionNode = treeDatabase.loadFunction(configNode.getNodeId());
        Intent editFunction = new Intent(getActivity(), FunctionActivity.class);
        editFunction.putExtra("Node", functionNode);
        startActivityForResult(editFunction, 9003);
    }

    @Override
    public void onEditModbusContactSensor(ConfigNode configNode) {
        // Modbus sensors can be edited only while the owning device's modbus mode is not 0. That
        // mode is passed to the screen together with the sensor.
        GeoPlace condor = treeDatabase.loadCondor(configNode.getParentCondorId());
        Integer modbusMode = condor.modBusConfig.mode;
        if(modbusMode == 0) {
            showErrorSnackbar(getView(), getString(R.string.error_modbus_disabled));
            return;

        }
        SensorNode sensorNode = treeDatabase.loadSensorNode(configNode.getNodeId());

        Intent editModbusSensor = new Intent(getActivity(), ModbusContactSensorActivity.class);
        editModbusSensor.putExtra("Node", sensorNode);
        editModbusSensor.putExtra("ModdusMode", modbusMode);
        startActivityForResult(editModbusSensor, 9003);
    }

    @Override
    public void onEditModbusAnalogSensor(ConfigNode configNode) {
        GeoPlace condor = treeDatabase.loadCondor(configNode.getParentCondorId());
        Integer modbusMode = condor.modBusConfig.mode;
        if(modbusMode == 0) {
            showErrorSnackbar(getView(), getString(R.string.error_modbus_disabled));
            return;

        }
        SensorNode sensorNode = treeDatabase.loadSensorNode(configNode.getNodeId());

        Intent editModbusSensor = new Intent(getActivity(), ModbusAnalogSensorActivity.class);
        editModbusSensor.putExtra("Node", sensorNode);
        editModbusSensor.putExtra("ModdusMode", modbusMode);
        startActivityForResult(editModbusSensor, 9003);
    }

    @Override
    public void onEditContactSensor(ConfigNode configNode) {
        SensorNode sensorNode = treeDatabase.loadSensorNode(configNode.getNodeId());
        Intent editContactSensor = new Intent(getActivity(), ContactSensorActivity.class);
        editContactSensor.putExtra("Node", sensorNode);
        startActivityForResult(editContactSensor, 9003);
    }


    @Override
    public void onEditPulseSensor(ConfigNode configNode) {
        SensorNode sensorNode = treeDatabase.loadSensorNode(configNode.getNodeId());
        Intent editPulseSensor = new Intent(getActivity(), PulseSensorActivity.class);
        editPulseSensor.putExtra("Node", sensorNode);
        startActivityForResult(editPulseSensor, 9003);
    }

    @Override
    public void onEditFrequencySensor(ConfigNode configNode) {
        SensorNode sensorNode = treeDatabase.loadSensorNode(configNode.getNodeId());
        Intent editFrequencySensor = new Intent(getActivity(), FrequencySensorActivity.class);
        editFrequencySensor.putExtra("Node", sensorNode);
        startActivityForResult(editFrequencySensor, 9003);
    }

    @Override
    public void onEditAnalogSensor(ConfigNode configNode) {
        SensorNode sensorNode = treeDatabase.loadSensorNode(configNode.getNodeId());
        Intent editAnalogSensor = new Intent(getActivity(), AnalogSensorActivity.class);
        editAnalogSensor.putExtra("Node", sensorNode);
        startActivityForResult(editAnalogSensor, 9003);
    }

    @Override
    public void onEditConfig(ConfigNode configNode) {
        // The config is loaded as a project base, the same load that buildNode uses for type 5
        // rows.
        MapStyleConfig config = treeDatabase.loadProjectBase(configNode.getNodeId());
        launchWithNode(ConfigActivity.class, config, 9003);
    }

    @Override
    public void onEditValve(ConfigNode configNode) {
        Schedule schedule = treeDatabase.loadValve(configNode.getNodeId());

        launchWithNode(ValveActivity.class, schedule, 9003);
    }

    /**
     * The id is marked loaded before its children are read, and later calls for the same id return
     * at once. Each child is built through buildNode, which makes its own database query to decide
     * if the row can expand.
     */
    private void loadChildren(TreeNode parent, ConfigNode configNode) {
        if(!loadedIds.get(configNode.getNodeId())) {
            loadedIds.put(configNode.getNodeId(), true);
            for(ConfigNode child : treeDatabase.loadSubItems(configNode.getNodeId())) {
                parent.addChild(buildNode(child));
            }
        }
    }

    @Override
    public void onEditCriticalAlarm(ConfigNode configNode, Integer type) {

        // The critical alarm is available only when the config has a type 21 node. Otherwise the
        // user sees an error that a valve is required.
        if(treeDatabase.hasNodeOfType(configNode.getConfigId(), 21)) {
            ModuleSettings alarmSettings = treeDatabase.alarmDao.getByConfigAndType(configNode.getConfigId(), type);

            // Action lists are loaded separately from the settings: direction 0 for inputs and 1
            // for outputs, both keyed by the alarm's id.
            alarmSettings.inputActions = treeDatabase.loadAlarmActions(alarmSettings.id, 0);
            alarmSettings.outputActions = treeDatabase.loadAlarmActions(alarmSettings.id, 1);

            Intent alarm = new Intent(getActivity(), CriticalAlarmActivity.class);
            alarm.putExtra("Alarm", alarmSettings);
            startActivityForResult(alarm, 9004);
        } else {
            showErrorSnackbar(getView(), getString(R.string.error_valve_required));
        }
    }

    @Override
    public void onEditSensorAlarms(ConfigNode configNode) {
        // Sensor and out-of-range alarm lists need at least one child under the config, and they
        // carry no extras.
        if(!treeDatabase.hasChildren(configNode.getConfigId())) {
            showErrorSnackbar(getView(), getString(R.string.error_sensor_not_found));
            return;
        }

        Intent alarmList = new Intent(getActivity(), SensorAlarmListActivity.class);
        startActivityForResult(alarmList, 9004);
    }

    @Override
    public void onEditOutSetPointAlarms(ConfigNode configNode) {
        // Out-of-setpoint alarms need a type 23 node in the config. The error shown says that no
        // function was found.
        if(!treeDatabase.hasNodeOfType(configNode.getConfigId(), 23)) {
            showErrorSnackbar(getView(), getString(R.string.error_function_not_found));
            return;
        }

        Intent alarmList = new Intent(getActivity(), OutSetPointAlarmListActivity.class);
        startActivityForResult(alarmList, 9004);
    }

    @Override
    public void onEditOutRangeAlarms(ConfigNode configNode) {
        if(!treeDatabase.hasChildren(configNode.getConfigId())) {
            showErrorSnackbar(getView(), getString(R.string.error_sensor_not_found));
            return;
        }

        Intent alarmList = new Intent(getActivity(), OutRangeAlarmListActivity.class);
        startActivityForResult(alarmList, 9004);
    }

    @Override
    public void onEditDatalogChannel(ConfigNode configNode) {
        FlaggedNode datalogNode = treeDatabase.loadDataLogChannel(configNode.getNodeId());
        Intent editDatalogChannel = new Intent(getActivity(), DataLogChannelActivity.class);
        editDatalogChannel.putExtra("Node", datalogNode);
        startActivityForResult(editDatalogChannel, 9003);
    }

    /**
     * Starts a screen with the device under "Condor" and expects no result.
     */
    private void launchWithConfig(Class activity, GeoPlace condor) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra("Condor", condor);
        startActivity(intent);
    }

    /**
     * Passes the model under "Node", the key that onActivityResult reads back, together with the
     * code that decides how the result is handled.
     */
    private void launchWithNode(Class activity, ConfigNode node, int requestCode) {
        Intent act = new Intent(getActivity(), activity);
        act.putExtra("Node", node);
        startActivityForResult(act, requestCode);
    }

    /**
     * Walks one level per call. It matches ids[index] against the given nodes, expands the match
     * and recurses with the next index into that node's children. At the last id it opens that
     * node's menu, which sets selectedNode. The loop also goes on past a match, so every other
     * expanded node on that level is collapsed and only the path stays open.
     */
    private void expandPath(List<Integer> ids, List<TreeNode> nodes, int index) {
        int id = ids.get(index);
        for(TreeNode child : nodes) {
            ConfigNode configNode = (ConfigNode) child.getValue();
            int nodeId = configNode.getNodeId();
            if(nodeId == id) {
                index++;

                if(!child.isExpanded())
                    treeView.expandNode(child);

                // Example with path [5, 17, 42]: at index 1 it matches 17 and the index becomes 2,
                // so it recurses. At 42 the index becomes 3, which equals the size, so the menu
                // opens.
                if(ids.size() > index)
                    expandPath(ids, Collections.unmodifiableList(child.getChildren()), index);
                else
                    showNodeMenu(child);
            } else if(child.isExpanded()) {
                treeView.collapseNode(child);
            }
        }
    }

    /**
     * When the parent's children were never loaded, loading them from the database already brings
     * in the newly saved node, so it is not added a second time. Otherwise only the new node is
     * built and added.
     */
    private void showNodeChildren(TreeNode parent, ConfigNode configNode) {
        Boolean loaded = loadedIds.get(((ConfigNode)parent.getValue()).getNodeId());
        if(!loaded) {
            loadChildren(parent, (ConfigNode) parent.getValue());
        } else {
            treeView.addNode(parent, buildNode(configNode));
        }

        if(!parent.isExpanded())
            treeView.expandNode(parent);

        // The parent now has at least one child, so its expand icon is shown even if its row was
        // built as not expandable.
        parent.getViewHolder().getView().findViewById(R.id.image_node_expand).setVisibility(View.VISIBLE);
    }


    private boolean canExpand(int parentId) {
        return treeDatabase.hasSubItems(parentId);
    }

    @Override
    public void onAddConfig(ConfigNode parentNode) {
        // The new config carries the session user and the folder it belongs to. It is saved by the
        // config screen and returns with 9002.
        MapStyleConfig config = new MapStyleConfig(user, parentNode);
        launchWithNode(ConfigActivity.class, config, 9002);
    }

    @Override
    public void onAddValve(ConfigNode parentNode) {
        // Only one valve is allowed, checked against the node's children in the database.
        if(treeDatabase.loadSubItems(parentNode.getNodeId()).size() > 0) {
            showErrorSnackbar(getView(), getString(R.string.error_max_valve));
            return;
        }

        Schedule schedule = new Schedule(parentNode);
        launchWithNode(ValveActivity.class, schedule, 9001);
    }

    @Override
    public void onAddAnalogSensor(ConfigNode parentNode) {
        // Each add method below builds an unsaved model that holds its parent and a fixed type
        // code. It is passed under "Node" with 9001 and added to the tree on return.
        SensorNode sensorNode = new SensorNode(parentNode, Integer.valueOf(7), 0, 4.0, 20.0);
        launchWithNode(AnalogSensorActivity.class, sensorNode, 9001);
    }

    @Override
    public void onAddFrequencySensor(ConfigNode parentNode) {
        SensorNode sensorNode = new SensorNode(parentNode, Integer.valueOf(8), 1, 10.0, 100.0);
        launchWithNode(FrequencySensorActivity.class, sensorNode, 9001);
    }

    @Override
    public void onAddPulseSensor(ConfigNode parentNode) {
        SensorNode sensorNode = new SensorNode(parentNode, Integer.valueOf(9));
        launchWithNode(PulseSensorActivity.class, sensorNode, 9001);
    }

    @Override
    public void onAddContactSensor(ConfigNode parentNode) {
        SensorNode sensorNode = new SensorNode(parentNode, Integer.valueOf(10), 3);
        launchWithNode(ContactSensorActivity.class, sensorNode, 9001);
    }

    @Override
    public void onAddModbusAnalogSensor(ConfigNode parentNode) {

        GeoPlace condor = treeDatabase.loadCondor(parentNode.getParentCondorId());

        Integer modbusMode = condor.modBusConfig.mode;
        // Adding a modbus sensor is refused while the owning device's modbus mode is 0.
        if(modbusMode == 0) {
            showErrorSnackbar(getView(), getString(R.string.error_modbus_disabled));
            return;

        }

        SensorNode sensorNode = new SensorNode(parentNode, Integer.valueOf(11), 0);

        Intent addModbusSensor = new Intent(getActivity(), ModbusAnalogSensorActivity.class);
        addModbusSensor.putExtra("Node", sensorNode);
        addModbusSensor.putExtra("ModdusMode", modbusMode);
        startActivityForResult(addModbusSensor, 9001);
    }

    @Override
    public void onAddModbusContactSensor(ConfigNode parentNode) {

        GeoPlace condor = treeDatabase.loadCondor(parentNode.getParentCondorId());

        Integer modbusMode = condor.modBusConfig.mode;
        if(modbusMode == 0) {
            showErrorSnackbar(getView(), getString(R.string.error_modbus_disabled));
            return;

        }

        SensorNode sensorNode = new SensorNode(parentNode, Integer.valueOf(12), 3);

        Intent addModbusSensor = new Intent(getActivity(), ModbusContactSensorActivity.class);
        addModbusSensor.putExtra("Node", sensorNode);
        addModbusSensor.putExtra("ModdusMode", modbusMode);
        startActivityForResult(addModbusSensor, 9001);
    }

    @Override
    public void onAddFunction(ConfigNode parentNode) {
        // Functions need a sensor in the config. At most 5 functions are allowed under the selected
        // node, so a 6th is refused.
        if(!treeDatabase.hasChildren(parentNode.getConfigId())) {
            showErrorSnackbar(getView(), getString(R.string.error_sensor_not_found));
            return;
        }
        if(treeDatabase.loadSubItems(parentNode.getNodeId()).size() >= 5) {
            showErrorSnackbar(getView(), getString(R.string.error_max_function));
            return;
        }

        DeviceConfig deviceConfig = new DeviceConfig(parentNode);
        launchWithNode(FunctionActivity.class, deviceConfig, 9001);
    }

    @Override
    public void onAddRelay(ConfigNode parentNode) {
        // Allowed only when the node has no children yet, so a second relay is refused.
        if(treeDatabase.loadSubItems(parentNode.getNodeId()).size() > 0) {
            showErrorSnackbar(getView(), getString(R.string.error_max_relay));
            return;
        }
        RelayNode relayNode = new RelayNode(parentNode);
        launchWithNode(RelayActivity.class, relayNode, 9001);
    }

    @Override
    public void onAddDatalogChannel(ConfigNode parentNode) {
        if(!treeDatabase.hasChildren(parentNode.getConfigId())) {
            showErrorSnackbar(getView(), getString(R.string.error_sensor_not_found));
            return;
        }
        // At most 5 datalog channels are allowed, and only when the config has a sensor.
        if(treeDatabase.loadSubItems(parentNode.getNodeId()).size() >= 5) {
            showErrorSnackbar(getView(), getString(R.string.error_max_datalog_channel));
            return;
        }
        FlaggedNode datalogNode = new FlaggedNode(parentNode);
        launchWithNode(DataLogChannelActivity.class, datalogNode, 9001);
    }

    @Override
    public void deleteNode(final ConfigNode configNode) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.InfoDialog)
                .setTitle(configNode.getName())
                .setMessage(getString(R.string.dialog_message_delete_node))
                .setNegativeButton(getString(R.string.dialog_cancel), null)
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        try {
                            // The deletes run in one transaction. endTransaction in finally always
                            // ends it, committing only when setTransactionSuccessful was reached.
                            treeDatabase.beginTransaction();
                            treeDatabase.treeNodeDao.delete(configNode);
                            // a project also takes its child nodes of these types with it
                            if (configNode.getType() == 5) {
                                treeDatabase.treeNodeDao.deleteByConfigIdAndType(configNode.getNodeId(), Integer.valueOf(21));
                                treeDatabase.treeNodeDao.deleteByConfigIdAndType(configNode.getNodeId(), Integer.valueOf(25));
                                treeDatabase.treeNodeDao.deleteByConfigIdAndType(configNode.getNodeId(), Integer.valueOf(23));
                                treeDatabase.treeNodeDao.deleteByConfigIdAndType(configNode.getNodeId(), Integer.valueOf(37));
                                treeDatabase.treeNodeDao.deleteByConfigId(configNode.getNodeId());
                            }
                            treeDatabase.setTransactionSuccessful();

                            // The tree update uses selectedNode, the node whose menu led to this
                            // delete.
                            TreeNode currentNode = selectedNode;
                            TreeNode parentNode = currentNode.getParent();

                            // Takes the node out of its parent, and its row out of the view
                            // while the parent is expanded.
                            treeView.removeNode(currentNode);

                            List<TreeNode> children = Collections.unmodifiableList(parentNode.getChildren());
                            // When the last child is gone, the parent is collapsed and its expand
                            // icon is hidden, matching a row that has nothing to open.
                            if(children.isEmpty()) {
                                if(parentNode.isExpanded()) {
                                    treeView.collapseNode(parentNode);
                                }
                                parentNode.getViewHolder().getView().findViewById(R.id.image_node_expand).setVisibility(View.INVISIBLE);
                            }

                            showSuccess(getView(), getString(R.string.success_node_removed));
                        } catch (Exception ex) {
                            showErrorSnackbar(getView(), getString(R.string.error_remove_node));

                        } finally {
                            treeDatabase.endTransaction();
                        }

                    }
                });
        dialog.create().show();
    }


}
