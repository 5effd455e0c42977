package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tallevik.condor.R;
import com.tallevik.skyplatform.module.essentials.widget.EmptyRecyclerView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UiBaseTest {

    /** The plainest screen on BaseActivity. */
    public static class Screen extends BaseActivity {
        @Override
        public int getLayoutId() {
            return R.layout.toolbar;
        }
    }

    /**
     * JUnit builds a new test instance for each test, so every test gets its own screen.
     */
    private final Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

    /**
     * Passes value as the dialog's only argument and runs pending main-thread work so the view
     * exists before it is returned.
     */
    private View show(android.support.v4.app.DialogFragment dialog, String key, java.io.Serializable value) {
        Bundle args = new Bundle();
        args.putSerializable(key, value);
        dialog.setArguments(args);
        dialog.show(screen.getSupportFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getView();
    }

    @Test
    public void modbusDialogShowsTheBlockAndHidesTheSectionsTheModeTurnsOff() {
        ValueBlock slave = new ValueBlock();
        // Mode 2 shows the common and slave sections and hides the master one; parity 1 selects
        // ODD.
        slave.mode = 2;
        slave.parity = 1;
        slave.slaveAddress = 17;
        // The argument key is used as it stands.
        View view = show(new ModbusConfigDialog(), "ModdusConfig", slave);
        assertEquals(View.VISIBLE, view.findViewById(R.id.linear_layout_modbus_common_config).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.linear_layout_modbus_master_config).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.linear_layout_modbus_slave_config).getVisibility());
        assertEquals(ConfigOptions.ModbusParity.ODD, ((Spinner) view.findViewById(R.id.spinner_modbus_parity)).getSelectedItem());
        assertEquals("17", ((EditText) view.findViewById(R.id.edittext_modbus_config_slave_address)).getText().toString());

        ValueBlock disabled = new ValueBlock();
        // Mode 0 hides both the common and the slave sections.
        disabled.mode = 0;
        view = show(new ModbusConfigDialog(), "ModdusConfig", disabled);
        assertEquals(View.GONE, view.findViewById(R.id.linear_layout_modbus_common_config).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.linear_layout_modbus_slave_config).getVisibility());
    }

    @Test
    public void modemDialogShowsTheConfig() {
        ModemConfig config = new ModemConfig("127.0.0.1");
        config.apn = "internet";
        config.port = 8080;
        config.ledEnabled = true;
        View view = show(new ModemConfigDialog(), "ModemConfig", config);
        assertEquals("127.0.0.1", ((TextView) view.findViewById(R.id.textview_modem_config_web_server)).getText().toString());
        assertEquals("internet", ((TextView) view.findViewById(R.id.textview_modem_config_apn)).getText().toString());
        // The int port is shown as its decimal text.
        assertEquals("8080", ((TextView) view.findViewById(R.id.textview_modem_config_port)).getText().toString());
        assertTrue(((CheckBox) view.findViewById(R.id.checkbox_led_enabled)).isChecked());
    }

    @Test
    public void errorSnackbarShowsItsText() {
        screen.showErrorSnackbar(screen.findViewById(android.R.id.content), "No answer");
        // The snackbar is added only after pending main-thread work runs.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = screen.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("No answer", text.getText().toString());
    }

    @Test
    public void permissionRequestCallsBackGrantedAndDenied() {
        final List<Boolean> results = new ArrayList<>();
        PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                results.add(granted);
            }
        };
        // Without the permission this asks the system, and the denied answer for code 201 below
        // reports false.
        StoragePermissionHelper.requestWriteStorage(screen, callback);
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(permissions[0], shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        PermissionHelper.onRequestPermissionsResult(screen, 201, permissions, new int[]{PackageManager.PERMISSION_DENIED});

        shadowOf(screen.getApplication()).grantPermissions(permissions[0]);
        // With the permission already granted, this reports true once pending main-thread work
        // runs.
        StoragePermissionHelper.requestWriteStorage(screen, callback);
        shadowOf(Looper.getMainLooper()).idle();
        // One callback per request, in order: false for the denial, then true for the grant.
        assertEquals(2, results.size());
        assertEquals(false, results.get(0));
        assertEquals(true, results.get(1));
    }

    @Test
    public void aRequestOfARecreatedScreenIsDroppedWithIt() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen old = controller.get();
        StoragePermissionHelper.requestWriteStorage(old, granted -> { });
        // After recreate the result goes to the new screen; a pending request still holding the
        // old one would keep a destroyed activity reachable.
        controller.recreate();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionHelper.onRequestPermissionsResult(controller.get(), 201, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        for (PermissionHelper.PendingRequest request : PermissionHelper.pendingRequests) {
            assertNotSame(old, request.activity);
        }
    }

    @Test
    public void filteringChangesTheShownRowsOnlyWhenPublished() throws Exception {
        ConfigNode pump = new ConfigNode();
        pump.setName("Main Pump");
        MatchingTreeNodeAdapter adapter = new MatchingTreeNodeAdapter(node -> { }, Collections.singletonList(pump));
        Filter filter = adapter.getFilter();
        // performFiltering and publishResults are protected in Filter, so they are called by
        // reflection on this thread.
        Method perform = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        Method publish = Filter.class.getDeclaredMethod("publishResults", CharSequence.class, perform.getReturnType());
        perform.setAccessible(true);
        publish.setAccessible(true);
        // "pum" matches "Main Pump" although the case differs, so one row shows.
        publish.invoke(filter, "pum", perform.invoke(filter, "pum"));
        assertEquals(1, adapter.getItemCount());
        // Filtering without publishing must not touch the shown rows.
        perform.invoke(filter, "");
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void swipeCallbackReportsTheSideSwiped() {
        // Three rows in a laid-out 400 by 400 list, so view holders exist for positions 1 and 2.
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new FrameLayout(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);
        final List<String> swipes = new ArrayList<>();
        SwipeCallback callback = new SwipeCallback(screen, new SwipeCallback.SwipeListener() {
            @Override
            public void onSwipeRight(int position) {
                swipes.add("right " + position);
            }

            @Override
            public void onSwipeLeft(int position) {
                swipes.add("left " + position);
            }
        });
        assertTrue(callback.isItemViewSwipeEnabled());
        // Only left swipes are offered as movement, yet onSwiped still reports a right swipe.
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.LEFT), callback.getMovementFlags(list, null));
        callback.onSwiped(list.findViewHolderForAdapterPosition(2), ItemTouchHelper.LEFT);
        callback.onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.RIGHT);
        // The listener gets each side with the holder's adapter position, in call order.
        assertEquals("[left 2, right 1]", swipes.toString());
    }

    private static SessionInfo config(String name) {
        SessionInfo config = new SessionInfo();
        config.name = name;
        config.template = false;
        return config;
    }

    @Test
    public void configListSwapsItsRowsOnTheMainThreadAndShowsThemOverTheEmptyView() throws Exception {
        final List<String> clicks = new ArrayList<>();
        ConfigListAdapter adapter = new ConfigListAdapter(new ConfigListAdapter.OnConfigClickListener() {
            @Override
            public void onConfigClick(SessionInfo config) {
                clicks.add(config.name);
            }
        }, new ArrayList<>(Arrays.asList(config("North"), config("South"))));
        EmptyRecyclerView list = new EmptyRecyclerView(screen);
        View empty = new View(screen);
        list.setEmptyView(empty);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setAdapter(adapter);
        // With rows present, the list shows and the empty view is hidden.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());

        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);
        // performFiltering runs on the filter's own thread, so it must leave the bound rows alone
        Method filtering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        filtering.setAccessible(true);
        filtering.invoke(adapter.getFilter(), "south");
        // Still 2: only publishing swaps the bound rows.
        assertEquals(2, adapter.getItemCount());
        // Taken before the filter swaps the rows, so it is stale afterwards.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        adapter.getFilter().filter("south");
        // After filter() the rows are already swapped; one of the two names matches "south".
        assertEquals(1, adapter.getItemCount());
        // a tap before the list is laid out again finds no row
        row.performClick();
        assertEquals(0, clicks.size());
    }
}
