package com.garravan.kemro.plc.event;

import com.garravan.util.KChangeEvent;

/**
 * A process data profile changed: its variables (kind 0), its measure (1), its data (2) or its
 * profile (3); the source is the new data.
 */
public class PdProfileChangedEvent extends KChangeEvent {
	private int profileId;
	private int kind;

	public PdProfileChangedEvent(int profileId, int kind, Object data) {
		super(data);
		this.profileId = profileId;
		this.kind = kind;
	}

	public int getProfileId() {
		return profileId;
	}

	public int getKind() {
		return kind;
	}
}
