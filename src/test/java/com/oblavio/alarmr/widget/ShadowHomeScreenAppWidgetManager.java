/*
 * Robolectric shadow of AppWidgetManager, installed through @Config on AlarmrWidgetTest, that adds
 * two update paths to ShadowAppWidgetManager. An update addressed by provider component is sent to
 * each of that provider's widget ids. A partial update is reapplied onto each widget's current
 * view.
 */
package com.oblavio.alarmr.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Host: the part of the system's widget service Robolectric leaves out. Views given for a
 * provider go to every widget of that provider placed on the home screen.
 */
@Implements(AppWidgetManager.class)
public class ShadowHomeScreenAppWidgetManager extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        // Delegates to the id-based update, so every placed widget of the provider gets the same
        // views.
        updateAppWidget(getAppWidgetIds(provider), views);
    }

    /** A partial update is applied to what each widget already shows. */
    @Implementation
    protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
        for (int appWidgetId : appWidgetIds) {
            // reapply changes only what these views set and keeps the rest of the existing view;
            // no new view is built.
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
        }
    }
}
