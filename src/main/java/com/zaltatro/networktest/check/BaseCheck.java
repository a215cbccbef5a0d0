package com.zaltatro.networktest.check;

/**
 * One check of the network self-check, run by {@link #run()}.
 */
public abstract class BaseCheck {

    protected final CheckParams params;

    private boolean done;

    public BaseCheck(CheckParams params) {
        this.params = params;
    }

    public abstract String getTaskName();

    /** Whether the check may run again once it has run. */
    protected abstract boolean isRepeatable();

    /** Names of the checks that must have run before this one. */
    protected abstract String[] getDependencies();

    protected abstract boolean isRequired();

    protected abstract boolean execute();

    /**
     * Runs the check when it is required, when every check it depends on has run, and when it
     * has not run yet or is repeatable. Returns whether it ran.
     */
    public boolean run() {
        if (!isRequired() || (done && !isRepeatable())) {
            return false;
        }
        for (String dependency : getDependencies()) {
            if (!params.finished.contains(dependency)) {
                return false;
            }
        }
        execute();
        done = true;
        params.finished.add(getTaskName());
        return true;
    }
}
