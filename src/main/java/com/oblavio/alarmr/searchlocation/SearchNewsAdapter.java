/*
 * Shows news-feed search results as rows of listitem_searchnews, each with its map's "title".
 * Recycled rows are reused and only their text is reset, with the title view looked up each time.
 */
package com.oblavio.alarmr.searchlocation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblavio.alarmr.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the news feed search: each shows the feed's "title".
 */
public class SearchNewsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<HashMap<String, String>> list;

    public SearchNewsAdapter(SearchLocationActivity context, ArrayList<HashMap<String, String>> list) {
        this.list = list;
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
        // The position is used as the id because the maps carry none.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with a null parent leaves the row's root layout params unset.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_searchnews, null);
        }
        ((TextView) convertView.findViewById(R.id.txtNewsTitle)).setText(list.get(position).get("title"));
        return convertView;
    }
}
