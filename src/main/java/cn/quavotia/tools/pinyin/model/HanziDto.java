package cn.quavotia.tools.pinyin.model;

/**
 * 汉字转拼音结果（DataInterface.getHanziToPinyin 的元素）
 */
public class HanziDto {
}
