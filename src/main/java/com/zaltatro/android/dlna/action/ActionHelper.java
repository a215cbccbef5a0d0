/*
 * Base for action wrappers, giving them a shared way to write an action's results back into the
 * service's own state after a call.
 */
package com.zaltatro.android.dlna.action;

import com.zaltatro.android.dlna.upnp.Argument;
import com.zaltatro.android.dlna.upnp.StateVariable;
import com.zaltatro.android.dlna.upnp.UpnpService;

import java.util.List;

abstract public class ActionHelper {
    // Copies the values of returned arguments into the matching state variables of the service.
    protected static void applyOutArguments(UpnpService service, List<Argument> outValues) {
        if (outValues != null) {
            for (Argument argument : outValues) {
        	Object value = argument.value;

        	// Arguments with no linked state variable, or whose variable name the service does not
        	// define, are skipped, and a null list does nothing at all.
        	if (argument.getStateVariable() != null) {
        	    StateVariable temp = service.getStateVariable(argument.getStateVariable().getName());

        	    if (temp != null) {
        		temp.setValue(value);
        	    }
        	}
            }
        }
    }
}
