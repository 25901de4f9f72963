/*
 * Holds one lazily made instance; getInstance is synchronized so that concurrent first calls share
 * it.
 */
package com.xm.audio;

public class MyAudioMenager {
	private static MyAudioMenager instance = null;

	public static synchronized MyAudioMenager getInstance() {
		if (instance == null) {
			instance = new MyAudioMenager();
		}
		return instance;
	}
}
