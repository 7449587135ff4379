/*
 * An Application subclass that holds one shared map; the map stays null until setMap stores it,
 * and getMap returns that same instance.
 */
package com.alredex.utils;

import android.app.Application;

import java.util.HashMap;

/*
 * 全局变量：登录账户的用户名、密码、storeID
 */
public class MyAppParams extends Application {
	private HashMap<String, Object> map;

	public HashMap<String, Object> getMap() {
		return map;
	}

	public void setMap(HashMap<String, Object> map) {
		this.map = map;
	}
}
