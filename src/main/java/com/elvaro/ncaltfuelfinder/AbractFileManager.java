/*
 * Declares an empty public class with no members.
 */
package com.elvaro.ncaltfuelfinder;

public class AbractFileManager{
}
