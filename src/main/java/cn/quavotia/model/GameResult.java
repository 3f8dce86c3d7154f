package cn.quavotia.model;

/**
 * GameResult (ConfigInterface)
 */
public class GameResult {
}
