/*
 * Holds one booked maintenance order, mixing text fields with int litre counts and double prices
 * so the list mapping can parse the numeric ones. JsonToListTool.jsonToBydList creates each
 * instance from one element of "bydList". Fields whose JSON text is "null" are either left at Java
 * defaults (null for strings, 0 for numbers) or, for the two oil groups and the air filter, set to
 * "" and 0. MyBaseAdapterByd reads generateTime, cellphone, contacter and bookingCar to draw a
 * row.
 */
package com.alredex.model;

//预约保养单
public class Yybyd {
	/**
	 * Filled from the lower-case JSON key "id", while the field and its accessors use upper-case
	 * ID.
	 */
	private String ID;//预约保养单ID
	private String orderID;//订单号
	private String orderCode;//流水号
	private String generateTime;//生成预约时间
	private String bookingTime;//预约时间
	/**
	 * Stays null when the source text is "null", because jsonToBydList only calls the setter
	 * otherwise.
	 */
	private String finishTime;//维护完成时间
	private String storeID;//4S店ID
	private String storeID_code;//4s店编号
	private String userID;//用户ID
	/**
	 * engineOil4 and its _num and _price fields move as a group: when the brand text is "null" the
	 * mapper stores "", 0 and 0.0 and never parses the count or price.
	 */
	private String engineOil4;//4s店保养机油品牌
	private int engineOil4_num;//4s店保养机油升数
	private double engineOil4_price;//4s店保养机油费用
	/**
	 * Grouped the same way as the engineOil4 fields, so a brand of "null" gives "", 0 and 0.0.
	 */
	private String engineOil1;//一猛保养机油品牌
	private int engineOil1_num;//一猛保养机油升数
	private double engineOil1_price;//一猛保养机油费用
	private String engineFilter;//机滤品牌
	/**
	 * Parsed with no "null" guard, so non-numeric text here makes Double.parseDouble throw out of
	 * jsonToBydList.
	 */
	private double engineFilter_price;//机滤费用
	private String airFilter;//空滤品牌
	private double airFilter_price;//空滤费用
	/**
	 * Left at 0.0 when the source text is "null".
	 */
	private double serviceFee;//服务费
	/**
	 * contacter and cellphone stay null when absent, and MyBaseAdapterByd turns null into ""
	 * before showing them.
	 */
	private String contacter;//联系人
	private String cellphone;//联系方式
	/**
	 * Copied from the source, not summed from the oil, filter and service fees, so nothing here
	 * checks that the parts add up.
	 */
	private double totalPrice;//总费用
	/**
	 * Raw integer code parsed from text; this class defines no meaning for its values.
	 */
	private int orderStatus;//预约订单状态
	private String bookingCar;//预约车辆
	private String bookingCar_code;//预约车辆编号
	/**
	 * A String, not a boolean; it stays null when the source text is "null".
	 */
	private String deepMaintenance;//是否深度保养
	/**
	 * Left at 0.0 when absent, which cannot be told apart from a real reading of zero.
	 */
	private double mileage;//车辆当前里程数
	
	
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getOrderID() {
		return orderID;
	}
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public String getGenerateTime() {
		return generateTime;
	}
	public void setGenerateTime(String generateTime) {
		this.generateTime = generateTime;
	}
	public String getBookingTime() {
		return bookingTime;
	}
	public void setBookingTime(String bookingTime) {
		this.bookingTime = bookingTime;
	}
	public String getFinishTime() {
		return finishTime;
	}
	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}
	public String getStoreID() {
		return storeID;
	}
	public void setStoreID(String storeID) {
		this.storeID = storeID;
	}
	public String getStoreID_code() {
		return storeID_code;
	}
	public void setStoreID_code(String storeID_code) {
		this.storeID_code = storeID_code;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getEngineOil4() {
		return engineOil4;
	}
	public void setEngineOil4(String engineOil4) {
		this.engineOil4 = engineOil4;
	}
	public int getEngineOil4_num() {
		return engineOil4_num;
	}
	public void setEngineOil4_num(int engineOil4_num) {
		this.engineOil4_num = engineOil4_num;
	}
	public double getEngineOil4_price() {
		return engineOil4_price;
	}
	public void setEngineOil4_price(double engineOil4_price) {
		this.engineOil4_price = engineOil4_price;
	}
	public String getEngineOil1() {
		return engineOil1;
	}
	public void setEngineOil1(String engineOil1) {
		this.engineOil1 = engineOil1;
	}
	public int getEngineOil1_num() {
		return engineOil1_num;
	}
	public void setEngineOil1_num(int engineOil1_num) {
		this.engineOil1_num = engineOil1_num;
	}
	public double getEngineOil1_price() {
		return engineOil1_price;
	}
	public void setEngineOil1_price(double engineOil1_price) {
		this.engineOil1_price = engineOil1_price;
	}
	public String getEngineFilter() {
		return engineFilter;
	}
	public void setEngineFilter(String engineFilter) {
		this.engineFilter = engineFilter;
	}
	public double getEngineFilter_price() {
		return engineFilter_price;
	}
	public void setEngineFilter_price(double engineFilter_price) {
		this.engineFilter_price = engineFilter_price;
	}
	public String getAirFilter() {
		return airFilter;
	}
	public void setAirFilter(String airFilter) {
		this.airFilter = airFilter;
	}
	public double getAirFilter_price() {
		return airFilter_price;
	}
	public void setAirFilter_price(double airFilter_price) {
		this.airFilter_price = airFilter_price;
	}
	public double getServiceFee() {
		return serviceFee;
	}
	public void setServiceFee(double serviceFee) {
		this.serviceFee = serviceFee;
	}
	public String getContacter() {
		return contacter;
	}
	public void setContacter(String contacter) {
		this.contacter = contacter;
	}
	public String getCellphone() {
		return cellphone;
	}
	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}
	public double getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}
	public int getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getBookingCar() {
		return bookingCar;
	}
	public void setBookingCar(String bookingCar) {
		this.bookingCar = bookingCar;
	}
	public String getBookingCar_code() {
		return bookingCar_code;
	}
	public void setBookingCar_code(String bookingCar_code) {
		this.bookingCar_code = bookingCar_code;
	}
	public String getDeepMaintenance() {
		return deepMaintenance;
	}
	public double getMileage() {
		return mileage;
	}
	public void setMileage(double mileage) {
		this.mileage = mileage;
	}
	public void setDeepMaintenance(String deepMaintenance) {
		this.deepMaintenance = deepMaintenance;
	}
	

}
