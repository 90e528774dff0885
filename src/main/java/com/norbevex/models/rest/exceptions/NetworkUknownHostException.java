/*
 * Empty checked exception; instances carry only what Exception itself holds.
 */
package com.norbevex.models.rest.exceptions;

public class NetworkUknownHostException extends Exception {
}
