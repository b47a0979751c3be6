/*
 * Plain data holder of four public string fields and no behavior.
 */
package com.privovo.cqsdk.model.resbase;

public class Collect {
    public String device;
    public String role;
    public String sdkEx;
    public String sdkRun;
}
