/*
 * Carries one vehicle check report as String fields with plain getters and setters and no
 * validation. JsonToListTool.jsonToReportList builds each instance by copying every field straight
 * from one element of the "reportList" array. Values keep the exact text the JSON gave, and none
 * of them is tested for the text "null" as the booking mapping does.
 */
package com.alredex.model;

public class CheckReport {
	 private String checkReportID;//检测报告ID
	 private String orderID;//订单号
	 private String hphm;//车牌号
	 private String gender;//车辆品牌
	 private String checkedCar;//车系
	 /**
	  * Kept as text, not a number, because nothing parses it; code that needs arithmetic must
	  * parse it and handle non-numeric input itself.
	  */
	 private String price;//车系预估价格
	 /**
	  * Both mileage fields are raw text as well, so comparing current and next mileage means
	  * parsing both first.
	  */
	 private String currentMileage;//车辆检测时的当前里程数（公里）
	 private String nextMileage;//车辆下次保养建议公里数
	 private String storeID;//检测该车辆的维修站ID。
	 /**
	  * Stored as whatever text the source sends; no unit or format is enforced here.
	  */
	 private String timeSpend;//检测该车辆的耗时。
	 private String outlookCheck;//体检外观
	 private String carGoods;//车载物品。
	 private String elseGoods;//检测外物品
	 private String systemCheck;//体检系统
	 private String problemDesc;//问题描述
	 private String repairSugg;//修理建议
	 private String userID;//车主ID
	 /**
	  * Unlike Yybyd.finishTime, jsonToReportList always sets this, so it holds whatever text
	  * getString returned for the key.
	  */
	 private String finishTime;//汽车保养维修结束时间
	public String getCheckReportID() {
		return checkReportID;
	}
	public void setCheckReportID(String checkReportID) {
		this.checkReportID = checkReportID;
	}
	public String getOrderID() {
		return orderID;
	}
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
	public String getHphm() {
		return hphm;
	}
	public void setHphm(String hphm) {
		this.hphm = hphm;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getCheckedCar() {
		return checkedCar;
	}
	public void setCheckedCar(String checkedCar) {
		this.checkedCar = checkedCar;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getCurrentMileage() {
		return currentMileage;
	}
	public void setCurrentMileage(String currentMileage) {
		this.currentMileage = currentMileage;
	}
	public String getNextMileage() {
		return nextMileage;
	}
	public void setNextMileage(String nextMileage) {
		this.nextMileage = nextMileage;
	}
	public String getStoreID() {
		return storeID;
	}
	public void setStoreID(String storeID) {
		this.storeID = storeID;
	}
	public String getTimeSpend() {
		return timeSpend;
	}
	public void setTimeSpend(String timeSpend) {
		this.timeSpend = timeSpend;
	}
	public String getOutlookCheck() {
		return outlookCheck;
	}
	public void setOutlookCheck(String outlookCheck) {
		this.outlookCheck = outlookCheck;
	}
	public String getCarGoods() {
		return carGoods;
	}
	public void setCarGoods(String carGoods) {
		this.carGoods = carGoods;
	}
	public String getElseGoods() {
		return elseGoods;
	}
	public void setElseGoods(String elseGoods) {
		this.elseGoods = elseGoods;
	}
	public String getSystemCheck() {
		return systemCheck;
	}
	public void setSystemCheck(String systemCheck) {
		this.systemCheck = systemCheck;
	}
	public String getProblemDesc() {
		return problemDesc;
	}
	public void setProblemDesc(String problemDesc) {
		this.problemDesc = problemDesc;
	}
	public String getRepairSugg() {
		return repairSugg;
	}
	public void setRepairSugg(String repairSugg) {
		this.repairSugg = repairSugg;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getFinishTime() {
		return finishTime;
	}
	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}
}
