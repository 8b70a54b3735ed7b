/*
 * Posts code 3 to the service handler about once a second on its own thread, and stops once the
 * service's playing flag is false.
 */
package com.gartenix.fm.service;

class ProgressTicker implements Runnable {

	final PlayerService service;

	ProgressTicker(PlayerService service) {
		this.service = service;

	}

	public void run() {
		while (this.service.playing) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.service.handler.sendEmptyMessage(3);
		}

	}

}
