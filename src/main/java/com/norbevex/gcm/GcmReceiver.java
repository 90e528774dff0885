/*
 * Declares an empty class with no members or behavior.
 */
package com.norbevex.gcm;

public class GcmReceiver {

}
