/*
 * Holds one parsed server reply. The callers shown treat returnCode "0001" as success and then
 * cast result to the type they expect, such as UserInfo.
 */
package com.ralbebex.bxbwapp.main.entity;

/**
 * 服务端返回数据的解析结果
 */
public class RequestInfo {

	private String returnCode = "";    // 返回码，"0001"为成功
	private String returnMsg = "";     // 返回信息
	/**
	 * This field is untyped and null until set, so each caller must know which concrete type its
	 * request returns.
	 */
	private Object result;             // 返回的数据
	private int    totalPage = 0;      // 总页数

	public String getReturnCode() {
		return returnCode;
	}
	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}
	public String getReturnMsg() {
		return returnMsg;
	}
	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}
	public Object getResult() {
		return result;
	}
	public void setResult(Object result) {
		this.result = result;
	}
	public int getTotalPage() {
		return totalPage;
	}
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
