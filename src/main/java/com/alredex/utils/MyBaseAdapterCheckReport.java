/*
 * Supplies a list view with one row per check report, showing the report's car, hphm and finish
 * time; a null list gives zero rows. New rows are inflated from item_checkreport and their three
 * text views are saved in a holder kept in the view's tag. Recycled rows take the holder back from
 * the tag, so they skip the lookups and only rebind the text.
 */
package com.alredex.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alredex.R;
import com.alredex.model.CheckReport;

import java.util.ArrayList;

/*
 * 检测报告列表适配器
 */
public class MyBaseAdapterCheckReport extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	private ArrayList<Object> dataList;

	public MyBaseAdapterCheckReport(Context context, ArrayList<Object> dataList) {
		this.context = context;
		this.dataList = dataList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is just its position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Every element must be a CheckReport, or this cast throws.
		CheckReport report = (CheckReport) dataList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated with no parent, so its root layout parameters from the XML are
			// not applied against the list.
			convertView = inflater.inflate(R.layout.item_checkreport, null);
			holder.checkedCar = (TextView) convertView
					.findViewById(R.id.item_checkReport_checkedCar);
			holder.hphm = (TextView) convertView
					.findViewById(R.id.item_checkReport_hphm);
			holder.finishTime = (TextView) convertView
					.findViewById(R.id.item_checkReport_finishTime);
			convertView.setTag(holder);
		} else {
			// The recycled view still carries the holder that was set when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.checkedCar.setText(report.getCheckedCar());
		holder.hphm.setText(report.getHphm());
		holder.finishTime.setText(report.getFinishTime());
		return convertView;
	}

	static class ViewHolder {
		TextView checkedCar, hphm, finishTime;
	}
}
