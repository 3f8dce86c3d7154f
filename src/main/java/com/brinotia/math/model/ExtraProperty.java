/*
 * Empty model class with no fields or methods.
 */
package com.brinotia.math.model;

public class ExtraProperty {
}
