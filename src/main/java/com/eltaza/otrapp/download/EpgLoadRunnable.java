/*
 * Starts one EPG load task for the given channels and day and registers it in the session
 * manager's task list. If the executor refuses the task, a toast says too many tasks are running
 * instead.
 */
package com.eltaza.otrapp.download;

import android.content.Context;
import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.epgcontrol.IdleCheck;
import com.eltaza.otrapp.epg.EpgListener;
import com.eltaza.otrapp.tasks.EpgLoadTask;

import java.util.Calendar;
import java.util.concurrent.RejectedExecutionException;

/**
 * Internal callback.
 * 
 * 
 */
final class EpgLoadRunnable implements Runnable {
	private final Calendar calendar;
	final OtrSessionManager manager;
	private final IdleCheck idleCheck;
	private final EpgListener target;
	private final Context context;
	private final String[] channels;

	EpgLoadRunnable(OtrSessionManager manager, Calendar calendar,
			IdleCheck idleCheck, Context context, EpgListener target,
			String[] channels) {
		this.manager = manager;
		this.calendar = calendar;
		this.idleCheck = idleCheck;
		this.context = context;
		this.target = target;
		this.channels = channels;
	}

	@Override
	public void run() {
		EpgLoadTask task;

		try {
			// Both date arguments come from the same calendar instant.
			task = new EpgLoadTask(calendar.getTime(), calendar.getTime(), idleCheck,
					context, manager, target);
			task.execute(channels);
			// Reached only after execute succeeds, so a rejected task is never added to the list.
			manager.tasks.add(task);
		} catch (RejectedExecutionException e) {
			Toast.makeText(context, R.string.many_tasks, Toast.LENGTH_LONG)
					.show();
		}
	}
}
