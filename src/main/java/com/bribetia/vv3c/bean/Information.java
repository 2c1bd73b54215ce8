/*
 * Holds one user message: the id and time at the top level, and the title, content and type inside
 * a nested Message. Message is Serializable so that the whole bean can be serialized.
 */
package com.bribetia.vv3c.bean;

import java.io.Serializable;

/**
 * 用户消息; 标题、内容和类型在 message 里
 */
public class Information extends BaseModel2{

	private static final long serialVersionUID = 1L;

	private String id;//编号
	private String addtime;//添加时间(秒)
	/**
	 * The message stays null until set, so check it before reading its title, content or type.
	 */
	private Message message;//消息内容

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	/**
	 * 消息: type "0".."3"
	 */
	public static class Message implements Serializable {

		private static final long serialVersionUID = 1L;

		private String title;//标题
		private String content;//内容
		private String type;//类型

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}
}
