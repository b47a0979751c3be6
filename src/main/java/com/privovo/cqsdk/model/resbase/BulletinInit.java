/*
 * Plain data holder pairing a post title with its post content, both strings.
 */
package com.privovo.cqsdk.model.resbase;

public class BulletinInit {
    public String post_content;
    public String post_title;
}
