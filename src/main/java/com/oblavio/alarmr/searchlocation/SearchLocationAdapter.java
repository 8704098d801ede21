/*
 * Feeds the place-search list. Each row is inflated once from listitem_searchlocation, and its two
 * text views are cached in a ViewHolder stored as the row's tag. Recycled rows therefore skip the
 * findViewById lookups and only have their text replaced.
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
 * Rows of the place search: each shows the place's "location" and its "address" line.
 */
public class SearchLocationAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<HashMap<String, String>> list;

    /**
     * The activity serves only as the context for the inflater, and the list is kept by reference.
     */
    public SearchLocationAdapter(SearchLocationActivity context, ArrayList<HashMap<String, String>> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row gets a holder attached as its tag. A recycled row already carries one from
        // this branch, so the cast in the else branch holds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_searchlocation, null);
            holder = new ViewHolder();
            holder.txtLocation = (TextView) convertView.findViewById(R.id.txtLocation);
            holder.txtAddress = (TextView) convertView.findViewById(R.id.txtAddress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A map without "location" or "address" gives null, which setText shows as empty text.
        holder.txtLocation.setText(list.get(position).get("location"));
        holder.txtAddress.setText(list.get(position).get("address"));
        return convertView;
    }

    private static class ViewHolder {
        private TextView txtLocation, txtAddress;
    }
}
