/*
 * Checked exception type with an empty body, adding nothing to Exception.
 */
package com.norbevex.models.rest.exceptions;

public class ServerErrorException extends Exception {
}
