/*
 * Lists schedule entries, each a semicolon-separated string whose first field is the title, second
 * the time, and third a flag. When the flag contains "0" the row shows the time; otherwise it
 * shows "All Day".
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

public class LandscapeAdapter extends BaseAdapter {

    private ArrayList<String> list = new ArrayList<String>();
    private Context context;
    private LayoutInflater inflater;
    private static String flag;

    public LandscapeAdapter(Context context, ArrayList<String >schedule) {
        this.context = context;
        // The caller's list is kept by reference, so its later changes show after the adapter is
        // notified.
        this.list = schedule;
        inflater = LayoutInflater.from(this.context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View v = convertView;
        if (convertView == null) {
            v = inflater.inflate(R.layout.listitem_schedule,null);
            holder.txtTime  = (TextView)v.findViewById(R.id.txtSchedule1);
            holder.txtTitle = (TextView)v.findViewById(R.id.txtSchedule2);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String item = list.get(position);
        // Each item needs at least three fields or split throws. Example: "Standup;09:30;0" shows
        // "09:30" and "Standup", while "Holiday;;1" still has three fields and shows "All Day".
        if(item.split(";")[2].contains("0")) {
            holder.txtTime.setText(item.split(";")[1]);
            holder.txtTitle.setText(item.split(";")[0]);
        } else {
            holder.txtTime.setText("All Day");
            holder.txtTitle.setText(item.split(";")[0]);
        }
        return v;
    }

      /**
       * Holds the two text views of a row; it is attached with setTag so recycled rows skip
       * findViewById.
       */
      public class ViewHolder {
          TextView txtTitle,txtTime;

        }
    }
