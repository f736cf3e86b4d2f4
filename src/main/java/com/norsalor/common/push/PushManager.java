/*
 * Push management entry point whose getInstance returns null in every case.
 */
package com.norsalor.common.push;

/**
 * 推送管理
 * 
 */
public class PushManager  {

	public static PushManager getInstance() {
			return null;
	}

}
