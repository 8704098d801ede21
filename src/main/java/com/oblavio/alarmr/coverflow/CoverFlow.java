/*
 * A plain Gallery with only the code constructor, so it cannot be inflated from XML.
 */
package com.oblavio.alarmr.coverflow;

import android.content.Context;
import android.widget.Gallery;

/**
 * The horizontal gallery the more-apps screen shows its app images in; it is made in code and
 * added to its container.
 */
public class CoverFlow extends Gallery {

	public CoverFlow(Context context) {
		super(context);
	}
}
