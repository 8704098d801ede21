/*
 * Shows each song map's "songTitle" in a recycled row with its checkbox hidden, so PlayList's list
 * shows plain titles only.
 */
package com.oblavio.alarmr.dashbard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oblavio.alarmr.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaylistAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
    private LayoutInflater inflater;

    /**
     * The caller's list object is kept, not a copy, so PlayList and this adapter read the same
     * songs.
     */
    public PlaylistAdapter(PlayList context, ArrayList<HashMap<String, String>> songList, String boolean1) {
        this.songsList = songList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.songsList.size();
    }

    @Override
    public Object getItem(int position) {
        return songsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, since the song maps carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is allocated on every call, but on a recycled view the cached one from
        // the tag takes its place.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_playlist, null);

            holder.txtSongName = (TextView) convertView.findViewById(R.id.txtSongName);
            holder.chkBox = (CheckBox) convertView.findViewById(R.id.chkBox);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The checkbox is hidden again on every bind, so no row ever shows it.
        holder.chkBox.setVisibility(View.GONE);
        holder.txtSongName.setText(songsList.get(position).get("songTitle"));

        return convertView;
    }

    public class ViewHolder {
        TextView txtSongName;
        CheckBox chkBox;
    }

}
