/*
 * Declares a public class with no fields or methods.
 */
package cn.quavotia.tools.pinyin.activity;

public class HanziToPinyinActivity {
}
