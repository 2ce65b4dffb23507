/*
 * A serializable type with no fields of its own; it declares only a fixed serialVersionUID.
 */
package com.melnebex.hseq.object;

import java.io.Serializable;

/**
 * One entry of an HseqList.
 */
public class Hseq implements Serializable {
	private static final long serialVersionUID = 1L;
}
