/*
 * Shared helper for configuration commands that copies a UPnP action's output argument values into
 * the matching state variables of the service.
 */
package com.zaltatro.android.dlna.config;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.dlna.upnp.model.Argument;
import com.zaltatro.android.dlna.upnp.model.Service;
import com.zaltatro.android.dlna.upnp.model.StateVariable;

import java.util.List;

public abstract class ConfigCommand {

	public ConfigCommand() {
		System.out.println(Hack.class);
	}

	protected static void applyOutArguments(Service service, List<Argument> out) {
		if (out != null) {
			for (Argument arg : out) {
				Object o = arg.c;
				// Arguments without a description, or whose related state variable the service
				// lacks, are skipped, and a null list does nothing.
				if (arg.getDescription() != null) {
					StateVariable stateVariable = service.getStateVariable(arg.getDescription().getRelatedStateVariable());
					if (stateVariable != null) {
						stateVariable.setValue(o);
					}
				}
			}

		}
	}

}
