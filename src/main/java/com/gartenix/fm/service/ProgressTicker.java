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
			} catch (InterruptedException localInterruptedException) {
				localInterruptedException.printStackTrace();
			}
			PlayerService localPlayerService2 = this.service;
			localPlayerService2.handler.sendEmptyMessage(3);
		}

	}

}
