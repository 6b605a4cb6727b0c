/*
 * Common fields of stored entities: local row id, server id, optional extra value.
 */
package com.mellelio.ogledai.model;

import java.io.Serializable;

public class BaseEntity implements Serializable {
	private static final long serialVersionUID = 2L;

	public int localId;
	public long serverId;
	public Integer extraValue;
}
