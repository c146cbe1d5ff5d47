// Stand-in for the FMOD audio engine's output device (libfmod). It takes the 16-bit PCM that
// libvoicechanger plays, holds it while playing, pauses and stops. No sound comes out here.
#pragma once

extern "C" {
void fmod_output_play(const short *pcm, long frames, int channels, int rate);
void fmod_output_pause(bool paused);
void fmod_output_stop();
}
