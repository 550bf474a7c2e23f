/*
 * Value holder for an output audio format: sample rate, channel count and PCM encoding code, with
 * equality and hashing over all three fields, so two configs match only when every field does.
 */
package unnamed;

public final class OutAudioConfig {
  public int sampleRate;
  public int channelCount;
  public int pcmFormat;

  public OutAudioConfig(int sampleRate, int channelCount, int pcmFormat) {
    this.sampleRate = sampleRate;
    this.channelCount = channelCount;
    this.pcmFormat = pcmFormat;
  }

  public final int getChannelCount() {
    return this.channelCount;
  }

  public final int getSampleRate() {
    return this.sampleRate;
  }

  @Override
  public boolean equals(Object other) {
    // The same reference is equal without comparing fields.
    if (this != other) {
        if (!(other instanceof OutAudioConfig)) {
            return false;
        }

        OutAudioConfig that = (OutAudioConfig) other;
        if (this.sampleRate != that.sampleRate
                || this.channelCount != that.channelCount
                || this.pcmFormat != that.pcmFormat) {
            return false;
        }
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Combines fields with multiplier 31: 44100, 2 and 2 give (44100*31+2)*31+2 = 42380164.
    return (this.sampleRate * 31 + this.channelCount) * 31 + this.pcmFormat;
  }

  @Override
  public String toString() {
    return "OutAudioConfig(sampleRate=" + this.sampleRate + ", channelCount=" + this.channelCount + ", pcmFormat=" + this.pcmFormat + ")";
  }
}
