package cn.jiguang.tasks;

import android.content.Context;

/**
 * Owner of ContextTasks: subclasses fill doTask, callers ask runTask to run it on a background
 * thread for a context and a tag.
 */
public abstract class ContextTaskRunner {

	public abstract void doTask(Context context, String tag);

	public final void runTask(Context context, String tag) {
		new Thread(new ContextTask(this, context, tag)).start();
	}
}
