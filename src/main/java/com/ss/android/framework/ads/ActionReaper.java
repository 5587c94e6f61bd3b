/*
 * Drains the owner's action queue on its own thread. After setupReaper succeeds it sends pending
 * logs, then loops: it polls actions under the queue's lock, handles each one outside the lock,
 * and calls onQueueIdle once after a burst of actions ends. The loop exits only when
 * AppContext.stopped is seen while the lock is held.
 */
package com.ss.android.framework.ads;

import com.ss.android.utils.kit.Logger;

class ActionReaper extends Thread {
	final AppContext owner;
	/**
	 * True after an action was handled, so the next wait on an empty queue is bounded by
	 * idleWaitMillis instead of waiting for a notify.
	 */
	private boolean timed = false;

	public ActionReaper(AppContext owner) {
		super("ActionReaper");
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.setupReaper()) {
			owner.trySendLogs(false, false);
			owner.onQueueIdle();

			do {
				ActionRecord action;
				synchronized (owner.actionQueue) {
					if (AppContext.stopped) {
						break;
					}

					if (owner.actionQueue.isEmpty()) {
						try {
							if (timed) {
								owner.actionQueue.wait(owner.idleWaitMillis);
							} else {
								// An untimed wait returns only on notify or interrupt, so anything
								// adding to actionQueue or setting stopped needs to notify it to
								// wake this thread.
								owner.actionQueue.wait();
							}
						} catch (InterruptedException ignored) {

						}

						if (AppContext.stopped) {
							break;
						}

						if (!owner.actionQueue.isEmpty()) {
							action = owner.actionQueue.poll();
						} else {
							action = null;
						}
					} else {
						action = owner.actionQueue.poll();
					}
				}

				if (action != null) {
					// Handled outside the synchronized block so producers can keep adding to the
					// queue while an action runs.
					owner.handleAction(action);
					timed = true;
				} else if (timed) {
					timed = false;
					owner.onQueueIdle();
				}

				owner.trySendLogs(true, false);
			} while (true);

			Logger.debug("AppLog", "ActionReadper quit");
		} else {
			Logger.warn("AppLog", "can not setup LogReaper");
		}
	}
}
