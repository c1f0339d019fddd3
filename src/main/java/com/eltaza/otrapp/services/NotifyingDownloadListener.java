/*
 * The single callback that every controller of the manager reports to. For each event it first
 * updates the manager's static lists and the download table as needed, then forwards the event to
 * every registered adapter under the manager's lock. Completed, failed, cancelled and finished
 * tasks all leave tasks through onTaskRemovedAt, and completed ones also join completed before the
 * list is resorted.
 */
package com.eltaza.otrapp.services;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.db.SharedDatabaseHelper;
import com.eltaza.otrapp.db.DownloadTable;
import com.eltaza.otrapp.db.ModelNotFoundException;
import com.eltaza.otrapp.tasks.DownloadController;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

import java.io.File;
import java.util.Collections;

final class NotifyingDownloadListener extends DownloadListenerAdapter {
	final DownloadManager manager;
	
	NotifyingDownloadListener(DownloadManager manager) {
		super(0);
		this.manager = manager;
	}
	
	@Override
	public final void onTaskStarted(DownloadController task) {
		synchronized (manager.lock) {
			for (Object l : manager.listeners) {
				((DownloadListenerAdapter)l).onTaskStarted(task);
			}
		}
	}
	
	@Override
	public final void onTaskRemovedAt(DownloadController task, int position) {
		// The task is removed before listeners run, so they see tasks without it; position is the
		// caller's value, not an index looked up here.
		DownloadManager.tasks.remove(task);
		
		synchronized (manager.lock) {
			for (Object l : manager.listeners) {
				((DownloadListenerAdapter)l).onTaskRemovedAt(task, position);
			}
		}
	}

	@Override
	public final void onTaskProgress(DownloadController task, int progress,
			int speed, long finishTime) {
		// Progress is only fanned out, and the lock stops setListener from changing the list
		// during the loop.
		synchronized (manager.lock) {
			for (Object l : manager.listeners) {
				((DownloadListenerAdapter)l).onTaskProgress(task, progress, speed, finishTime);
			}
		}
	}

	@Override
	public final void onTaskCancelled(DownloadController task) {
		synchronized (DownloadManager.tasks) {
			// manager.notifier is this same object, so this call removes the task and passes the
			// list size before removal as its position, which is 3 when three tasks are queued.
			if (DownloadManager.tasks.contains(task)) {
				manager.notifier.onTaskRemovedAt(task, DownloadManager.tasks.size());
			}
		}
		// The worker has deleted the file; its row goes too.
		try {
			((DownloadTable)SharedDatabaseHelper.getInstance(manager.context).getModel(DownloadTable.contentUriName)).removeByFile(task.getFile());
		} catch (ModelNotFoundException exception) {
			exception.printStackTrace();
		}

		// Adapters hear of the cancellation only after the removal event and the row deletion.
		synchronized (manager.lock) {
			for (Object l : manager.listeners) {
				((DownloadListenerAdapter)l).onTaskCancelled(task);
			}
		}
	}

	@Override
	public final void onTaskFailed(DownloadController task) {
		synchronized (DownloadManager.tasks) {
			if (DownloadManager.tasks.contains(task)) {
				// A failure removes the task from tasks but, unlike cancel and finish, leaves its
				// database row untouched.
				manager.notifier.onTaskRemovedAt(task, DownloadManager.tasks.size());
			}
		}

		synchronized (manager.lock) {
			for (Object l : manager.listeners) {
				((DownloadListenerAdapter)l).onTaskFailed(task);
			}
		}
	}

	@Override
	public final void onTaskCompleted(DownloadController task) {
		try {
			((DownloadTable)SharedDatabaseHelper.getInstance(manager.context).getModel(DownloadTable.contentUriName)).markFinished(task);
		} catch (ModelNotFoundException exception) {
			exception.printStackTrace();
		}

		synchronized (DownloadManager.tasks) {
			if (DownloadManager.tasks.contains(task)) {
				manager.notifier.onTaskRemovedAt(task, DownloadManager.tasks.size());
			}
		}
		
		task.getItem().markDownloadComplete();
		DownloadManager.completed.add(task.getItem());
		
		
		/* Check if file is otrkey-file. If its an key, add additional entry for the decoded file. */
		File recording = new File(task.getItem().getSavedTo());
		if (AppUtils.isOtrKeyFile(recording)) {
			DownloadTask d = new DownloadTask();
			d.fromJson(task.getItem().toJson());
			d.setSavedTo(task.getItem().getSavedTo().substring(0, task.getItem().getSavedTo().length() - 7));
			d.setTitle(d.getTitle() + " - (" + manager.context.getString(R.string.decoded) + ")");
			// Unlike refresh, this adds the decoded copy only if its file already exists.
			if (new File(d.getSavedTo()).exists()) {
				DownloadManager.completed.add(d);
			}
		}
		
		// Resorts with the manager's comparator: newest file first, with missing files ahead of
		// existing ones.
		Collections.sort(DownloadManager.completed, manager.recordingComparator);
		
		synchronized (manager.lock) {
			for (Object l : manager.listeners) {
				((DownloadListenerAdapter)l).onTaskCompleted(task);
			}
		}
	}

	@Override
	public final void onTaskPositioned(DownloadController task, int position) {
		synchronized (manager.lock) {
			for (Object l : manager.listeners) {
				((DownloadListenerAdapter)l).onTaskPositioned(task, position);
			}
		}
	}

	@Override
	public final void onTaskFinished(DownloadController task) {
		if (DownloadManager.tasks.contains(task)) {
			manager.notifier.onTaskRemovedAt(task, DownloadManager.tasks.size());
		}
		
		// Deletes the task's row through the table's remove instead of marking it finished, and
		// the item is not added to completed.
		try {
			((DownloadTable)SharedDatabaseHelper.getInstance(manager.context).getModel(DownloadTable.contentUriName)).remove(task);
		} catch (ModelNotFoundException exception) {
			exception.printStackTrace();
		}

		synchronized (manager.lock) {
			for (Object l : manager.listeners) {
				((DownloadListenerAdapter)l).onTaskFinished(task);
			}
		}
	}

	@Override
	public final void onStateChanged() {
		// refresh runs before listeners are told, so they read the rebuilt lists; it is reached
		// through the static instance, not the manager field.
		DownloadManager.instance.refresh();
		
		synchronized (manager.lock) {
			for (Object l : manager.listeners) {
				((DownloadListenerAdapter)l).onStateChanged();
			}
		}
	}
}
