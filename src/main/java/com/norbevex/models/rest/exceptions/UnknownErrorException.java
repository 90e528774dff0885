/*
 * Empty checked exception; it declares no constructors or members.
 */
package com.norbevex.models.rest.exceptions;

public class UnknownErrorException extends Exception {}
