/**
 * Stand-in for the Facebook SDK: FacebookException, the error handed to FacebookCallback.onError.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
