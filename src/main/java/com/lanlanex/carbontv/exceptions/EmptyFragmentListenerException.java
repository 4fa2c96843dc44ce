/*
 * Checked exception type that carries no fields, message or behaviour of its own.
 */
package com.lanlanex.carbontv.exceptions;

public class EmptyFragmentListenerException extends Exception {

}
