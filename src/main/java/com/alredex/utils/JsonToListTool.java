/*
 * Turns a JSON response string into lists of model objects for the list screens. Each method
 * parses the outer object and reads the value under a fixed key ("bydList" or "reportList") as
 * text, then parses that text as a JSONArray. Every element becomes a new Yybyd or CheckReport,
 * added to a List<Object> that the adapters cast back. On a JSONException the stack trace is
 * printed and the list built so far is returned, so callers get a partial or empty list rather
 * than an error.
 */
package com.alredex.utils;

import com.alredex.model.CheckReport;
import com.alredex.model.Yybyd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 这是一个将json结果转换成所需数据类型的工具类
 * 将json格式数据转化为List<Object>类型
 */
public class JsonToListTool {
	// 将Json格式的数据转化为bydList集合
	public static List<Object> jsonToBydList(String result) {
		List<Object> list = new ArrayList<Object>();
		JSONObject joo;

		try {
			joo = new JSONObject(result);

			JSONArray ja = new JSONArray(joo.getString("bydList"));

			for (int i = 0; i < ja.length(); i++) {
				// The cast assumes every element is an object; any other element throws
				// ClassCastException, which the catch does not handle.
				JSONObject jo = (JSONObject) ja.get(i);
				Yybyd byd = new Yybyd();
				byd.setID(jo.getString("id"));
				byd.setOrderID(jo.getString("orderID"));
				byd.setOrderCode(jo.getString("orderCode"));
				byd.setGenerateTime(jo.getString("generateTime"));
				byd.setBookingTime(jo.getString("bookingTime"));
				// The source marks absent values with the text "null", and such fields are skipped
				// so they keep the Java default of null or 0.
				if (!"null".equals(jo.getString("finishTime"))) {
					byd.setFinishTime(jo.getString("finishTime"));
				}
				byd.setStoreID(jo.getString("storeID"));
				byd.setStoreID_code(jo.getString("storeID_code"));
				byd.setUserID(jo.getString("userID"));
				// When an oil brand is absent, its count and price are not parsed at all. For
				// example, engineOil4 of "null" gives "", 0 and 0.0 even if engineOil4_num held a
				// number.
				if (!"null".equals(jo.getString("engineOil4"))) {
					byd.setEngineOil4(jo.getString("engineOil4"));
					byd.setEngineOil4_num(Integer.parseInt(jo
							.getString("engineOil4_num")));
					byd.setEngineOil4_price(Double.parseDouble(jo
							.getString("engineOil4_price")));
				} else {
					byd.setEngineOil4("");
					byd.setEngineOil4_num(0);
					byd.setEngineOil4_price(0);
				}
				if (!"null".equals(jo.getString("engineOil1"))) {
					byd.setEngineOil1(jo.getString("engineOil1"));
					byd.setEngineOil1_num(Integer.parseInt(jo
							.getString("engineOil1_num")));
					byd.setEngineOil1_price(Double.parseDouble(jo
							.getString("engineOil1_price")));
				} else {
					byd.setEngineOil1("");
					byd.setEngineOil1_num(0);
					byd.setEngineOil1_price(0);
				}
				// Parsed with no "null" guard: that text makes parseDouble throw
				// NumberFormatException, which escapes this method because only JSONException is
				// caught.
				byd.setEngineFilter(jo.getString("engineFilter"));
				byd.setEngineFilter_price(Double.parseDouble(jo
						.getString("engineFilter_price")));
				if (!"null".equals(jo.getString("airFilter"))) {
					byd.setAirFilter(jo.getString("airFilter"));
					byd.setAirFilter_price(Double.parseDouble(jo
							.getString("airFilter_price")));
				} else {
					byd.setAirFilter("");
					byd.setAirFilter_price(0);
				}
				if (!"null".equals(jo.getString("serviceFee"))) {
					byd.setServiceFee(Double.parseDouble(jo
							.getString("serviceFee")));
				}
				if (!"null".equals(jo.getString("contacter"))) {
					byd.setContacter(jo.getString("contacter"));
				}
				if (!"null".equals(jo.getString("cellphone"))) {
					byd.setCellphone(jo.getString("cellphone"));
				}
				// totalPrice and orderStatus are likewise parsed unguarded and must be numeric
				// text.
				byd.setTotalPrice(Double.parseDouble(jo.getString("totalPrice")));
				byd.setOrderStatus(Integer.parseInt(jo.getString("orderStatus")));
				byd.setBookingCar(jo.getString("bookingCar"));
				byd.setBookingCar_code(jo.getString("bookingCar_code"));
				if (!"null".equals(jo.getString("mileage"))) {
					byd.setMileage(Double.parseDouble(jo
							.getString("mileage")));
				}
				if (!"null".equals(jo.getString("deepMaintenance"))) {
					byd.setDeepMaintenance(jo.getString("deepMaintenance"));
				}
				list.add(byd);
			}
			// Returning inside the try gives the full list; on failure the catch falls through and
			// returns the elements added before the error.
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	// 将Json格式的数据转化为reportList集合
	public static List<Object> jsonToReportList(String result) {
		List<Object> list = new ArrayList<Object>();
		JSONObject joo;
		try {
			joo = new JSONObject(result);
			// Report fields are copied as raw text with no "null" check or parsing, so only a
			// missing key or malformed JSON stops this loop.
			JSONArray ja = new JSONArray(joo.getString("reportList"));
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = (JSONObject) ja.get(i);
				CheckReport report = new CheckReport();
				report.setCheckReportID(jo.getString("checkReportID"));
				report.setOrderID(jo.getString("orderID"));
				report.setHphm(jo.getString("hphm"));
				report.setGender(jo.getString("gender"));
				report.setCheckedCar(jo.getString("checkedCar"));
				report.setPrice(jo.getString("price"));
				report.setCurrentMileage(jo.getString("currentMileage"));
				report.setNextMileage(jo.getString("nextMileage"));
				report.setStoreID(jo.getString("storeID"));
				report.setTimeSpend(jo.getString("timeSpend"));
				report.setOutlookCheck(jo.getString("outlookCheck"));
				report.setCarGoods(jo.getString("carGoods"));
				report.setElseGoods(jo.getString("elseGoods"));
				report.setSystemCheck(jo.getString("systemCheck"));
				report.setProblemDesc(jo.getString("problemDesc"));
				report.setRepairSugg(jo.getString("repairSugg"));
				report.setUserID(jo.getString("userID"));
				report.setFinishTime(jo.getString("finishTime"));
				list.add(report);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}
}
