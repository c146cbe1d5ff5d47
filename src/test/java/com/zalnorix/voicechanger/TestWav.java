/*
 * Writes and reads mono 16-bit WAV files with the standard 44-byte header, little-endian. The
 * tests use the writer to place recordings and the reader to check what the app wrote. The reader
 * fails through JUnit assertions when the header does not fit the data.
 */
package com.zalnorix.voicechanger;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Mono 16-bit WAV files for the tests: a tone to write, and a reader that checks the header.
 */
class TestWav
{
	/**
	 * Sample rate of the test files; saved effects are read back at this rate too.
	 */
	static final int RATE = 8000;

	// A rising 440 Hz tone, so that no two halves of it are alike.
	static short[] tone(int count)
	{
		short[] samples = new short[count];
		for (int i = 0; i < count; i++)
			samples[i] = (short) (i * 10000 / count * Math.sin(2 * Math.PI * 440 * i / RATE));
		return samples;
	}

	static File write(File file, short[] samples, int rate) throws IOException
	{
		file.getParentFile().mkdirs();
		// 44 header bytes plus 2 bytes per sample.
		ByteBuffer b = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + samples.length * 2).put("WAVEfmt ".getBytes()).putInt(16);
		// PCM, mono, rate, byte rate of rate times 2, block align 2, 16 bits.
		b.putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
		b.put("data".getBytes()).putInt(samples.length * 2);
		for (short s : samples) b.putShort(s);
		Files.write(file.toPath(), b.array());
		return file;
	}

	// The samples of a mono 16-bit WAV at the given rate, after checking that its sizes match.
	static short[] read(File file, int rate) throws IOException
	{
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// Offset 4 holds the RIFF size, the file length less 8; offset 40 holds the data size, the
		// length less 44.
		assertEquals(b.limit() - 8, b.getInt(4));
		assertEquals(1, b.getShort(20));
		assertEquals(1, b.getShort(22));
		assertEquals(rate, b.getInt(24));
		assertEquals(16, b.getShort(34));
		assertEquals(b.limit() - 44, b.getInt(40));
		short[] samples = new short[(b.limit() - 44) / 2];
		b.position(44);
		// The short view keeps the buffer's little-endian order and starts at position 44.
		b.asShortBuffer().get(samples);
		return samples;
	}
}
