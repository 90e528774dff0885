/*
 * Checked exception type that adds no fields, message or behavior.
 */
package com.norbevex.models.rest.exceptions;

public class NetworkTimeOutException extends Exception {
}
