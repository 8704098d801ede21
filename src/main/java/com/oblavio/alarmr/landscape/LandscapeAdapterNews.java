/*
 * Turns the news maps into rows of listitem_landscape_news keyed by list position. The list is
 * held by reference, not copied, so changes to it show on the next refresh.
 */
package com.oblavio.alarmr.landscape;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblavio.alarmr.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The landscape dashboard's news: one row per AlarmDAO.getNews map, showing its "newsItem"
 * headline.
 */
public class LandscapeAdapterNews extends BaseAdapter {

    private ArrayList<HashMap<String, String>> list;
    private LayoutInflater inflater;

    public LandscapeAdapterNews(Context context, ArrayList<HashMap<String, String>> news) {
        this.list = news;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since the maps carry no stable id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row is reused as it is, and only its headline text is replaced.
        if (convertView == null) {
            v = inflater.inflate(R.layout.listitem_landscape_news, null);
        }
        ((TextView) v.findViewById(R.id.txtNewsLand)).setText(list.get(position).get("newsItem"));
        return v;
    }
}
