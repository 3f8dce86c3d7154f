/*
 * Names the four share destinations as bare enum constants with no fields or methods.
 */
package cn.quavotia.sns.model;

public enum ShareType {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
