/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.privovo.cqsdk.model.resbase;

public class BindInfo {


}
