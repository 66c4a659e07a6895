package com.mivorio.dev741887.app967005;

public final class AudioPlayback {
	/** The states that AudioServiceReceiver reads by name. */
	public enum State {
		Preparing, Playing, Paused, Stopped
	}
}
