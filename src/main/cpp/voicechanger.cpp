// libvoicechanger: the native side of MainActivity. It runs the "VC Main" loop that follows the
// activity's lifecycle, holds the recording, renders the 24 effects over it, plays them through
// the FMOD output device and writes them as WAV files.
#include <jni.h>

#include <algorithm>
#include <cmath>
#include <condition_variable>
#include <fstream>
#include <iterator>
#include <mutex>
#include <string>
#include <vector>

#include "fmod_output.h"

#define NATIVE(ret, name) extern "C" JNIEXPORT ret JNICALL Java_com_zalnorix_voicechanger_MainActivity_##name

// ---- Lifecycle -------------------------------------------------------------------------------

enum State { CREATED, STARTED, STOPPED, DESTROYED };

static std::mutex stateLock;
static std::condition_variable stateChanged;
static State state = CREATED;
static bool shutdown = false;

static void setState(State next)
{
    {
        std::lock_guard<std::mutex> guard(stateLock);
        state = next;
    }
    stateChanged.notify_all();
}

NATIVE(void, setStateCreate)(JNIEnv *, jobject) { setState(CREATED); }
NATIVE(void, setStateStart)(JNIEnv *, jobject) { setState(STARTED); }
NATIVE(void, setStateStop)(JNIEnv *, jobject) { setState(STOPPED); }
NATIVE(void, setStateDestroy)(JNIEnv *, jobject) { setState(DESTROYED); }

// Arms the loop that main is about to run: it goes on until the destroy state shuts it down.
NATIVE(void, setShutdown)(JNIEnv *, jobject)
{
    std::lock_guard<std::mutex> guard(stateLock);
    shutdown = false;
}

// Runs on the "VC Main" thread: the output is paused while the activity is stopped, and stopped
// when it is destroyed, which ends the loop.
NATIVE(void, main)(JNIEnv *, jobject)
{
    std::unique_lock<std::mutex> guard(stateLock);
    int applied = -1;
    while (!shutdown) {
        stateChanged.wait(guard, [&] { return state != applied; });
        applied = state;
        if (state == STARTED || state == STOPPED) {
            fmod_output_pause(state == STOPPED);
        } else if (state == DESTROYED) {
            fmod_output_stop();
            shutdown = true;
        }
    }
}

// ---- WAV files -------------------------------------------------------------------------------

static std::vector<short> recording; // interleaved 16-bit samples
static int recordingRate = 44100, recordingChannels = 1;

static unsigned readLE(const std::string &data, size_t at, int bytes)
{
    unsigned value = 0;
    for (int i = bytes - 1; i >= 0; i--) value = value << 8 | (unsigned char) data[at + i];
    return value;
}

static void putLE(std::ofstream &out, unsigned value, int bytes)
{
    for (int i = 0; i < bytes; i++) out.put((char) (value >> (8 * i) & 0xff));
}

// Loads a 16-bit PCM WAV into recording, with its rate and channels; a file that can't be read
// leaves no recording.
static void loadWav(const std::string &path)
{
    std::ifstream in(path, std::ios::binary);
    std::string data((std::istreambuf_iterator<char>(in)), std::istreambuf_iterator<char>());
    recording.clear();
    if (data.size() < 12 || data.compare(0, 4, "RIFF") != 0 || data.compare(8, 4, "WAVE") != 0) return;
    for (size_t at = 12; at + 8 <= data.size();) {
        std::string id = data.substr(at, 4);
        size_t size = std::min<size_t>(readLE(data, at + 4, 4), data.size() - at - 8);
        if (id == "fmt " && size >= 16) {
            recordingChannels = readLE(data, at + 10, 2);
            recordingRate = readLE(data, at + 12, 4);
        } else if (id == "data") {
            for (size_t i = 0; i + 1 < size; i += 2) recording.push_back((short) readLE(data, at + 8 + i, 2));
        }
        at += 8 + size + (size & 1);
    }
}

static void writeWav(const std::string &path, const std::vector<short> &samples, int rate, int channels)
{
    std::ofstream out(path, std::ios::binary);
    unsigned dataSize = samples.size() * 2;
    out.write("RIFF", 4);
    putLE(out, 36 + dataSize, 4);
    out.write("WAVEfmt ", 8);
    putLE(out, 16, 4);
    putLE(out, 1, 2);
    putLE(out, channels, 2);
    putLE(out, rate, 4);
    putLE(out, rate * channels * 2, 4);
    putLE(out, channels * 2, 2);
    putLE(out, 16, 2);
    out.write("data", 4);
    putLE(out, dataSize, 4);
    for (short sample : samples) putLE(out, (unsigned short) sample, 2);
}

// ---- Effects ---------------------------------------------------------------------------------

struct Effect {
    float speed;                    // resampling: above 1 higher and shorter, below 1 deeper and longer
    bool reverse;
    float lowCut, highCut;          // Hz of a one-pole high-pass and low-pass
    float drive;                    // distortion gain
    float ringHz;                   // ring modulation
    float tremoloHz, tremoloDepth;  // volume wobble
    float vibratoHz, vibratoMs;     // pitch wobble through a moving delay
    float echoMs, echoGain;         // feedback echo
};

// One row an effect, in the order of effect_list; 0 leaves a stage out.
static const Effect effects[24] = {
    //  speed  rev  lowCut highCut drive ring  tremHz depth vibHz vibMs echoMs gain
    {1.0f,  false, 0,   0,    0,  0,   0,  0,    0,   0,  0,   0},     // Normal
    {1.6f,  false, 0,   0,    0,  0,   0,  0,    0,   0,  0,   0},     // Helium
    {0.65f, false, 0,   0,    0,  0,   0,  0,    0,   0,  0,   0},     // Hexafluoride
    {1.0f,  false, 0,   0,    0,  60,  0,  0,    0,   0,  12,  0.6f},  // Robot
    {1.0f,  false, 0,   0,    0,  0,   0,  0,    0,   0,  250, 0.5f},  // Cave
    {1.2f,  false, 0,   0,    0,  400, 0,  0,    0,   0,  0,   0},     // Alien
    {1.0f,  true,  0,   0,    0,  0,   0,  0,    0,   0,  0,   0},     // Backwards
    {0.6f,  false, 0,   0,    4,  0,   0,  0,    0,   0,  0,   0},     // Monster
    {1.0f,  false, 0,   0,    0,  0,   0,  0,    0,   0,  700, 0.6f},  // Grand canyon
    {1.3f,  false, 0,   0,    0,  0,   6,  0.5f, 0,   0,  0,   0},     // Surprised
    {1.9f,  false, 0,   0,    0,  0,   0,  0,    0,   0,  0,   0},     // Small creature
    {0.8f,  false, 0,   0,    0,  0,   0,  0,    0,   0,  0,   0},     // Deep voice
    {1.0f,  false, 300, 3400, 2,  0,   0,  0,    0,   0,  0,   0},     // Telephone
    {1.0f,  false, 0,   0,    0,  0,   12, 0.8f, 0,   0,  0,   0},     // Nervous
    {1.0f,  false, 0,   0,    0,  0,   0,  0,    1.5f, 8, 0,   0},     // Dizzy
    {1.4f,  false, 500, 0,    0,  150, 0,  0,    0,   0,  0,   0},     // Duck
    {0.7f,  false, 0,   1500, 0,  0,   0,  0,    0,   0,  40,  0.4f},  // Golem
    {1.1f,  false, 0,   0,    0,  120, 0,  0,    0,   0,  20,  0.5f},  // Cyborg
    {2.2f,  false, 0,   0,    0,  0,   0,  0,    0,   0,  0,   0},     // Squirrel
    {1.0f,  false, 0,   0,    0,  700, 0,  0,    5,   3,  0,   0},     // Extraterrestrial
    {1.0f,  false, 0,   0,    0,  0,   25, 1,    0,   0,  0,   0},     // Fan
    {1.2f,  false, 0,   0,    0,  0,   8,  0.6f, 8,   2,  0,   0},     // Sheep
    {1.0f,  false, 500, 3000, 6,  0,   0,  0,    0,   0,  0,   0},     // Megaphone
    {0.9f,  false, 200, 0,    0,  0,   0,  0,    0,   0,  150, 0.4f},  // DJ
};

typedef std::vector<float> Channel;

static const float TWO_PI = 6.2831853f;

static float at(const Channel &in, double position)
{
    size_t index = (size_t) position;
    float next = index + 1 < in.size() ? in[index + 1] : in[index];
    return in[index] + (next - in[index]) * (float) (position - index);
}

static Channel resample(const Channel &in, float speed)
{
    Channel out((size_t) (in.size() / speed));
    for (size_t i = 0; i < out.size(); i++) out[i] = at(in, i * (double) speed);
    return out;
}

static void highPass(Channel &x, float hz, int rate)
{
    float rc = 1 / (TWO_PI * hz), a = rc / (rc + 1.0f / rate), previousIn = 0, previousOut = 0;
    for (float &s : x) {
        float in = s;
        s = previousOut = a * (previousOut + in - previousIn);
        previousIn = in;
    }
}

static void lowPass(Channel &x, float hz, int rate)
{
    float dt = 1.0f / rate, a = dt / (1 / (TWO_PI * hz) + dt), previous = 0;
    for (float &s : x) s = previous = previous + a * (s - previous);
}

static void distort(Channel &x, float drive)
{
    for (float &s : x) s = std::tanh(drive * s / 32768) / std::tanh(drive) * 32768;
}

static void modulate(Channel &x, float hz, float depth, bool ring, int rate)
{
    for (size_t i = 0; i < x.size(); i++) {
        float wave = std::sin(TWO_PI * hz * i / rate);
        x[i] *= ring ? wave : 1 - depth * (0.5f + 0.5f * wave);
    }
}

static void vibrato(Channel &x, float hz, float ms, int rate)
{
    Channel in = x;
    float depth = ms * rate / 1000;
    for (size_t i = 0; i < x.size(); i++) {
        double position = i - depth * (0.5f + 0.5f * std::sin(TWO_PI * hz * i / rate));
        x[i] = position < 0 ? 0 : at(in, position);
    }
}

static void echo(Channel &x, float ms, float gain, int rate)
{
    size_t delay = (size_t) (ms * rate / 1000);
    for (size_t i = delay; i < x.size(); i++) x[i] += gain * x[i - delay];
}

static Channel apply(const Effect &e, const Channel &in, int rate)
{
    Channel x = resample(in, e.speed);
    if (e.reverse) std::reverse(x.begin(), x.end());
    if (e.lowCut) highPass(x, e.lowCut, rate);
    if (e.highCut) lowPass(x, e.highCut, rate);
    if (e.drive) distort(x, e.drive);
    if (e.ringHz) modulate(x, e.ringHz, 0, true, rate);
    if (e.tremoloHz) modulate(x, e.tremoloHz, e.tremoloDepth, false, rate);
    if (e.vibratoHz) vibrato(x, e.vibratoHz, e.vibratoMs, rate);
    if (e.echoMs) echo(x, e.echoMs, e.echoGain, rate);
    return x;
}

// Renders effect row 0-23 over each channel of the recording, interleaved again.
static std::vector<short> render(int row)
{
    std::vector<short> out;
    int channels = recordingChannels;
    if (recording.empty()) return out;
    for (int c = 0; c < channels; c++) {
        Channel in;
        for (size_t i = c; i < recording.size(); i += channels) in.push_back(recording[i]);
        Channel done = apply(effects[row], in, recordingRate);
        out.resize(done.size() * channels);
        for (size_t i = 0; i < done.size(); i++)
            out[i * channels + c] = (short) std::lrint(std::max(-32768.0f, std::min(32767.0f, done[i])));
    }
    return out;
}

// ---- MainActivity's effect calls ---------------------------------------------------------------

// The text of a field of the activity (a String, or a File's path).
static std::string fieldText(JNIEnv *env, jobject activity, const char *name, const char *signature)
{
    jobject value = env->GetObjectField(activity, env->GetFieldID(env->GetObjectClass(activity), name, signature));
    jmethodID toString = env->GetMethodID(env->GetObjectClass(value), "toString", "()Ljava/lang/String;");
    jstring text = (jstring) env->CallObjectMethod(value, toString);
    const char *chars = env->GetStringUTFChars(text, nullptr);
    std::string result(chars);
    env->ReleaseStringUTFChars(text, chars);
    return result;
}

NATIVE(void, setWav)(JNIEnv *env, jobject thiz)
{
    loadWav(fieldText(env, thiz, "tempWavPath", "Ljava/lang/String;"));
}

NATIVE(void, deleteRecord)(JNIEnv *, jobject)
{
    fmod_output_stop();
    recording.clear();
}

// Plays effect row id and returns its length in milliseconds.
NATIVE(jint, effectWith)(JNIEnv *, jobject, jint id)
{
    std::vector<short> out = render(id);
    long frames = out.size() / recordingChannels;
    fmod_output_play(out.data(), frames, recordingChannels, recordingRate);
    return (jint) (frames * 1000 / recordingRate);
}

NATIVE(void, buttonStop)(JNIEnv *, jobject)
{
    fmod_output_stop();
}

// Writes effect id - 50 (the dialog's id of the row) to <voiceDir>/<name>.wav.
NATIVE(void, createWav)(JNIEnv *env, jobject thiz, jint id, jstring name)
{
    const char *chars = env->GetStringUTFChars(name, nullptr);
    std::string path = fieldText(env, thiz, "voiceDir", "Ljava/io/File;") + "/" + chars + ".wav";
    env->ReleaseStringUTFChars(name, chars);
    writeWav(path, render(id - 50), recordingRate, recordingChannels);
}
