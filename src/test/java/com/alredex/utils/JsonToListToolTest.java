package com.alredex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alredex.model.Yybyd;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class JsonToListToolTest {

	/** A booking as the backend sends it, every field set. */
	static JSONObject booking(String orderID) throws Exception {
		JSONObject b = new JSONObject();
		for (String key : new String[] {"id", "orderCode", "generateTime", "bookingTime", "finishTime", "storeID",
				"storeID_code", "userID", "engineOil4", "engineOil1", "engineFilter", "airFilter", "contacter",
				"cellphone", "bookingCar", "bookingCar_code", "deepMaintenance"}) {
			b.put(key, key + "-value");
		}
		for (String key : new String[] {"engineOil4_num", "engineOil1_num", "orderStatus"}) {
			b.put(key, 1);
		}
		for (String key : new String[] {"engineOil4_price", "engineOil1_price", "engineFilter_price",
				"airFilter_price", "serviceFee", "totalPrice", "mileage"}) {
			b.put(key, 2.5);
		}
		return b.put("orderID", orderID);
	}

	@Test
	public void nullFieldsAreClearedAndTheRestRead() throws Exception {
		JSONObject b = booking("BY1").put("engineOil4", JSONObject.NULL).put("engineOil4_num", JSONObject.NULL)
				.put("airFilter", JSONObject.NULL).put("finishTime", JSONObject.NULL)
				.put("contacter", JSONObject.NULL).put("mileage", JSONObject.NULL);
		// the list may come as a string holding the array
		String reply = new JSONObject().put("bydList", new JSONArray().put(b).toString()).toString();
		Yybyd byd = (Yybyd) JsonToListTool.jsonToBydList(reply).get(0);
		assertEquals("", byd.getEngineOil4());
		assertEquals(0, byd.getEngineOil4_num());
		assertEquals("", byd.getAirFilter());
		assertEquals(0, byd.getAirFilter_price(), 0);
		assertNull(byd.getFinishTime());
		assertNull(byd.getContacter());
		assertEquals(0, byd.getMileage(), 0);
		assertEquals("engineOil1-value", byd.getEngineOil1());
		assertEquals(1, byd.getEngineOil1_num());
		assertEquals(2.5, byd.getTotalPrice(), 0);
		assertEquals(1, byd.getOrderStatus());
	}

	@Test
	public void aBrokenRecordEndsTheListAndKeepsTheOnesBefore() throws Exception {
		JSONObject broken = booking("BY2");
		broken.remove("orderStatus");
		JSONArray list = new JSONArray().put(booking("BY1")).put(broken).put(booking("BY3"));
		List<Object> bookings = JsonToListTool.jsonToBydList(new JSONObject().put("bydList", list).toString());
		assertEquals(1, bookings.size());
		assertEquals("BY1", ((Yybyd) bookings.get(0)).getOrderID());
	}
}
