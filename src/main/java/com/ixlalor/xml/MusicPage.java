package com.ixlalor.xml;

/**
 * One page of a music document: the bar count, the beats per bar (meter) and the tempo in beats
 * per minute.
 */
public class MusicPage {
	private final String name;
	private final int bar;
	private final int meter;
	private final int tempo;

	MusicPage(String name, int bar, int meter, int tempo) {
		this.name = name;
		this.bar = bar;
		this.meter = meter;
		this.tempo = tempo;
	}

	public String getName() {
		return name;
	}

	public int getBar() {
		return bar;
	}

	public int getMeter() {
		return meter;
	}

	/** Never 0 (callers divide by it). */
	public int getTempo() {
		return tempo;
	}
}
