/*
 * Accepts a name only when it ends in exactly ".wav", so ".WAV" and other files are left out.
 */
package com.zalnorix.voicechanger;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Keeps the .wav files of the recordings folder.
 */
public class RecordFilter implements FilenameFilter
{

	@Override
	public boolean accept(File dir, String name)
	{
		return name.endsWith(".wav");
	}

}
