/*
 * Holds a list of Hseq entries and a user id, which defaults to 3, in one Serializable object.
 * addHseq appends to the list, and setHseqs replaces it by reference.
 */
package com.melnebex.hseq.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HseqList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Hseq> hseqs = new ArrayList<Hseq>();
	private int userId = 3;

	public List<Hseq> getHseqs() {
		return hseqs;
	}

	public void setHseqs(List<Hseq> hseqs) {
		this.hseqs = hseqs;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void addHseq(Hseq hseq) {
		hseqs.add(hseq);
	}

}
