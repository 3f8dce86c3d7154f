/*
 * Per-user score record keyed by uid. It holds a running score and, for logins, shares, likes,
 * videos, reads and CPA, the last time each happened, plus running counts for logins, videos and
 * reads. Every field is a plain mutable value with a getter and setter and no logic.
 */
package cn.quavotia.model.score;

import java.util.Date;

public class UserScore {

  private long uid;
  /**
   * The Date fields stay null until set, so any caller comparing times must check for null first.
   */
  private Date lastLogin;
  private Date lastShare;
  private Date lastLike;
  private Date lastVideo;
  /**
   * The score and the three amount counters start at 0, and nothing here limits their range or
   * guards against overflow.
   */
  private int score;
  private int loginAmount;
  private int videoAmount;
  private Date lastRead;
  private int readAmount;
  /**
   * cpd and cpa are stored as strings without any parsing here; lastCpa is the time value kept
   * beside cpa.
   */
  private String cpd;
  private String cpa;
  private Date lastCpa;

  public long getUid() {
    return uid;
  }

  public void setUid(long uid) {
    this.uid = uid;
  }

  public Date getLastLogin() {
    return lastLogin;
  }

  public void setLastLogin(Date lastLogin) {
    this.lastLogin = lastLogin;
  }

  public Date getLastShare() {
    return lastShare;
  }

  public void setLastShare(Date lastShare) {
    this.lastShare = lastShare;
  }

  public Date getLastLike() {
    return lastLike;
  }

  public void setLastLike(Date lastLike) {
    this.lastLike = lastLike;
  }

  public Date getLastVideo() {
    return lastVideo;
  }

  public void setLastVideo(Date lastVideo) {
    this.lastVideo = lastVideo;
  }

  public int getScore() {
    return score;
  }

  public void setScore(int score) {
    this.score = score;
  }

  public int getLoginAmount() {
    return loginAmount;
  }

  public void setLoginAmount(int loginAmount) {
    this.loginAmount = loginAmount;
  }

  public int getVideoAmount() {
    return videoAmount;
  }

  public void setVideoAmount(int videoAmount) {
    this.videoAmount = videoAmount;
  }

  public Date getLastRead() {
    return lastRead;
  }

  public void setLastRead(Date lastRead) {
    this.lastRead = lastRead;
  }

  public int getReadAmount() {
    return readAmount;
  }

  public void setReadAmount(int readAmount) {
    this.readAmount = readAmount;
  }

  public String getCpd() {
    return cpd;
  }

  public void setCpd(String cpd) {
    this.cpd = cpd;
  }

  public String getCpa() {
    return cpa;
  }

  public void setCpa(String cpa) {
    this.cpa = cpa;
  }

  public Date getLastCpa() {
    return lastCpa;
  }

  public void setLastCpa(Date lastCpa) {
    this.lastCpa = lastCpa;
  }
}
