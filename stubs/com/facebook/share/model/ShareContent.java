/**
 * Stand-in for the Facebook SDK: ShareContent, the base of what a ShareDialog can share.
 */
package com.facebook.share.model;

public abstract class ShareContent {
}
