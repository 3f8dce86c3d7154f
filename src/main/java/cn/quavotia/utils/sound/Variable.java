/*
 * Holds process-wide static settings that any class can read or change: a byte-order flag plus a
 * storage directory path and an error file path.
 */
package cn.quavotia.utils.sound;

/**配置变量
 *
 */
public class Variable {

    public static boolean isBigEnding = false;//返回当前系统的存储模式

    public static  String StorageDirectoryPath = null;//存储文件目录
    public static  String ErrorFilePath = null;//存储错误文件
}
