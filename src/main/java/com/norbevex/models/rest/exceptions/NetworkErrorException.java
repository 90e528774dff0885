/*
 * Empty checked exception with no fields, message or cause of its own.
 */
package com.norbevex.models.rest.exceptions;

public class NetworkErrorException extends Exception {
}
