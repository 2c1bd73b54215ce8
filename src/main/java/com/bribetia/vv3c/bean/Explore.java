/*
 * Holds one explore or encyclopedia entry. The type string picks the kind, and for encyclopedia
 * entries the four html fields fill separate tabs. It extends BaseModel, so it carries errorCode,
 * errormsg and resultValue as well as rs, tips and data, and it nests a Serializable Cover for the
 * cover image.
 */
package com.bribetia.vv3c.bean;

import java.io.Serializable;

/**
 * 探索/百科; type "0" 新鲜事, "1" 好奇心, "2" 造物者, "3" 或空为百科.
 * general/guide/use/repair 是百科四个标签页的 html
 */
public class Explore extends BaseModel{

	private static final long serialVersionUID = 1L;

	private String id;//编号
	private String title;//标题
	private String addtime;//添加时间(秒)
	private String background;//分享图片
	/**
	 * A null type and "3" lead to the same kind, so any comparison must handle null instead of
	 * calling type.equals.
	 */
	private String type;//类型
	private String up;//点赞数
	private String comment_num;//评论数
	/**
	 * The cover stays null until set, so check it before calling getSrc.
	 */
	private Cover cover;//封面
	private String general;//概述
	private String guide;//指南
	private String use;//使用
	private String repair;//维修

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUp() {
		return up;
	}

	public void setUp(String up) {
		this.up = up;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public Cover getCover() {
		return cover;
	}

	public void setCover(Cover cover) {
		this.cover = cover;
	}

	public String getGeneral() {
		return general;
	}

	public void setGeneral(String general) {
		this.general = general;
	}

	public String getGuide() {
		return guide;
	}

	public void setGuide(String guide) {
		this.guide = guide;
	}

	public String getUse() {
		return use;
	}

	public void setUse(String use) {
		this.use = use;
	}

	public String getRepair() {
		return repair;
	}

	public void setRepair(String repair) {
		this.repair = repair;
	}

	/**
	 * 封面: {"src": 图片地址}
	 */
	public static class Cover implements Serializable {

		/**
		 * Cover must be Serializable too; otherwise serializing an Explore with a cover set would
		 * throw NotSerializableException.
		 */
		private static final long serialVersionUID = 1L;

		private String src;//图片地址

		public String getSrc() {
			return src;
		}

		public void setSrc(String src) {
			this.src = src;
		}
	}
}
