/*
 * Declares BaseItem, a marker interface with no members.
 */
package com.garrinix.androidcore.commons

interface BaseItem
