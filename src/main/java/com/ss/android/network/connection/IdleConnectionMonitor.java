package com.ss.android.network.connection;

import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ClientConnectionManager;

public class IdleConnectionMonitor extends Thread {
	private final ClientConnectionManager connectionManager;
	private volatile boolean stopped;
	/**
	 * Six sweeps 5 s apart, about 30 s, before the thread parks.
	 */
	private int idleCycles = 6;

	public IdleConnectionMonitor(ClientConnectionManager connectionManager) {
		super("IdleConnectionMonitor");
		this.connectionManager = connectionManager;
	}

	@Override
	public void run() {
		try {
			while (!stopped) {
				synchronized (this) {
					// wait() releases the lock, so wake() can cut the pause short.
					wait(5000);
					connectionManager.closeExpiredConnections();
					// Optionally, close connections
					// that have been idle too long.
					connectionManager.closeIdleConnections(30, TimeUnit.SECONDS);
					// first 6 cycles: 5s, 10s, 15s, 20s, 25s, 30s
					idleCycles--;
					// after 6 cycles wait until woken
					if (idleCycles <= 0) {
						// Parks with no timeout. Only wake() or an interrupt resumes it.
						wait();
					}
				}
			}
		} catch (InterruptedException ex) {
			// terminate
		}
	}

	public void wake() {
		synchronized (this) {
			// Resets to another six sweeps.
			idleCycles = 6;
			notifyAll();
		}
	}
}
