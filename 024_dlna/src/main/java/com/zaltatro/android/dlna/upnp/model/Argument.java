/*
 * Holds one UPnP action argument: its name, direction and value, plus a data type. When the type
 * is not set directly, it is resolved lazily from the owner service's state variables.
 */
package com.zaltatro.android.dlna.upnp.model;

import com.zaltatro.android.dlna.util.StringUtils;

import java.util.List;

public class Argument {
    protected String relatedStateVariableName = null;
    protected DataType stateVariable = null;
    public String name;
    public String direction;
    public boolean eventable = false;
    public Object value;
    private String dataType = null;
    private Action owner;

    protected Argument(Action owner) {
        this.owner = owner;
    }

    /**
     * Copies the name, the data type and the state variable (resolving it on the template if
     * needed), but not the owner or direction. It then converts the string with DataType.convert
     * using that type.
     */
    public Argument(Argument argument, String value) {
        this.name = argument.name;
        this.dataType = argument.dataType;
        this.stateVariable = argument.getStateVariable();
        this.value = DataType.convert(this.getDataType(), value);
    }

    public Argument(String name, Object value) {
        this.name = name;
        this.value = value;
        if(this.value != null) {
            // With no template, the type name comes from the value's runtime class; a null value
            // gets "java.lang.Void".
            this.dataType = DataType.nameOf(this.value.getClass());
        } else {
            this.dataType = "java.lang.Void";
        }

    }

    /**
     * An empty type is filled from the related state variable on the first call and then kept.
     */
    public String getDataType() {
        if(StringUtils.isEmpty((CharSequence)this.dataType)) {
            DataType stateVariable = this.getStateVariable();
            if(stateVariable != null) {
                this.dataType = stateVariable.getDataType();
            }
        }

        return this.dataType;
    }

    /**
     * Searches the owner service's state variables for relatedStateVariableName and caches the
     * first match. Without an owner, a name or a match, it returns null.
     */
    public DataType getStateVariable() {
        if(this.stateVariable != null) {
            return this.stateVariable;
        } else {
            if(this.owner != null && !StringUtils.isEmpty((CharSequence)this.relatedStateVariableName)) {
                Service service = this.owner.getService();
                if(service != null) {
                    List stateVariables = service.getStateVariables();

                    for(int i = 0; i < stateVariables.size(); ++i) {
                        DataType variable = (DataType)stateVariables.get(i);
                        if(this.relatedStateVariableName.equals(variable.getName())) {
                            this.stateVariable = variable;
                            break;
                        }
                    }
                }
            }

            return this.stateVariable;
        }
    }
}
