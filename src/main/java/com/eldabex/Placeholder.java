/*
 * Declares an empty public class with no fields or methods.
 */
package com.eldabex;

public class Placeholder {
}
