/*
 * Maps one node of the business type tree: parentId links to the parent node, levels holds the
 * path from the root that the DAOs search by prefix, and orderIndex sorts siblings. Two transient
 * fields carry tree display data that never reaches the table.
 */
package com.teldalio.usiflow.webframe.web.model.flow;

import com.teldalio.usiflow.webframe.web.model.BaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * 业务分类(树节点)
 */
@Entity
@Table(name = "STF_BUSINESS_TYPE")
public class BusinessType extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 上级分类，0 为顶层
	 */
	@Column(name = "PARENT_ID")
	private Long parentId;

	/**
	 * 同级排序号；int，控制器用 == 比较
	 */
	@Column(name = "ORDER_INDEX")
	private int orderIndex;

	/**
	 * 是否叶子分类："Y"/"N"
	 */
	@Column(name = "LEAF_NODE")
	private String leafNode;

	@Column(name = "NAME")
	private String name;

	/**
	 * This mapping does not enforce unique codes; duplicates are only counted, by
	 * BusinessTypeDao.queryCententCodeCount.
	 */
	@Column(name = "CODE")
	private String code;

	/**
	 * 层级路径，如 "1001.1002."
	 */
	@Column(name = "LEVELS")
	private String levels;

	@Column(name = "REMARK")
	private String remark;

	@Column(name = "CREATOR")
	private String creator;

	/**
	 * Stored with both date and time (TIMESTAMP), not only the day.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_DATE")
	private Date createDate;

	@Column(name = "EDITOR")
	private String editor;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "EDIT_DATE")
	private Date editDate;

	/**
	 * 树显示用，不存库
	 */
	@Transient
	private boolean leaf = false;

	/**
	 * Like leaf, a display value for the tree that is never stored.
	 */
	@Transient
	private String iconCls;

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	/**
	 * A primitive int, so an unset index reads as 0 and can never be null.
	 */
	public int getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}

	public String getLeafNode() {
		return leafNode;
	}

	public void setLeafNode(String leafNode) {
		this.leafNode = leafNode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * With the dot-terminated form shown above, the prefix "1001." matches the descendant
	 * "1001.1002." but not the sibling "10012.".
	 */
	public String getLevels() {
		return levels;
	}

	public void setLevels(String levels) {
		this.levels = levels;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getEditor() {
		return editor;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	public Date getEditDate() {
		return editDate;
	}

	public void setEditDate(Date editDate) {
		this.editDate = editDate;
	}

	/**
	 * The transient leaf flag is separate from the stored leafNode "Y"/"N"; nothing here keeps the
	 * two in step.
	 */
	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public String getIconCls() {
		return iconCls;
	}

	public void setIconCls(String iconCls) {
		this.iconCls = iconCls;
	}

}
