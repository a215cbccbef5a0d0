/*
 * Copies argument values into a service's state-variable data types.
 */
package com.zaltatro.android.dlna.control;

import com.zaltatro.android.dlna.upnp.model.Argument;
import com.zaltatro.android.dlna.upnp.model.DataType;
import com.zaltatro.android.dlna.upnp.model.Service;

import java.util.List;

public abstract class ServiceHelper{

	protected static void dispatchEvents(Service serivce, List<Argument> inputs){
		if(inputs==null)
			return;
		// Arguments without a state variable, or whose variable name has no data type in the
		// service, are skipped; null inputs do nothing.
		for(Argument v: inputs){
			Object value= v.value;
			if( v.getStateVariable()!=null ){
				DataType dataType = serivce.getDataType(v.getStateVariable().getName());
				if( dataType!=null)
					dataType.setValue(value);
			}
		}
	}

}
