/*
 * Orders CellRef items with the largest value first. sortType 1 compares groupId, and any other
 * value compares sortKey. Only with sortType 0 are equal sortKeys broken by payload id and then
 * card order; with sortType 1, equal group ids return 0.
 */
package com.ss.android.application.article.cell;

import java.util.Comparator;

public class ArticleComparator implements Comparator{


	private int sortType;

	@Override
	public int compare(Object lhs, Object rhs) {
		// The raw Comparator casts both arguments, so any non-CellRef argument throws
		// ClassCastException.
		return compareItems((CellRef)lhs, (CellRef)rhs);
	}

	public ArticleComparator(int sortType) {
		this.sortType = sortType;
	}

	public int compareItems(CellRef o1, CellRef o2) {
		int ret = 0;
		long val1 = o1.sortKey;
		long val2 = o2.sortKey;
		switch (sortType) {
			case 0:
			default:
				val1 = o1.sortKey;
				val2 = o2.sortKey;
				break;
			case 1:
				val1 = o1.groupId;
				val2 = o2.groupId;
				break;
		}
		if (val1 > val2) {
			ret = -1;
		}else if (val1 == val2) {
			if (sortType == 0) {
				ret = compareByTieBreak(o1, o2);
			}
		}else if (val1 < val2) {
			ret = 1;
		}
		return ret;
	}

	private int compareByTieBreak(CellRef o1, CellRef o2) {
		// A cell with a payload id sorts before one without, and two cells without ids tie.
		// Between two with ids, the larger payloadId comes first, then cardOrder decides.
		if (!o1.hasPayloadId() || o2.hasPayloadId()) {
			if (!o1.hasPayloadId() && o2.hasPayloadId()) {
				return 1;
			}
		} else {
			return -1;
		}

		if (!o1.hasPayloadId() && !o2.hasPayloadId()) {
			return 0;
		}

		if (o1.payloadId > o2.payloadId) {
			return -1;
		} else if (o1.payloadId < o2.payloadId) {
			return 1;
		} else if (o1.cardOrder > o2.cardOrder) { // 小的排在前面
			return 1;
		} else if (o1.cardOrder < o2.cardOrder) {
			return -1;
		}

		return 0;
	}
}
