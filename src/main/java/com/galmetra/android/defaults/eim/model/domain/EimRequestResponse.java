/*
 * Envelope for one socket frame: a command number, an error flag and a body that each handler
 * parses further by command. cmd, error and body can be read, but corpCode has only a setter.
 */
package com.galmetra.android.defaults.eim.model.domain;

/**
 * socket帧：{corpCode, cmd, error, body}，body为JSON文本或普通字符串
 */
public class EimRequestResponse {
	private String corpCode; //公司代码
	private int cmd; //命令号
	private boolean error; //是否出错，出错时body为提示信息
	private String body; //内容

	public void setCorpCode(String corpCode) {
		this.corpCode = corpCode;
	}
	public int getCmd() {
		return cmd;
	}
	public void setCmd(int cmd) {
		this.cmd = cmd;
	}
	public boolean isError() {
		return error;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
}
