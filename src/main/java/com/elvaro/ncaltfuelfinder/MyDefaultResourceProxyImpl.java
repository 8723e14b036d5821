/*
 * Hands the context to osmdroid's default resource proxy unchanged and adds no behaviour of its
 * own.
 */
package com.elvaro.ncaltfuelfinder;

import android.content.Context;

import org.osmdroid.DefaultResourceProxyImpl;

/**
 * osmdroid's own strings and images for the map.
 */
public class MyDefaultResourceProxyImpl extends DefaultResourceProxyImpl {
	public MyDefaultResourceProxyImpl(Context context) {
		super(context);
	}
}
