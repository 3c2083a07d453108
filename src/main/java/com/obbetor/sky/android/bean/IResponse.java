/*
 * Declares one method, getInstance, which returns an IResponse.
 */
package com.obbetor.sky.android.bean;

public interface IResponse {
	IResponse getInstance();
}
