/*
 * serverInfo starts as an empty list so ServerListParser can add entries directly; other fields
 * stay null until set.
 */
package com.zs108.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器列表中的一个服务器（ServerListParser 填充）
 */
public final class Server {
	public String id;
	public String name;
	/** 1、2（维护）、3 */
	public String state;
	public String server_grade;
	/** 服务器信息，每项一个字符串 */
	public List<String> serverInfo = new ArrayList<String>();
}
