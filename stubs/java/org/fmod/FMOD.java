/*
 * Only stores the context; nothing here reads it.
 */
package org.fmod;

import android.content.Context;

/**
 * Stand-in for the FMOD audio engine's Java side, which hands the engine the app's context for its
 * output device. The device itself is the stand-in libfmod (stubs/fmod); no sound comes out here.
 */
public class FMOD
{
	private static Context context;

	public static void init(Context appContext)
	{
		context = appContext;
	}

	public static void close()
	{
		context = null;
	}
}
