/*
 * Declares an empty public class with no fields or methods.
 */
package cn.quavotia.service;

public class QuavotiaUserManager {
}
