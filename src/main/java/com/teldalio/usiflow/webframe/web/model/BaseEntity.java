/*
 * Base mapping for the entities: each subclass inherits a Long primary key in column RES_ID, whose
 * value comes from the generator strategy class named in the annotation.
 */
package com.teldalio.usiflow.webframe.web.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * 实体基类：主键 RES_ID，由框架的 SequenceGenerator 取号
 */
@MappedSuperclass
public abstract class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "RES_ID")
	@GeneratedValue(generator = "tableGenerator")
	@GenericGenerator(name = "tableGenerator", strategy = "com.teldalio.framework.dao.key.SequenceGenerator")
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
