/*
 * Declares a reply type with only the inherited status code and message.
 */
package com.obbetor.sky.android.bean;

public class ResponsePayUrl extends ResponseObject {
}
