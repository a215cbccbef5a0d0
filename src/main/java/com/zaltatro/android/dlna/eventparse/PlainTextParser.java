/*
 * Updates one named state variable of a UPnP service from an event body that is plain text rather
 * than XML. The whole body becomes the variable's new value, parsed by the variable's own data
 * type.
 */
package com.zaltatro.android.dlna.eventparse;

import com.zaltatro.android.dlna.upnp.StateVariable;
import com.zaltatro.android.dlna.upnp.UpnpService;
import com.zaltatro.android.dlna.upnp.VariableHandler;

import java.util.ArrayList;
import java.util.List;

public class PlainTextParser implements VariableHandler {
    private UpnpService connectionManager;
    private String variableName;

    public PlainTextParser(UpnpService connectionManager, String variableName) {
        this.connectionManager = connectionManager;
        this.variableName = variableName;
    }

    /**
     * Returns null when the service has no variable of that name; otherwise a one-element list
     * holding the updated variable.
     */
    @Override
    public List<StateVariable> parse(byte[] xml) {
        StateVariable sv = connectionManager.getStateVariable(variableName);
        List<StateVariable> res;
        if (sv == null) {
            res = null;
        } else {
            // The bytes are decoded with the platform default charset, and no trimming is done, so
            // surrounding whitespace reaches parseValue.
            String value = new String(xml);
            sv.setValue(StateVariable.parseValue(sv.getDataType(), value));
            res = new ArrayList<StateVariable>(1);
            res.add(sv);
        }
        return res;
    }
}
