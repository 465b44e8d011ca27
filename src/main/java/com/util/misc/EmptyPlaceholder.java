/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.util.misc;

public class EmptyPlaceholder {

}
