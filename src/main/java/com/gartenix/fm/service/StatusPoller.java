/*
 * Posts code 3 to the service handler every two seconds while the service's playing flag is true.
 * onPrepared starts it.
 */
package com.gartenix.fm.service;

class StatusPoller implements Runnable {

	final PlayerService service;

	StatusPoller(PlayerService service) {
		this.service = service;

	}

	public void run() {
		while (this.service.playing) {
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.service.handler.sendEmptyMessage(3);
		}

	}

}
