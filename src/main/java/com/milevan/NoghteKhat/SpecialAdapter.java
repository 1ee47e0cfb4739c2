/*
 * Turns a list of HighScoreDetail entries into list view rows, one per entry in list order.
 * getCount and getItem read the list directly, while getView inflates lv_row_layout only when no
 * recycled row is passed in and caches its four text views in a ViewHolder kept as the row's tag.
 * Each call then fills the row with its rank, name, score and count.
 */
package com.milevan.NoghteKhat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class SpecialAdapter extends BaseAdapter{

	private LayoutInflater layoutInflater;
    /**
     * Kept as given and read on every call, so its size and order decide the rows.
     */
    private List<HighScoreDetail> listData;
 
    public SpecialAdapter(Context context, List<HighScoreDetail> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
    }
 
    @Override
    public int getCount() {
        return listData.size();
    }
 
    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }
    
    static class ViewHolder {
        TextView rowNoView;
        TextView personNameView;
        TextView countView;
        TextView scoreView;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        // A recycled row already holds its ViewHolder, so inflation and view lookups run only for
        // new rows.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.lv_row_layout, null);
            holder = new ViewHolder();
            holder.rowNoView = (TextView) convertView.findViewById(R.id.rowNoContent);
            holder.personNameView = (TextView) convertView.findViewById(R.id.titleContent);
            holder.countView = (TextView) convertView.findViewById(R.id.countContent);
            holder.scoreView = (TextView) convertView.findViewById(R.id.scoreContent);
            
            // Fonts are set once per inflated row, because recycled rows keep them.
            holder.rowNoView.setTypeface(Global.mainTypeFace);
            holder.personNameView.setTypeface(Global.mainTypeFace);
            holder.countView.setTypeface(Global.mainTypeFace);
            holder.scoreView.setTypeface(Global.mainTypeFace);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The rank is 1-based, so position 0 shows "1".
        holder.rowNoView.setText(String.valueOf(position + 1));
        holder.personNameView.setText(listData.get(position).getPersonName());
        holder.scoreView.setText(String.valueOf(listData.get(position).getScore()));
        holder.countView.setText(String.valueOf(listData.get(position).getCount()));
 
        return convertView;
    }
}
