package application;

import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;

/**
 * Plays the game's sound effects, one WAV file per type, each on a thread of its own.
 */
public class SoundPlayer {

	String slib;
	String sTypes[];
	boolean failed = false;		// a play has failed once: later failures stay quiet

	public SoundPlayer(String slib, String[] sTypes) {
		this.slib = slib;
		this.sTypes = sTypes;
	}

	/**
	 * Plays slib + sTypes[type] + ".wav" with its gain set to volume (decibels). With wait the
	 * caller is held until the sound has ended. Without an audio device one line is printed and
	 * the game goes on.
	 */
	public Thread play(int type, boolean wait, float volume) {
		Thread thread = new Thread(() -> {
			try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(slib + sTypes[type] + ".wav"));
				 Clip clip = AudioSystem.getClip()) {
				clip.open(in);
				((FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN)).setValue(volume);
				clip.start();
				Thread.sleep(clip.getMicrosecondLength() / 1000 + 50);
			} catch (Exception e) {
				if (!failed) System.out.println("No sound: " + e);
				failed = true;
			}
		});
		thread.setDaemon(true);
		thread.start();
		if (wait) {
			try { thread.join(); }
			catch (InterruptedException e) { }
		}
		return thread;
	}
}
