/*
 * Records the microphone into a 16-bit mono PCM WAV file at SAMPLE_RATE. The calls must come in
 * the order setOutputFile, prepare, start, stop, release. prepare opens the file and writes a
 * header that still says zero data. start launches a thread that appends raw samples. stop ends
 * that thread and rewrites the header in place with the byte count it gathered.
 */
package com.zalnorix.voicechanger;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone as 16-bit PCM mono into a WAV file. prepare writes the header, a thread
 * appends what AudioRecord reads until stop, and stop writes the final sizes into the header.
 */
public class AudioRecorder implements Runnable
{

	/**
	 * Samples per second; the header stores it both as the rate and, doubled, as the byte rate
	 * (88200).
	 */
	static final int SAMPLE_RATE = 44100;

	AudioRecord audioRecord;
	RandomAccessFile file;
	String outputPath;
	int bufferSize;
	/**
	 * Bytes of samples appended so far; the recording thread writes it, and stop reads it only
	 * after join.
	 */
	int dataSize = 0;
	Thread thread;
	/**
	 * Volatile so that the recording thread sees stop's false and leaves its loop.
	 */
	volatile boolean running = false;

	// Only uncompressed WAV is written, so the flag changes nothing.
	public static AudioRecorder getInstance(boolean compressed)
	{
		return new AudioRecorder();
	}

	public void setOutputFile(String path)
	{
		outputPath = path;
	}

	public void prepare()
	{
		// run reads chunks of exactly this many bytes.
		bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		try
		{
			file = new RandomAccessFile(outputPath, "rw");
			// Truncating drops the tail of an older, longer file at the same path, which the new
			// sizes would not cover.
			file.setLength(0);
			// With dataSize still 0, this reserves the first 44 bytes, so samples start right
			// after them.
			writeHeader();
		} catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public void start()
	{
		audioRecord.startRecording();
		// Set before the thread starts so that run's loop is entered at all.
		running = true;
		thread = new Thread(this, "AudioRecorder");
		thread.start();
	}

	@Override
	public void run()
	{
		byte[] buffer = new byte[bufferSize];
		try
		{
			while (running)
			{
				int count = audioRecord.read(buffer, 0, buffer.length);
				// A zero or negative result writes nothing and leaves dataSize unchanged.
				if (count > 0)
				{
					file.write(buffer, 0, count);
					dataSize += count;
				}
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void stop()
	{
		running = false;
		try
		{
			// Waiting for the thread makes sure its last write is done and dataSize is final
			// before the pointer moves back to 0.
			thread.join();
			audioRecord.stop();
			file.seek(0);
			// Overwrites the 44 header bytes with the same layout, now carrying the real sizes.
			writeHeader();
			file.close();
		} catch (IOException | InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	public void release()
	{
		audioRecord.release();
	}

	// The 44-byte header of a PCM WAV file, little-endian, with the data size counted so far.
	void writeHeader() throws IOException
	{
		file.writeBytes("RIFF");
		// RandomAccessFile writes big-endian, so every number is byte-reversed; e.g. 8000 data
		// bytes give 8036 here, the file length 8044 less 8.
		file.writeInt(Integer.reverseBytes(36 + dataSize));
		file.writeBytes("WAVEfmt ");
		file.writeInt(Integer.reverseBytes(16));
		// Format 1 (PCM), then 1 channel.
		file.writeShort(Short.reverseBytes((short) 1));
		file.writeShort(Short.reverseBytes((short) 1));
		file.writeInt(Integer.reverseBytes(SAMPLE_RATE));
		file.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
		// Block align of 2 bytes per mono 16-bit frame, then 16 bits per sample.
		file.writeShort(Short.reverseBytes((short) 2));
		file.writeShort(Short.reverseBytes((short) 16));
		file.writeBytes("data");
		file.writeInt(Integer.reverseBytes(dataSize));
	}

}
