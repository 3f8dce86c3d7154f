/*
 * Mutable holder for one audio item to play: a type code, the audio content, an interval, and
 * optional pitch, tempo and start values. The three constructors differ only in which optional
 * values they set.
 */
package cn.quavotia.model;

public class PlayingMusic {

  private int type;
  private String audio; // 内容
  private int interval; // 间隔
  private float pitch;
  private float tempo;
  private int start;

  /**
   * Pitch, tempo and start keep their Java defaults of 0 here, and a caller must use a setter to
   * change them later.
   */
  public PlayingMusic(int type, String audio, int interval) {
    this.type = type;
    this.audio = audio;
    this.interval = interval;
  }

  /**
   * Pitch and tempo stay at 0.0f with this constructor.
   */
  public PlayingMusic(int type, String audio, int interval, int start) {
    this.type = type;
    this.audio = audio;
    this.interval = interval;
    this.start = start;
  }

  /**
   * Start stays at 0 with this constructor.
   */
  public PlayingMusic(int type, String audio, int interval, float pitch, float tempo) {
    this.type = type;
    this.audio = audio;
    this.interval = interval;
    this.pitch = pitch;
    this.tempo = tempo;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public String getAudio() {
    return audio;
  }

  public void setAudio(String audio) {
    this.audio = audio;
  }

  public int getInterval() {
    return interval;
  }

  public void setInterval(int interval) {
    this.interval = interval;
  }

  public float getPitch() {
    return pitch;
  }

  public void setPitch(float pitch) {
    this.pitch = pitch;
  }

  public float getTempo() {
    return tempo;
  }

  public void setTempo(float tempo) {
    this.tempo = tempo;
  }

  public int getStart() {
    return start;
  }

  public void setStart(int start) {
    this.start = start;
  }
}
