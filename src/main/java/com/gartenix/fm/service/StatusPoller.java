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
			} catch (InterruptedException localInterruptedException) {
				localInterruptedException.printStackTrace();
			}
			PlayerService localPlayerService2 = this.service;
			localPlayerService2.handler.sendEmptyMessage(3);
		}

	}

}
