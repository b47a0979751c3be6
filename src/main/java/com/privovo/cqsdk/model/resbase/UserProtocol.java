/*
 * Plain data holder pairing a post title with its post content, the same shape as BulletinInit.
 */
package com.privovo.cqsdk.model.resbase;

public class UserProtocol {
    public String post_content;
    public String post_title;
}
