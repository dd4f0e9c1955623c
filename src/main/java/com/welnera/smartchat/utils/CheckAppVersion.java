/*
 * Declares an empty class with no fields or methods.
 */
package com.welnera.smartchat.utils;

public class CheckAppVersion {
}
