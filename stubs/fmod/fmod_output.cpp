// Stand-in for the FMOD audio engine's output device (libfmod); see fmod_output.h.
#include "fmod_output.h"

#include <mutex>
#include <vector>

static std::mutex outputLock;
static std::vector<short> playing;
static int playingChannels = 1, playingRate = 0;
static bool outputPaused = false;

void fmod_output_play(const short *pcm, long frames, int channels, int rate)
{
    std::lock_guard<std::mutex> guard(outputLock);
    playing.assign(pcm, pcm + frames * channels);
    playingChannels = channels;
    playingRate = rate;
}

void fmod_output_pause(bool paused)
{
    std::lock_guard<std::mutex> guard(outputLock);
    outputPaused = paused;
}

void fmod_output_stop()
{
    std::lock_guard<std::mutex> guard(outputLock);
    playing.clear();
}
