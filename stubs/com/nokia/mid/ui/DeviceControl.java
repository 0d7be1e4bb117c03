package com.nokia.mid.ui;

/**
 * Stand-in for Nokia's device API (com.nokia.mid.ui), which no registry serves:
 * it stands for the phone's vibration motor and prints one line for each call,
 * so that a run shows that the phone vibrated.
 */
public class DeviceControl {

	public static void startVibra(int freq, long duration) {
		System.out.println("DeviceControl.startVibra(" + freq + ", " + duration + ")");
	}
}
