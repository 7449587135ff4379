/*
 * Supplies list rows for booked maintenance orders held as Yybyd objects in a List<Object>.
 * getView inflates item_bylist only when no view is recycled and caches its three TextViews in a
 * ViewHolder stored as the view's tag. It then fills them from the order at that position.
 */
package com.alredex.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alredex.R;
import com.alredex.model.Yybyd;

import java.util.List;

/*
 * 保养单订单适配器
 */
public class MyBaseAdapterByd extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	private List<Object> dataList;

	public MyBaseAdapterByd(Context context, List<Object> dataList) {
		this.context = context;
		this.dataList = dataList;
		inflater = LayoutInflater.from(context);
	}

	public List<Object> getDataList() {
		return dataList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView still index it directly, so they
		// work only for positions below this count.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Each element must be a Yybyd, as jsonToBydList produces; any other type throws
		// ClassCastException here.
		Yybyd byd = (Yybyd) dataList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_bylist, null);
			holder.generateTime = (TextView) convertView
					.findViewById(R.id.item_bylist_generateTime);
			holder.contactor = (TextView) convertView
					.findViewById(R.id.item_bylist_contactor);
			holder.bookingCar = (TextView) convertView
					.findViewById(R.id.item_bylist_bookingCar);
			convertView.setTag(holder); // 给view添加一个标签，以备重用
		} else {

			holder = (ViewHolder) convertView.getTag(); // 取出holder
		}
		holder.generateTime.setText(byd.getGenerateTime());
		// A null phone or contact becomes "", so phone null and contact "A" show "  A" rather than
		// "null  A".
		String cp = "";
		if (byd.getCellphone() != null) {
			cp = byd.getCellphone();
		}
		String s = "";
		if (byd.getContacter() != null) {
			s = byd.getContacter();
		}
		holder.contactor.setText(cp + "  " + s);
		holder.bookingCar.setText(byd.getBookingCar());
		return convertView;
	}

	static class ViewHolder {
		TextView generateTime, contactor, bookingCar;
	}
}
