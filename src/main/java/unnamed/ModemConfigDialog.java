/*
 * Fills a modem settings view from a ModemConfig passed in the fragment arguments. newInstance
 * stores the caller's Bundle. onViewCreated reads the config, finds the widgets in the layout and
 * copies each non-null config field into its switch, text view or check box. Any field that is
 * null leaves its widget as the layout defines it.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tallevik.condor.R;

public class ModemConfigDialog extends LayoutFragment {
    public static final String TAG = "zk";

    /**
     * The Bundle should hold the config under the key "ModemConfig", which is the only place
     * config is read from.
     */
    public static ModemConfigDialog newInstance(final Bundle args) {
        final ModemConfigDialog fragment = new ModemConfigDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private SwitchCompat enableSwitch;
    private TextView apnText;
    private TextView webServerText;
    private TextView webPingText;
    private TextView webPostText;
    private TextView ftpServerText;
    private TextView ftpUsernameText;
    private TextView ftpPasswordText;
    private TextView portText;
    private TextView timeoutText;
    private TextView timeCheckIpText;
    private TextView retriesPingTimeText;
    private TextView timeCheckConnectivityText;
    private CheckBox ledEnabledCheckBox;

    /**
     * Set only from the arguments, and its fields are read once, when the view is created.
     */
    private ModemConfig config;

    @Override
    public final int getLayoutResId() {
        return R.layout.dialog_modem_config;
    }

    @Override
    public final void onViewCreated(final View root, final Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            // With no arguments config stays null, and reading its fields below throws
            // NullPointerException.
            this.config = (ModemConfig) args.getSerializable("ModemConfig");
        }
        enableSwitch = root.findViewById(R.id.switch_modem_config_modem_enable);
        apnText = root.findViewById(R.id.textview_modem_config_apn);
        webServerText = root.findViewById(R.id.textview_modem_config_web_server);
        webPingText = root.findViewById(R.id.textview_modem_config_web_ping);
        webPostText = root.findViewById(R.id.textview_modem_config_web_post);
        ftpServerText = root.findViewById(R.id.textview_modem_config_ftp_server);
        ftpUsernameText = root.findViewById(R.id.textview_modem_config_ftp_username);
        ftpPasswordText = root.findViewById(R.id.textview_modem_config_ftp_password);
        portText = root.findViewById(R.id.textview_modem_config_port);
        timeoutText = root.findViewById(R.id.textview_modem_config_timeout);
        timeCheckIpText = root.findViewById(R.id.textview_modem_config_time_check_ip);
        retriesPingTimeText = root.findViewById(R.id.textview_modem_config_retries_ping_time);
        timeCheckConnectivityText = root.findViewById(R.id.textview_modem_config_time_check_connectivity);
        ledEnabledCheckBox = root.findViewById(R.id.checkbox_led_enabled);

        // setChecked takes a primitive boolean, so a null Boolean would throw when unboxed. This
        // check skips it, and the switch keeps the state it has in the layout.
        if (config.enabled != null) {
            enableSwitch.setChecked(config.enabled);
        }

        if (config.apn != null) {
            apnText.setText(config.apn);
        }
        if (config.webServer != null) {
            webServerText.setText(config.webServer);
        }
        if (config.webPing != null) {
            webPingText.setText(config.webPing);
        }
        if (config.webPost != null) {
            webPostText.setText(config.webPost);
        }
        if (config.ftpServer != null) {
            ftpServerText.setText(config.ftpServer);
        }
        if (config.ftpUserName != null) {
            ftpUsernameText.setText(config.ftpUserName);
        }
        // Numeric fields are shown through toString with no extra formatting, so a port of 8080
        // appears as the text "8080".
        if (config.port != null) {
            portText.setText(config.port.toString());
        }
        if (config.timeout != null) {
            timeoutText.setText(config.timeout.toString());
        }
        if (config.timeCheckIp != null) {
            timeCheckIpText.setText(config.timeCheckIp.toString());
        }
        if (config.retriesPingTime != null) {
            retriesPingTimeText.setText(config.retriesPingTime.toString());
        }
        if (config.timeCheckConnectivity != null) {
            timeCheckConnectivityText.setText(config.timeCheckConnectivity.toString());
        }

        // Guarded for the same unboxing reason as the switch; a null ledEnabled leaves the box as
        // laid out.
        if (config.ledEnabled != null) {
            ledEnabledCheckBox.setChecked(config.ledEnabled);
        }
    }
}
