/*
 * Wraps a Device that offers a specific configuration service and exposes a Wi-Fi setup action on
 * it. fromDevice takes the first service of that type and builds a UpnpService for it, returning
 * null if none could be built. setWifi then invokes the SetWifi action with the SSID and password,
 * copies any returned arguments into the service state and reports whether a result came back.
 */
package com.zaltatro.android.dlna.action;

import com.zaltatro.android.dlna.errors.ConnectionException;
import com.zaltatro.android.dlna.errors.ErrorCodeException;
import com.zaltatro.android.dlna.errors.InvalidArgumentException;
import com.zaltatro.android.dlna.errors.ParseException2;
import com.zaltatro.android.dlna.errors.TimeoutException;
import com.zaltatro.android.dlna.upnp.Action;
import com.zaltatro.android.dlna.upnp.Argument;
import com.zaltatro.android.dlna.upnp.Device;
import com.zaltatro.android.dlna.upnp.ServiceInfo;
import com.zaltatro.android.dlna.upnp.UpnpService;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.module.dlna.IConfigDevice;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ConfigDevice extends ActionHelper implements IConfigDevice {

    private Device device;
    public UpnpService configService;

    /**
     * Private, so instances come only from fromDevice, which returns one only when configService
     * is set.
     */
    private ConfigDevice() {
    }

    public static ConfigDevice fromDevice(Device device) {
        ConfigDevice config = new ConfigDevice();
        config.setDevice(device);

        List<ServiceInfo> services = device.getServices();
        for (ServiceInfo serviceInfo : services) {
            // Only the first service with this exact type string is used, and the loop breaks
            // after it even if creating the service failed.
            if (!serviceInfo.getServiceType().equals("urn:schemas-upnp-org:service:KugouConfig:1")) {
                continue;
            }
            try {
                config.configService = UpnpService.create(serviceInfo, device);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            }
            break;
        }
        // A device without the service, or whose service description could not be fetched or
        // parsed, yields null instead of a partly built object.
        if (config.configService == null) {
            config = null;
        }
        return config;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public boolean setWifi(String ssid, String password) {
        if (configService != null) {
            Action setWifi = configService.getAction("SetWifi");
            Argument arg1 = new Argument("CurrentSsid", ssid);
            Argument arg2 = new Argument("CurrentPassword", password);
            List<Argument> dateArg = null;
            // Every invocation error is caught and leaves dateArg null, so a thrown error and a
            // missing result both end in a false return.
            try {
                dateArg = setWifi.invoke(arg1, arg2);
            } catch (ParseException2 e) {
            } catch (ErrorCodeException e) {
            } catch (InvalidArgumentException e) {
            } catch (TimeoutException e) {
            } catch (ConnectionException e) {
            }
            // Runs even after a failed call, since applyOutArguments does nothing with a null
            // list.
            applyOutArguments(configService, dateArg);
            LogUtil.log("DLNA", "setwifi:" + (dateArg != null));
            return dateArg == null ? false : true;
        } else {
            return false;
        }
    }
}
