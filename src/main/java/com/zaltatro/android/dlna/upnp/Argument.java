package com.zaltatro.android.dlna.upnp;

/**
 * An argument of an action: as the service's description declares it (name, direction, the
 * state variable it relates to), or with a value to send or that came back.
 */
public class Argument {

    public String name;
    public String direction;
    public boolean returnValue;
    public Object value;
    protected String relatedStateVariable;
    private Action action;

    protected Argument(Action parentAction) {
        this.action = parentAction;
    }

    public Argument(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    /** A value that came back for the declared argument. */
    Argument(Argument declared, Object value) {
        this(declared.action);
        this.name = declared.name;
        this.direction = declared.direction;
        this.relatedStateVariable = declared.relatedStateVariable;
        this.value = value;
    }

    public boolean isOut() {
        return "out".equalsIgnoreCase(direction);
    }

    /** The state variable of the service that this argument relates to, or null. */
    public StateVariable getStateVariable() {
        if (action == null || relatedStateVariable == null) {
            return null;
        }
        return action.getService().getStateVariable(relatedStateVariable);
    }
}
