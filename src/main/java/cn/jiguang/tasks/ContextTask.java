package cn.jiguang.tasks;

import android.content.Context;

/**
 * Runnable that hands its context and tag to the owning runner's doTask.
 */
public final class ContextTask implements Runnable {

	private Context context;
	private String tag;
	final ContextTaskRunner owner;


	 ContextTask(ContextTaskRunner owner, Context context, String tag) {
        this.owner = owner;
		this.context = context;
		this.tag =tag;
		
	}

	@Override
	public final void run() {
		// Any Throwable from doTask is caught and printed so it never leaves run().
		try {
			 this.owner.doTask(context,tag);
		
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}
}
