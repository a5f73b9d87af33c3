// Stand-in for the Nokia UI API on the phone (com.nokia.mid.sound.Sound); no registry serves it.
// The phone's sound device is not rebuilt: this keeps its data and plays nothing.
package com.nokia.mid.sound;

public class Sound {

	private byte[] data;
	private int type;

	public Sound(byte[] data, int type) {
		init(data, type);
	}

	public void init(byte[] data, int type) {
		this.data = data;
		this.type = type;
	}

	/** Plays nothing: there is no sound device behind this stand-in. */
	public void play(int loop) {
	}
}
