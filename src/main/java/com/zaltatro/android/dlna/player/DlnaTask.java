/*
 * Unit of work bound to a MediaRenderer. DlnaTaskExecutor calls execute on its handler thread and
 * then calls the optional end callback.
 */
package com.zaltatro.android.dlna.player;

import com.zaltatro.android.dlna.action.MediaRenderer;

public abstract class DlnaTask
{
    protected MediaRenderer renderer;

    public DlnaTask(MediaRenderer renderer)
    {
        this.renderer = renderer;
    }

    public abstract void execute();

    private ExecEndCallback callback;

    public ExecEndCallback getCallback()
    {
        return callback;
    }

    public DlnaTask setCallback(ExecEndCallback callback)
    {
        this.callback = callback;
        // Returns this task, so a call such as submit(task.setCallback(cb)) can be chained.
        return DlnaTask.this;
    }

    public interface ExecEndCallback
    {
        void onExecEnd();
    }

}
